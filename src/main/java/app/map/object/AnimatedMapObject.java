package app.map.object;

import engine.anim.Animation;
import game.core.GameOptions;
import gfx.render.batch.Batch;

/**
 * A map object drawn from a sprite sheet. startFrame is the action it plays and endFrame the loop
 * count passed with it (-1 loops forever). remove() takes it out of play.
 */
public class AnimatedMapObject extends MapObject {
	public Animation animation;
	public String spritePath;
	public int startFrame;
	public int endFrame = -1;
	private boolean removed;

	public void setAnim(String name, int action) {
		spritePath = GameOptions.spriteDir + name;
		startFrame = action;
		load();
	}

	public void load() {
		if (animation != null) {
			unload();
		}
		animation = new Animation(spritePath);
	}

	public void unload() {
		if (animation != null) {
			animation.dispose();
			animation = null;
		}
	}

	/**
	 * Rebuilds the animation from spritePath, as after a context loss.
	 */
	public void reset() {
		load();
	}

	/**
	 * The sheet definition carries no per-action timing or trigger marks, so no action is timed
	 * and none is a trigger.
	 */
	public boolean isTimed(int action) {
		return false;
	}

	public boolean isTrigger(int action) {
		return false;
	}

	public boolean isActive() {
		return !removed;
	}

	public void remove() {
		removed = true;
	}

	@Override
	public void render(Batch batch, int camX, int camY) {
		if (!isActive()) {
			return;
		}
		animation.updateAction(startFrame, endFrame);
		animation.draw(batch, posX - camX, posY - camY);
	}
}
