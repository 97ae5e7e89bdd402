/*
 * Lets the user mark the four corners of a photographed receipt and straightens that area with a
 * perspective warp before passing it on to a preview screen. The photo arrives and leaves through
 * the static CameraActivity.capturedImage, which this activity replaces with the warped result, or
 * recycles and clears when the user backs out or rejects. When the "use_opencv" preference is on,
 * a background task looks for a large, nearly rectangular four-sided contour and moves the view's
 * corner handles onto it. The accept action maps the view's handles to bitmap pixels, warps the
 * image and starts PreviewActivity with request 46. Whatever comes back, this activity finishes,
 * passing on an OK result with its data.
 */
package fi.dormelor.luovu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.main.BaseActivity;
import app.image.PointList;
import app.settings.AppSettings;
import fi.maestro.matkalaskut.R;
import fi.dormelor.luovu.view.CropImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

/**
 * a class for cropping a taken photo to only include the receipt in the picture
 */
public class CropActivity extends BaseActivity {
	/**
	 * Used as the destination channel index in the mixChannels pairing, so channel 0 of the
	 * blurred image goes into channel 0 of the single-channel bwMat.
	 */
	public static final int NONE = 0;
	/**
	 * Shows the photo and holds the four crop handles; the accept action reads them and the corner
	 * task moves them.
	 */
	public CropImageView cropView;
	/**
	 * Read from the "use_opencv" preference in onCreate; when true, corner detection starts as the
	 * activity opens.
	 */
	public boolean useOpenCv = false;
	/**
	 * Taken from the launching intent and passed unchanged to PreviewActivity; it is also shown on
	 * screen when non-empty.
	 */
	public String barcode;
	/**
	 * Stays 0 when the intent carries no expense id extra.
	 */
	public int expenseId = 0;

	/**
	 * on return from the preview activity
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 46, the preview started by the accept action, forwards a result, and only
		// when it is RESULT_OK.
		switch (requestCode) {
			case 46: {
				if (resultCode == Activity.RESULT_OK) {
					setResult(Activity.RESULT_OK, data);
				}
				break;
			}
		}

		// Finishes on every return, so the user never comes back from preview to the crop screen.
		finish();
	}

	/**
	 * override on back pressed, we just kill the activity and fall back to previous stage
	 */
	@Override
	public void onBackPressed() {
		// Recycling frees the shared bitmap's pixels at once; nulling the field afterwards keeps
		// later readers from touching a recycled bitmap.
		if (CameraActivity.capturedImage != null) {
			CameraActivity.capturedImage.recycle();
			CameraActivity.capturedImage = null;
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to false, so detection is off unless the preference has been set.
		this.useOpenCv = AppSettings.getInstance().getPreferences().getBoolean("use_opencv", false);
		// OpenCV is initialised before any Mat is created, by either the accept action or the
		// detection task.
		OpenCVLoader.initDebug();

		setContentView(R.layout.activity_crop);

		cropView = (CropImageView) findViewById(R.id.previewImage);

		// extract intent details
		Intent intent = getIntent();
		String action = intent.getAction();
		this.barcode = intent.getStringExtra("fi.maestro.matkalaskut.barcode");
		this.expenseId = intent.getIntExtra("fi.maestro.matkalaskut.expenseIdExtra", 0);

		// The barcode label stays hidden for a null or empty value.
		if (this.barcode != null && this.barcode.length() > 0) {
			TextView barcodeTextView = (TextView) findViewById(R.id.barcodeTextView);
			barcodeTextView.setText(this.barcode);
			barcodeTextView.setVisibility(View.VISIBLE);
		}


		// The image must arrive with ACTION_SEND and a non-null shared bitmap; if either is
		// missing, the same no-image error is shown.
		if (Intent.ACTION_SEND.equals(action)) {
			if (CameraActivity.capturedImage != null) {
				cropView.setImageBitmap(CameraActivity.capturedImage);

				if (this.useOpenCv) {
					// Detection runs off the UI thread; until it finishes, the view keeps its
					// current handle positions.
					new DetectCornersTask(this).execute(CameraActivity.capturedImage);
				}
			} else {
				// display error
				String content = (String) this.getResources().getText(R.string.errorNoImageSpecified);
				showErrorAndFinish(content);
			}
		} else {
			String content = (String) this.getResources().getText(R.string.errorNoImageSpecified);
			showErrorAndFinish(content);
		}
	}

	/**
	 * crop activity menu items
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// add "reject" button
		MenuItem item = menu.add("Hylkää");
		item.setIcon(R.drawable.ic_action_cancel);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				// Disabled at once so repeated taps are ignored while the activity closes.
				item.setEnabled(false);
				if (CameraActivity.capturedImage != null) {
					CameraActivity.capturedImage.recycle();
					CameraActivity.capturedImage = null;
				}
				CropActivity.this.finish();
				return true;
			}
		});
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);

		// add "done" button
		item = menu.add("Hyväksy");
		item.setIcon(R.drawable.ic_action_accept);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(final MenuItem menuItem) {
				// Disabling the item keeps a second tap from starting another warp and preview.
				menuItem.setEnabled(false);

				// With no shared bitmap the warp is skipped, but preview is still started.
				if (CameraActivity.capturedImage != null) {

					// get the points from view
					List<Point> points = cropView.getCropPoints();

					Mat mat = new Mat();
					Utils.bitmapToMat(CameraActivity.capturedImage, mat);

					// These factors scale view coordinates to image pixels. heightDif is the margin
					// left of the image where the view draws it narrower than itself.
					float[] drawn = new float[9];
					cropView.getImageMatrix().getValues(drawn);
					double heightDif = drawn[Matrix.MTRANS_X];
					// Example: a 1000 px wide view drawing a 1600x2400 bitmap with a 100 px left
					// margin in a 1200 px tall view gives heightRatio 1600/(1000-200)=2 and
					// widthRatio 2400/1200=2, so a handle at (500,300) becomes pixel ((500-100)*2,
					// 300*2) = (800,600). heightRatio scales x and widthRatio scales y; no
					// vertical offset is taken off y.
					double heightRatio = (double)CameraActivity.capturedImage.getWidth()/(cropView.getWidth() - 2*heightDif);
					double widthRatio = (double)CameraActivity.capturedImage.getHeight()/cropView.getHeight();

					// The bitmap is no longer needed here, because bitmapToMat has already copied
					// its pixels into mat. The view lets go of it first, so it never draws it
					// recycled.
					cropView.setImageDrawable(null);
					CameraActivity.capturedImage.recycle();
					CameraActivity.capturedImage = null;

					List<org.opencv.core.Point> srcPoints = new ArrayList<org.opencv.core.Point>(4);
					// The margin is taken off every point before it is scaled. This relies on the
					// order returned by getCropPoints().
					srcPoints.add(new org.opencv.core.Point((points.get(0).x - heightDif)*heightRatio, points.get(0).y*widthRatio));
					srcPoints.add(new org.opencv.core.Point((points.get(1).x - heightDif)*heightRatio, points.get(1).y*widthRatio));
					srcPoints.add(new org.opencv.core.Point((points.get(2).x - heightDif)*heightRatio, points.get(2).y*widthRatio));
					srcPoints.add(new org.opencv.core.Point((points.get(3).x - heightDif)*heightRatio, points.get(3).y*widthRatio));
					// The points become a float point Mat, the form getPerspectiveTransform takes.
					Mat srcPointsMat = Converters.vector_Point2f_to_Mat(srcPoints);

					// calculate resulting width and height of the perspective view
					double heightLeft = Math.sqrt( Math.pow( (srcPoints.get(3).x - srcPoints.get(2).x), 2) + Math.pow( (srcPoints.get(3).y - srcPoints.get(2).y), 2));
					double heightRight = Math.sqrt( Math.pow( (srcPoints.get(1).x - srcPoints.get(0).x), 2) + Math.pow(srcPoints.get(1).y - srcPoints.get(0).y, 2));
					double widthTop = Math.sqrt( Math.pow( (srcPoints.get(1).y - srcPoints.get(3).y), 2) + Math.pow(srcPoints.get(1).x - srcPoints.get(3).x, 2));
					double widthBottom = Math.sqrt( Math.pow( (srcPoints.get(0).y - srcPoints.get(2).y), 2) + Math.pow(srcPoints.get(0).x - srcPoints.get(2).x, 2));

					double width = Math.min(heightLeft, heightRight);
					double height = Math.min(widthTop, widthBottom);

					List<org.opencv.core.Point> dstPoints = new ArrayList<org.opencv.core.Point>(4);
					// Point 0 goes to the top-left, 1 to the top-right, 2 to the bottom-left and 3
					// to the bottom-right of the output, so the crop points must come in that
					// order. The -1 puts the far corners on the last pixel row and column.
					dstPoints.add(new org.opencv.core.Point(0, 0));
					dstPoints.add(new org.opencv.core.Point(width-1, 0));
					dstPoints.add(new org.opencv.core.Point(0, height-1));
					dstPoints.add(new org.opencv.core.Point(width-1, height-1));
					Mat dstPointsMat = Converters.vector_Point2f_to_Mat(dstPoints);

					// initialise new mat
					Mat newMat = new Mat(new Size(width, height), CvType.CV_32FC2);

					// complete the transform
					Mat transformMatrix = Imgproc.getPerspectiveTransform(srcPointsMat, dstPointsMat);
					// warpPerspective gives newMat the requested size and the source's type,
					// whatever type it was created with.
					Imgproc.warpPerspective(mat, newMat, transformMatrix, new Size(width, height));

					// Native memory is released explicitly; only newMat is kept for the bitmap
					// conversion below.
					srcPointsMat.release();
					dstPointsMat.release();
					mat.release();
					transformMatrix.release();

					// output mat to a bitmap
					Bitmap bmp = null;

					int bytes = (int) width * (int) height;
					// There are three attempts, from most to least memory: full size ARGB_8888 (4
					// bytes per pixel), full size RGB_565 (2 bytes), then half size RGB_565.
					// newMat is released only after a successful conversion, so a later attempt
					// can still read it. For example, a 1000x800 result needs about 3.2 MB, then
					// 1.6 MB, then 0.4 MB.
					try {
						bmp = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
						Utils.matToBitmap(newMat, bmp);
						newMat.release();
					} catch (OutOfMemoryError e) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("method", "doPerspectiveTransform");
						params.put("mode", "ARGB_8888");
						params.put("bytes", String.valueOf(bytes*4));
					}

					if (bmp == null) {
						try {
							bmp = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
							Utils.matToBitmap(newMat, bmp);
							newMat.release();
						} catch (OutOfMemoryError e) {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("method", "doPerspectiveTransform");
							params.put("mode", "RGB_565");
							params.put("bytes", String.valueOf(bytes*2));
						}
					}

					if (bmp == null) {
						bytes = ((int) width / 2) * ((int) height / 2);
						try {
							// Halving uses integer division, so an odd size loses a pixel (1001
							// becomes 500). resize with an empty dsize derives its output size
							// from the 0.5 factors.
							bmp = Bitmap.createBitmap((int) width / 2, (int) height / 2, Bitmap.Config.RGB_565);
							Mat resizeMat = new Mat(new Size((int) width / 2, (int) height / 2), CvType.CV_32FC2);
							Size dsize = new Size();
							Imgproc.resize(newMat, resizeMat, dsize, 0.5, 0.5, 3);
							newMat.release();
							Utils.matToBitmap(resizeMat, bmp);
							resizeMat.release();
						} catch (OutOfMemoryError e) {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("method", "doPerspectiveTransform");
							params.put("mode", "RGB_565");
							params.put("bytes", String.valueOf(bytes*2));
						}
					}

					// The shared image is replaced by the warped result; if every attempt failed,
					// this is null and preview is started anyway.
					CameraActivity.capturedImage = bmp;
				}

				// Barcode and expense id pass through unchanged; the image itself travels only
				// through the static field.
				Intent intent = new Intent(CropActivity.this, PreviewActivity.class);
				intent.putExtra("fi.maestro.matkalaskut.barcode", barcode);
				intent.putExtra("fi.maestro.matkalaskut.expenseIdExtra", expenseId);
				intent.setAction(Intent.ACTION_SEND);
				startActivityForResult(intent, 46);
				CropActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
				return true;
			}
		});
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	/**
	 * Async task for detecting corner positions from the photographed receipt.
	 */
	public class DetectCornersTask extends AsyncTask<Bitmap, Void, PointList> {
		/**
		 * Used to show the progress dialog.
		 */
		public final Context context;
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		public ProgressDialog progressDialog;

		public DetectCornersTask(Context context) {
			this.context = context;
		}

		@Override
		public PointList doInBackground(Bitmap... args) {
			// A null bitmap gives an empty list, which onPostExecute treats as no detection.
			if (args[0] == null) {
				return new PointList();
			}

			Bitmap bitmap = args[0];

			Mat src = new Mat();
			Mat imgSource = new Mat();
			Utils.bitmapToMat(bitmap, src);
			// A median blur with a 9 px aperture smooths fine detail before edge detection.
			Imgproc.medianBlur(src, imgSource, 9);

			Mat bwMat = new Mat(imgSource.size(), CvType.CV_8U);

			// detect edges, get contours
			Mat temp = new Mat();
			List<MatOfPoint> contours = new ArrayList();
			List<MatOfPoint> approvedSquares = new ArrayList<MatOfPoint>();

			// The loop runs once, for channel 0 only.
			for (int i = 0; i < 1; i++) {
				int[] from = {i, NONE};

				ArrayList<Mat> sources = new ArrayList<Mat>();
				sources.add(imgSource);
				ArrayList<Mat> destination = new ArrayList<Mat>();
				destination.add(bwMat);
				MatOfInt fromTo = new MatOfInt(from);
				// Copies channel 0 of the blurred image into the single-channel bwMat that Canny
				// reads.
				Core.mixChannels(sources, destination, fromTo);

				// Canny uses thresholds 35 and 90; dilating with the default kernel thickens the
				// edges so that small gaps in an outline close before contours are traced.
				Imgproc.Canny(bwMat, temp, 35, 90);
				Imgproc.dilate(temp, temp, new Mat());

				// RETR_LIST returns every contour without hierarchy, so nested shapes are all
				// tested.
				Imgproc.findContours(temp, contours, new Mat(), Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);

				// get approximate polygons and approve them as possible quads
				MatOfPoint2f approx = new MatOfPoint2f();
				for (int c = 0; c < contours.size(); c++) {
					MatOfPoint2f tempMat = new MatOfPoint2f(contours.get(c).toArray());
					// Epsilon is 2% of the closed perimeter, for example 40 px for a 2000 px
					// outline, which reduces a slightly ragged outline to its corners.
					Imgproc.approxPolyDP(
							tempMat, approx, Imgproc.arcLength(tempMat, true) * 0.02, true);
					tempMat.release();
					contours.get(c).release();

					MatOfPoint approxf1 = new MatOfPoint(approx.toArray());

					// Keeps only convex polygons with 4 vertices (the area of an Nx1 Mat is N) and
					// an area over 1000 square pixels.
					if (approx.size().area() == 4 && Math.abs(Imgproc.contourArea(approx)) > 1000 && Imgproc.isContourConvex(approxf1)) {

						double maxCosine = 0;

						// Checks the corners at vertices 1, 2 and 3: j=2 gives the angle at vertex
						// 1 between vertices 2 and 0, and so on. Vertex 0 is not checked.
						for (int j = 2; j < 5; j++) {
							double cosine = Math.abs(angle(approx.toArray()[j % 4], approx.toArray()[j - 2], approx.toArray()[j - 1]));
							maxCosine = Math.max(maxCosine, cosine);
						}

						// A cosine below 0.3 means each checked corner is within about 17.5
						// degrees of a right angle.
						if (maxCosine < 0.3) {
							approvedSquares.add(approxf1);
						}
					}
				}
			}
			src.release();
			imgSource.release();
			bwMat.release();
			temp.release();

			org.opencv.core.Point[] squareArray = {};
			if (approvedSquares.size() > 0) {

				// find largest square
				MatOfPoint largest = null;
				int largestWidth = 0;
				int largestHeight = 0;
				for (int i = 0; i < approvedSquares.size(); i++) {

					Rect rect = Imgproc.boundingRect(new MatOfPoint(approvedSquares.get(i).toArray()));

					int x = rect.x;
					int w = rect.width;
					int h = rect.height;

					// Both sides must exceed 300 px and neither may be smaller than the current
					// best, so a wider but shorter candidate does not replace it. For example,
					// after a 400x500 quad, a 600x450 quad is skipped. Ties go to the later
					// candidate.
					if (w > 300 && h > 300 && w >= largestWidth && h >= largestHeight) {
						largest = approvedSquares.get(i);
						largestWidth = w;
						largestHeight = h;
					}
				}

				if (largest != null) {
					squareArray = largest.toArray();
				}
			}

			// The list is empty when nothing qualified, so the ordering below is skipped.
			PointList pointList = new PointList(squareArray);

			if (pointList.points.size() == 4) {
				// If the comparator sorts by ascending x and swapPoints exchanges two entries, the
				// steps below yield the top-left, top-right, bottom-left, bottom-right order the
				// warp expects. For example, (0,9),(1,0),(9,10),(10,1) becomes
				// (1,0),(0,9),(9,10),(10,1), then (1,0),(9,10),(0,9),(10,1), then
				// (1,0),(10,1),(0,9),(9,10).
				Collections.sort(pointList.points, new PointList.PointXComparator());

				for (org.opencv.core.Point point : pointList.points) {
					double x = point.x;
				}

				// put top left corner points first
				if (pointList.getPoint(0).y > pointList.getPoint(1).y) {
					pointList.swapPoints(pointList.getPoint(1), pointList.getPoint(0));
				}


				pointList.swapPoints(pointList.getPoint(1), pointList.getPoint(2));
				if (Math.abs(pointList.getPoint(1).y - pointList.getPoint(0).y) > Math.abs(pointList.getPoint(3).y - pointList.getPoint(0).y)) {
					pointList.swapPoints(pointList.getPoint(3), pointList.getPoint(1));
				}
			}

			return pointList;
		}

		@Override
		public void onPostExecute(PointList pointList) {
			// The detected points are in bitmap pixel coordinates and are passed to
			// setPointLocation unscaled.
			Drawable d = cropView.getDrawable();
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

			cropView.setImageBitmap(bitmap);

			// With fewer than four points, the view's existing handles are left untouched.
			if (pointList.points.size() < 4) {
				// fallback to default points

			} else {
				for (int i = 0; i < 4; i++) {
					double pointX = pointList.getPoint(i).x;
					double pointY = pointList.getPoint(i).y;

					cropView.setPointLocation(pointList.getPoint(i).x, pointList.getPoint(i).y, i);
				}
			}
			// Relies on onPreExecute having created the dialog first.
			progressDialog.dismiss();
		}

		@Override
		public void onPreExecute() {
			progressDialog = ProgressDialog.show(context, context.getResources().getText(R.string.dialogDetectingCorners), "");
		}

		/**
		 * helper function for the corner point detection
		 */
		private double angle(org.opencv.core.Point pt1, org.opencv.core.Point pt2, org.opencv.core.Point pt0) {
			// Returns the cosine of the angle at pt0 between pt1 and pt2; the 1e-10 keeps the
			// division finite when a point coincides with pt0. Example: pt0 (0,0), pt1 (1,0) and
			// pt2 (0,1) give 0, a right angle.
			double dx1 = pt1.x - pt0.x;
			double dy1 = pt1.y - pt0.y;
			double dx2 = pt2.x - pt0.x;
			double dy2 = pt2.y - pt0.y;
			return (dx1 * dx2 + dy1 * dy2) / Math.sqrt((dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2) + 1e-10);
		}
	}

}
