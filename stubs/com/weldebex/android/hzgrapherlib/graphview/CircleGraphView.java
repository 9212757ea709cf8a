// Small working replacement for hzgrapherlib's circle graph view: draws a pie (or ring) with one
// slice per CircleGraph, sized by its share of the values' sum, starting at 12 o'clock and
// swept clockwise, revealed over time when the VO has an animation.
package com.weldebex.android.hzgrapherlib.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.weldebex.android.hzgrapherlib.vo.circlegraph.CircleGraph;
import com.weldebex.android.hzgrapherlib.vo.circlegraph.CircleGraphVO;

public class CircleGraphView extends View {

	private final CircleGraphVO vo;
	private final GraphProgress progress;
	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleGraphView(Context context, CircleGraphVO vo) {
		super(context);
		this.vo = vo;
		this.progress = new GraphProgress(vo.getAnimation());
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		linePaint.setColor(vo.getLineColor());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int side = 2 * Math.max(vo.getRadius(), 1);
		int w = resolveSize(side + vo.getPaddingLeft() + vo.getPaddingRight() + vo.getMarginRight(),
				widthMeasureSpec);
		int h = resolveSize(side + vo.getPaddingTop() + vo.getPaddingBottom() + vo.getMarginTop(),
				heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(vo.getGraphBgColor());

		float left = vo.getPaddingLeft();
		float top = vo.getPaddingTop() + vo.getMarginTop();
		float right = getWidth() - vo.getPaddingRight() - vo.getMarginRight();
		float bottom = getHeight() - vo.getPaddingBottom();
		if (right <= left || bottom <= top) {
			return;
		}
		float cx = (left + right) / 2 + vo.getCenterX();
		float cy = (top + bottom) / 2 + vo.getCenterY();
		float stroke = linePaint.getStrokeWidth();
		float fit = Math.min(right - left, bottom - top) / 2 - stroke;
		float r = Math.min(vo.getRadius() > 0 ? vo.getRadius() : fit, fit);
		if (r <= 0) {
			return;
		}
		boolean pie = vo.isPieChart();
		float ringWidth = r / 3;
		float drawR = pie ? r : r - ringWidth / 2;
		oval.set(cx - drawR, cy - drawR, cx + drawR, cy + drawR);
		slicePaint.setStyle(pie ? Paint.Style.FILL : Paint.Style.STROKE);
		slicePaint.setStrokeWidth(pie ? 0 : ringWidth);

		float total = 0;
		if (vo.getArrGraph() != null) {
			for (CircleGraph g : vo.getArrGraph()) {
				total += Math.max(0f, g.getValue());
			}
		}
		float fraction = progress.fraction();
		if (total > 0) {
			float start = -90f;
			float limit = 360f * fraction;
			float drawn = 0;
			for (CircleGraph g : vo.getArrGraph()) {
				float sweep = Math.max(0f, g.getValue()) / total * 360f;
				float visible = Math.min(sweep, limit - drawn);
				if (visible <= 0) {
					break;
				}
				slicePaint.setColor(g.getColor());
				canvas.drawArc(oval, start, visible, pie, slicePaint);
				if (pie) {
					canvas.drawArc(oval, start, visible, true, linePaint);
				}
				start += sweep;
				drawn += sweep;
			}
		}
		linePaint.setColor(vo.getLineColor());
		canvas.drawCircle(cx, cy, r, linePaint);
		if (!pie) {
			canvas.drawCircle(cx, cy, r - ringWidth, linePaint);
		}

		if (fraction < 1f) {
			postInvalidateOnAnimation();
		}
	}
}
