/* Stand-in for AndEngine's Texture: what regions are placed in; with no renderer it holds nothing. */
package org.anddev.andengine.opengl.texture;

public class Texture {

	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
	}
}
