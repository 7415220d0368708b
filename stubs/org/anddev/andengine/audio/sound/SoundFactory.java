/* Stand-in for AndEngine's SoundFactory: loads an asset into the SoundManager's SoundPool. */
package org.anddev.andengine.audio.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public class SoundFactory {

	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		final AssetFileDescriptor asset = pContext.getAssets().openFd(pAssetPath);
		try {
			// Unlike AndEngine's, this stub puts no asset base path before pAssetPath.
			return new Sound(pSoundManager, pSoundManager.getSoundPool().load(asset, 1));
		} finally {
			asset.close();
		}
	}
}
