/* Stand-in for AndEngine's Sound: one sound loaded in the SoundManager's SoundPool. */
package org.anddev.andengine.audio.sound;

public class Sound {

	private final SoundManager mSoundManager;
	private final int mSoundID;

	public Sound(final SoundManager pSoundManager, final int pSoundID) {
		this.mSoundManager = pSoundManager;
		this.mSoundID = pSoundID;
	}

	public void play() {
		this.mSoundManager.getSoundPool().play(this.mSoundID, 1.0f, 1.0f, 1, 0, 1.0f);
	}
}
