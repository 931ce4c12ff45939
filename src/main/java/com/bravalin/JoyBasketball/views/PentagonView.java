/*
 * Radar chart with five axes (feel, shooting, star, rhythm, dribble) drawn on a regular pentagon
 * with an icon beside each vertex. onSizeChanged fixes the centre, radius, outline path and icon
 * boxes from the view size. setValues turns five scores into points on the axes and builds the
 * value polygon. onDraw paints all of these layers. setValues reads radius and center, so it only
 * places points correctly once the view has been sized.
 */
package com.bravalin.JoyBasketball.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.l.AppLogger;

public class PentagonView extends View {
	
	// 底层画笔
	private Paint basePaint;
	// 区域填充画笔
	private Paint areaFillPaint;
	// 辐射线画笔
	private Paint spokePaint;
	/**
	 * Paints for the translucent score area, its solid outline, and the white vertex dots.
	 */
	private Paint valueFillPaint;
	private Paint valueStrokePaint;
	private Paint dotPaint;
	
	/**
	 * Smaller of width and height; the whole chart is fitted into a square of this size.
	 */
	private float viewSize;
	// 五边形半径
	private float radius;
	// 边框离五边形距离
	private float outerMargin;
	// 边框与圆半径的间隙
	private float gap;
	/**
	 * 18° and 36° in radians; set in onSizeChanged and used by the vertex helpers to place the
	 * pentagon corners.
	 */
	private double halfAngle;
	private double fullAngle;
	
	// 画数值线的path
	private Path valuePath;
	// 绩效目标
	private float maxDribble;
	/**
	 * Each axis defaults to 100 and is replaced by setMaxValues.
	 */
	private float maxRhythm;
	private float maxStar;
	private float maxShooting;
	private float maxFeel;
	
	// 属性图标
	private Bitmap iconFeel;
	private Bitmap iconShooting;
	private Bitmap iconStar;
	private Bitmap iconRhythm;
	private Bitmap iconDribble;
	
	// 中心坐标
	private PointF center;
	// 顶点坐标
	// 上
	private PointF vertexTop;
	// 右上
	private PointF vertexUpperRight;
	// 右下
	private PointF vertexLowerRight;
	// 左下
	private PointF vertexLowerLeft;
	// 左上
	private PointF vertexUpperLeft;
	// 绩效顶点坐标
	private PointF valueTop;
	/**
	 * Score points on the axes, recomputed by setValues; all five sit at the origin until then.
	 */
	private PointF valueUpperRight;
	private PointF valueLowerRight;
	private PointF valueLowerLeft;
	private PointF valueUpperLeft;
	
	// 属性图标坐标区域
	private RectF iconBoundsFeel;
	private RectF iconBoundsShooting;
	private RectF iconBoundsStar;
	private RectF iconBoundsRhythm;
	private RectF iconBoundsDribble;
	
	/**
	 * Closed outline of the full pentagon, rebuilt on each size change and filled as the chart
	 * background.
	 */
	private Path areaPath;

	public PentagonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		basePaint = new Paint();
		basePaint.setAntiAlias(true);
		
		areaFillPaint = new Paint(basePaint);
		areaFillPaint.setColor(0x1a00dcdd);
		areaFillPaint.setStyle(Style.FILL);
		
		spokePaint = new Paint(basePaint);
		spokePaint.setStyle(Style.STROKE);
		spokePaint.setColor(0x3b00dcdd);
		spokePaint.setStrokeWidth(3f);
		
		valueFillPaint = new Paint(basePaint);
		valueFillPaint.setColor(0x3800dcdd);
		valueFillPaint.setStyle(Style.FILL);
		
		valueStrokePaint = new Paint(basePaint);
		valueStrokePaint.setColor(0xff00dcdd);
		valueStrokePaint.setStyle(Style.STROKE);
		valueStrokePaint.setStrokeWidth(2f);
		
		dotPaint = new Paint(basePaint);
		dotPaint.setStyle(Style.FILL);
		dotPaint.setColor(Color.WHITE);
		
		valuePath = new Path();
		
		maxDribble = 100;
		maxRhythm = 100;
		maxStar = 100;
		maxShooting = 100;
		maxFeel = 100;
		
		iconFeel = BitmapFactory.decodeResource(getResources(), R.drawable.icon_feel_s);
		iconShooting = BitmapFactory.decodeResource(getResources(), R.drawable.icon_shooting_s);
		iconStar = BitmapFactory.decodeResource(getResources(), R.drawable.icon_star_s);
		iconRhythm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rythm_s);
		iconDribble = BitmapFactory.decodeResource(getResources(), R.drawable.icon_dribble_s);
		
		center = new PointF();
		
		vertexTop = new PointF();
		vertexUpperRight = new PointF();
		vertexLowerRight = new PointF();
		vertexLowerLeft = new PointF();
		vertexUpperLeft = new PointF();
		
		valueTop = new PointF();
		valueUpperRight = new PointF();
		valueLowerRight = new PointF();
		valueLowerLeft = new PointF();
		valueUpperLeft = new PointF();
		
		iconBoundsFeel = new RectF();
		iconBoundsShooting = new RectF();
		iconBoundsStar = new RectF();
		iconBoundsRhythm = new RectF();
		iconBoundsDribble = new RectF();
		
		areaPath = new Path();
	}
	
	/**
	 * Point at distance length straight up from the centre (screen y grows downward).
	 */
	private void setTopPoint(PointF topPoint, float length) {
		topPoint.set(center.x, center.y - length);
	}
	
	/**
	 * Point 18° above horizontal to the right, the upper-right corner of a regular pentagon whose
	 * top vertex points up.
	 */
	private void setUpperRightPoint(PointF upperRightPoint, float length) {
		upperRightPoint.set((float)(center.x + length * Math.cos(halfAngle)),
				(float)(center.y - length * Math.sin(halfAngle)));
	}
	
	/**
	 * Point 54° below horizontal to the right; sin 36° and cos 36° equal cos 54° and sin 54°, so
	 * this is the lower-right corner.
	 */
	private void setLowerRightPoint(PointF lowerRightPoint, float length) {
		lowerRightPoint.set((float)(center.x + length * Math.sin(fullAngle)),
				(float)(center.y + length * Math.cos(fullAngle)));
	}
	
	/**
	 * Mirror of the lower-right point across the vertical axis through the centre.
	 */
	private void setLowerLeftPoint(PointF lowerLeftPoint, float length) {
		lowerLeftPoint.set((float)(center.x - length * Math.sin(fullAngle)),
				(float)(center.y + length * Math.cos(fullAngle)));
	}
	
	/**
	 * Mirror of the upper-right point across the vertical axis through the centre.
	 */
	private void setUpperLeftPoint(PointF upperLeftPoint, float length) {
		upperLeftPoint.set((float)(center.x - length * Math.cos(halfAngle)),
				(float)(center.y - length * Math.sin(halfAngle)));
	}
	
	/**
	 * Only stores the new maxima; the drawn polygon keeps its old shape until the next setValues
	 * call.
	 */
	public void setMaxValues(float feel, float shooting, float star, float rhythm, float dribble) {
		this.maxFeel = feel;
		this.maxShooting = shooting;
		this.maxStar = star;
		this.maxRhythm = rhythm;
		this.maxDribble = dribble;
	}
	
	/**
	 * Scores above their maximum are clamped to it, so no point can pass the score ring. Scores
	 * below zero are not clamped and would land on the opposite side of the centre.
	 */
	public void setValues(float feel, float shooting, float star, float rhythm, float dribble) {
		feel = feel > maxFeel ? maxFeel : feel;
		shooting = shooting > maxShooting ? maxShooting : shooting;
		star = star > maxStar ? maxStar : star;
		rhythm = rhythm > maxRhythm ? maxRhythm : rhythm;
		dribble = dribble > maxDribble ? maxDribble : dribble;
		
		// A full score reaches 5/6 of the outline radius, leaving a margin inside the pentagon.
		float valuRadius = radius * 5/6.f;
		
		// Each axis length is radius × 5/6 × score / max. With radius 252 and a feel score of 50
		// out of 100, the top point sits 105 px above the centre.
		setTopPoint(valueTop, valuRadius * feel / maxFeel);
		setUpperRightPoint(valueUpperRight, valuRadius * shooting / maxShooting);
		setLowerRightPoint(valueLowerRight, valuRadius * star / maxStar);
		setLowerLeftPoint(valueLowerLeft, valuRadius * rhythm / maxRhythm);
		setUpperLeftPoint(valueUpperLeft, valuRadius * dribble / maxDribble);
		
		valuePath.reset();
		valuePath.moveTo(valueTop.x, valueTop.y);
		valuePath.lineTo(valueUpperRight.x, valueUpperRight.y);
		valuePath.lineTo(valueLowerRight.x, valueLowerRight.y);
		valuePath.lineTo(valueLowerLeft.x, valueLowerLeft.y);
		valuePath.lineTo(valueUpperLeft.x, valueUpperLeft.y);
		valuePath.close();
		
		// Safe to call from a non-UI thread; the redraw is queued.
		postInvalidate();
	}
	
	/**
	 * Draws in layers: icons, pentagon fill, corner dots, spokes, score fill, then the score
	 * outline on top so the fill does not cover its edges.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(iconFeel, null, iconBoundsFeel, basePaint);
		canvas.drawBitmap(iconShooting, null, iconBoundsShooting, basePaint);
		canvas.drawBitmap(iconStar, null, iconBoundsStar, basePaint);
		canvas.drawBitmap(iconRhythm, null, iconBoundsRhythm, basePaint);
		canvas.drawBitmap(iconDribble, null, iconBoundsDribble, basePaint);
		
		canvas.drawPath(areaPath, areaFillPaint);
		
		canvas.drawCircle(vertexTop.x, vertexTop.y, 3, dotPaint);
		canvas.drawCircle(vertexUpperRight.x, vertexUpperRight.y, 3, dotPaint);
		canvas.drawCircle(vertexLowerRight.x, vertexLowerRight.y, 3, dotPaint);
		canvas.drawCircle(vertexLowerLeft.x, vertexLowerLeft.y, 3, dotPaint);
		canvas.drawCircle(vertexUpperLeft.x, vertexUpperLeft.y, 3, dotPaint);
		
		canvas.drawLine(center.x, center.y, vertexTop.x, vertexTop.y, spokePaint);
		canvas.drawLine(center.x, center.y, vertexUpperRight.x, vertexUpperRight.y, spokePaint);
		canvas.drawLine(center.x, center.y, vertexLowerRight.x, vertexLowerRight.y, spokePaint);
		canvas.drawLine(center.x, center.y, vertexLowerLeft.x, vertexLowerLeft.y, spokePaint);
		canvas.drawLine(center.x, center.y, vertexUpperLeft.x, vertexUpperLeft.y, spokePaint);
		
		// The score outline is drawn as five separate lines below rather than by stroking
		// valuePath.
		canvas.drawPath(valuePath, valueFillPaint);

		// 画绩效轮廓
		canvas.drawLine(valueTop.x, valueTop.y, valueUpperRight.x, valueUpperRight.y, valueStrokePaint);
		canvas.drawLine(valueUpperRight.x, valueUpperRight.y, valueLowerRight.x, valueLowerRight.y, valueStrokePaint);
		canvas.drawLine(valueLowerRight.x, valueLowerRight.y, valueLowerLeft.x, valueLowerLeft.y, valueStrokePaint);
		canvas.drawLine(valueLowerLeft.x, valueLowerLeft.y, valueUpperLeft.x, valueUpperLeft.y, valueStrokePaint);
		canvas.drawLine(valueUpperLeft.x, valueUpperLeft.y, valueTop.x, valueTop.y, valueStrokePaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		AppLogger.log("PentagonView", "w=" + w + ", h=" + h);
		
		// The chart uses a square of side min(w, h). It is centred horizontally at w/2 and
		// vertically within the top viewSize pixels.
		viewSize = Math.min(w, h);
		outerMargin = viewSize / 10;
		gap = outerMargin / 5;
		
		// 18° and 36° are the angles of a regular pentagon with a vertex at the top.
		halfAngle = Math.PI*18/180;
		fullAngle = Math.PI*36/180;
		
		// From the top vertex to the bottom edge, the pentagon is r(1 + cos 36°) tall. The rest of
		// viewSize leaves a gap and a margin-sized icon above and below. For a 600 px square:
		// margin 60, gap 12, and r = 456 / 1.809 ≈ 252.
		radius = (float)((viewSize - outerMargin * 2 - gap * 2) / (1 + Math.cos(fullAngle)));
		// Shifts the centre down by r(1 − cos 36°)/2, so the top and bottom of the pentagon are
		// centred on viewSize/2. For 600 px: cy ≈ 324, top ≈ 72, bottom ≈ 528. The icons then span
		// 0–60 and 540–600.
		center.set(w/2.f, viewSize/2.f + (float)(radius - radius * (1 + Math.cos(fullAngle)) / 2));
		
		setTopPoint(vertexTop, radius);
		setUpperRightPoint(vertexUpperRight, radius);
		setLowerRightPoint(vertexLowerRight, radius);
		setLowerLeftPoint(vertexLowerLeft, radius);
		setUpperLeftPoint(vertexUpperLeft, radius);
		
		areaPath.reset();
		areaPath.moveTo(vertexTop.x, vertexTop.y);
		areaPath.lineTo(vertexUpperRight.x, vertexUpperRight.y);
		areaPath.lineTo(vertexLowerRight.x, vertexLowerRight.y);
		areaPath.lineTo(vertexLowerLeft.x, vertexLowerLeft.y);
		areaPath.lineTo(vertexUpperLeft.x, vertexUpperLeft.y);
		areaPath.close();
		
		// Each icon is a square of side outerMargin, placed gap pixels outside its vertex: above
		// the top, right of the upper-right, below the two lower vertices, and left of the
		// upper-left.
		float halfIconSize = outerMargin / 2;
		float topX = vertexTop.x;
		float topY = vertexTop.y;
		// 画觉点图标
		iconBoundsFeel.set(topX - halfIconSize, topY - gap - outerMargin, topX + halfIconSize,
				topY - gap);
		
		// 画投点图标
		float upperRightX = vertexUpperRight.x;
		float upperRightY = vertexUpperRight.y;
		iconBoundsShooting.set(upperRightX + gap, upperRightY - halfIconSize, upperRightX + gap + outerMargin,
				upperRightY + halfIconSize);
		
		// 画星标图标
		float lowerRightX = vertexLowerRight.x;
		float lowerRightY = vertexLowerRight.y;
		iconBoundsStar.set(lowerRightX - halfIconSize, lowerRightY + gap, lowerRightX + halfIconSize,
				lowerRightY + gap + outerMargin);
		
		// 画节奏图标
		float lowerLeftX = vertexLowerLeft.x;
		float lowerLeftY = vertexLowerLeft.y;
		iconBoundsRhythm.set(lowerLeftX - halfIconSize, lowerLeftY + gap, lowerLeftX + halfIconSize,
				lowerLeftY + gap + outerMargin);
		// 画运球图标
		float upperLeftX = vertexUpperLeft.x;
		float upperLeftY = vertexUpperLeft.y;
		iconBoundsDribble.set(upperLeftX - gap - outerMargin, upperLeftY - halfIconSize, upperLeftX - gap,
				upperLeftY + halfIconSize);
	}
}
