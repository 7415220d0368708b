/* Stand-in for AndEngine's Entity: kept as data (position, size, scale) since nothing is drawn. */
package org.anddev.andengine.entity;

public abstract class Entity {

	protected float mX;
	protected float mY;
	private float mScale = 1.0f;

	protected Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public abstract float getWidth();

	public abstract float getHeight();

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public void setScale(final float pScale) {
		this.mScale = pScale;
	}

	/**
	 * Ignores scale, unlike AndEngine, whose shapes test their scaled outline.
	 */
	public boolean contains(final float pX, final float pY) {
		return pX >= this.mX && pX < this.mX + this.getWidth() && pY >= this.mY && pY < this.mY + this.getHeight();
	}

	/** Called on each engine tick. */
	public void onUpdate(final float pSecondsElapsed) {
	}

	@Override
	public String toString() {
		return " at " + Math.round(this.mX) + "," + Math.round(this.mY) + (this.mScale == 1.0f ? "" : " scale " + this.mScale);
	}
}
