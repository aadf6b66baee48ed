/*
 * Test helpers that act for the device and the user where Robolectric does not. sign writes a
 * signature into the app's package info. findText searches a view tree for shown text. tap finds a
 * view's place in its window through bounds and sends a down and an up touch at its centre.
 * screenshot draws an activity's decor view into a PNG. tap and bounds share window coordinates,
 * which is what the root view expects of touch events.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What Android does for the app and its user that Robolectric leaves out. */
public final class Host {
    private Host() {
    }

    /** Gives the app a signing signature, as an installed app has. */
    public static void sign() {
        // The mutable package info is what the shadow package manager hands out, so later lookups
        // of this package see the signature set below.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[] {new Signature("30820122300d06092a864886f70d01010105")};
    }

    /** The first shown view whose text is the given one, or null. */
    public static View findText(View view, String text) {
        // The search is depth-first in child order, so the first match in that order wins. isShown
        // also checks ancestors, so text under a hidden parent never matches. contentEquals
        // compares characters, so styled text matches too.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap on the middle of the view, given to its window as the touch screen does. */
    public static void tap(View view) {
        Rect bounds = bounds(view);
        float x = bounds.exactCenterX();
        float y = bounds.exactCenterY();
        long now = SystemClock.uptimeMillis();
        // Down and up come at the same point, the up stamped 50 ms later, and go to the root view
        // so the window's own hit testing picks the receiver: a view drawn over the target gets
        // the tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // View handles the up by posting its click, so the main looper must idle before the
        // listener has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where the view stands in its window. */
    public static Rect bounds(View view) {
        int[] at = new int[2];
        // These are window coordinates, the same as those of events dispatched to the root view; a
        // 100 by 40 view at (20, 300) gives a centre of (70, 320).
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Draws the activity's window into a PNG. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws for a width or height of 0, as a window not yet laid out has, so
        // each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Missing folders above the file are created first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
