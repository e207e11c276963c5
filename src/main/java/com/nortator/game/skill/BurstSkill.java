/*
 * Plays an animation whose record comes from EnemyHeroLoader at index 6, and damages every effect
 * actor its current frame regions overlap. Each update advances the animation, tests each actor in
 * the host's effectActors list, and marks the skill finished when the animation ends. Damage is
 * applied only when the current frame's duration has been reached, so an overlapping actor is hit
 * once per frame and not on every tick.
 */
package com.nortator.game.skill;

import engine.anim.Animation;
import engine.util.Collision;

import gfx.render.batch.Batch;

import com.nortator.battle.BattleScene;
import com.nortator.game.Actor;
import com.nortator.game.data.EnemyHeroLoader;

import game.core.GameOptions;

public final class BurstSkill extends Skill {
	public BurstSkill(int x, int y, int damage) {
		super(6, x, y);

		this.damage = damage;
		this.animation = new Animation(new StringBuilder(String.valueOf(GameOptions.spriteDir)).append(EnemyHeroLoader.records[this.type].animName).toString(), EnemyHeroLoader.records[this.type].animName);
		// Copies the record's box sizes so the skill holds its own array.
		this.frameIds = new int[EnemyHeroLoader.records[this.type].boxSizes.length];
		for (int i = 0; i < EnemyHeroLoader.records[this.type].boxSizes.length; i++) {
			this.frameIds[i] = EnemyHeroLoader.records[this.type].boxSizes[i];
		}
		this.animation.setAction(6, 1);

		// Random cooldown so several bursts created together do not act in step.
		this.cooldown = Collision.random(50);
	}

	@Override
	public final void update() {
		this.animation.update();

		this.frames = this.animation.getFrame().regions;
		for (int i = 0; i < BattleScene.instance.host.effectActors.size(); i++) {
			Actor actor = BattleScene.instance.host.effectActors.get(i);

			this.targetFrames = actor.hitBoxes;
			if ((this.frames != null) && (this.frames.length != 0)
					&& (this.targetFrames != null) && (this.targetFrames.length != 0) && (Animation.intersects(this.frames, this.x, this.y, this.targetFrames, actor.posX, actor.posY))
					&& (this.animation.frameTimer >= this.animation.data.actions[this.animation.actionIndex].frameDurations[this.animation.frameIndex])){
				// The damage is negated before it is passed to applyDamage; the hit actor's
				// lastState is reset and it is stunned for 2.
				BattleScene.applyDamage(-this.damage, actor);
				actor.lastState = 0;
				actor.stunTimer = 2;
			}

		}

		if (this.animation.finished)
			this.finished = true;
	}

	@Override
	public final void render(Batch batch) {
		this.animation.draw(batch, this.x, this.y, this.mirrored);
	}
}
