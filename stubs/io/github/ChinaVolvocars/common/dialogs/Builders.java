// Stand-in for the ChinaVolvocars dialogs' builder entry (library not served): Builders.x(activity) builds a Dialogx.
package io.github.ChinaVolvocars.common.dialogs;

import android.app.Activity;

public final class Builders {

    public static Builder x(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        final Activity activity;
        String message;
        boolean canceledOutsideClick = true;
        String negativeText;
        String positiveText;
        DialogxOnClickListener negativeListener;
        DialogxOnClickListener positiveListener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCanceledOutsideClick(boolean canceledOutsideClick) {
            this.canceledOutsideClick = canceledOutsideClick;
            return this;
        }

        public Builder withNegativeText(String text) {
            negativeText = text;
            return this;
        }

        public Builder withNegativeListener(DialogxOnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        public Builder withPositiveText(String text) {
            positiveText = text;
            return this;
        }

        public Builder withPositiveListener(DialogxOnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Dialogx build() {
            return new Dialogx(this);
        }
    }
}
