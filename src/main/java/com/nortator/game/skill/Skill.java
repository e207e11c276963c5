/*
 * Holds the state shared by every battle skill: position, timing, power, the playing Animation,
 * owner and target, and the frame regions used for hit tests. Subclasses implement update and
 * render and set finished when done; enabled starts true, and HaloSkill clears it to hide itself
 * between passes.
 */
package com.nortator.game.skill;

import engine.anim.Animation;
import engine.sprite.Button;

import gfx.render.batch.Batch;

import com.nortator.game.Actor;

/**
 * 技能抽象类,子类有：
 * 1:{@link com.nortator.game.skill.BurstSkill}
 * 2:{@link com.nortator.game.skill.HaloSkill}
 * 3:{@link com.nortator.game.skill.ShotSkill}
 * @see
 * com.nortator.game.skill.ShotSkill#fire(com.nortator.core.unit.CombatUnit, int, int, int, int)
 */
public abstract class Skill {
	public int x, y;
	public int duration;
	public int power;
	public int cooldown;
	public boolean mirrored;
	public int type;
	/**
	 * 播放的动画
	 */
	public Animation animation;
	/**
	 * Set by subclasses when the animation ends or the skill's owner or target is gone.
	 */
	public boolean finished;
	private boolean enabled = true;
	public Actor owner;
	public Actor target;
	public int[] frameIds;
	public Button[] frames;
	public int damage;
	public int loops;
	/**
	 * Hit boxes of the actor currently being tested; subclasses overwrite it for each actor in
	 * turn.
	 */
	public Button[] targetFrames;

	Skill(int skillType, int x, int y) {
		this.type = skillType;
		this.x = x;
		this.y = y;
	}

	public abstract void update();

	public abstract void render(Batch batch);

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}
}
