// Small working replacement for hzgrapherlib's curve graph view: draws one smooth line per
// CurveGraph over the legend's x positions, values scaled from 0 (bottom) to maxValue (top),
// revealed left to right when the VO has an animation.
package com.weldebex.android.hzgrapherlib.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.weldebex.android.hzgrapherlib.vo.curvegraph.CurveGraph;
import com.weldebex.android.hzgrapherlib.vo.curvegraph.CurveGraphVO;

public class CurveGraphView extends View {

	private final CurveGraphVO vo;
	private final GraphProgress progress;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private Drawable background;

	@SuppressWarnings("deprecation") // Resources.getDrawable(int) works on every API level
	public CurveGraphView(Context context, CurveGraphVO vo) {
		super(context);
		this.vo = vo;
		this.progress = new GraphProgress(vo.getAnimation());
		float density = context.getResources().getDisplayMetrics().density;
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2.5f * density);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(density);
		gridPaint.setColor(0x55ffffff);
		textPaint.setColor(0xaaffffff);
		textPaint.setTextSize(10 * density);
		if (vo.getGraphBG() != 0) {
			try {
				background = context.getResources().getDrawable(vo.getGraphBG());
			} catch (RuntimeException e) {
				background = null; // unknown resource: plain background colour only
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int w = resolveSize((int) (320 * density), widthMeasureSpec);
		int h = resolveSize((int) (200 * density), heightMeasureSpec);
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
		float textRoom = textPaint.getTextSize() * 1.5f;
		String[] legend = vo.getLegendArr();
		boolean legendFits = legendFits(legend, right - left);
		if (legendFits) {
			bottom -= textRoom; // keep a row for the x labels
		}
		if (right <= left || bottom <= top) {
			return;
		}
		float w = right - left;
		float h = bottom - top;
		float max = vo.getMaxValue() > 0 ? vo.getMaxValue() : 1f;

		if (background != null) {
			background.setBounds((int) left, (int) top, (int) right, (int) bottom);
			background.draw(canvas);
		}

		// horizontal grid with value labels in the left padding
		int step = vo.getIncrement();
		if (step <= 0 || step > max) {
			step = (int) max;
		}
		for (float v = 0; v <= max + 1e-3f; v += step) {
			float y = bottom - v / max * h;
			canvas.drawLine(left, y, right, y, gridPaint);
			String label = formatValue(v);
			float tw = textPaint.measureText(label);
			if (tw + 4 <= left) {
				canvas.drawText(label, left - tw - 4, y + textPaint.getTextSize() / 3, textPaint);
			}
		}

		int n = legend == null ? 0 : legend.length;
		if (legendFits && n > 0) {
			for (int i = 0; i < n; i++) {
				float x = xAt(i, n, left, w);
				float tw = textPaint.measureText(legend[i]);
				canvas.drawText(legend[i], x - tw / 2, bottom + textRoom * 0.8f, textPaint);
			}
		}

		float fraction = progress.fraction();
		canvas.save();
		canvas.clipRect(left - linePaint.getStrokeWidth(), top - linePaint.getStrokeWidth(),
				left + w * fraction + linePaint.getStrokeWidth(), bottom + linePaint.getStrokeWidth());
		if (vo.getArrGraph() != null) {
			for (CurveGraph graph : vo.getArrGraph()) {
				float[] values = graph.getCoordinateArr();
				int count = Math.min(n, values == null ? 0 : values.length);
				if (n == 0 && values != null) {
					count = values.length; // no legend: spread the values over the width
					n = count;
				}
				if (count == 0) {
					continue;
				}
				path.reset();
				float px = xAt(0, n, left, w);
				float py = bottom - values[0] / max * h;
				path.moveTo(px, py);
				for (int i = 1; i < count; i++) {
					float x = xAt(i, n, left, w);
					float y = bottom - values[i] / max * h;
					float mx = (px + x) / 2;
					path.cubicTo(mx, py, mx, y, x, y); // smooth curve through the points
					px = x;
					py = y;
				}
				linePaint.setColor(graph.getColor());
				canvas.drawPath(path, linePaint);
			}
		}
		canvas.restore();

		if (fraction < 1f) {
			postInvalidateOnAnimation();
		}
	}

	private static float xAt(int i, int n, float left, float w) {
		return n <= 1 ? left + w / 2 : left + w * i / (n - 1);
	}

	private boolean legendFits(String[] legend, float width) {
		if (legend == null || legend.length == 0 || width <= 0) {
			return false;
		}
		float slot = legend.length == 1 ? width : width / (legend.length - 1);
		for (String s : legend) {
			if (s == null || textPaint.measureText(s) > slot) {
				return false;
			}
		}
		return true;
	}

	private static String formatValue(float v) {
		return v == (int) v ? Integer.toString((int) v) : String.format("%.1f", v);
	}
}
