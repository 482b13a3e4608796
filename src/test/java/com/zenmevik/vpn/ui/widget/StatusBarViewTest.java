/*
 * Measures a fresh StatusBarView at xhdpi and checks that it takes the exact width given, sets its
 * own height and starts invisible.
 */
package com.zenmevik.vpn.ui.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StatusBarViewTest {
    @Test
    @Config(qualifiers = "xhdpi")
    public void measuresToTheStatusBarHeight() {
        StatusBarView view = new StatusBarView(RuntimeEnvironment.getApplication());
        view.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        // The height ignores the 500 px AT_MOST limit: 48 px at xhdpi's density of 2 is 24 dp.
        assertEquals(48, view.getMeasuredHeight());
        assertEquals(320, view.getMeasuredWidth());
        assertEquals(View.INVISIBLE, view.getVisibility());
    }
}
