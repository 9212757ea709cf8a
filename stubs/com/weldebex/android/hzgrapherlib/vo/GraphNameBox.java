// Small working replacement for the hzgrapherlib legend box settings: margins of the box that
// names each graph. Only holds the values; the views here draw no name box.
package com.weldebex.android.hzgrapherlib.vo;

public class GraphNameBox {

	private int nameboxMarginTop;
	private int nameboxMarginRight;

	public int getNameboxMarginTop() {
		return nameboxMarginTop;
	}

	public void setNameboxMarginTop(int nameboxMarginTop) {
		this.nameboxMarginTop = nameboxMarginTop;
	}

	public int getNameboxMarginRight() {
		return nameboxMarginRight;
	}

	public void setNameboxMarginRight(int nameboxMarginRight) {
		this.nameboxMarginRight = nameboxMarginRight;
	}
}
