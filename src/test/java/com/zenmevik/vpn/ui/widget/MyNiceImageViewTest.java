/*
 * Builds MyNiceImageView from an attribute set with only the top-left corner rounded and a 4 px
 * red border. It checks the radius arrays the view derives, then draws a blue drawable into a 100
 * by 100 bitmap. Native graphics mode makes the canvas really rasterize, so the pixels can be read
 * back.
 */
package com.zenmevik.vpn.ui.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.robolectric.RuntimeEnvironment;

import com.flashap.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyNiceImageViewTest {
    @Test
    public void roundsTheCornersAndDrawsTheBorder() {
        MyNiceImageView view = new MyNiceImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.corner_top_left_radius, "40px")
                .addAttribute(R.attr.border_width, "4px")
                .addAttribute(R.attr.border_color, "#ff0000")
                .build());
        assertArrayEquals(new float[] {40, 40, 0, 0, 0, 0, 0, 0}, view.cornerRadii, 0f);
        // Border radii are the corner radii less half the border width: 40 - 4/2 = 38, and 0 - 2 =
        // -2 for the square corners.
        assertArrayEquals(new float[] {38, 38, -2, -2, -2, -2, -2, -2}, view.borderRadii, 0f);

        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The point (3,3) lies outside the 40 px top-left arc, so it stays transparent.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(3, 3));
        // A point one pixel down on the top edge falls inside the 4 px border.
        assertEquals(Color.RED, bitmap.getPixel(50, 1));
        assertEquals(Color.BLUE, bitmap.getPixel(50, 50));
        // The bottom-right corner is square, so (94,94), just inside the border, shows the image.
        assertEquals(Color.BLUE, bitmap.getPixel(94, 94));
    }
}
