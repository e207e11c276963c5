/*
 * Plays a one-shot achievement animation, then fades out its frame 17 and records the badge in
 * GameState.achievementShown[group][index]. show() arms it; update() advances the animation each
 * tick and, once it finishes, starts the fade at alpha 1; render() draws either the running
 * animation or the fading frame.
 */
package com.nortator.game;

import game.core.GameOptions;
import engine.anim.Animation;
import gfx.render.batch.Batch;

public final class AchievementBadge {
	public boolean visible;
	public int group;
	public int index;
	private final float maxAlpha;
	private final float minAlpha;
	private boolean shown;
	private boolean finished;
	private boolean fading;
	private float fadeAlpha;
	private Animation animation;

	public AchievementBadge(int aGroup, int aIndex) {
		maxAlpha = 1;
		minAlpha = 0;
		visible = true;
		shown = false;
		finished = false;
		fading = false;
		group = aGroup;
		index = aIndex;
		if (animation == null) {
			animation = new Animation(GameOptions.spriteDir + "uachievement",
					"uachievement");
			animation.setAction(0, 1);
		}
	}

	public final void show() {
		shown = true;
	}

	public final void render(Batch batch, float x, float y) {
		if (shown) {
			if (!finished) {
				animation.draw(batch, x, y);
			} else if (fading) {
				// At 0.05 per render call the fade takes about 20 calls; at zero it hides the
				// badge and clears shown, so neither update() nor render() acts again.
				fadeAlpha -= 0.05F;
				if (fadeAlpha <= 0.0F) {
					fadeAlpha = 0.0F;
					fading = false;
					visible = false;
					shown = false;
					GameState.achievementShown[group][index] = true;
				}
				batch.setColor(1.0F, 1.0F, 1.0F, fadeAlpha);
				animation.getFrame(17).draw(batch, x, y);
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			}
		}
	}

	public final void dispose() {
		if (animation != null) {
			animation.dispose();
		}
		animation = null;
	}

	public final void update() {
		if ((shown) && (!finished)) {
			animation.update();
			if (animation.isFinished()) {
				finished = true;
				fading = true;
				fadeAlpha = 1.0F;
			}
		}
	}
}
