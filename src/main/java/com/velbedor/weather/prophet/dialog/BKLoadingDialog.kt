/*
 * Shows a loading dialog in the Dialog3 style that neither the back key nor an outside touch can
 * cancel, so only code calling dismiss closes it.
 */
package com.velbedor.weather.prophet.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.velbedor.weather.prophet.R

class BKLoadingDialog(context: Context) :
    Dialog(context, R.style.Dialog3) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bk_common_dialog_loading)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }


}
