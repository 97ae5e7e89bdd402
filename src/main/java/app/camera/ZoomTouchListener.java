/*
 * Pans a TouchImageView with one finger and treats a touch that ends near where it began as a
 * click. Every event first goes to the view's scale detector. Drag state lives on the view in
 * touchMode, startTouch and lastTouch, and the view's matrix is applied and the view redrawn after
 * each event.
 */
package app.camera;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import fi.dormelor.luovu.view.TouchImageView;

public class ZoomTouchListener implements View.OnTouchListener {

    public final TouchImageView imageView;

    public ZoomTouchListener(TouchImageView imageView) {
        this.imageView = imageView;
    }

    public boolean onTouch(View v, MotionEvent event) {

        this.imageView.scaleDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());

        // Mode 0: none, mode 1: dragging
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                imageView.lastTouch.set(curr);
                imageView.startTouch.set(this.imageView.lastTouch);
                this.imageView.touchMode = 1;
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.imageView.touchMode == 1) {
                    // Deltas are measured from the previous move, not from the first touch.
                    float deltaX = curr.x - this.imageView.lastTouch.x;
                    float deltaY = curr.y - this.imageView.lastTouch.y;
                    // No horizontal/vertical drag when the scaled image fits in the view
                    float fixTransX =
                            this.imageView.imageWidth * this.imageView.zoom
                                    <= this.imageView.viewWidth ? 0f : deltaX;
                    // Example: an 800 px wide image at zoom 1.5 is 1200 px, wider than a 1080 px
                    // view, so it pans; at zoom 1.0 it fits and deltaX is dropped.
                    float fixTransY =
                            this.imageView.imageHeight * this.imageView.zoom
                                    <= this.imageView.viewHeight ? 0f : deltaY;
                    imageView.matrix.postTranslate(fixTransX, fixTransY);
                    imageView.clampToBounds();
                    imageView.lastTouch.set(curr.x, curr.y);
                }
                break;

            case MotionEvent.ACTION_UP:
                imageView.touchMode = 0;
                int xDiff = (int) Math.abs(curr.x - this.imageView.startTouch.x);
                int yDiff = (int) Math.abs(curr.y - this.imageView.startTouch.y);
                // Moving under 3 px on both axes counts as a tap: 2 and 1 px trigger performClick,
                // 3 px does not.
                if (xDiff < 3 && yDiff < 3) {
                    imageView.performClick();
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                imageView.touchMode = 0;
                break;
        }

        imageView.setImageMatrix(this.imageView.matrix);
        this.imageView.invalidate();
        return true; // indicate event was handled
    }
}
