/* Stand-in for AndEngine's TouchEvent: what the engine hands to onAreaTouched (the code reads none of it). */
package org.anddev.andengine.input.touch;

public class TouchEvent {
}
