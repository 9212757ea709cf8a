// Small working replacement for the chiralcode MultiColorPicker: a View holding two colours
// (index 0 = top, index 1 = bottom), drawn as a hue (left to right) / saturation (top to bottom)
// field at full brightness with one marker per colour. A touch moves the nearer marker and sets
// its colour to the one under the finger.
package com.chiralcode.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class MultiColorPicker extends View {

	private static final int COUNT = 2;

	private final int[] colors = { 0xff0000ff, 0xffff0000 };
	/** Marker places as {hue 0..360, saturation 0..1}, kept apart from colors so that a colour set
	 * from code is returned unchanged by getColor. */
	private final float[][] marks = new float[COUNT][2];
	private final Paint huePaint = new Paint();
	private final Paint whitePaint = new Paint();
	private final Paint markFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markLine = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF field = new RectF();
	private final RectF box = new RectF();
	private final float density;
	private int active = -1;

	public MultiColorPicker(Context context) {
		this(context, null);
	}

	public MultiColorPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = context.getResources().getDisplayMetrics().density;
		markLine.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < COUNT; i++) {
			placeMark(i, colors[i]);
		}
	}

	/**
	 * Sets colour {@code index} (0 top, 1 bottom) and moves its marker to the colour's hue and
	 * saturation. getColor returns exactly this value until a touch changes it.
	 */
	public void setColor(int index, int argb) {
		colors[index] = argb;
		placeMark(index, argb);
		invalidate();
	}

	/** Colour {@code index} (0 top, 1 bottom) as ARGB; a picked colour is opaque. */
	public int getColor(int index) {
		return colors[index];
	}

	private void placeMark(int index, int argb) {
		float[] hsv = new float[3];
		Color.colorToHSV(argb, hsv);
		marks[index][0] = hsv[0];
		marks[index][1] = hsv[1];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = resolveSize((int) (240 * density), widthMeasureSpec);
		int h = resolveSize((int) (180 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float inset = markRadius() + 2 * density;
		field.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				Math.max(getPaddingLeft() + inset + 1, w - getPaddingRight() - inset),
				Math.max(getPaddingTop() + inset + 1, h - getPaddingBottom() - inset));
		huePaint.setShader(new LinearGradient(field.left, 0, field.right, 0,
				new int[] { 0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffff0000 },
				null, Shader.TileMode.CLAMP));
		// white over the hues, clear at the top (saturation 1) to opaque at the bottom (0)
		whitePaint.setShader(new LinearGradient(0, field.top, 0, field.bottom,
				0x00ffffff, 0xffffffff, Shader.TileMode.CLAMP));
	}

	private float markRadius() {
		return 10 * density;
	}

	private float markX(int i) {
		return field.left + marks[i][0] / 360f * field.width();
	}

	private float markY(int i) {
		return field.top + (1f - marks[i][1]) * field.height();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (field.isEmpty()) {
			return;
		}
		canvas.drawRect(field, huePaint);
		canvas.drawRect(field, whitePaint);
		float r = markRadius();
		for (int i = 0; i < COUNT; i++) {
			float x = markX(i);
			float y = markY(i);
			markFill.setColor(colors[i] | 0xff000000);
			box.set(x - r, y - r, x + r, y + r);
			// top colour: round marker; bottom colour: square marker
			float corner = i == 0 ? r : r / 4;
			canvas.drawRoundRect(box, corner, corner, markFill);
			markLine.setStrokeWidth(3 * density);
			markLine.setColor(0xff000000);
			canvas.drawRoundRect(box, corner, corner, markLine);
			markLine.setStrokeWidth(1.5f * density);
			markLine.setColor(0xffffffff);
			canvas.drawRoundRect(box, corner, corner, markLine);
		}
	}

	/**
	 * Picks the colour before the event reaches the owner's OnTouchListener (which View calls
	 * first), so a listener reading getColor sees the colour chosen by this very event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (isEnabled() && !field.isEmpty()) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				active = nearestMark(event.getX(), event.getY());
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true); // keep drags from scrolling
				}
				pick(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				pick(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				pick(event.getX(), event.getY());
				break;
			default:
				break;
			}
		}
		boolean handled = super.dispatchTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			active = -1;
		}
		return handled;
	}

	/** Keeps receiving the rest of a gesture after the listener has seen ACTION_DOWN. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	private int nearestMark(float x, float y) {
		int best = 0;
		float bestDist = Float.MAX_VALUE;
		for (int i = 0; i < COUNT; i++) {
			float dx = markX(i) - x;
			float dy = markY(i) - y;
			float d = dx * dx + dy * dy;
			if (d < bestDist) {
				bestDist = d;
				best = i;
			}
		}
		return best;
	}

	private void pick(float x, float y) {
		if (active < 0) {
			return;
		}
		float fx = Math.max(0f, Math.min(1f, (x - field.left) / field.width()));
		float fy = Math.max(0f, Math.min(1f, (y - field.top) / field.height()));
		float hue = fx * 360f;
		if (hue >= 360f) {
			hue = 0f;
		}
		float sat = 1f - fy;
		marks[active][0] = fx * 360f;
		marks[active][1] = sat;
		colors[active] = Color.HSVToColor(new float[] { hue, sat, 1f });
		invalidate();
	}
}
