// Small working replacement for hzgrapherlib: one named, coloured slice of a circle graph.
package com.weldebex.android.hzgrapherlib.vo.circlegraph;

public class CircleGraph {

	private final String name;
	private final int color;
	private final float value;

	public CircleGraph(String name, int color, float value) {
		this.name = name;
		this.color = color;
		this.value = value;
	}

	public String getName() { return name; }

	/** ARGB slice colour. */
	public int getColor() { return color; }

	/** Slice size, relative to the sum of all slices; negative counts as 0. */
	public float getValue() { return value; }
}
