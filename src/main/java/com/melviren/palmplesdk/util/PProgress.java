/*
 * Shows one indeterminate progress spinner as its own window, added straight through the
 * WindowManager and held in static fields, so only one spinner exists per process.
 * createProgressBar builds and adds it only while no spinner is held; destroyProgressBar removes
 * it and clears the reference, so the next create builds a fresh one.
 */
package com.melviren.palmplesdk.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class PProgress {
    private static final String TAG = "PProgress";
    private static ProgressBar mProgress = null;

    private static WindowManager mWindowManager = null;
    private static WindowManager.LayoutParams lp = null;

    public static void createProgressBar(Context context) {
        if (mProgress == null) {
            Logger.d(TAG, "createProgressBar");
            mProgress = new ProgressBar(context);

            // The spinner drawable is found by its resource name at run time, so the host app's
            // drawable named "progress" is the one shown.
            int drawableId = context.getResources().getIdentifier("progress", "drawable", context.getPackageName());
            mProgress.setIndeterminateDrawable(context.getResources().getDrawable(drawableId));

            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            // The two flags keep the spinner from taking focus and let touches outside it reach
            // the windows behind.
            lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);

            mWindowManager.addView(mProgress, lp);
        }
    }

    public static void destroyProgressBar() {
        Logger.d(TAG, "destroyProgressBar");
        if (mProgress != null) {
            try {
                // A failed removal is swallowed and the reference is still cleared in finally, so
                // a later create is never blocked by a stale spinner.
                mWindowManager.removeView(mProgress);
            } catch (Exception e) {
            } finally {
                mProgress = null;
            }
        }
    }
}
