/*
 * Sets up a dialog fragment: onCreateView clears the window background and inflates getLayoutId,
 * then onViewCreated calls initWidget, which does nothing unless overridden.
 */
package com.velbedor.weather.prophet.ui.adress.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

abstract class BKBaseDialogFragment : DialogFragment() {

    abstract fun getLayoutId(): Int

    open fun initWidget() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // dialog is null when the fragment is shown embedded, not as a dialog; the safe calls then
        // skip the background.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWidget()
    }
}
