package standin;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Not an SDK class: the ad server behind the ad stand-ins (Google Mobile Ads, Audience Network).
 * A load answers on the main thread with no fill unless a test sets {@link #fill}; a shown
 * full-screen ad is a placeholder screen over the app until the user closes it.
 */
public final class AdServer {
    /** Set by a test to make every later ad load fill. */
    public static boolean fill;

    private AdServer() {
    }

    public static void load(Runnable filled, Runnable noFill) {
        new Handler(Looper.getMainLooper()).post(fill ? filled : noFill);
    }

    public static void show(Context context, Runnable shown, Runnable closed) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder(context));
        dialog.setOnShowListener(d -> shown.run());
        dialog.setOnDismissListener(d -> closed.run());
        dialog.show();
    }

    /** The creative of every stand-in ad. */
    public static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("Test Ad");
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
