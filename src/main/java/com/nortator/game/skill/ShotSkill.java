/*
 * Drives hero skill effects whose animation, duration and targeting come from a HeroSkillLoader
 * record chosen by type. fire plays a sound for the casting unit's hero type, then places skills
 * by the record's areaMode: by reusing ten skills the unit already holds, by filling a tile grid,
 * or by spawning one skill on each effect actor inside the area. Every placed skill goes into the
 * host's bullets list, and update then applies its effect by targetMode, acting only when the
 * current animation frame's duration has been reached. Power comes from the current hero's skill
 * record scaled by its powerPercent.
 */
package com.nortator.game.skill;

import engine.anim.Animation;
import app.map.TileMap;
import engine.util.Collision;

import gfx.render.batch.Batch;

import com.nortator.battle.BattleScene;
import com.nortator.core.unit.CombatUnit;
import com.nortator.game.Actor;
import com.nortator.game.GameState;
import com.nortator.game.data.HeroSkillLoader;

import app.assets.SoundManager;

import game.core.GameOptions;

public final class ShotSkill extends Skill {
	/**
	 * Knockback distance added to an actor's posX in target mode 3.
	 */
	int step;

	/**
	 * 
	 * @param skillType
	 * 那种英雄士兵状态 参见 {@link com.nortator.game.data.HeroSkillLoader}
	 */
	public ShotSkill(int skillType, int x, int y) {
		super(skillType, x, y);
		this.step = 20;

		this.animation = new Animation(new StringBuilder(String.valueOf(GameOptions.spriteDir)).append(HeroSkillLoader.records[this.type].animName).toString(), HeroSkillLoader.records[this.type].animName);
		this.duration = HeroSkillLoader.records[this.type].duration;
		// Copies the record's frame sizes so the skill holds its own array.
		this.frameIds = new int[HeroSkillLoader.records[this.type].frameSize.length];
		for (int i = 0; i < HeroSkillLoader.records[this.type].frameSize.length; i++) {
			this.frameIds[i] = HeroSkillLoader.records[this.type].frameSize[i];
		}
		this.animation.setAction(0, 1);
		this.cooldown = Collision.random(50);

		if (BattleScene.instance.host.hero != null) {
			// lastAction 33 uses record 3. Power is the record's power times powerPercent / 100,
			// e.g. 80 at 150% gives 120; with no hero, power stays 0.
			int heroSkillId = BattleScene.instance.host.hero.lastAction != 33 ? BattleScene.instance.host.hero.lastAction : 3;
			int powerPercent = BattleScene.instance.host.hero.powerPercent;

			this.power = (HeroSkillLoader.records[heroSkillId].power * powerPercent / 100);
		}
	}

	/**
	 * skill更新
	 * 根据der类型分为4种处理
	 */
	@Override
	public final void update() {
		this.animation.update();

		this.frames = this.animation.getFrame().regions;
		switch (HeroSkillLoader.records[this.type].targetMode) {
		// 仅对单位
		case 0:
			// Mode 0 needs target set before the first update, as fire does in area mode 2; the
			// skill follows the target each tick.
			if (!this.target.isKilled()) {
				this.x = ((int)this.target.posX);
				this.y = ((int)this.target.posY);

				this.targetFrames = this.target.hitBoxes;
				if ((this.frames != null) && (this.frames.length != 0)
						&& (Animation.intersects(this.frames, this.x, this.y, this.targetFrames, this.target.posX, this.target.posY))
						&& (this.animation.frameTimer >= this.animation.data.actions[this.animation.actionIndex].frameDurations[this.animation.frameIndex])) {
					// This mode gives the target energy instead of damage, shows the amount, and
					// caps energy at maxEnergy.
					this.target.addEnergy(this.power);
					BattleScene.instance.addNumberText(this.power, this.target);
					this.target.visible = true;
					if (this.target.energy > this.target.maxEnergy) {
						this.target.energy = this.target.maxEnergy;
					}
					SoundManager.play("sound07.mp3");
				}
			} else {
				this.finished = true;
			}
			break;
		case 1:
			// Mode 1 damages every actor whose hit boxes the current frame overlaps, once per
			// completed frame.
			for (int i = 0; i < BattleScene.instance.host.actors.size(); i++) {
				Actor actor = BattleScene.instance.host.actors.get(i);
				this.targetFrames = actor.hitBoxes;
				if ((this.frames != null) && (this.frames.length != 0)
						&& (this.targetFrames != null)
						&& (this.targetFrames.length != 0) && (Animation.intersects(this.frames, this.x, this.y, this.targetFrames, actor.posX, actor.posY))
						&& (this.animation.frameTimer >= this.animation.data.actions[this.animation.actionIndex].frameDurations[this.animation.frameIndex])) {
					BattleScene.applyDamage(this.power, actor);
				}
			}
			break;
		case 2:
			for (int i = 0; i < BattleScene.instance.host.actors.size(); i++) {
				Actor actor = BattleScene.instance.host.actors.get(i);
				this.targetFrames = actor.hitBoxes;
				if ((this.frames != null) && (this.frames.length != 0)
						&& (this.targetFrames != null)
						&& (this.targetFrames.length != 0) && (Animation.intersects(this.frames, this.x, this.y, this.targetFrames, actor.posX, actor.posY))
						&& (this.animation.frameTimer >= this.animation.data.actions[this.animation.actionIndex].frameDurations[this.animation.frameIndex])) {
					BattleScene.applyDamage(this.power, actor);
					// Mode 2 also puts hit actors of actorType 1 into animation 5.
					if (actor.actorType == 1) {
						actor.setAnim(5, 5, 1);
					}
				}
			}
			break;
		case 3:
			for (int i = 0; i < BattleScene.instance.host.actors.size(); i++) {
				Actor actor = BattleScene.instance.host.actors.get(i);
				this.targetFrames = actor.hitBoxes;
				if ((this.frames != null) && (this.frames.length != 0)
						&& (this.targetFrames != null)
						&& (this.targetFrames.length != 0)) {
					// During help page 8, step 0 of the guide, only actors of actorType 3 are
					// handled, and both branches damage at frame end, so overlap does not decide
					// the hit here.
					if ((GameState.isGuideG) && (GameState.helpPage == 8)
							&& (GameState.helpStep == 0)) {
						if (actor.actorType == 3) {
							if (Animation.intersects(this.frames, this.x, this.y, this.targetFrames, actor.posX, actor.posY)) {
								if (this.animation.frameTimer >= this.animation.data.actions[this.animation.actionIndex].frameDurations[this.animation.frameIndex]) {
									BattleScene.applyDamage(this.power, actor);
								}
							} else if (this.animation.frameTimer >= this.animation.data.actions[this.animation.actionIndex].frameDurations[this.animation.frameIndex]) {
								BattleScene.applyDamage(this.power, actor);
							}
						}
					} else if ((Animation.intersects(this.frames, this.x, this.y, this.targetFrames, actor.posX, actor.posY))
							&& (this.animation.frameTimer >= this.animation.data.actions[this.animation.actionIndex].frameDurations[this.animation.frameIndex])) {
							BattleScene.applyDamage(this.power, actor);
							actor.posX += this.step;
							if (actor.posX >= BattleScene.instance.host.mapWidth)
								actor.posX = BattleScene.instance.host.mapWidth;
							}
				}
			}
			break;
		}

		if (this.animation.finished)
			this.finished = true;
	}

	@Override
	public final void render(Batch batch) {
		this.animation.draw(batch, this.x, this.y, this.mirrored);
	}

	/**
	 * 
	 * @param sourceUnit 释放技能的对象
	 */
	public final void fire(CombatUnit sourceUnit, int areaX, int areaY, int areaWidth, int areaHeight) {
		// lastAction 33 counts as hero type 3; type 0 plays no sound, and types 1 to 5 each play
		// their own.
		int heroType = sourceUnit.lastAction == 33 ? 3 : sourceUnit.lastAction;
		if (heroType != 0) {
			switch (heroType) {
			case 5:
				SoundManager.play("sound08.mp3");
				break;
			case 1:
				SoundManager.play("sound09.mp3");
				break;
			case 2:
				SoundManager.play("sound10.mp3");
				break;
			case 3:
				SoundManager.play("sound11.mp3");
				break;
			case 4:
				SoundManager.play("sound12.mp3");
			}
		}

		switch (HeroSkillLoader.records[this.type].areaMode) {
		case 0:
			// Area mode 0 reuses the unit's ten preallocated skills, each placed at a random spot
			// starting 200 pixels right of areaX.
			placeSkill(sourceUnit, sourceUnit.walkAnim, areaX + 200, areaY);
			placeSkill(sourceUnit, sourceUnit.attackAnim, areaX + 200, areaY);
			placeSkill(sourceUnit, sourceUnit.hitAnim, areaX + 200, areaY);
			placeSkill(sourceUnit, sourceUnit.deathAnim, areaX + 200, areaY);
			placeSkill(sourceUnit, sourceUnit.skillAnim, areaX + 200, areaY);
			placeSkill(sourceUnit, sourceUnit.castAnim, areaX + 200, areaY);
			placeSkill(sourceUnit, sourceUnit.victoryAnim, areaX + 200, areaY);
			placeSkill(sourceUnit, sourceUnit.spawnAnim, areaX + 200, areaY);
			placeSkill(sourceUnit, sourceUnit.stunAnim, areaX + 200, areaY);
			placeSkill(sourceUnit, sourceUnit.idleAnim, areaX + 200, areaY);
			break;

		case 1:
			// Integer division drops partial tiles, e.g. width 200 with tileSize 40 gives 5
			// columns; each skill sits at the center of its tile.
			int columns = areaWidth / TileMap.tileSize;
			int rows = areaHeight / TileMap.tileSize;
			for (int k = 0; k < columns; k++) {
				for (int m = 0; m < rows; m++) {
					// mainAnim is overwritten on every pass, so the unit keeps only the last
					// skill, while bullets keeps them all.
					sourceUnit.mainAnim = new ShotSkill(heroType, TileMap.tileSize * k + areaX + TileMap.tileSize / 2, TileMap.tileSize * m + areaY + TileMap.tileSize / 2);

					BattleScene.instance.host.bullets.add(sourceUnit.mainAnim);
				}

			}

			break;
			//仅对单位
		case 2:
			for (int n = 0; n < BattleScene.instance.host.effectActors.size(); n++) {
				Actor actor = BattleScene.instance.host.effectActors.get(n);

				this.targetFrames = actor.hitBoxes;

				// Each actor's first hit box, centered on its position, is tested against the
				// area, so every effect actor needs at least one hit box here.
				if (Collision.overlaps(areaX, areaY, areaWidth, areaHeight, actor.posX - this.targetFrames[0].width / 2.0F, actor.posY - this.targetFrames[0].height / 2.0F, this.targetFrames[0].width, this.targetFrames[0].height)) {
					sourceUnit.mainAnim = new ShotSkill(heroType, (int)actor.posX, (int)actor.posY);
					sourceUnit.mainAnim.target = actor;

					BattleScene.instance.host.bullets.add(sourceUnit.mainAnim);
				}
			}

		}
	}

	/**
	 * 将技能重置到单位区域内的随机位置并加入子弹列表
	 */
	private static void placeSkill(CombatUnit unit, ShotSkill skill, int baseX, int baseY){
		// Resets a reused skill: type from the unit's hero type, x from a random offset up to half
		// the unit's width in tiles plus half a tile, y from a random row, and finished cleared so
		// update runs it again.
		skill.type = (unit.lastAction == 33 ? 3 : unit.lastAction);
		skill.x = (baseX + Collision.randomInt(0, TileMap.tileSize * unit.frameCols / 2) + TileMap.tileSize / 2);
		skill.y = (baseY + TileMap.tileSize * Collision.randomInt(0, unit.frameRows - 1));

		skill.cooldown = Collision.random(30);
		skill.finished = false;

		skill.animation.setAction(0, 1);

		if (BattleScene.instance.host.hero != null) {
			int heroSkillId = BattleScene.instance.host.hero.lastAction != 33 ? BattleScene.instance.host.hero.lastAction : 3;
			int powerPercent = BattleScene.instance.host.hero.powerPercent;

			// Same power rule as the constructor, recomputed because a reused skill may outlive a
			// hero change.
			skill.power = (powerPercent * HeroSkillLoader.records[heroSkillId].power / 100);
		}

		// The skill is added again on each call, so a unit's reused skills can enter bullets more
		// than once.
		BattleScene.instance.host.bullets.add(skill);
	}
}
