/*
 * Keeps the crop quadrilateral as eight shared points: four corners and four side midpoints. The
 * containing view sets width, height, cornerSize and stroke width when it is measured. On each
 * draw pass the view calls drawCropRectangle, then the corner or middle handles, depending on the
 * use_opencv preference read once here. The named point fields and getCornerPoints hand out the
 * same objects that are drawn, so moving a returned point moves the drawn crop.
 */
package fi.dormelor.luovu.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import app.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the crop area drawn on top of the original camera image
 * It keeps track of its corners and sides selected by the user.
 */
public class CropRectangle {

    final public Paint strokePaint;
    final public Paint fillPaint;
    final public Paint cornerPaint;
    final public Paint edgePaint;
    
    /**
     * These objects are reused on every draw; each draw resets the paths and overwrites the rect,
     * so nothing carries over between frames.
     */
    final public Path outlinePath;
    final public Path outerPath;
    final public Rect rect;

    /**
     * Filled by the constructor in clockwise order from top-left: top-left, top-mid, top-right,
     * right-mid, bottom-right, bottom-mid, bottom-left, left-mid.
     */
    final public List<NamedPoint> points;
    
	/**
	 * Both are fixed at construction, and showMidHandles is always the inverse of useOpenCv, so a
	 * draw pass shows one handle set.
	 */
	final public boolean showMidHandles;
	final public boolean useOpenCv;
    

    // width of handle lines
    public int strokeWidth = 5;
    
    
	// dimensions of the view to which drawing is relative
    public int width = 0;
    /**
     * Until the setters run these stay 0, and the outer overlay rectangle collapses to the origin.
     */
    public int height = 0;
    public void setWidth(int width) { this.width = width;}
    public void setHeight(int height) { this.height = height;}
    
    
    
    /**
     * Each field is the same object as an entry of points, so a change made through either is
     * shared.
     */
    public final NamedPoint topLeft;
    public final NamedPoint topMid;
    public final NamedPoint topRight;
    public final NamedPoint rightMid;
    public final NamedPoint bottomRight;
    public final NamedPoint bottomMid;
    public final NamedPoint bottomLeft;
    public final NamedPoint leftMid;
    
    public NamedPoint getTopLeft() {return this.topLeft;}
    public NamedPoint getTopMid() {return this.topMid;}
    public NamedPoint getTopRight() {return this.topRight;}
    public NamedPoint getRightMid() {return this.rightMid;}
    public NamedPoint getBottomRight() {return this.bottomRight;}
    public NamedPoint getBottomMid() {return this.bottomMid;}
    public NamedPoint getBottomLeft() {return this.bottomLeft;}
    public NamedPoint getLeftMid() {return this.leftMid;}
    
    
    public final boolean getUseOpenCv() {return this.useOpenCv;}
    public final boolean showMidHandles() {return showMidHandles;}

    /**
     * Side length of a handle square in view pixels; the view's measure pass overwrites it with
     * width / 9, e.g. 1080 / 9 = 120.
     */
    public int cornerSize;
    public int getCornerSize() {return this.cornerSize;}


    public CropRectangle(View container) {
        container.getContext();
        // Defaults to false, so when the key is missing the middle handles are shown instead of
        // the corner handles.
        boolean useOpenCv = AppSettings.preferences.getBoolean("use_opencv", false);
        this.useOpenCv = useOpenCv;
        this.showMidHandles = !useOpenCv;
        
        this.cornerSize = container.getWidth() / 9;
        
		points = new ArrayList<>(8);
		points.add(new NamedPoint());
		points.add(new NamedPoint());
		points.add(new NamedPoint());
		points.add(new NamedPoint());
		points.add(new NamedPoint());
		points.add(new NamedPoint());
		points.add(new NamedPoint());
		points.add(new NamedPoint());

        strokePaint = new Paint();
        strokePaint.setColor(0xFF00A8E0);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint();
        fillPaint.setColor(0xBB000000);
        fillPaint.setStyle(Paint.Style.FILL);
        
        cornerPaint = new Paint();
        cornerPaint.setColor(0xFF83CFF0);
        cornerPaint.setStrokeJoin(Paint.Join.ROUND);
        cornerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cornerPaint.setStrokeWidth(5);

        edgePaint = new Paint();
        edgePaint.setColor(0xFF00A8E0);
        edgePaint.setStrokeJoin(Paint.Join.ROUND);
        edgePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        edgePaint.setStrokeWidth(5);

        // These indices must match the clockwise order in which points was filled.
        topLeft = points.get(0);
        topMid = points.get(1);
        topRight = points.get(2);
        rightMid = points.get(3);
        bottomRight = points.get(4);
        bottomMid = points.get(5);
        bottomLeft = points.get(6);
        leftMid = points.get(7);

        outlinePath = new Path();
        outerPath = new Path();
        // With the winding rule, the crop quad in drawCropRectangle is traced opposite to the view
        // bounds, so its winding cancels and it stays a hole in the fill.
        outerPath.setFillType(Path.FillType.WINDING);
        rect = new Rect();

    }
    
    
    public static class NamedPoint extends Point {
    	
    	public int index = -1;
    	public int type = 0;
    	public int group = 0;
    	public boolean lockX = true;
    	public boolean lockY = true;
    	public int offsetX = 0;
    	public int offsetY = 0;
    	    	    	    	
    	/**
    	 * Stores the label in pointType, not in the int type field.
    	 */
    	void setType(String type) {pointType = type;}
    	
    	void lockX(boolean lock) {lockX = lock;}
    	void lockY(boolean lock) {lockY = lock;}
    	
    	public String pointType = "CORNER";
    }

    
    /**
     * Draws the crop rectangle with a translucent overlay.
     * 
     * @param canvas the {@link Canvas} of the containing {@link CropImageView} 
     */
    public void drawCropRectangle(Canvas canvas) {
    	// Only the four corners shape the outline, so it follows them even when they no longer
    	// form a rectangle.
    	outlinePath.reset();
        outlinePath.moveTo(topLeft.x, topLeft.y);
        outlinePath.lineTo(topRight.x, topRight.y);
        outlinePath.lineTo(bottomRight.x, bottomRight.y);
        outlinePath.lineTo(bottomLeft.x, bottomLeft.y);
        outlinePath.close();
        canvas.drawPath(outlinePath, strokePaint);

        outerPath.reset();
        outerPath.moveTo(topLeft.x, topLeft.y);
        outerPath.lineTo(bottomLeft.x, bottomLeft.y);
        outerPath.lineTo(bottomRight.x, bottomRight.y);
        outerPath.lineTo(topRight.x, topRight.y);
        outerPath.close();
        // The view bounds are traced clockwise, against the counter-clockwise crop quad above, so
        // fillPaint darkens only the area outside the crop.
        outerPath.moveTo(0, 0);
        outerPath.lineTo(width, 0);
        outerPath.lineTo(width, height);
        outerPath.lineTo(0, height);
        outerPath.close();

        canvas.drawPath(outerPath, fillPaint);
    }

    /**
     * Draws the corner handles.
     * 
     * @param canvas the {@link Canvas} of the containing {@link CropImageView}
     */
    public void drawCornerHandles(Canvas canvas) {
        // corner markers
        rect.set(topLeft.x-cornerSize, topLeft.y-cornerSize, topLeft.x, topLeft.y);
        // Each square sits just outside its corner, diagonally away from the crop. E.g. topLeft
        // (130,130) with cornerSize 120 gives (10,10)-(130,130). Diagonal corners share a paint,
        // so top-right and bottom-left use edgePaint.
        canvas.drawRect(rect, cornerPaint);
        rect.set(topRight.x, topRight.y-cornerSize, topRight.x+cornerSize, topRight.y);
        canvas.drawRect(rect, edgePaint);
        rect.set(bottomRight.x, bottomRight.y,bottomRight.x+cornerSize, bottomRight.y+cornerSize);
        canvas.drawRect(rect, cornerPaint);
        rect.set(bottomLeft.x-cornerSize, bottomLeft.y, bottomLeft.x, bottomLeft.y+cornerSize);
        canvas.drawRect(rect, edgePaint);
    }

    /**
     * Draws the optional middle handles
     * 
     * @see CropRectangle#drawCornerHandles(Canvas)
     * @param canvas the {@link Canvas} of the containing {@link CropImageView}
     */
    public void drawMiddleHandles(Canvas canvas) {
        // middle markers
        rect.set(topMid.x-cornerSize/2, topMid.y-cornerSize, topMid.x+cornerSize/2, topMid.y);
        // Each square is centred along its side and extends outward by cornerSize. cornerSize/2
        // uses integer division, so cornerSize 121 gives a handle 120 wide.
        canvas.drawRect(rect, cornerPaint);
        rect.set(bottomMid.x-cornerSize/2, bottomMid.y, bottomMid.x+cornerSize/2, bottomMid.y+cornerSize);
        canvas.drawRect(rect, cornerPaint);
        rect.set(leftMid.x-cornerSize, leftMid.y-cornerSize/2, leftMid.x, leftMid.y+cornerSize/2);
        canvas.drawRect(rect, cornerPaint);
        rect.set(rightMid.x, rightMid.y-cornerSize/2, rightMid.x+cornerSize, rightMid.y+cornerSize/2);
        canvas.drawRect(rect, cornerPaint);
    }
    
    /**
     * @return the four crop point coordinates in the following order:
     *   -> top-left, top-right, bottom-left, bottom-right
     */
    public List<Point> getCornerPoints() {
        // The list is new on each call, but its elements are the live corner points, so setting
        // their x or y moves the crop. Its order differs from the order of points.
        List<Point> pts = new ArrayList<>(4);
        pts.add(topLeft);
        pts.add(topRight);
        pts.add(bottomLeft);
        pts.add(bottomRight);
        return pts;
    }
    
    /**
     * Only the outline paint follows this width; cornerPaint and edgePaint keep their width of 5.
     */
    public void setStrokeWidth(int width) {
    	this.strokeWidth = width;
    	strokePaint.setStrokeWidth(width);
    }


}
