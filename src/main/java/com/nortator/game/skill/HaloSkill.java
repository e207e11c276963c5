/*
 * Shows a halo animation at its owner's position and damages that owner each time the animation
 * completes, up to three times. After each of the first two completions the halo is hidden for
 * duration (90) updates, then re-enabled with its action reset. The skill also ends as soon as the
 * owner is killed.
 */
package com.nortator.game.skill;

import engine.anim.Animation;

import gfx.render.batch.Batch;

import com.nortator.battle.BattleScene;
import com.nortator.game.Actor;
import com.nortator.game.data.HeroTalentLoader;

import game.core.GameOptions;

public final class HaloSkill extends Skill {
	int hitsLeft;
	int elapsed;

	public HaloSkill(Actor owner) {
		super(owner.lastAction, (int)owner.posX, (int)owner.posY);

		this.owner = owner;
		this.animation = new Animation(new StringBuilder(String.valueOf(GameOptions.spriteDir)).append("halo00").toString(), "halo00");
		// Actor types 4 and 2 use action 1 of the halo; all others use action 0.
		if ((owner.actorType == 4) || (owner.actorType == 2)) {
			this.animation.setAction(1, 1);
		} else {
			this.animation.setAction(0, 1);
		}
		this.duration = 90;
		this.hitsLeft = 3;
		this.loops = 1;
	}

	@Override
	public final void update() {
		this.animation.update();

		if (this.owner.isKilled()){
			this.finished = true;
		}

		this.elapsed += 1;
		// elapsed counts updates while hidden; once it reaches 90 the halo is shown again and its
		// action restarted.
		if ((!isEnabled()) && (this.elapsed >= this.duration)) {
			setEnabled(true);
			if ((this.owner.actorType == 4) || (this.owner.actorType == 2))
				this.animation.setAction(1, 1);
			else {
				this.animation.setAction(0, 1);
			}
		}

		if (this.animation.finished) {
			this.hitsLeft -= 1;
			// Damage is weight times the talent chance / 100, so weight 200 at 5% gives 10. It also
			// stuns the owner for 4.
			BattleScene.applyDamage(this.owner.weight * HeroTalentLoader.records[BattleScene.instance.host.hero.lastAction].chance / 100, this.owner);
			this.owner.lastState = 0;
			this.owner.stunTimer = 4;
			// hitsLeft starts at 3, so the third completion ends the skill; otherwise the halo
			// hides and the wait restarts from 0.
			if (this.hitsLeft <= 0){
				this.finished = true;
			} else {
				setEnabled(false);
				this.elapsed = 0;
			}
		}
	}

	@Override
	public final void render(Batch batch) {
		if (!isEnabled())
			return;
		this.animation.draw(batch, this.x, this.y, false);
	}
}
