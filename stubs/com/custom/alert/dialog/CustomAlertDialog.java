package com.custom.alert.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the custom alert dialog builder library (no registry here serves it): a plain Dialog
 * showing, top to bottom, an optional header view, title, message, full-width action buttons filled
 * with their colours, and an optional footer view; centred or at the bottom of the screen. A button
 * click dismisses the dialog and calls its callback.
 */
public class CustomAlertDialog extends Dialog {

    /** Where the dialog sits on the screen. */
    public enum Style { CENTER, BOTTOM }

    /** A button drawn filled with its colour. */
    public enum ButtonStyle { FILLED }

    /** A button as wide as the dialog. */
    public enum ButtonAlignment { FULL_WIDTH }

    public interface Callback {
        void onEvent();
    }

    CustomAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private Style style = Style.CENTER;
        private View header, footer;
        private String title, message;
        private boolean cancelable = true;
        private final List<Object[]> buttons = new ArrayList<>();
        private DialogInterface.OnDismissListener onDismiss;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setHeaderView(View view) {
            header = view;
            return this;
        }

        public Builder setFooterView(View view) {
            footer = view;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Back presses and outside taps will not close the dialog. */
        public Builder notCancelable() {
            cancelable = false;
            return this;
        }

        /**
         * The style and alignment arguments are ignored here, so every button comes out filled and
         * full width; in the library these arguments pick each button's look and placement.
         */
        public Builder addButton(String text, int color, ButtonStyle style, ButtonAlignment alignment, DialogInterface.OnClickListener listener) {
            buttons.add(new Object[]{text, color, listener});
            return this;
        }

        public Builder addButton(String text, int color, ButtonStyle style, ButtonAlignment alignment, Callback callback) {
            return addButton(text, color, style, alignment, (dialog, which) -> callback.onEvent());
        }

        public Builder setOnDismiss(DialogInterface.OnDismissListener listener) {
            onDismiss = listener;
            return this;
        }

        public Builder setOnDismiss(Callback callback) {
            return setOnDismiss(dialog -> callback.onEvent());
        }

        public CustomAlertDialog create() {
            CustomAlertDialog dialog = new CustomAlertDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            root.setBackgroundColor(Color.WHITE);
            if (header != null) root.addView(header, matchWidth());
            if (title != null) addText(root, title, 20, Typeface.BOLD);
            if (message != null) addText(root, message, 16, Typeface.NORMAL);
            for (int i = 0; i < buttons.size(); i++) {
                Object[] b = buttons.get(i);
                int color = (Integer) b[1], which = i;
                Button button = new Button(context);
                button.setText((String) b[0]);
                button.setBackgroundColor(color);
                button.setTextColor(ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE);
                button.setOnClickListener(v -> {
                    dialog.dismiss();
                    ((DialogInterface.OnClickListener) b[2]).onClick(dialog, which);
                });
                LinearLayout.LayoutParams params = matchWidth();
                params.topMargin = pad / 2;
                root.addView(button, params);
            }
            if (footer != null) root.addView(footer, matchWidth());
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(onDismiss);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(style == Style.BOTTOM ? Gravity.BOTTOM : Gravity.CENTER);
            return dialog;
        }

        public CustomAlertDialog show() {
            CustomAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private void addText(LinearLayout root, String text, int sp, int typeface) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(sp);
            view.setTextColor(Color.BLACK);
            view.setTypeface(null, typeface);
            view.setPadding(0, 0, 0, (int) (8 * context.getResources().getDisplayMetrics().density));
            root.addView(view, matchWidth());
        }

        private static LinearLayout.LayoutParams matchWidth() {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
