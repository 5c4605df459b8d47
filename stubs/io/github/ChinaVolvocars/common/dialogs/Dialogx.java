// Stand-in for the ChinaVolvocars dialog (library not served): the message above a negative and a positive button that call their listeners.
package io.github.ChinaVolvocars.common.dialogs;

import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialogx extends Dialog {

    Dialogx(Builders.Builder builder) {
        super(builder.activity);
        int pad = (int) (16 * builder.activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(builder.activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(builder.activity);
        message.setId(android.R.id.message);
        message.setText(builder.message);
        message.setGravity(Gravity.CENTER);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(builder.activity);
        buttons.setPadding(0, pad, 0, 0);
        buttons.addView(button(android.R.id.button2, builder.negativeText, builder.negativeListener), new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(button(android.R.id.button1, builder.positiveText, builder.positiveListener), new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttons);
        setContentView(root);
        setCanceledOnTouchOutside(builder.canceledOutsideClick);
    }

    private Button button(int id, String text, DialogxOnClickListener listener) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v, this);
            } else {
                dismiss();
            }
        });
        return button;
    }
}
