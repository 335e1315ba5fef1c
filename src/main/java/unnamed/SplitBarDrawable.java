/*
 * Draws a rounded bar split into a left segment, a right segment directly after it, and background
 * filling the rest. The constructor clamps the fractions so the two segments never exceed the full
 * width, and draw clips to the rounded bounds before painting.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class SplitBarDrawable extends Drawable {
    public final int backgroundColor;
    public final float cornerRadius;
    public final int leftColor;
    public final double leftFraction;
    public final Paint paint = new Paint();
    public final int rightColor;
    public final double rightFraction;

    public SplitBarDrawable(int backgroundColor, int leftColor, int rightColor, double leftFraction, double rightFraction, float cornerRadius) {
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
        this.leftColor = leftColor;
        this.rightColor = rightColor;
        // Values under 0.005 become 0, left is capped at 1, and right is capped at what left
        // leaves. For example, 0.7 and 0.5 give 0.7 and 0.3, and 0.003 and 0.4 give 0 and 0.4.
        this.leftFraction = leftFraction < 0.005d ? 0.0d : Math.min(1.0d, leftFraction);
        this.rightFraction = rightFraction < 0.005d ? 0.0d : Math.min(1.0d - this.leftFraction, rightFraction);
    }

    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Path path = new Path();
        path.addRoundRect(new RectF(bounds), this.cornerRadius, this.cornerRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        this.paint.setColor(this.backgroundColor);
        canvas.drawRect(bounds, this.paint);
        // Widths are rounded to whole pixels. On a 200-pixel bar with 0.7 and 0.3, the left
        // segment ends at left plus 140 and the right segment reaches left plus 200.
        float leftEnd = bounds.left + Math.round(bounds.width() * leftFraction);
        this.paint.setColor(this.leftColor);
        canvas.drawRect((float) bounds.left, (float) bounds.top, leftEnd, (float) bounds.bottom, this.paint);
        this.paint.setColor(this.rightColor);
        canvas.drawRect(leftEnd, (float) bounds.top, leftEnd + Math.round(bounds.width() * rightFraction), (float) bounds.bottom, this.paint);
        canvas.restore();
    }

    /**
     * Reported as opaque whatever the colors are.
     */
    public final int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    public final void setAlpha(int alpha) {
    }

    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
