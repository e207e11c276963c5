/*
 * Plays a one-shot animation at a map position: load builds it from spritePath, and each renderAt
 * call advances it, draws it relative to the camera, and disposes it and removes the object once
 * it finishes.
 */
package com.nortator.battle;

import engine.anim.Animation;
import app.map.object.AnimatedMapObject;

import gfx.render.batch.Batch;

public final class EffectSprite extends AnimatedMapObject {
	@Override
	public final void load() {
		// Disposes any earlier animation first, so reloading never holds two.
		if (this.animation != null) {
			unload();
		}
		this.animation = new Animation(this.spritePath);
	}

	public final void renderAt(Batch batch, float camX, float camY) {
		if (!isActive())
			return;
		this.animation.updateAction(this.startFrame, this.endFrame);
		if (this.animation.isFinished()) {
			unload();
			remove();
		} else {
			this.animation.draw(batch, this.posX - camX, this.posY - camY);
		}
	}

	@Override
	public final void unload() {
		if (this.animation != null) {
			this.animation.dispose();
			this.animation = null;
		}
	}
}
