/*
 * Represents a damageable target whose hit points come from WallData by level and whose animation
 * action shows how hurt it is. setAnim builds the Animation, inserting "snow" into the image name
 * when needed, records the sprite's center from a frame region, and resets state. takeDamage
 * lowers hp and switches to a damaged action chosen by kind. render advances the animation, steps
 * the state and comboCount counters at each frame end, tints the batch by flashMode, draws, and
 * restores white. The object is removed when its animation finishes or hp reaches zero.
 */
package com.nortator.battle;

import engine.anim.Animation;
import engine.sprite.Button;
import app.map.object.AnimatedMapObject;

import gfx.render.batch.Batch;

import com.nortator.game.data.WallData;

import game.core.GameOptions;

public final class MonsterSprite extends AnimatedMapObject {
	public String animName;
	/**
	 * 0 clears the tint, -1 counts comboCount down, -2 counts it up, and a positive value counts
	 * itself down by one each time a frame's duration is reached.
	 */
	public int state;
	public int centerX, centerY;
	/**
	 * Thresholds use integer percent, e.g. maxHp 250 gives hp10 25, hp30 75, hp50 125, hp60 150
	 * and hp90 225.
	 */
	public int level, maxHp, hp, hp10, hp30, hp60, hp50, hp90;
	/**
	 * Kept between 1 and 10 by render; flash modes 2 and 3 use it as alpha, so 1 gives 0.1 and 10
	 * gives full opacity.
	 */
	int comboCount;
	/**
	 * Picks the tint render applies before drawing; -1 means plain white, and state 0 resets it to
	 * -1.
	 */
	public int flashMode = -1;
	public int kind;
	public Button[] altFrames;
	public Button[] frames;

	public MonsterSprite(int level, int x, int y,
			int kind) {
		this.level = level;
		this.posX = x;
		this.posY = y;
		this.kind = kind;

		// level must be a valid index into WallData.entries, and the wall's defense becomes both
		// maxHp and the starting hp.
		this.maxHp = this.hp = WallData.entries[level].defense;
		this.hp10 = this.maxHp * 10 / 100;
		this.hp30 = this.maxHp * 30 / 100;
		this.hp60 = this.maxHp * 60 / 100;
		this.hp50 = this.maxHp * 50 / 100;
		this.hp90 = this.maxHp * 90 / 100;
	}

	@Override
	public final void load() {
		if (this.animation != null) {
			unload();
		}
		this.animation = new Animation(this.spritePath);
	}

	public final void takeDamage(int damage) {
		this.hp -= damage;
		if (this.hp <= 0) {
			this.hp = 0;
		}

		// With maxHp 100, hp from 20 to 70 picks the lightly damaged action (kind 0→2, 1→3, 2→8,
		// 3→9), hp 1 to 19 the heavily damaged one, and hp above 70 keeps the current action; a
		// kind outside 0 to 3 changes nothing.
		if ((this.hp <= this.maxHp * 7 / 10)
				&& (this.hp >= this.maxHp * 2 / 10)) {
			switch (this.kind) {
			case 0:
				setAnim(this.animName, 2);
				break;
			case 1:
				setAnim(this.animName, 3);
				break;
			case 2:
				setAnim(this.animName, 8);
				break;
			case 3:
				setAnim(this.animName, 9);
			}

		} else if ((this.hp < this.maxHp * 2 / 10) && (this.hp > 0)) {
			switch (this.kind) {
			case 0:
				setAnim(this.animName, 4);
				break;
			case 1:
				setAnim(this.animName, 5);
				break;
			case 2:
				setAnim(this.animName, 10);
				break;
			case 3:
				setAnim(this.animName, 11);
				break;
			}

		}else if(this.hp <= 0){
			remove();
		}
	}

	@Override
	public final void render(Batch batch, int camX, int camY) {
		if (!isActive()) {
			return;
		}

		this.animation.updateAction(this.startFrame, this.endFrame);

		// A finished animation ends the sprite, so it is disposed and removed before anything is
		// drawn.
		if (this.animation.isFinished()) {
			unload();
			remove();
		} else {
			// 当前帧播放完毕时才调整计数
			if (state == 0) {
				flashMode = -1;
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			} else if (state == -1) {
				// The frame-end test fires once per completed frame, so the count moves by one per
				// frame rather than per render call.
				if (animation.frameTimer >= animation.data.actions[animation.actionIndex].frameDurations[animation.frameIndex]) {
					this.comboCount -= 1;
				}
				// Lower bound 1 keeps the fade alpha at no less than 0.1.
				if(comboCount <= 1){
					comboCount =1;
				}
			} else if (state == -2) {
				if (animation.frameTimer >= animation.data.actions[animation.actionIndex].frameDurations[animation.frameIndex]) {
					this.comboCount += 1;
				}
				if(comboCount >= 10){
					comboCount =10;
				}
			} else if ((state > 0)
					&& (this.animation.frameTimer >= this.animation.data.actions[this.animation.actionIndex].frameDurations[this.animation.frameIndex])) {
				state -= 1;
			}

			// Modes 0 and 4 tint red and orange, mode 1 draws at 70% opacity, and modes 2 and 3
			// fade by comboCount.
			switch (flashMode) {
			case -1:
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				break;
			case 0:
				batch.setColor(1.0F, 0.0F, 0.0F, 1.0F);
				break;
			case 1:
				batch.setColor(1.0F, 1.0F, 1.0F, 0.7F);
				break;
			case 2:
				batch.setColor(1.0F, 1.0F, 1.0F, comboCount / 10.0F);
				break;
			case 3:
				batch.setColor(1.0F, 1.0F, 1.0F, comboCount / 10.0F);
				break;
			case 4:
				batch.setColor(1.0F, 0.6F, 0.0F, 1.0F);
				break;
			case 5:
			default:
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			}

			animation.draw(batch, this.posX - camX, this.posY - camY);

			// Restores white so later draws in the same batch are not tinted.
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
	}

	@Override
	public final void setAnim(String name, int action) {
		this.animName = name;
		String imageName = name;
		// 名称前4个字符之后没有 "snow" 时插入 "snow"
		if (name.lastIndexOf("snow", 4) == -1) {
			imageName = name.substring(0, 4);

			String rest = name.substring(4);

			StringBuffer buffer = new StringBuffer();
			buffer.append(imageName);
			buffer.append("snow");
			buffer.append(rest);

			imageName = buffer.toString();
			buffer.delete(0, buffer.length());
		}

		// spritePath keeps the name as given; only the image name passed to Animation carries the
		// inserted "snow".
		this.spritePath = (GameOptions.spriteDir + name);

		this.startFrame = action;
		// The old animation is disposed before being replaced, since setAnim runs again on every
		// damage step.
		unload();
		this.animation = new Animation(new StringBuilder(String.valueOf(GameOptions.spriteDir)).append(name).toString(), imageName);
		this.animation.updateAction(this.startFrame, this.endFrame);
		// Center is position plus the first region's offset plus half its size, e.g. posX 100,
		// region x 10 and width 40 give centerX 130; kinds 0 and 1 read frame 0, kinds 2 and 3
		// read frame 6.
		if ((this.kind == 0) || (this.kind == 1)) {
			this.frames = this.animation.getFrame(0).regions;
			this.centerX = ((int) (this.posX + this.frames[0].x + this.frames[0].width / 2.0F));
			this.centerY = ((int) (this.posY + this.frames[0].y + this.frames[0].height / 2.0F));
		} else if ((this.kind == 2) || (this.kind == 3)) {
			this.altFrames = this.animation.getFrame(6).regions;
			this.centerX = ((int) (this.posX + this.altFrames[0].x + this.altFrames[0].width / 2.0F));
			this.centerY = ((int) (this.posY + this.altFrames[0].y + this.altFrames[0].height / 2.0F));
		}

		// Returning to state 0 makes the next render clear any flash tint.
		this.state = 0;
	}

	@Override
	public final void unload() {
		if (this.animation != null) {
			this.animation.dispose();
			this.animation = null;
		}
	}
}
