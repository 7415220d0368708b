/* Stand-in for AndEngine's TouchEvent: what the engine hands to onAreaTouched, with the touch's action. */
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {

	private final int mAction;

	public TouchEvent(final int pAction) {
		this.mAction = pAction;
	}

	public boolean isActionDown() {
		return this.mAction == MotionEvent.ACTION_DOWN;
	}
}
