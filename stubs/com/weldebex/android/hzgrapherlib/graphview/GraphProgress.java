// Small working replacement for hzgrapherlib: reveal progress of a graph view's animation,
// counted from the view's first draw.
package com.weldebex.android.hzgrapherlib.graphview;

import android.view.animation.AnimationUtils;

import com.weldebex.android.hzgrapherlib.animation.GraphAnimation;

final class GraphProgress {

	private final int duration;
	private long start = -1;

	GraphProgress(GraphAnimation animation) {
		this.duration = animation == null ? 0 : animation.getDuration();
	}

	/** Fraction 0..1 of the graph to draw now; starts the clock on the first call. */
	float fraction() {
		if (duration <= 0) {
			return 1f;
		}
		long now = AnimationUtils.currentAnimationTimeMillis();
		if (start < 0) {
			start = now;
		}
		return Math.min(1f, (now - start) / (float) duration);
	}
}
