/* Stand-in for AndEngine's TextureRegion: an image asset placed in a texture, sized as the image. */
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegion {

	protected final Texture mTexture;
	protected final String mAssetPath;
	protected final int mWidth;
	protected final int mHeight;

	public TextureRegion(final Texture pTexture, final String pAssetPath, final int pWidth, final int pHeight) {
		this.mTexture = pTexture;
		this.mAssetPath = pAssetPath;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	public String getAssetPath() {
		return this.mAssetPath;
	}
}
