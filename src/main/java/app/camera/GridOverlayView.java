/*
 * Draws two vertical and two horizontal lines at one fifth and four fifths of the view's size, and
 * setEnabled turns that drawing on or off.
 */
package app.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class GridOverlayView extends View {

    public boolean gridVisible = true;
    public final Paint paint = new Paint();

    public GridOverlayView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (this.gridVisible) {

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);

            int gridColor = -16733984;
            paint.setColor(gridColor);

            int h = getHeight();
            int w = getWidth();

            // Middle lines
            canvas.drawLine(1 * w / 5, 0f, 1 * w / 5, h, paint);
            // Dividing first differs from the 1 * w / 5 form when the width is not divisible by 5:
            // a width of 1003 puts this line at 800, not 802.
            canvas.drawLine(w / 5 * 4, 0f, w / 5 * 4, h, paint);
            canvas.drawLine(0, 1 * h / 5, w, 1 * h / 5, paint);
            canvas.drawLine(0, h / 5 * 4, w, h / 5 * 4, paint);
        }
    }

    /**
     * Only toggles the grid's visibility and redraws; the view's own enabled state is not changed.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.gridVisible = enabled;
        invalidate();
    }
}
