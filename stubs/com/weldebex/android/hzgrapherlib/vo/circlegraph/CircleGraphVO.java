// Small working replacement for hzgrapherlib: everything a CircleGraphView draws — the slices,
// the radius, the centre offset, the outline colour and pie or ring style.
package com.weldebex.android.hzgrapherlib.vo.circlegraph;

import com.weldebex.android.hzgrapherlib.vo.GraphVO;

import java.util.List;

public class CircleGraphVO extends GraphVO {

	private final int radius;
	private final List<CircleGraph> arrGraph;
	private int lineColor = 0xffffffff;
	private int centerX = 0;
	private int centerY = 0;
	private boolean pieChart = true;

	/** @param radius in pixels; the view shrinks it when the view is smaller */
	public CircleGraphVO(int paddingBottom, int paddingTop, int paddingLeft, int paddingRight,
			int marginTop, int marginRight, int radius, List<CircleGraph> arrGraph) {
		super(paddingBottom, paddingTop, paddingLeft, paddingRight, marginTop, marginRight);
		this.radius = radius;
		this.arrGraph = arrGraph;
	}

	public int getRadius() { return radius; }
	public List<CircleGraph> getArrGraph() { return arrGraph; }

	public int getLineColor() { return lineColor; }

	/** ARGB colour of the outline and the lines between slices. */
	public void setLineColor(int lineColor) { this.lineColor = lineColor; }

	public int getCenterX() { return centerX; }

	/** Horizontal offset in pixels of the circle's centre from the middle of the drawing area. */
	public void setCenterX(int centerX) { this.centerX = centerX; }

	public int getCenterY() { return centerY; }

	/** Vertical offset in pixels of the circle's centre from the middle of the drawing area. */
	public void setCenterY(int centerY) { this.centerY = centerY; }

	public boolean isPieChart() { return pieChart; }

	/** true: filled wedges; false: a ring of arcs. */
	public void setPieChart(boolean pieChart) { this.pieChart = pieChart; }
}
