package fi.dormelor.luovu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import app.camera.ZoomTouchListener;

/**
 * Extended {@link AppCompatImageView} to allow zooming for the original camera image.
 * 
 * Using this view, the user can zoom into the original photo and inspect it in greater detail.
 */
public class TouchImageView extends AppCompatImageView {

	public Matrix matrix;
	public Matrix savedMatrix;

	// Modes for attached touch listener
	public int touchMode = 0;

	// maximum values for multitouch zoom functionality
	public float maxZoom = 3;
	/**
	 * Zoom is relative to the fitted size set in onMeasure and kept within 1..maxZoom by
	 * ScaleListener.
	 */
	public float zoom = 1;

	public final PointF lastTouch = new PointF(); // previous
	public final PointF startTouch = new PointF(); // start

	// display size of view
	public int viewWidth;
	public int viewHeight;
	public int lastHeight;
	// dimensions of the zoomed in image
	public float imageWidth;
	/**
	 * Displayed image size at zoom 1; clampToBounds multiplies it by zoom.
	 */
	public float imageHeight;

	/**
	 * The zoom values of the enclosing matrix.
	 * 
	 * Accessed by position. Needs to be updated prior to calling.
	 */
	public float[] matrixValues;

	public ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setClickable(true);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

		matrix = new Matrix();
		matrixValues = new float[9];
		this.setImageMatrix(matrix);
		this.setScaleType(ScaleType.MATRIX);

		this.setOnTouchListener(new ZoomTouchListener(this));
		this.invalidate();
	}

	
	/**
	 * Prevents image from moving beyond screen bounds unnecessarily.
	 *  
	 * Called after the image matrix has been scaled or measured.
	 */
	public void clampToBounds() {
		matrix.getValues(matrixValues);
		final float translateX = matrixValues[Matrix.MTRANS_X];
		final float translateY = matrixValues[Matrix.MTRANS_Y];

		final float fixTransX = computeShift(translateX, viewWidth, imageWidth * zoom);
		final float fixTransY = computeShift(translateY, viewHeight, imageHeight * zoom);

		if (fixTransX != 0 || fixTransY != 0)
			matrix.postTranslate(fixTransX, fixTransY);
	}


	
	/**
	 * Extends {@link ScaleGestureDetector.SimpleOnScaleGestureListener} to keep track of the current level of zooming.
	 * 
	 * The listener prevents zooming beyond the maximum zoom value and below a minimum of 1 to
	 * eliminate the possibility for zooming out beyond the original camera image.
	 * 
	 */
	public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			touchMode = 2; // zooming mode
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scaleFactor = detector.getScaleFactor();
			// When zoom is clamped, scaleFactor is recomputed so the matrix scale still equals
			// zoom: zoom 2.5, factor 1.5 and maxZoom 3 give zoom 3 and factor 1.2.
			float origScale = zoom;
			zoom *= scaleFactor;
			// The max check runs first, so a maxZoom below 1 wins over the lower bound.
			if (zoom > maxZoom) {
				zoom = maxZoom;
				scaleFactor = maxZoom / origScale;
			} else if (zoom < 1) {
				zoom = 1;
				scaleFactor = 1 / origScale;
			}

			// While the scaled image still fits the view in either direction, scale around the
			// view centre to keep it centred; otherwise follow the gesture focus.
			if (imageWidth * zoom <= viewWidth
					|| imageHeight * zoom <= viewHeight)
				matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
			else
				matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

			// Scaling around the focus can open gaps at the edges, which this removes.
			clampToBounds();
			return true;

		}

	}

	
	/**
	 * Handles drawing of the view.
	 *
	 * {@inheritDoc}
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	
	/**
	 * Calculates the display size of the view's image as well as the dimensions if zoomed.
	 * 
	 * Resets the offsets for a cropped image to its original position within the view's bounds.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// need to reset offsets when the image is cropped
		if (!(lastHeight == viewWidth && lastHeight == viewHeight) && viewWidth != 0 && viewHeight != 0) {

			// check in case the image was cropped
			if (zoom == 1) {
				// Fitting runs only at zoom 1, so remeasuring while zoomed keeps the zoom; a
				// missing or sizeless drawable leaves the matrix unchanged.
				Drawable drawable = this.getDrawable();
				if (drawable == null || drawable.getIntrinsicWidth() == 0
						|| drawable.getIntrinsicHeight() == 0)
					return;

				// check in case image keeps loading; kept only once an image has been fitted
				lastHeight = viewHeight;

				final int imageWidth = drawable.getIntrinsicWidth();
				final int imageHeight = drawable.getIntrinsicHeight();

				// Fit the whole image: for a 1080x1920 view and a 3000x4000 image the ratios are
				// 0.36 and 0.48, so 0.36 wins and the image shows at 1080x1440.
				final float scale = Math.min((float) viewWidth / (float) imageWidth,
						(float) viewHeight / (float) imageHeight);
				matrix.setScale(scale, scale);

				// Spare space is split evenly to centre the image: 1920 - 1440 = 480, so the
				// offset is 240.
				final float redundantYSpace = viewHeight - (imageHeight * scale);
				final float redundantXSpace = viewWidth - (imageWidth * scale);
				final float fitHeight = redundantYSpace / (float) 2;
				final float fitWidth = redundantXSpace / (float) 2;

				matrix.postTranslate(fitWidth, fitHeight);
				// Copy of the fitted matrix taken before any zoom.
				savedMatrix = new Matrix(matrix);

				// Sets the fields shadowed by the locals above to the fitted display size,
				// 1080x1440 in the example.
				this.imageWidth = viewWidth - 2f * fitWidth;
				this.imageHeight = viewHeight - 2f * fitHeight;

				this.setImageMatrix(matrix);
			}

			clampToBounds();
		}
	}

	
	
	
	/**
	 * Drops zoom and panning, so the next measure fits the image to the view again.
	 */
	public void resetZoom() {
		zoom = 1;
		lastHeight = 0;
		matrix.reset();
		setImageMatrix(matrix);
	}

	/**
	 * Sets the maximum zoom value.
	 * 
	 * Used by the {@link ScaleListener} to prevent zooming in beyond.
	 * 
	 * @param x the maximum zoom factor
	 */
	public void setMaxZoom(float x) {
		maxZoom = x;
	}

	
	
	/**
	 * Determine the correction or shift for the matrix.
	 * 
	 * For example, used to reset views or to ensure the image fills the boundaries of the view.
	 * 
	 * @param trans the current offset as measured from the top or left edge of the view
	 * @param view the size of the view
	 * @param transformedImage the size of the image dimension after scaling
	 * @return the offset in the specified dimension
	 */
	public float computeShift(float trans, float view, float transformedImage) {
		float upper = 0;
		float lower = 0;

		// An image no larger than the view must stay inside [0, view - image]; a larger one must
		// cover the view, giving [view - image, 0].
		if (transformedImage <= view) {
			upper = view - transformedImage;
			lower = 0;
		} else {
			upper = 0;
			lower = view - transformedImage;
		}

		float correction = 0;

		// Shifts to the nearest bound: view 1000, image 1500 and offset 100 give range [-500, 0]
		// and a correction of -100; offset -600 gives 100.
		if (trans < lower)
			correction = -trans + lower;
		else if (trans > upper)
			correction = -trans + upper;

		return correction;
	}

}
