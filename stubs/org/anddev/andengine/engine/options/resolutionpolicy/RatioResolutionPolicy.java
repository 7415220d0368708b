/* Stand-in for AndEngine's RatioResolutionPolicy: nothing is rendered, so it only stands in the options. */
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {

	/**
	 * Ratios are ignored here; AndEngine's uses them to size the view.
	 */
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
