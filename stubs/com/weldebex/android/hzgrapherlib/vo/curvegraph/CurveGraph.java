// Small working replacement for hzgrapherlib: one named, coloured line of a curve graph, one
// value per legend point.
package com.weldebex.android.hzgrapherlib.vo.curvegraph;

public class CurveGraph {

	private final String name;
	private final int color;
	private final float[] coordinateArr;

	public CurveGraph(String name, int color, float[] coordinateArr) {
		this.name = name;
		this.color = color;
		this.coordinateArr = coordinateArr;
	}

	public String getName() { return name; }

	/** ARGB line colour. */
	public int getColor() { return color; }

	public float[] getCoordinateArr() { return coordinateArr; }
}
