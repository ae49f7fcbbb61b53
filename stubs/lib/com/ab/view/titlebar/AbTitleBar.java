// A small stand-in for AndBase's AbTitleBar, written for this project.
package com.ab.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A horizontal bar: a logo on the left, then the title filling the rest. */
public class AbTitleBar extends LinearLayout {

    private final ImageView logoView;
    private final TextView titleTextView;

    public AbTitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        logoView = new ImageView(context);
        addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        addView(titleTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setTitleTextSize(int size) {
        titleTextView.setTextSize(size);
    }

    public void setTitleText(int resId) {
        titleTextView.setText(resId);
    }

    public void setTitleBarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setLogo(int resId) {
        logoView.setImageResource(resId);
    }

    /** gravity1 places the bar's children, gravity2 the title text. */
    public void setTitleBarGravity(int gravity1, int gravity2) {
        setGravity(gravity1);
        titleTextView.setGravity(gravity2);
    }

    public ImageView getLogoView() {
        return logoView;
    }
}
