package fi.dormelor.luovu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.camera.CropTouchListener;

import java.util.List;

/**
 * Extended {@link AppCompatImageView} to allow cropping of the original camera image.
 * 
 * Using this view, the user can select a region from the original photo and be presented with a cropped version of the photo.
 */
public class CropImageView extends AppCompatImageView {

    public int width = 0;
    public int height = 0;

    public CropRectangle cropRectangle;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public final void setup() {
        super.setClickable(true);
        this.setOnTouchListener(new CropTouchListener(this));
        // Built before layout, so its sizes stay 0 until onMeasure sets them.
        this.cropRectangle = new CropRectangle(this);
        this.invalidate();
    }

    /**
     * @return the four crop point coordinates in the following order:
     *   -> top-left, top-right, bottom-left, bottom-right
     */
    public List<Point> getCropPoints() {
        return cropRectangle.getCornerPoints();
    }

    /**
     * Moves crop corner i, in the order of {@link #getCropPoints()}, to a point given in image
     * pixels.
     */
    public void setPointLocation(double x, double y, int i) {
        Point corner = getCropPoints().get(i);
        corner.x = (int) (x * width / getDrawable().getIntrinsicWidth());
        corner.y = (int) (y * height / getDrawable().getIntrinsicHeight());
        invalidate();
    }

	/**
	 * Handles drawing of the view.
	 * 
	 * Calls the draw methods of the crop rectangle and draws the crop handles on the view.
	 * The corner handles are drawn if the "use_opencv" app preference is enabled,
	 * the middle handles if it is disabled.
	 * 
	 * {@inheritDoc}
	 */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        cropRectangle.drawCropRectangle(canvas);
        // The outline and overlay are drawn first so the handles appear on top of the dimmed area.
        if (cropRectangle.getUseOpenCv()) {
        	cropRectangle.drawCornerHandles(canvas);
        }
        if (cropRectangle.showMidHandles()) {
        	cropRectangle.drawMiddleHandles(canvas);
        }

    }

    /**
     * Manage offsets to allow the drawn canvas to snap to the image within the view.
     * {@inheritDoc}
     */
    @Override
    public void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every measure pass resets all eight points below, so any crop the user made is discarded
        // on re-measure.
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);
        
        // coordinate space of cropRectangle
        this.cropRectangle.setWidth(this.width);
        this.cropRectangle.setHeight(this.height);
        
        // handle sizes
        int handleSize = this.width / 9;
        // Handles scale with the view width: a 1080 px wide view gives 120 px handles and a stroke
        // width of 7.
        cropRectangle.cornerSize = handleSize;
        cropRectangle.setStrokeWidth(this.width / 144);

        // set crop rectangle to canvas bounds
        Point topLeft = cropRectangle.getTopLeft();
        Point topRight = cropRectangle.getTopRight();
        Point bottomRight = cropRectangle.getBottomRight();
        Point bottomLeft = cropRectangle.getBottomLeft();


        // Corners are inset by 10 px plus one handle because handles are drawn outside their
        // corner; at width 1080 the left corners sit at x 130 and the right ones at 950.
        topLeft.x =       10 + handleSize;
        topLeft.y =       10 + handleSize;
        
        topRight.x = width-10 - handleSize;
        topRight.y =       10 + handleSize;

        bottomRight.x = width-10 - handleSize;
        bottomRight.y = height-10 - handleSize;

        bottomLeft.x =       10 + handleSize;
        bottomLeft.y = height-10 - handleSize;

        // Each middle point sits halfway between its corners, e.g. (130 + 950) / 2 = 540.
        cropRectangle.getTopMid().x = (topLeft.x + topRight.x)/2;
        cropRectangle.getTopMid().y = topLeft.y;
        // Top and bottom middle points clear only lockY; left and right ones clear only lockX.
        cropRectangle.getTopMid().lockY(false);
        cropRectangle.getTopMid().setType("MIDDLE");

        cropRectangle.getRightMid().x = topRight.x;
        cropRectangle.getRightMid().y = (topRight.y + bottomRight.y)/2;
        cropRectangle.getRightMid().lockX(false);
        cropRectangle.getRightMid().setType("MIDDLE");

        cropRectangle.getBottomMid().x = (bottomLeft.x + bottomRight.x)/2;
        cropRectangle.getBottomMid().y = bottomLeft.y;
        cropRectangle.getBottomMid().lockY(false);
        cropRectangle.getBottomMid().setType("MIDDLE");

        cropRectangle.getLeftMid().x = topLeft.x;
        cropRectangle.getLeftMid().y = (topLeft.y + bottomLeft.y)/2;
        cropRectangle.getLeftMid().lockX(false);
        cropRectangle.getLeftMid().setType("MIDDLE");

    }

}
