/*
 * Blank view whose height equals the system status bar height. init reads that height from the
 * platform dimension "status_bar_height" and makes the view invisible, and onMeasure then forces
 * exactly that height whatever the parent asks for.
 */
package com.zenmevik.vpn.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class StatusBarView extends View {

    public int statusBarHeight;

    public StatusBarView(Context context) {
        super(context);
        init();
    }

    public StatusBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatusBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looked up by name in the android package; if the resource does not exist the id is 0 and
        // the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public final void init() {
        // A GONE view stays GONE; a visible one becomes INVISIBLE, which still takes up layout
        // space.
        if (getVisibility() == VISIBLE) {
            this.setVisibility(INVISIBLE);
        }
        // The layout editor gets a height of 0.
        statusBarHeight = isInEditMode() ? 0 : getStatusBarHeight(getContext());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY));
    }

    // Only reserves the status bar's height; nothing is drawn
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
    }
}
