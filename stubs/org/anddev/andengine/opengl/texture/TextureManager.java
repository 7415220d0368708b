/* Stand-in for AndEngine's TextureManager: with no renderer there is nothing to upload. */
package org.anddev.andengine.opengl.texture;

public class TextureManager {

	public void loadTexture(final Texture pTexture) {
	}
}
