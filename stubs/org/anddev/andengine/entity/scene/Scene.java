/*
 * Stand-in for AndEngine's Scene: layers of entities, touch areas and update handlers.
 * A touch goes to the registered areas that contain it, in the order registered, until one takes it.
 */
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene {

	private final Layer[] mLayers;
	private final ArrayList<Sprite> mTouchAreas = new ArrayList<Sprite>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public Scene(final int pLayerCount) {
		this.mLayers = new Layer[pLayerCount];
		for (int i = 0; i < pLayerCount; i++) {
			this.mLayers[i] = new Layer();
		}
	}

	public Layer getTopLayer() {
		return this.mLayers[this.mLayers.length - 1];
	}

	public Layer getBottomLayer() {
		return this.mLayers[0];
	}

	/** Nothing is drawn: the background is not kept. */
	public void setBackground(final ColorBackground pBackground) {
	}

	public void registerTouchArea(final Sprite pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	/** All entities, layer by layer from the bottom. */
	public ArrayList<Entity> getEntities() {
		final ArrayList<Entity> entities = new ArrayList<Entity>();
		for (final Layer layer : this.mLayers) {
			entities.addAll(layer.getEntities());
		}
		return entities;
	}

	public void onUpdate(final float pSecondsElapsed) {
		for (int i = 0; i < this.mUpdateHandlers.size(); i++) {
			this.mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
		}
		for (final Layer layer : this.mLayers) {
			for (final Entity entity : layer.getEntities()) {
				entity.onUpdate(pSecondsElapsed);
			}
		}
	}

	public boolean onSceneTouchEvent(final TouchEvent pTouchEvent, final float pX, final float pY) {
		for (int i = 0; i < this.mTouchAreas.size(); i++) {
			final Sprite area = this.mTouchAreas.get(i);
			// Local coordinates here only subtract the position, while AndEngine's conversion also
			// undoes rotation and scale.
			if (area.contains(pX, pY) && area.onAreaTouched(pTouchEvent, pX - area.getX(), pY - area.getY())) {
				return true;
			}
		}
		return false;
	}
}
