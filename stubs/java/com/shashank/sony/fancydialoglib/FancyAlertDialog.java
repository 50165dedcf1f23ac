// Stand-in for FancyAlertDialog: build() shows a plain AlertDialog with the builder's title, message, icon and two buttons
package com.shashank.sony.fancydialoglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

public class FancyAlertDialog {
    public static class Builder {
        private final Activity activity;
        private String title, message, positiveBtnText, negativeBtnText;
        private int positiveBtnBackground, negativeBtnBackground, icon;
        private Icon visibility;
        private boolean cancel = true;
        private FancyAlertDialogListener positiveListener, negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** The plain dialog keeps its theme's background. */
        public Builder setBackgroundColor(int backgroundColor) {
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
            return this;
        }

        public Builder setPositiveBtnBackground(int positiveBtnBackground) {
            this.positiveBtnBackground = positiveBtnBackground;
            return this;
        }

        public Builder setNegativeBtnText(String negativeBtnText) {
            this.negativeBtnText = negativeBtnText;
            return this;
        }

        public Builder setNegativeBtnBackground(int negativeBtnBackground) {
            this.negativeBtnBackground = negativeBtnBackground;
            return this;
        }

        /**
         * The animation is dropped here, while the real FancyAlertDialog builder applies it to the
         * dialog it shows.
         */
        public Builder setAnimation(Animation animation) {
            return this;
        }

        public Builder isCancellable(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setIcon(int icon, Icon visibility) {
            this.icon = icon;
            this.visibility = visibility;
            return this;
        }

        public Builder OnPositiveClicked(FancyAlertDialogListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder OnNegativeClicked(FancyAlertDialogListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        /** Shows the dialog; a button click closes it and calls that button's listener. */
        public void build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancel)
                    .setPositiveButton(positiveBtnText, (dialog, which) -> {
                        if (positiveListener != null) {
                            positiveListener.OnClick();
                        }
                    })
                    .setNegativeButton(negativeBtnText, (dialog, which) -> {
                        if (negativeListener != null) {
                            negativeListener.OnClick();
                        }
                    });
            if (visibility == Icon.Visible) {
                builder.setIcon(icon);
            }
            AlertDialog dialog = builder.show();
            if (positiveBtnBackground != 0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(positiveBtnBackground);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
            }
            if (negativeBtnBackground != 0) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(negativeBtnBackground);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
            }
        }
    }
}
