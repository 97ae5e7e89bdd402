package app.camera;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import fi.dormelor.luovu.view.TouchImageView;

/**
 * Pans a zoomed image with one finger and treats a tap of under 3 px of movement as a click.
 */
public class ZoomTouchListener implements View.OnTouchListener {

    public final TouchImageView imageView;

    public ZoomTouchListener(TouchImageView imageView) {
        this.imageView = imageView;
    }

    public boolean onTouch(View v, MotionEvent event) {

        this.imageView.gestureDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());

        // Mode 0: none, mode 1: dragging
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                imageView.lastPoint.set(curr);
                imageView.startPoint.set(this.imageView.lastPoint);
                this.imageView.mode = 1;
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.imageView.mode == 1) {
                    float deltaX = curr.x - this.imageView.lastPoint.x;
                    float deltaY = curr.y - this.imageView.lastPoint.y;
                    // No horizontal/vertical drag when the scaled image fits in the view
                    float fixTransX =
                            this.imageView.imageWidth * this.imageView.scale
                                    <= this.imageView.viewWidth ? 0f : deltaX;
                    float fixTransY =
                            this.imageView.imageHeight * this.imageView.scale
                                    <= this.imageView.viewHeight ? 0f : deltaY;
                    imageView.matrix.postTranslate(fixTransX, fixTransY);
                    imageView.fixTranslation();
                    imageView.lastPoint.set(curr.x, curr.y);
                }
                break;

            case MotionEvent.ACTION_UP:
                imageView.mode = 0;
                int xDiff = (int) Math.abs(curr.x - this.imageView.startPoint.x);
                int yDiff = (int) Math.abs(curr.y - this.imageView.startPoint.y);
                if (xDiff < 3 && yDiff < 3) {
                    imageView.performClick();
                }
                break;

            // Lifting a second finger ends the drag so the remaining finger does not cause a jump.
            case MotionEvent.ACTION_POINTER_UP:
                imageView.mode = 0;
                break;
        }

        imageView.setImageMatrix(this.imageView.matrix);
        this.imageView.invalidate();
        return true; // indicate event was handled
    }
}
