/*
 * Image view that clips its drawable to a circle or a rounded rectangle, strokes optional borders
 * and can fill a colour over the clipped area. XML attributes set the shape and border fields,
 * computeRadii turns them into per-corner radii, and onSizeChanged derives the border rectangle,
 * the clip rectangle and the circle radius from the view size. onDraw draws the image into an
 * offscreen layer and keeps only the part inside the shape, using a Porter-Duff mode chosen by API
 * level. It then applies the mask colour and draws the borders on top. The width and radius
 * setters take dp values, convert them to pixels and redraw.
 */
package com.zenmevik.vpn.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.flashap.vpn.R;

public class MyNiceImageView extends AppCompatImageView {
    private static final int DEFAULT_INNER_BORDER_COLOR = Color.WHITE;
    private static final int DEFAULT_BORDER_COLOR = Color.WHITE;

    public Context context;

    /**
     * When true the image is not shrunk and the clip uses borderRect, so the border overlaps the
     * image; when false onDraw scales the image inside the borders.
     */
    public boolean isCoverSrc;
    public boolean isCircle;
    public int innerBorderColor = DEFAULT_INNER_BORDER_COLOR;
    /**
     * In pixels; forced to 0 unless the view is a circle, since only circles draw an inner border.
     */
    public int innerBorderWidth;
    public int borderWidth;
    /**
     * Uniform radius in pixels; when above 0 it overrides the four per-corner radii.
     */
    public int cornerRadius;
    public int cornerTopLeftRadius;
    public int cornerTopRightRadius;
    public int cornerBottomLeftRadius;
    public int cornerBottomRightRadius;
    public float[] cornerRadii;
    /**
     * Eight values, an x and y radius per corner in the order top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect expects. Each is reduced by half the border width so the
     * stroke centred on borderRect follows the outer edge; onDraw also clips with these.
     */
    public float[] borderRadii;
    public int borderColor = DEFAULT_BORDER_COLOR;
    /**
     * 0 means no mask; any other colour is painted over the image inside the shape.
     */
    public int maskColor;

    /**
     * Inset by half the border width on each side because a stroke is centred on its path.
     */
    public RectF borderRect;
    /**
     * Bounds of the offscreen layer, and the rectangle the rounded clip is built on.
     */
    public RectF viewRect;
    public Paint paint;
    /**
     * Shared by the clip in onDraw and every border stroke, so it is reset before each use.
     */
    public Path clipPath;
    /**
     * Created only above API 27, the only case where onDraw uses it.
     */
    public Path invertedPath;
    public Xfermode xfermode;

    public int viewWidth;
    public int viewHeight;
    /**
     * Half the smaller side of the view, set in onSizeChanged.
     */
    public float circleRadius;

    public MyNiceImageView(Context context) {
        this(context, null);
    }

    public MyNiceImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNiceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The indices compared below are positions in R.styleable.NiceImageView; reordering that
        // array changes which field each attribute sets. Only attributes present in XML are
        // visited, so the others keep their defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NiceImageView, 0, 0);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            if (attr == 10) {
                isCoverSrc = typedArray.getBoolean(attr, isCoverSrc);
            } else if (attr == 9) {
                isCircle = typedArray.getBoolean(attr, isCircle);
            } else if (attr == 1) {
                borderWidth = typedArray.getDimensionPixelSize(attr, borderWidth);
            } else if (attr == 0) {
                borderColor = typedArray.getColor(attr, borderColor);
            } else if (attr == 8) {
                innerBorderWidth = typedArray.getDimensionPixelSize(attr, innerBorderWidth);
            } else if (attr == 7) {
                innerBorderColor = typedArray.getColor(attr, innerBorderColor);
            } else if (attr == 4) {
                cornerRadius = typedArray.getDimensionPixelSize(attr, cornerRadius);
            } else if (attr == 5) {
                cornerTopLeftRadius = typedArray.getDimensionPixelSize(attr, cornerTopLeftRadius);
            } else if (attr == 6) {
                cornerTopRightRadius = typedArray.getDimensionPixelSize(attr, cornerTopRightRadius);
            } else if (attr == 2) {
                cornerBottomLeftRadius = typedArray.getDimensionPixelSize(attr, cornerBottomLeftRadius);
            } else if (attr == 3) {
                cornerBottomRightRadius = typedArray.getDimensionPixelSize(attr, cornerBottomRightRadius);
            } else if (attr == 11) {
                maskColor = typedArray.getColor(attr, maskColor);
            }
        }
        // All fields from XML are set by now, so computeRadii and resetInnerBorder below see the
        // final values.
        typedArray.recycle();
        cornerRadii = new float[8];
        borderRadii = new float[8];
        borderRect = new RectF();
        viewRect = new RectF();
        paint = new Paint();
        clipPath = new Path();
        // Up to API 27 the image is kept inside the clip path; later the area outside it is cleared
        if (Build.VERSION.SDK_INT <= 27) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            invertedPath = new Path();
        }
        // Runs before any size is known; borderRect and viewRect stay empty until onSizeChanged.
        computeRadii();
        // Drops an inner border set in XML on a view that is not a circle.
        resetInnerBorder();
    }

    /**
     * Example: cornerRadius 0, top-left 20 and borderWidth 6 give cornerRadii[0..1] = 20 and
     * borderRadii[0..1] = 17. In circle mode the arrays are left as they are.
     */
    public final void computeRadii() {
        if (isCircle) return;
        if (cornerRadius > 0) {
            for (int i = 0; i < cornerRadii.length; i++) {
                cornerRadii[i] = cornerRadius;
                borderRadii[i] = cornerRadius - (borderWidth / 2f);
            }
        } else {
            cornerRadii[0] = cornerRadii[1] = cornerTopLeftRadius;
            cornerRadii[2] = cornerRadii[3] = cornerTopRightRadius;
            cornerRadii[4] = cornerRadii[5] = cornerBottomRightRadius;
            cornerRadii[6] = cornerRadii[7] = cornerBottomLeftRadius;
            borderRadii[0] = borderRadii[1] = cornerTopLeftRadius - (borderWidth / 2f);
            borderRadii[2] = borderRadii[3] = cornerTopRightRadius - (borderWidth / 2f);
            borderRadii[4] = borderRadii[5] = cornerBottomRightRadius - (borderWidth / 2f);
            borderRadii[6] = borderRadii[7] = cornerBottomLeftRadius - (borderWidth / 2f);
        }
    }


    /**
     * Per-corner setters pass true so cornerRadius drops to 0 and the per-corner values take
     * effect; with false a uniform radius keeps overriding them.
     */
    public final void updateCorners(boolean recompute) {
        if (recompute) {
            cornerRadius = 0;
        }
        computeRadii();
        updateBorderRect();
        invalidate();
    }

    public final void resetInnerBorder() {
        if (!isCircle) {
            innerBorderWidth = 0;
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public final int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Circle borders are centred inside the outer edge: with circleRadius 50, borderWidth 4 and
     * innerBorderWidth 2 the outer stroke lies at radius 48 and the inner one at 45.
     */
    public final void drawBorders(Canvas canvas) {
        if (isCircle) {
            if (borderWidth > 0) {
                drawCircleStroke(canvas, borderWidth, borderColor, circleRadius - (borderWidth / 2f));
            }
            if (innerBorderWidth > 0) {
                drawCircleStroke(canvas, innerBorderWidth, innerBorderColor, circleRadius - borderWidth - (innerBorderWidth / 2f));
            }
        } else {
            if (borderWidth > 0) {
                drawRoundRectStroke(canvas, borderWidth, borderColor, borderRect, borderRadii);
            }
        }
    }

    public final void drawCircleStroke(Canvas canvas, int strokeWidth, int strokeColor, float radius) {
        setupStrokePaint(strokeWidth, strokeColor);
        clipPath.addCircle(viewWidth / 2f, viewHeight / 2f, radius, Path.Direction.CCW);
        canvas.drawPath(clipPath, paint);
    }

    public final void drawRoundRectStroke(Canvas canvas, int strokeWidth, int strokeColor, RectF rectF, float[] radii) {
        setupStrokePaint(strokeWidth, strokeColor);
        clipPath.addRoundRect(rectF, radii, Path.Direction.CCW);
        canvas.drawPath(clipPath, paint);
    }

    /**
     * Clearing clipPath makes each stroke draw only its own shape.
     */
    public final void setupStrokePaint(int strokeWidth, int strokeColor) {
        clipPath.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Circle borders are drawn from circleRadius instead, so this rectangle is only kept for
     * rounded rectangles.
     */
    public final void updateBorderRect() {
        if (!isCircle) {
            borderRect.set(borderWidth / 2f, borderWidth / 2f, viewWidth - borderWidth / 2f, viewHeight - borderWidth / 2f);
        }
    }

    public final void updateViewRect() {
        if (isCircle) {
            // Centres a square of side min(width, height): for a 200 x 100 view the radius is 50
            // and the rect runs from (50, 0) to (150, 100).
            circleRadius = Math.min(viewWidth, viewHeight) / 2f;
            viewRect.set(viewWidth / 2f - circleRadius, viewHeight / 2f - circleRadius, viewWidth / 2f + circleRadius, viewHeight / 2f + circleRadius);
        } else {
            viewRect.set(0, 0, viewWidth, viewHeight);
            if (isCoverSrc){
                // viewRect now refers to the same object as borderRect, so later updateBorderRect
                // calls move it too.
                viewRect = borderRect;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A separate layer makes the Porter-Duff step below act only on the image, not on what
        // lies behind the view; restore composites it back.
        canvas.saveLayer(viewRect, null, Canvas.ALL_SAVE_FLAG);
        // Shrinks the image so the borders do not cover it
        if (!isCoverSrc) {
            // Example: a 100 px wide view with borderWidth 4 and innerBorderWidth 2 is scaled by
            // 88/100 around its centre.
            canvas.scale((1f * (viewWidth - borderWidth * 2 - innerBorderWidth * 2)) / viewWidth, (1f * (viewHeight - borderWidth * 2 - innerBorderWidth * 2)) / viewHeight, viewWidth / 2f, viewHeight / 2f);
        }
        super.onDraw(canvas);
        paint.reset();
        clipPath.reset();
        if (isCircle) {
            // The rounded clip uses viewRect with borderRadii, so the image corners follow the
            // border's curve.
            clipPath.addCircle(viewWidth / 2f, viewHeight / 2f, circleRadius, Path.Direction.CCW);
        } else {
            clipPath.addRoundRect(viewRect, borderRadii, Path.Direction.CCW);
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        if (Build.VERSION.SDK_INT <= 27) {
            // DST_IN keeps layer pixels only where the path is painted, cutting the image to the
            // shape.
            canvas.drawPath(clipPath, paint);
        } else {
            // Everything inside the view bounds but outside the clip path is cleared
            invertedPath.reset();
            invertedPath.addRect(viewRect, Path.Direction.CCW);
            if (Build.VERSION.SDK_INT >= 19) {
                invertedPath.op(clipPath, Path.Op.DIFFERENCE);
            }
            // DST_OUT erases layer pixels wherever invertedPath is painted.
            canvas.drawPath(invertedPath, paint);
        }
        // The mask is drawn with normal blending over clipPath, so it tints only the area inside
        // the shape.
        paint.setXfermode(null);
        if (maskColor != 0) {
            paint.setColor(maskColor);
            canvas.drawPath(clipPath, paint);
        }
        // Borders are drawn after restore, outside the layer and without the scale, so the
        // clipping step cannot erase them.
        canvas.restore();
        drawBorders(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // updateViewRect may take over borderRect, so borderRect is rebuilt from the new size
        // first.
        viewWidth = w;
        viewHeight = h;
        updateBorderRect();
        updateViewRect();
    }

    public void setMaskColor(@ColorInt int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setInnerBorderColor(@ColorInt int innerBorderColor) {
        this.innerBorderColor = innerBorderColor;
        invalidate();
    }

    /**
     * Converted with dp2px like the other setters. Border radii depend on it, so they are
     * recomputed while the uniform radius is kept.
     */
    public void setBorderWidth(int borderWidthDp) {
        this.borderWidth = dp2px(context, borderWidthDp);
        updateCorners(false);
    }

    /**
     * resetInnerBorder sets the width back to 0 unless the view is a circle, so this setter only
     * changes circles.
     */
    public void setInnerBorderWidth(int innerBorderWidthDp) {
        this.innerBorderWidth = dp2px(context, innerBorderWidthDp);
        resetInnerBorder();
        invalidate();
    }

    /**
     * Passing false keeps this uniform radius, which then overrides the per-corner radii.
     */
    public void setCornerRadius(int cornerRadiusDp) {
        this.cornerRadius = dp2px(context, cornerRadiusDp);
        updateCorners(false);
    }

    /**
     * The uniform radius is cleared so the per-corner values apply; the other three corners keep
     * their current values.
     */
    public void setCornerTopLeftRadius(int cornerTopLeftRadiusDp) {
        this.cornerTopLeftRadius = dp2px(context, cornerTopLeftRadiusDp);
        updateCorners(true);
    }

    public void setCornerTopRightRadius(int cornerTopRightRadiusDp) {
        this.cornerTopRightRadius = dp2px(context, cornerTopRightRadiusDp);
        updateCorners(true);
    }

    public void setCornerBottomLeftRadius(int cornerBottomLeftRadiusDp) {
        this.cornerBottomLeftRadius = dp2px(context, cornerBottomLeftRadiusDp);
        updateCorners(true);
    }

    public void setCornerBottomRightRadius(int cornerBottomRightRadiusDp) {
        this.cornerBottomRightRadius = dp2px(context, cornerBottomRightRadiusDp);
        updateCorners(true);
    }

}
