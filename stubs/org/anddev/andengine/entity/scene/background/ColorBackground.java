/* Stand-in for AndEngine's ColorBackground: the colour behind the scene, which nothing draws here. */
package org.anddev.andengine.entity.scene.background;

public class ColorBackground {

	public ColorBackground(final float pRed, final float pGreen, final float pBlue) {
	}
}
