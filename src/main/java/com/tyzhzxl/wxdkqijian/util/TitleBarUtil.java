/*
 * Colours the status bar to match an activity's top bar. This happens only for type 1 and only on
 * API 21 or later, where Window.setStatusBarColor exists; every other case leaves the window
 * untouched.
 */
package com.tyzhzxl.wxdkqijian.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class TitleBarUtil {

    /** Type 1 tints the status bar to the top bar's colour (API 21 and up). */
    public static void setup(Activity activity, View topBar, int type) {
        if (type == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A translucent status bar ignores the colour, so that flag is cleared first. The top
            // bar's background must be a plain ColorDrawable, or the cast throws.
            window.setStatusBarColor(((ColorDrawable) topBar.getBackground()).getColor());
        }
    }
}
