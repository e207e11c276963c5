/*
 * Evaluates the current tutorial or battle goal each time autoPlay() runs and writes the outcome
 * to GameState.stageIndex: 1 for success, -1 for failure, unchanged otherwise. In battle mode it
 * checks only hintIndex 60 and the fogLayerBack hp. Otherwise it switches on the level table entry
 * for the current help page and step, and each case pairs a success test with a failure test built
 * from the private predicates over GameState counters and the BattleScene host, so
 * BattleScene.instance and its host must be set. The two building flags are applied after the
 * switch.
 */
package com.nortator.game;

import com.nortator.battle.BattleScene;
import com.nortator.a.farm.Vehicle;

public final class AutoPlayer {
	public static void autoPlay() {
		if (GameState.battleMode) {
			if (GameState.hintIndex == 60) {
				GameState.stageIndex = 1;
				GameState.progressClaimed[59] = true;
				GameState.progressUnlocked[59] = true;
			} else if (isPlayerIdle()) {
				GameState.stageIndex = -1;
			}
		} else {
			// A value with no case leaves stageIndex unchanged until the building checks after the
			// switch.
			switch (GameState.levelTable[GameState.helpPage][GameState.helpStep]) {
			case 0:
				if (isWaveClear())
					GameState.stageIndex = 1;
				else if (isPlayerIdle()) {
					GameState.stageIndex = -1;
				}
				break;
			case 1:
				boolean cleared;
				// On page 8 success needs the grid locked and no actor of type 3; on other pages
				// only isFieldEmpty can succeed.
				if (GameState.helpPage == 8) {
					cleared = GameState.isGridLocked;
					for (int i = 0; i < BattleScene.instance.host.actors
							.size(); i++)
						if (BattleScene.instance.host.actors.get(i).actorType == 3) {
							cleared = false;
							break;
						}
				} else {
					cleared = false;
				}
				if ((cleared) || (isFieldEmpty())) {
					GameState.stageIndex = 1;
				} else if (isPlayerIdle()) {
					GameState.stageIndex = -1;
				}
				break;
			case 2:
				// Page 0 step 0 succeeds when waveTimer reaches the goal, other steps when the
				// field is empty; both fail once pauseDelay reaches failValue.
				if ((GameState.helpPage == 0) && (GameState.helpStep == 0)) {
					if (GameState.waveTimer >= GameState.goalValue)
						GameState.stageIndex = 1;
					else if (isScoreAtLeast(GameState.failValue)) {
						GameState.stageIndex = -1;
					}
				} else {
					if (isFieldEmpty()) {
						GameState.stageIndex = 1;
					} else if (isScoreAtLeast(GameState.failValue)) {
						GameState.stageIndex = -1;
					}
				}
				break;
			case 3:
				// While the boss's energy is at or below zero, success waits for the scene's
				// finished flag and no failure test runs; without a boss isBossDefeated is false
				// and the wave test applies.
				if (isBossDefeated()) {
					if (BattleScene.instance.finished)
						GameState.stageIndex = 1;
				} else if (isWaveClear())
					GameState.stageIndex = 1;
				else if (isPlayerIdle()) {
					GameState.stageIndex = -1;
				}
				break;
			case 4:
				// Success when any particle with energy is at x 0 or less; failure when none has
				// energy, which an empty list also counts as. Nothing is checked before
				// tutorialDone.
				if (GameState.tutorialDone) {
					boolean reached = false;
					for (int j = 0; j < BattleScene.instance.host.particles
							.size(); j++) {
						Vehicle vehicle = BattleScene.instance.host.particles
								.elementAt(j);
						if ((vehicle.energy > 0) && (vehicle.posX <= 0)) {
							reached = true;
							break;
						}
					}
					if (reached) {
						GameState.stageIndex = 1;
					} else if (areAllEnemiesDead()) {
						GameState.stageIndex = -1;
					}
				}
				break;
			case 5:
				if ((GameState.helpPage == 4) && (GameState.helpStep == 5)) {
					// goalValue is divided by 1000 with integer division, e.g. 5000 or 5999 both
					// need exactly 5 hits.
					if (GameState.hitCount == GameState.goalValue / 1000)
						GameState.stageIndex = 1;
					else if ((isTimeEqual(GameState.failValue))
							|| (isPlayerIdle()))
						GameState.stageIndex = -1;
				} else if (GameState.killCount == GameState.goalValue) {
					GameState.stageIndex = 1;
				} else if ((isTimeEqual(GameState.failValue))
						|| (isPlayerIdle())) {
					GameState.stageIndex = -1;
				}
				break;
			case 6:
				// Same as case 4, with the finish line at the host's scrollLimit instead of 0.
				if (GameState.tutorialDone) {
					boolean reached = false;
					for (int k = 0; k < BattleScene.instance.host.particles
							.size(); k++) {
						Vehicle vehicle = BattleScene.instance.host.particles
								.elementAt(k);
						if ((vehicle.energy > 0)
								&& (vehicle.posX >= BattleScene.instance.host.scrollLimit)) {
							reached = true;
							break;
						}
					}
					if (reached) {
						GameState.stageIndex = 1;
					} else if (areAllEnemiesDead()) {
						GameState.stageIndex = -1;
					}
				}
				break;
			case 7:
				// Only page 1 step 5 and page 6 step 8 are tested; because these use equality, a
				// counter that jumps past goalValue does not count as success.
				if ((GameState.helpPage == 1) && (GameState.helpStep == 5)) {
					if (GameState.waveTimer == GameState.goalValue)
						GameState.stageIndex = 1;
					else if (BattleScene.instance.finished) {
						if (isBossDefeated())
							GameState.stageIndex = 1;
					} else if (isStageEqual(GameState.failValue)) {
						GameState.stageIndex = -1;
					}
				} else if ((GameState.helpPage == 6)
						&& (GameState.helpStep == 8)) {
					if (GameState.rageCount == GameState.goalValue)
						GameState.stageIndex = 1;
					else if ((isPlayerIdle()) || (isStageEqual(GameState.failValue)))
						GameState.stageIndex = -1;
				}
				break;
			case 8:
				boolean goalMet = false;
				// A battleTarget of -1 (no carts) uses a grain threshold; any other value needs an
				// exact combo count.
				if (GameState.battleTarget == -1) {
					if (GameState.food >= GameState.goalValue) {
						goalMet = true;
					} else if (isPlayerIdle()) {
						GameState.stageIndex = -1;
					}
				} else {
					if (GameState.comboCount == GameState.goalValue) {
						goalMet = true;
					} else if (isPlayerIdle()) {
						GameState.stageIndex = -1;
					}
				}
				if (goalMet)
					GameState.stageIndex = 1;
				break;
			case 9:
				if (isFieldEmpty()) {
					GameState.stageIndex = 1;
				} else if (isPlayerIdle()) {
					GameState.stageIndex = -1;
				}
				break;
			}
			// These run after the switch and override its result, the second flag taking
			// precedence when both tests hold.
			if ((GameState.firstBuildingEnabled) && (isPlayerIdle())) {
				GameState.stageIndex = -1;
			}
			if ((GameState.secondBuildingEnabled) && (isWaveClear())) {
				GameState.stageIndex = 1;
			}
		}
	}

	private static boolean isScoreAtLeast(int value) {
		return GameState.pauseDelay >= value;
	}

	private static boolean isFieldEmpty() {
		return (GameState.isGridLocked)
				&& (BattleScene.instance.host.actors.size() == 0);
	}

	private static boolean isStageEqual(int value) {
		return GameState.bonusCount == value;
	}

	private static boolean isWaveClear() {
		return BattleScene.instance.host.snowLayerBack.hp == 0;
	}

	private static boolean isTimeEqual(int value) {
		return GameState.drawCounter == value;
	}

	private static boolean isBossDefeated() {
		return ((BattleScene.instance.host.boss != null) && (BattleScene.instance.host.boss.energy <= 0));
	}

	private static boolean isPlayerIdle() {
		return BattleScene.instance.host.fogLayerBack.hp == 0;
	}

	private static boolean areAllEnemiesDead() {
		for (int i = 0; i < BattleScene.instance.host.particles.size(); i++) {
			if (BattleScene.instance.host.particles.elementAt(i).energy > 0) {
				return false;
			}
		}
		return true;
	}
}
