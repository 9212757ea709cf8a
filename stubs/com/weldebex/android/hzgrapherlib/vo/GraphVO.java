// Small working replacement for hzgrapherlib: settings shared by the curve and circle graph VOs
// (paddings and margins in pixels, background colour and image, animation).
package com.weldebex.android.hzgrapherlib.vo;

import com.weldebex.android.hzgrapherlib.animation.GraphAnimation;

public abstract class GraphVO {

	private final int paddingBottom;
	private final int paddingTop;
	private final int paddingLeft;
	private final int paddingRight;
	private final int marginTop;
	private final int marginRight;
	private int graphBgColor = 0x00000000;
	private int graphBG = 0;
	private GraphAnimation animation;

	protected GraphVO(int paddingBottom, int paddingTop, int paddingLeft, int paddingRight,
			int marginTop, int marginRight) {
		this.paddingBottom = paddingBottom;
		this.paddingTop = paddingTop;
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.marginTop = marginTop;
		this.marginRight = marginRight;
	}

	public int getPaddingBottom() { return paddingBottom; }
	public int getPaddingTop() { return paddingTop; }
	public int getPaddingLeft() { return paddingLeft; }
	public int getPaddingRight() { return paddingRight; }
	public int getMarginTop() { return marginTop; }
	public int getMarginRight() { return marginRight; }

	public int getGraphBgColor() { return graphBgColor; }

	/** ARGB colour filled behind the graph. */
	public void setGraphBgColor(int graphBgColor) { this.graphBgColor = graphBgColor; }

	public int getGraphBG() { return graphBG; }

	/** Drawable resource id drawn over the graph area behind the lines; 0 for none. */
	public void setGraphBG(int graphBG) { this.graphBG = graphBG; }

	public GraphAnimation getAnimation() { return animation; }

	/** null draws the finished graph at once. */
	public void setAnimation(GraphAnimation animation) { this.animation = animation; }
}
