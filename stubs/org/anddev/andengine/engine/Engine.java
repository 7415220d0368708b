/*
 * Stand-in for AndEngine's Engine: no renderer. While running it ticks on the main looper about
 * 60 times a second, passing the real elapsed seconds to the scene; touches go to the scene in
 * camera units. Its toString() lists the scene's entities on camera, one a line.
 */
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {

	private static final long TICK_MILLISECONDS = 16;

	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning;
	private long mLastTick;
	private float mSecondsElapsedTotal;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - mLastTick) / 1000.0f;
			mLastTick = now;
			mSecondsElapsedTotal += secondsElapsed;
			if (mScene != null) {
				mScene.onUpdate(secondsElapsed);
			}
			if (mRunning) {
				mHandler.postDelayed(this, TICK_MILLISECONDS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
		this.mSoundManager = pEngineOptions.needsSound() ? new SoundManager() : null;
	}

	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastTick = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mTick, TICK_MILLISECONDS);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mTick);
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public SoundManager getSoundManager() {
		// Without sound in the options this stub returns null, unlike AndEngine, which throws
		// IllegalStateException here.
		return this.mSoundManager;
	}

	public float getSecondsElapsedTotal() {
		return this.mSecondsElapsedTotal;
	}

	/** Each touch event (down, move, up) goes to the scene, converted from view pixels to camera units. */
	public boolean onTouch(final View pView, final MotionEvent pEvent) {
		if (this.mScene == null) {
			return false;
		}
		return this.mScene.onSceneTouchEvent(new TouchEvent(pEvent.getAction()),
				pEvent.getX() * this.mCamera.getWidth() / pView.getWidth(),
				pEvent.getY() * this.mCamera.getHeight() / pView.getHeight());
	}

	@Override
	public String toString() {
		final StringBuilder screen = new StringBuilder();
		if (this.mScene != null) {
			for (final Entity entity : this.mScene.getEntities()) {
				if (entity.getX() < this.mCamera.getWidth() && entity.getX() + entity.getWidth() > 0
						&& entity.getY() < this.mCamera.getHeight() && entity.getY() + entity.getHeight() > 0) {
					screen.append(entity).append('\n');
				}
			}
		}
		return screen.toString();
	}
}
