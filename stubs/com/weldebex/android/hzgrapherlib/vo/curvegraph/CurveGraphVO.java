// Small working replacement for hzgrapherlib: everything a CurveGraphView draws — the legend
// (x positions), the lines, the value range 0..maxValue and the grid step.
package com.weldebex.android.hzgrapherlib.vo.curvegraph;

import com.weldebex.android.hzgrapherlib.vo.GraphVO;

import java.util.List;

public class CurveGraphVO extends GraphVO {

	private final int maxValue;
	private final int increment;
	private final String[] legendArr;
	private final List<CurveGraph> arrGraph;

	/**
	 * @param maxValue value drawn at the top of the graph area (0 at the bottom)
	 * @param increment step between horizontal grid lines, in value units; a step of 0 or larger
	 *            than maxValue leaves only the bottom and top lines
	 * @param legendArr one entry per x position; a label is written only when it fits its slot
	 */
	public CurveGraphVO(int paddingBottom, int paddingTop, int paddingLeft, int paddingRight,
			int marginTop, int marginRight, int maxValue, int increment, String[] legendArr,
			List<CurveGraph> arrGraph) {
		super(paddingBottom, paddingTop, paddingLeft, paddingRight, marginTop, marginRight);
		this.maxValue = maxValue;
		this.increment = increment;
		this.legendArr = legendArr;
		this.arrGraph = arrGraph;
	}

	public int getMaxValue() { return maxValue; }
	public int getIncrement() { return increment; }
	public String[] getLegendArr() { return legendArr; }
	public List<CurveGraph> getArrGraph() { return arrGraph; }
}
