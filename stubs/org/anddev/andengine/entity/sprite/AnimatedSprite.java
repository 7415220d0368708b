/*
 * Stand-in for AndEngine's AnimatedSprite: shows one tile of a tiled region; animate() steps
 * through tiles as the engine ticks. Setting a tile from outside ends a running animation.
 */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends Sprite {

	private long[] mFrameDurations;
	private int mFirstTileIndex;
	private int mLastTileIndex;
	private boolean mLoop;
	private boolean mAnimationRunning;
	private float mAnimationSeconds;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	private TiledTextureRegion getTiledTextureRegion() {
		return (TiledTextureRegion) this.mTextureRegion;
	}

	@Override
	public float getWidth() {
		return this.getTiledTextureRegion().getTileWidth();
	}

	@Override
	public float getHeight() {
		return this.getTiledTextureRegion().getTileHeight();
	}

	public int getCurrentTileIndex() {
		return this.getTiledTextureRegion().getCurrentTileIndex();
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		this.mAnimationRunning = false;
		this.getTiledTextureRegion().setCurrentTileIndex(pTileIndex);
	}

	public void setCurrentTileIndex(final int pTileColumn, final int pTileRow) {
		this.setCurrentTileIndex(pTileRow * this.getTiledTextureRegion().getTileColumns() + pTileColumn);
	}

	/**
	 * This stub returns nothing and checks no arguments, unlike AndEngine, which throws
	 * IllegalArgumentException unless the animation spans at least two tiles with one duration per
	 * tile.
	 */
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		this.setCurrentTileIndex(pFirstTileIndex);
		this.mFrameDurations = pFrameDurations;
		this.mFirstTileIndex = pFirstTileIndex;
		this.mLastTileIndex = pLastTileIndex;
		this.mLoop = pLoop;
		this.mAnimationSeconds = 0;
		this.mAnimationRunning = true;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (!this.mAnimationRunning) {
			return;
		}
		this.mAnimationSeconds += pSecondsElapsed;
		long milliseconds = (long) (this.mAnimationSeconds * 1000);
		long total = 0;
		for (int frame = 0; frame <= this.mLastTileIndex - this.mFirstTileIndex; frame++) {
			total += this.mFrameDurations[frame];
		}
		if (!this.mLoop && milliseconds >= total) {
			this.getTiledTextureRegion().setCurrentTileIndex(this.mLastTileIndex);
			this.mAnimationRunning = false;
			return;
		}
		milliseconds %= total;
		int frame = 0;
		while (milliseconds >= this.mFrameDurations[frame]) {
			milliseconds -= this.mFrameDurations[frame++];
		}
		this.getTiledTextureRegion().setCurrentTileIndex(this.mFirstTileIndex + frame);
	}

	@Override
	public String toString() {
		return super.toString() + " tile " + this.getCurrentTileIndex();
	}
}
