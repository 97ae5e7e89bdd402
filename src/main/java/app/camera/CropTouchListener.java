/*
 * Lets fingers drag the handles of a CropImageView's crop rectangle, several at once. A down event
 * grabs the first enabled handle whose square hit area holds the touch, storing the pointer id and
 * finger-to-handle offset on that NamedPoint. Move events reposition each grabbed handle: a corner
 * moves freely, while a middle handle moves a whole side and recomputes the middle points. An up
 * or cancel event releases the handle. All drag state lives on the rectangle's points.
 */
package app.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import fi.dormelor.luovu.view.CropImageView;
import fi.dormelor.luovu.view.CropRectangle;

import java.util.Objects;

public class CropTouchListener implements View.OnTouchListener {

    public final CropImageView cropView;

    public CropTouchListener(CropImageView cropView) {
        this.cropView = cropView;
    }

    /**
     * Always returns true, which keeps the view receiving the rest of each gesture after its first
     * down event.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {

        CropRectangle rectangle = cropView.cropRectangle;
        // Throws NullPointerException before any handling if the view has no rectangle yet.
        Objects.requireNonNull(rectangle);

        int action = motionEvent.getActionMasked();
        int pointerIndex = motionEvent.getActionIndex();
        // Handles store the pointer id rather than the index, since indices shift when other
        // fingers lift while an id stays fixed for a finger's whole contact.
        int pointerId = motionEvent.getPointerId(pointerIndex);

        switch (action) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                // Set the point closest to the touch point to be dragged
                Point mCurrent = new Point();
                mCurrent.x = (int) (motionEvent.getX(pointerIndex));
                mCurrent.y = (int) (motionEvent.getY(pointerIndex));

                // Only the first enabled handle within cornerSize of the touch is grabbed. The
                // stored offset keeps the handle from jumping to the finger.
                for (int i = 0; i < rectangle.points.size(); i++) {
                    CropRectangle.NamedPoint tp =
                            rectangle.points.get(i);

                    // ignore pointer if disabled by stage
                    boolean disabled =
                            ((tp.pointType == "CORNER") && !rectangle.useOpenCv)
                                    || ((tp.pointType == "MIDDLE") && !rectangle.showMidHandles);
                    // Corners count only when useOpenCv is set, and middle handles only when
                    // showMidHandles is set.
                    if (disabled) {
                        continue;
                    }

                    // The hit area is a square of side twice cornerSize centred on the handle: a
                    // handle at (100, 100) with cornerSize 40 takes touches from 60 up to but not
                    // including 140 on each axis.
                    Rect r = new Rect(tp.x - rectangle.cornerSize,
                            tp.y - rectangle.cornerSize,
                            tp.x + rectangle.cornerSize,
                            tp.y + rectangle.cornerSize);

                    if (r.contains(mCurrent.x, mCurrent.y)) {
                        tp.index = pointerId;
                        // A handle at x 100 touched at x 90 gives offsetX 10, so moving the finger
                        // to 150 puts the handle at 160.
                        tp.offsetX = tp.x - mCurrent.x;
                        tp.offsetY = tp.y - mCurrent.y;
                        break;
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:

                // Use for loop to handle multiple points at the same time
                int pointerCount = motionEvent.getPointerCount();


                // One move event carries the positions of every active pointer, so each is matched
                // against every grabbed handle.
                for (int i = 0; i < pointerCount; i++) {
                    pointerId = motionEvent.getPointerId(i);

                    for (int j = 0; j < rectangle.points.size(); j++) {

                        CropRectangle.NamedPoint tp =
                                rectangle.points.get(j);

                        // ignore pointer if disabled by stage
                        boolean disabled =
                                ((tp.pointType == "CORNER") && !rectangle.useOpenCv)
                                        || ((tp.pointType == "MIDDLE") && !rectangle.showMidHandles);
                        if (disabled) {
                            continue;
                        }

                        if (tp.index == pointerId) {
                            // A corner moves on both axes; the middle points are not recomputed in
                            // this branch.
                            if (tp.pointType == "CORNER") {

                                // Update the new points to the new position
                                tp.x = (int) motionEvent.getX(i) + tp.offsetX;
                                tp.y = (int) motionEvent.getY(i) + tp.offsetY;


                            } else {

                                // List order ties index 3 to the right side and index 7 to the
                                // left side, so both corners of that side take the handle's x.
                                if (!tp.lockX) { // only X movement

                                    tp.x = (int) motionEvent.getX(i) + tp.offsetX;

                                    // Else move left and right sides
                                    if (j == 3) {
                                        rectangle.topRight.x = tp.x;
                                        rectangle.bottomRight.x = rectangle.topRight.x;
                                    } else if (j == 7) {
                                        rectangle.topLeft.x = tp.x;
                                        rectangle.bottomLeft.x = rectangle.topLeft.x;
                                    }

                                    // Update Middle Points
                                    rectangle.topMid.x =
                                            (rectangle.topLeft.x + rectangle.topRight.x) / 2;
                                    // Integer division rounds down: corners at x 100 and 301 put
                                    // the middle at 200.
                                    rectangle.bottomMid.x =
                                            (rectangle.bottomLeft.x + rectangle.bottomRight.x) / 2;
                                } else if (!tp.lockY) { // only Y movement

                                    // Reached when lockX is set and lockY is not; index 1 moves
                                    // the top side and index 5 the bottom. A handle with both
                                    // locks set does not move.
                                    tp.y = (int) motionEvent.getY(i) + tp.offsetY;

                                    // Else move top and bottom sides
                                    if (j == 1) {
                                        rectangle.topLeft.y = tp.y;
                                        rectangle.topRight.y = rectangle.topLeft.y;
                                    } else if (j == 5) {
                                        rectangle.bottomLeft.y = tp.y;
                                        rectangle.bottomRight.y = rectangle.bottomLeft.y;
                                    }

                                    // Update Middle Points
                                    rectangle.leftMid.y = (rectangle.topLeft.y + rectangle.bottomLeft.y) / 2;
                                    rectangle.rightMid.y = (rectangle.topRight.y + rectangle.bottomRight.y) / 2;

                                }
                            }
                        }
                    }

                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {

                for (int i = 0; i < rectangle.points.size(); i++) {
                    CropRectangle.NamedPoint tp =
                            rectangle.points.get(i);
                    // Frees only handles held by the lifted pointer; index -1 marks a free handle,
                    // and the offsets go back to 0.
                    if (tp.index == pointerId) {
                        tp.index = -1;
                        tp.offsetX = 0;
                        tp.offsetY = 0;
                    }
                }
                break;
            }
        }
        cropView.invalidate();
        return true;
    }
}
