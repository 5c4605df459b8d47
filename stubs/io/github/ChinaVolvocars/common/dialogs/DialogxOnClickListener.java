// Stand-in for the ChinaVolvocars dialogs' button listener (library not served).
package io.github.ChinaVolvocars.common.dialogs;

import android.app.Dialog;
import android.view.View;

public interface DialogxOnClickListener {
    void onClick(View v, Dialog dialog);
}
