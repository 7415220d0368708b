/* Stand-in for AndEngine's TextureRegionFactory: regions sized from the asset image's own size. */
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegionFactory {

	public static TextureRegion createFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath,
			final int pTexturePositionX, final int pTexturePositionY) {
		// The texture position is ignored and nothing is added to the texture, unlike AndEngine's
		// factory, which places the asset's image in the texture at that position.
		final BitmapFactory.Options bounds = readBounds(pContext, pAssetPath);
		return new TextureRegion(pTexture, pAssetPath, bounds.outWidth, bounds.outHeight);
	}

	public static TiledTextureRegion createTiledFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath,
			final int pTexturePositionX, final int pTexturePositionY, final int pTileColumns, final int pTileRows) {
		final BitmapFactory.Options bounds = readBounds(pContext, pAssetPath);
		return new TiledTextureRegion(pTexture, pAssetPath, bounds.outWidth, bounds.outHeight, pTileColumns, pTileRows);
	}

	private static BitmapFactory.Options readBounds(final Context pContext, final String pAssetPath) {
		final BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		try {
			final InputStream in = pContext.getAssets().open(pAssetPath);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading asset " + pAssetPath, e);
		}
		return bounds;
	}
}
