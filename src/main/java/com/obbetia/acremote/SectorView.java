/*
 * Draws a half ring on the right of its centre, split into five 36° sectors with a text label in
 * each, and reports which sector is pressed and when the press ends. dispatchTouchEvent turns a
 * press inside the ring into an angle, notifies the SectorListener with the sector index, widens
 * the highlight stroke and sets drawable; onDraw then highlights the sector found from that same
 * angle. onTouchEvent handles the release: it notifies the listener, restores the stroke and
 * clears drawable so onDraw paints the last selected sector at rest. setonItemClickListener must
 * be called before any touch, since both handlers call the listener without a check.
 */
package com.obbetia.acremote;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obbetia.skyairconditioning.cvmore.R;

import java.util.ArrayList;
import java.util.List;

public class SectorView extends View {

	private int centre_x, centre_y;
	private float Radius;
	private float radius;
	private float ringWidth;
	private List<Point> text_locations;
	/**
	 * Factor for the highlight stroke while a sector is pressed; a 20 px ring would draw 22 px
	 * wide.
	 */
	private final float SCALE = 1.1f;
	private final float PI = 3.14f;
	private int offset_angle = 36;
	/**
	 * Start of each sector in degrees, clockwise from 3 o'clock as drawArc measures; 270 is
	 * straight up and each next start is 36° further, so sector i spans arcAangles[i] to
	 * arcAangles[i] + 36.
	 */
	private int[] arcAangles = {270,306,342,18,54,90};
	/**
	 * Sector boundaries in radians, counter-clockwise positive, from straight up (1.57) to
	 * straight down (-1.57) in steps of about 0.628 (36°); sector i lies strictly between
	 * angles[i] and angles[i+1], so six values give five sectors.
	 */
	private double [] angles = { 1.57, 0.942, 0.314, -0.314, -0.942, -1.57 };
	private double current_angle;
	private Paint textPaint, pathPaint, arcPaint, bgPaint;
	private  String[] texts;

	/**
	 * True from a press inside a sector until the release; chooses the pressed branch of onDraw.
	 */
	private boolean drawable;
	/**
	 * Highlighted sector, 0 at the top to 4 at the bottom; set by setArcLocation or by onDraw
	 * during a press.
	 */
	private int selectNumber;
	/**
	 * Static, so every instance shares it and each construction replaces it.
	 */
	private static RectF rect_bg;
	private float offset;

	/**
	 * Set only by a release, which makes the rest branch of onDraw clear the canvas first.
	 */
	private boolean actionUp;
	private SectorListener sListener;

	public SectorView(Context context) {
		// The geometry and paints come from the attribute constructor.
		this(context, null);
		
		Resources res = getResources();
		texts = new String[]{
				res.getString(R.string.ac_FunctionKeys_mode_auto), 
				res.getString(R.string.ac_FunctionKeys_mode_cooling), 
				res.getString(R.string.ac_FunctionKeys_mode_desiccant),
				res.getString(R.string.ac_FunctionKeys_mode_supplyAir),
				res.getString(R.string.ac_FunctionKeys_mode_heating)
				};
	}

	public SectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		texts = new String[]{
				res.getString(R.string.ac_FunctionKeys_mode_auto), 
				res.getString(R.string.ac_FunctionKeys_mode_cooling), 
				res.getString(R.string.ac_FunctionKeys_mode_desiccant),
				res.getString(R.string.ac_FunctionKeys_mode_supplyAir),
				res.getString(R.string.ac_FunctionKeys_mode_heating)
				};
		Radius = res.getDimension(R.dimen.Sector_Radius);
		radius = res.getDimension(R.dimen.Sector_radius);
		// The paints stroke along the mid-radius with this width, so the drawn band covers radius
		// to Radius.
		ringWidth = Radius - radius;
		// Puts the top of the ring at y = offset; centre_x stays 0 until setCenter, so the centre
		// sits on the view's left edge.
		centre_y = (int)((Radius + res.getDimension(R.dimen.ACRemote_ModePopup_Offset)/2));
		offset = res.getDimension(R.dimen.ACRemote_ModePopup_Offset)/2;


		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(res.getDimension(R.dimen.Sector_textSize));

		pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pathPaint.setColor(Color.WHITE);
		// SOLID blur keeps the stroke opaque and adds a 10 px glow outside it, used for the thin
		// sector edge marks.
		pathPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.SOLID));
		pathPaint.setStrokeWidth(ringWidth);
		pathPaint.setStyle(Paint.Style.STROKE);    

		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setColor(res.getColor(R.color.Sector_color_blue_select));
		arcPaint.setStrokeWidth(ringWidth);
		arcPaint.setStyle(Paint.Style.STROKE);

		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setColor(res.getColor(R.color.Sector_color_blue_bg));
		// 0xf0 is 240 of 255, nearly opaque.
		bgPaint.setAlpha(0xf0);
		bgPaint.setStrokeWidth(ringWidth);
		bgPaint.setStyle(Paint.Style.STROKE);

		text_locations = new ArrayList<Point>();
		Point point = new Point();
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Line height from ascent to descent, rounded up plus 2 px; it is halved in integer steps
		// below to centre labels vertically.
		int textHeight = (int) Math.ceil(fm.descent - fm.ascent) + 2;
		point.x = (int) res.getDimension(R.dimen.Sector_text_offset);
		// Top label: half a ring width below the offset line, pushed down by half a text height.
		point.y =(int) (ringWidth / 2 + textHeight / 2  + offset);

		text_locations.add(point);

		Point point_1 = new Point();
		// The diagonal labels (points 1 and 3) sit off the ring centre by the cosine and sine of
		// 36° times a radius, plus small fixed pixel nudges.
		point_1.x = (int) (Math.cos((offset_angle) * PI / 180) * radius ) + 4; 
		point_1.y = (int) (Math.sin((offset_angle) * PI / 180) * Radius  + offset ) - 4;

		text_locations.add(point_1);

		Point point_2 = new Point();
		point_2.x = (int) radius + 4;
		// Middle label at the ring centre's height, just right of the inner radius.
		point_2.y = (int) ( Radius + textHeight / 2 + offset ) - 4;

		text_locations.add(point_2);

		Point point_3 = new Point();
		point_3.x = (int) (Math.cos(offset_angle * PI / 180) * radius) ; 
		point_3.y = (int) ( Radius + Math.sin(offset_angle * PI / 180) * Radius -  textHeight / 2 + offset) + 8;

		text_locations.add(point_3);
		
		Point point5 = new Point();
		point5.x = (int) res.getDimension(R.dimen.Sector_text_offset);
		// Bottom label at centre_y + radius + ringWidth / 2, mid-thickness of the ring's bottom.
		point5.y = (int) (Radius + radius + ringWidth / 2 + offset);
		
		text_locations.add(point5);

		// Bounds of the circle at mid-radius Radius - ringWidth / 2 around (0, centre_y); stroking
		// it with ringWidth fills radius to Radius. It uses the constructor's centre_y, so
		// setCenter does not move the drawing.
		rect_bg = new RectF(-Radius + ringWidth / 2, centre_y - Radius + ringWidth / 2 , Radius - ringWidth / 2  , centre_y + Radius - ringWidth / 2);
		
		
	}

	@Override   
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		canvas.save();
		// Background half ring, from straight up sweeping 180° clockwise through the right.
		canvas.drawArc(rect_bg, -90, 180, false, bgPaint);
		canvas.restore();

		if (drawable) {
			for(int i = 0; i < angles.length - 1; i++) {
				// Same strict test as dispatchTouchEvent on the stored touch-down angle, so the
				// redraw finds the sector the listener was told about; an angle exactly on a
				// boundary matches none.
				if(current_angle < angles[i] && current_angle > angles[i+ 1]) {
					canvas.save();
					// Two 0.5° glow marks at the sector's start and end edges, then the widened
					// highlight over the 36° between them.
					canvas.drawArc(rect_bg, (float)arcAangles[i] - 0.5f, 0.5f, false, pathPaint);
					canvas.drawArc(rect_bg, (float)arcAangles[i] + offset_angle, 0.5f, false, pathPaint);
					canvas.drawArc(rect_bg, (float)arcAangles[i], offset_angle, false, arcPaint);
					canvas.restore();
					// Kept so the rest branch goes on highlighting this sector after release.
					selectNumber = i;
					Log.d("SectorView", ">>> onDraw selectNumber == " + selectNumber);
					break;
				}
			}
		} else {
			if(actionUp){
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			} 
			canvas.save();
			canvas.drawArc(rect_bg, -90, 180, false, bgPaint);
			canvas.restore();
			canvas.save();
			// At rest the selected sector is drawn at normal width; with no press and no
			// setArcLocation, selectNumber is 0, the top sector.
			canvas.drawArc(rect_bg, arcAangles[selectNumber], offset_angle, false, arcPaint);
			canvas.restore();

		}

		// Labels go last so they sit over the arcs; text_locations[i] belongs to texts[i].
		for (int i = 0; i < texts.length; i++) {
			canvas.save();
			canvas.drawText(texts[i], text_locations.get(i).x, text_locations.get(i).y, textPaint);
			canvas.restore();
		}

	}


	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP: {

			// Runs for every release, even when the press began outside the ring.
			sListener.onItemClickUpListener();
			arcPaint.setStrokeWidth(ringWidth);

			actionUp = true;
			drawable = false;
			invalidate();
			break;
		}

		default:
			break;
		}

		// Returning true keeps this view as the touch target, so it receives the ACTION_UP that
		// follows a down.
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			float ex = event.getX();
			float ey = event.getY();

			// angle of the touch point around the centre, used to find the touched sector
			current_angle = -Math.atan((ey - centre_y) / (ex - centre_x));

			double distance = Math.sqrt((ex - centre_x) * (ex - centre_x) + 
					(ey - centre_y) * (ey - centre_y));

			// only touches inside the ring count
			if ((distance > radius && distance < Radius)) {
				// Example: a touch level with the centre and right of it gives -atan(0) = 0,
				// between 0.314 and -0.314, so sector 2 in the middle; above the centre, ey -
				// centre_y is negative and the angle turns positive, toward sector 0.
				for(int i = 0; i < angles.length - 1; i++) {
					if(current_angle < angles[i] && current_angle > angles[i + 1]) {
						sListener.onItemClickDownListener(i);
						// Widened only while pressed; onTouchEvent sets it back to ringWidth.
						arcPaint.setStrokeWidth(ringWidth * SCALE); 

						actionUp = false;
						drawable = true;
						invalidate();
					}
				}

			}
			break;
		}

		default: 
			break;
		}

		// Passing the event on lets onTouchEvent see it, including the release.
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Affects hit testing only; the drawn ring keeps the rectangle from construction.
	 */
	public void setCenter(int centreX,int centreY){
		centre_x = centreX;
		centre_y = centreY;
	}

	/**
	 * Values 0 to 4 match the sectors; no invalidate is called, so it shows on the next redraw.
	 */
	public void setArcLocation(int location){
		selectNumber = location;
	}

	public void setonItemClickListener(SectorListener listener) {
		sListener = listener;
	}

	/**
	 * Down carries the sector index 0 to 4; up carries no index.
	 */
	public interface SectorListener {
		public void onItemClickDownListener(int iWhichSelected);
		public void onItemClickUpListener();
	}


}
