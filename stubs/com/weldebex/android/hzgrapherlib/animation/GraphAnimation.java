// Small working replacement for the hzgrapherlib graph animation setting: a type and a duration
// that the graph views use to reveal their drawing.
package com.weldebex.android.hzgrapherlib.animation;

public class GraphAnimation {

	/** Reveal the graph linearly over the duration. Any other type also reveals linearly. */
	public static final int LINEAR_ANIMATION = 1;

	private final int animationType;
	private final int duration;

	/** @param duration in milliseconds; 0 or less draws the finished graph at once */
	public GraphAnimation(int animationType, int duration) {
		this.animationType = animationType;
		this.duration = duration;
	}

	public int getAnimationType() {
		return animationType;
	}

	public int getDuration() {
		return duration;
	}
}
