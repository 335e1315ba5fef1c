/*
 * Draws one named vector icon in a single color, scaled to fit the view. onDraw picks the drawing
 * by name in a switch and works in a square coordinate space centred in the view. strokePoints is
 * the shared helper that turns flat coordinate pairs into one stroked polyline. A single paint
 * object is reused, and its color and style are reset at the start of each draw because several
 * icons change them partway through.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public final class IconView extends View {
   /**
    * Anti-aliased so thin strokes and curves stay smooth once the canvas is scaled up. It is
    * shared by every draw and every helper call.
    */
   public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
   /**
    * Selects the drawing in onDraw, and any name not matched falls to the default chevron. It must
    * not be null, because switching on a null String throws NullPointerException.
    */
   public final String iconName;
   /**
    * Used for every stroke and fill, except the cross inside "clear", which is drawn in a fixed
    * color.
    */
   public final int color;

   public IconView(Context context, String name, int color) {
      super(context);
      this.iconName = name;
      this.color = color;
      // Accessibility services skip this decorative view.
      this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
   }

   /**
    * Reads points as x,y pairs: the first pair is a moveTo and each later pair a lineTo, stroked
    * with the paint's current settings. For example (1,9,12,4) draws one segment from (1,9) to
    * (12,4). The count must be even and at least two, or the indexing throws
    * ArrayIndexOutOfBoundsException. Each call builds a new Path, so separate calls are never
    * joined, and a shape is closed only by repeating its first point.
    */
   public final void strokePoints(Canvas canvas, float... points) {
      Path path = new Path();
      path.moveTo(points[0], points[1]);

      for(int i = 2; i < points.length; i += 2) {
         path.lineTo(points[i], points[i + 1]);
      }

      canvas.drawPath(path, this.paint);
   }

   @Override
   public final void onDraw(Canvas canvas) {
      final float horizontalPadding = (float)(this.getPaddingLeft() + this.getPaddingRight());
      final float verticalPadding = (float)(this.getPaddingTop() + this.getPaddingBottom());
      // Size is the largest square that fits inside the padding. A 100x60 view with 8 px padding
      // on each side gives min(84, 44) = 44.
      float size = Math.min((float)this.getWidth() - horizontalPadding, (float)this.getHeight() - verticalPadding);
      // Returning before save keeps save and restore balanced when padding leaves no room.
      if (size <= 0.0F) return;
      canvas.save();
      // Centres the square in the whole view rather than in the padded area, so uneven padding
      // does not shift the icon. With width 100 and size 44 the x offset is 28.
      canvas.translate(((float)this.getWidth() - size) / 2.0F, ((float)this.getHeight() - size) / 2.0F);
      // Icons are drawn on a 24x24 grid.
      canvas.scale(size / 24.0F, size / 24.0F);
      // The paint persists between draws, and cases below switch it to FILL or to another color,
      // so color and style are set again on every draw.
      this.paint.setColor(this.color);
      this.paint.setStyle(Paint.Style.STROKE);
      // The width is in grid units, so it scales with the icon: at a size of 48 px it strokes 3.3
      // px.
      this.paint.setStrokeWidth(1.65F);
      this.paint.setStrokeJoin(Paint.Join.ROUND);
      this.paint.setStrokeCap(Paint.Cap.ROUND);
      switch(this.iconName) {
      case "lock":
         // Strokes the upper half of an ellipse, starting at 180° and sweeping 180°, then fills
         // the body. The FILL style lasts only until the next onDraw resets it.
         canvas.drawArc(new RectF(8.0F, 4.0F, 16.0F, 15.0F), 180.0F, 180.0F, false, this.paint);
         this.paint.setStyle(Paint.Style.FILL);
         canvas.drawRoundRect(6.0F, 10.0F, 18.0F, 21.0F, 2.0F, 2.0F, this.paint);
         break;
      case "cap":
         this.strokePoints(canvas, 1.0F, 9.0F, 12.0F, 4.0F, 23.0F, 9.0F, 12.0F, 14.0F, 1.0F, 9.0F);
         this.strokePoints(canvas, 6.0F, 12.0F, 6.0F, 16.0F, 12.0F, 19.0F, 18.0F, 16.0F, 18.0F, 12.0F);
         break;
      case "network":
         canvas.drawCircle(5.0F, 7.0F, 3.0F, this.paint);
         canvas.drawCircle(19.0F, 7.0F, 3.0F, this.paint);
         canvas.drawCircle(12.0F, 19.0F, 3.0F, this.paint);
         this.strokePoints(canvas, 11.0F, 7.0F, 13.0F, 7.0F);
         this.strokePoints(canvas, 7.0F, 11.0F, 9.0F, 14.0F);
         this.strokePoints(canvas, 17.0F, 11.0F, 15.0F, 14.0F);
         break;
      case "gift":
         canvas.drawRoundRect(2.0F, 7.0F, 22.0F, 11.5F, 1.0F, 1.0F, this.paint);
         this.strokePoints(canvas, 4.0F, 11.5F, 4.0F, 21.0F, 20.0F, 21.0F, 20.0F, 11.5F);
         this.strokePoints(canvas, 12.0F, 7.0F, 12.0F, 21.0F);
         canvas.drawOval(5.0F, 2.0F, 12.0F, 7.0F, this.paint);
         canvas.drawOval(12.0F, 2.0F, 19.0F, 7.0F, this.paint);
         break;
      case "crown":
         // Repeating the starting point (2,7) at the end closes the outline, because strokePoints
         // never closes a path.
         this.strokePoints(canvas, 2.0F, 7.0F, 6.0F, 11.0F, 12.0F, 4.0F, 18.0F, 11.0F, 22.0F, 7.0F, 20.0F, 18.0F, 4.0F, 18.0F, 2.0F, 7.0F);
         break;
      case "book":
         this.strokePoints(canvas, 12.0F, 5.0F, 8.0F, 3.0F, 3.0F, 3.0F, 3.0F, 19.0F, 8.0F, 19.0F, 12.0F, 21.0F, 16.0F, 19.0F, 21.0F, 19.0F, 21.0F, 3.0F, 16.0F, 3.0F, 12.0F, 5.0F, 12.0F, 21.0F);
         break;
      case "training":
         canvas.drawCircle(12.0F, 12.0F, 9.0F, this.paint);
         canvas.drawCircle(12.0F, 12.0F, 5.3F, this.paint);
         canvas.drawCircle(12.0F, 12.0F, 1.7F, this.paint);
         break;
      case "forward":
         this.strokePoints(canvas, 9.0F, 5.0F, 16.0F, 12.0F, 9.0F, 19.0F);
         break;
      case "table":
         canvas.drawRoundRect(2.0F, 5.0F, 22.0F, 19.0F, 6.0F, 6.0F, this.paint);
         break;
      case "calendar":
         canvas.drawRoundRect(3.0F, 5.0F, 21.0F, 21.0F, 3.0F, 3.0F, this.paint);
         this.strokePoints(canvas, 3.0F, 10.0F, 21.0F, 10.0F);
         this.strokePoints(canvas, 8.0F, 3.0F, 8.0F, 7.0F);
         this.strokePoints(canvas, 16.0F, 3.0F, 16.0F, 7.0F);
         break;
      case "clear":
         this.paint.setStyle(Paint.Style.FILL);
         // Fills a disc, then switches to a fixed color and stroke style to draw the cross over
         // it.
         canvas.drawCircle(12.0F, 12.0F, 7.5F, this.paint);
         this.paint.setColor(-14143429);
         this.paint.setStyle(Paint.Style.STROKE);
         this.strokePoints(canvas, 9.5F, 9.5F, 14.5F, 14.5F);
         this.strokePoints(canvas, 14.5F, 9.5F, 9.5F, 14.5F);
         break;
      case "sliders":
         this.strokePoints(canvas, 3.0F, 5.0F, 6.0F, 5.0F);
         this.strokePoints(canvas, 10.0F, 5.0F, 21.0F, 5.0F);
         canvas.drawCircle(8.0F, 5.0F, 2.0F, this.paint);
         this.strokePoints(canvas, 3.0F, 12.0F, 14.0F, 12.0F);
         this.strokePoints(canvas, 18.0F, 12.0F, 21.0F, 12.0F);
         canvas.drawCircle(16.0F, 12.0F, 2.0F, this.paint);
         this.strokePoints(canvas, 3.0F, 19.0F, 6.0F, 19.0F);
         this.strokePoints(canvas, 10.0F, 19.0F, 21.0F, 19.0F);
         canvas.drawCircle(8.0F, 19.0F, 2.0F, this.paint);
         break;
      case "info":
         canvas.drawCircle(12.0F, 12.0F, 9.0F, this.paint);
         this.strokePoints(canvas, 12.0F, 11.0F, 12.0F, 17.0F);
         // Because of the round cap, the point is drawn as a dot whose diameter is the stroke
         // width.
         canvas.drawPoint(12.0F, 7.7F, this.paint);
         break;
      case "check":
         canvas.drawCircle(12.0F, 12.0F, 9.0F, this.paint);
         this.strokePoints(canvas, 7.0F, 12.0F, 10.5F, 15.5F, 17.0F, 8.5F);
         break;
      case "map":
         this.strokePoints(canvas, 3.0F, 5.0F, 9.0F, 3.0F, 15.0F, 5.0F, 21.0F, 3.0F, 21.0F, 19.0F, 15.0F, 21.0F, 9.0F, 19.0F, 3.0F, 21.0F, 3.0F, 5.0F);
         this.strokePoints(canvas, 9.0F, 3.0F, 9.0F, 19.0F);
         this.strokePoints(canvas, 15.0F, 5.0F, 15.0F, 21.0F);
         break;
      case "close":
         this.strokePoints(canvas, 6.0F, 6.0F, 18.0F, 18.0F);
         this.strokePoints(canvas, 18.0F, 6.0F, 6.0F, 18.0F);
         break;
      case "analyzer":
         this.strokePoints(canvas, 3.0F, 3.0F, 3.0F, 21.0F, 21.0F, 21.0F);
         this.strokePoints(canvas, 6.0F, 16.0F, 10.0F, 11.0F, 14.0F, 14.0F, 21.0F, 5.0F);
         break;
      case "spade":
         // The path is built again on every draw and filled after the style is changed to FILL.
         Path spadePath = new Path();
         spadePath.moveTo(12.0F, 2.0F);
         spadePath.cubicTo(10.0F, 6.0F, 3.0F, 9.0F, 3.0F, 14.0F);
         spadePath.cubicTo(3.0F, 18.0F, 8.0F, 20.0F, 11.0F, 16.0F);
         spadePath.quadTo(11.0F, 19.0F, 8.0F, 22.0F);
         spadePath.lineTo(16.0F, 22.0F);
         spadePath.quadTo(13.0F, 19.0F, 13.0F, 16.0F);
         spadePath.cubicTo(16.0F, 20.0F, 21.0F, 18.0F, 21.0F, 14.0F);
         spadePath.cubicTo(21.0F, 9.0F, 14.0F, 6.0F, 12.0F, 2.0F);
         spadePath.close();
         this.paint.setStyle(Paint.Style.FILL);
         canvas.drawPath(spadePath, this.paint);
         break;
      case "grid":
         canvas.drawRoundRect(3.0F, 3.0F, 21.0F, 21.0F, 2.0F, 2.0F, this.paint);
         this.strokePoints(canvas, 9.0F, 3.0F, 9.0F, 21.0F);
         this.strokePoints(canvas, 15.0F, 3.0F, 15.0F, 21.0F);
         this.strokePoints(canvas, 3.0F, 9.0F, 21.0F, 9.0F);
         this.strokePoints(canvas, 3.0F, 15.0F, 21.0F, 15.0F);
         break;
      case "review":
         // Angles run clockwise from the positive x axis, so a 300° sweep from 215° leaves a 60°
         // gap at the upper left.
         canvas.drawArc(new RectF(3.0F, 3.0F, 21.0F, 21.0F), 215.0F, 300.0F, false, this.paint);
         this.strokePoints(canvas, 3.0F, 5.0F, 3.0F, 11.0F, 9.0F, 11.0F);
         this.strokePoints(canvas, 12.0F, 7.0F, 12.0F, 12.0F, 15.0F, 15.0F);
         break;
      case "flame":
         Path flamePath = new Path();
         flamePath.moveTo(13.0F, 2.0F);
         flamePath.cubicTo(20.0F, 8.0F, 23.0F, 15.0F, 18.0F, 20.0F);
         flamePath.cubicTo(14.0F, 25.0F, 6.0F, 22.0F, 5.0F, 16.0F);
         flamePath.cubicTo(4.0F, 12.0F, 8.0F, 8.0F, 8.0F, 6.0F);
         flamePath.quadTo(11.0F, 9.0F, 12.0F, 11.0F);
         flamePath.quadTo(15.0F, 8.0F, 13.0F, 2.0F);
         this.paint.setStyle(Paint.Style.FILL);
         canvas.drawPath(flamePath, this.paint);
         break;
      case "me":
         canvas.drawCircle(12.0F, 12.0F, 9.0F, this.paint);
         canvas.drawCircle(12.0F, 9.0F, 2.6F, this.paint);
         canvas.drawArc(new RectF(6.0F, 13.0F, 18.0F, 23.0F), 190.0F, 160.0F, false, this.paint);
         break;
      case "trash":
         this.strokePoints(canvas, 5.0F, 6.0F, 19.0F, 6.0F);
         this.strokePoints(canvas, 9.0F, 6.0F, 9.0F, 3.0F, 15.0F, 3.0F, 15.0F, 6.0F);
         this.strokePoints(canvas, 7.0F, 7.0F, 8.0F, 21.0F, 16.0F, 21.0F, 17.0F, 7.0F);
         break;
      case "share":
         this.strokePoints(canvas, 8.0F, 10.0F, 5.0F, 10.0F, 5.0F, 21.0F, 19.0F, 21.0F, 19.0F, 10.0F, 16.0F, 10.0F);
         this.strokePoints(canvas, 12.0F, 15.0F, 12.0F, 3.0F, 8.0F, 7.0F);
         this.strokePoints(canvas, 12.0F, 3.0F, 16.0F, 7.0F);
         break;
      case "circle_forward":
         canvas.drawCircle(12.0F, 12.0F, 9.0F, this.paint);
         this.strokePoints(canvas, 10.0F, 7.0F, 15.0F, 12.0F, 10.0F, 17.0F);
         break;
      default:
         // The default is a left-pointing chevron, the mirror image of "forward".
         this.strokePoints(canvas, 15.0F, 5.0F, 8.0F, 12.0F, 15.0F, 19.0F);
      }

      // Undoes the translate and scale so the canvas matches its state before the save.
      canvas.restore();
   }
}
