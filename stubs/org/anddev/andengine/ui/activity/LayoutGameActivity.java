/* Stand-in for AndEngine's LayoutGameActivity (AndEngine is served by no registry): written from its callers. */
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

public abstract class LayoutGameActivity extends Activity {

	protected Engine mEngine;
	private boolean mGameLoaded;

	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = this.onLoadEngine();
		this.setContentView(this.getLayoutID());
		((RenderSurfaceView) this.findViewById(this.getRenderSurfaceViewID())).setEngine(this.mEngine);
	}

	/** Resources, scene and onLoadComplete() load once, at the first resume; the engine runs while resumed. */
	@Override
	protected void onResume() {
		super.onResume();
		if (!this.mGameLoaded) {
			this.mGameLoaded = true;
			this.onLoadResources();
			this.mEngine.setScene(this.onLoadScene());
			this.onLoadComplete();
		}
		this.mEngine.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mEngine.stop();
	}

	public Engine getEngine() {
		return this.mEngine;
	}
}
