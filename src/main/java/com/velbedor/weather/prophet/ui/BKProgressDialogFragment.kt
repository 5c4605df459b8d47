/*
 * Shows a progress dialog with a message that cannot be dismissed by default. The caller passes
 * the message resource and cancelability to show, which stores them before handing off to the
 * platform show. onViewCreated later reads the stored id and falls back to the loading string when
 * none was set.
 */
package com.velbedor.weather.prophet.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.velbedor.weather.prophet.R

class BKProgressDialogFragment : DialogFragment() {
    private var messageResId: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bk_fragment_progress_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvMessage = view.findViewById<TextView>(com.mywhether.weather.forecast.R.id.tvMessage)
        // The id is null only when the dialog was shown through the base show method instead of
        // this class's overload.
        tvMessage.text = getString(messageResId ?: R.string.loading)
    }

    fun show(
        fragmentManager: FragmentManager,
        messageResId: Int,
        isCancelable: Boolean = false
    ) {
        this.messageResId = messageResId
        this.isCancelable = isCancelable
        // A show after the host's state is saved throws; the error is only printed and the dialog
        // stays hidden.
        try {
            show(fragmentManager, "progressDialogFragment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        fun newInstance() = BKProgressDialogFragment()
    }
}
