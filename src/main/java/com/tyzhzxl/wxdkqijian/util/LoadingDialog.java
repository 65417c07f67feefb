/*
 * Builds a title-less dialog in code: a vertical, centred layout with an image above a text
 * message. The image's drawable must be an AnimationDrawable. The animation is started in onStart,
 * on each show, because the drawable doesn't run by itself.
 */
package com.tyzhzxl.wxdkqijian.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog showing a running frame animation above a message. */
public class LoadingDialog extends Dialog {
    private final AnimationDrawable animation;

    public LoadingDialog(Context context, String message, int animRes) {
        super(context);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp, so it looks smaller on dense screens.
        layout.setPadding(48, 48, 48, 48);
        ImageView image = new ImageView(context);
        image.setImageResource(animRes);
        // The cast throws at construction when animRes isn't an animation-list drawable.
        animation = (AnimationDrawable) image.getDrawable();
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(image);
        layout.addView(text);
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        animation.start();
    }
}
