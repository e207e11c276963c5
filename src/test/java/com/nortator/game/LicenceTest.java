package com.nortator.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nortator.battle.BattleScene;
import engine.sprite.Button;
import game.core.DisplayConfig;
import org.junit.Test;

/** Job 10: without the slot's licence, chapter 0 level 2 is the trial, whose won battle waits on the licence overlay. */
public class LicenceTest {
    GameHarness harness;
    BattleScene battle;

    /** Chapter 0 level 2 on an unlicensed slot, through hero and soldier select, then the trial's story and waves until it is won. */
    void winTheTrial() throws Exception {
        harness = GameHarness.start();
        CampaignTest.toChapterSelect(harness);
        CampaignTest.pastTutorials();
        GameState.col[0][2] = true;
        CampaignTest.enterLevel(harness, 2);
        harness.tap(GameState.topImageGroup0Frames[1]);
        harness.tap(GameState.topImageGroup0Frames[1]);
        CampaignTest.runUntilBattle(harness);
        battle = harness.game.renderer.worldView;
        assertEquals(8, GameState.helpPage);
        // Story pages are tapped on, the objectives panel's button starts the waves and every enemy is struck down.
        for (int i = 0; i < 20000 && GameState.stageIndex != 1; i++) {
            if (GameState.isRetryAllowed) {
                harness.tap(400, 240);
            } else if (battle.barDisplay) {
                Button go = battle.atlas.getFrame(27).getRegions(DisplayConfig.centerX, DisplayConfig.centerY)[2];
                harness.drag(go.x + go.width / 2, go.y + go.height / 2, go.x + go.width / 2 + 4, go.y + go.height / 2);
            }
            harness.frames(1);
            for (Actor enemy : battle.host.actors) {
                if (enemy.isAlive() && enemy.energy > 0) {
                    BattleScene.applyDamage(enemy.energy, enemy);
                }
            }
        }
        assertEquals(1, GameState.stageIndex);
        // Entry 9 brought in the enemy general, entry 11 let the logs and stones loose.
        assertNotNull(battle.host.boss);
        assertTrue(GameState.isHelpOpen);
        harness.frames(30);
        assertSame(battle, harness.game.renderer.state);
        assertEquals(0, battle.state);
    }

    @Test
    public void wonTrialAsksForTheLicenceAndTheUnpaidAnswerReplaysTheTrial() throws Exception {
        winTheTrial();
        int ingots = GameState.ingots;
        int gold = GameState.gold;
        GameState.smsNum = -1;
        harness.tap(battle.cachedFrames[2]);
        assertEquals(0, GameState.smsNum);
        // The unpaid answer restarts the trial: its story begins again and nothing is credited.
        assertFalse(GameState.isChapterLocked);
        assertEquals(-1, GameState.lastSelectedIndex);
        assertSame(battle, harness.game.renderer.state);
        assertEquals(0, GameState.stageIndex);
        assertTrue(GameState.isRetryAllowed);
        assertEquals(ingots, GameState.ingots);
        assertEquals(gold, GameState.gold);
        assertFalse(GameState.inputFlags[GameState.currentSlot]);
        assertFalse(GameState.isFirstRun);
    }

    @Test
    public void wonTrialsSkipLeavesForTheLevelSelect() throws Exception {
        winTheTrial();
        harness.tap(battle.cachedFrames[3]);
        StageScreen stage = harness.game.renderer.inputHandler2;
        assertSame(stage, harness.game.renderer.state);
        assertEquals(4, stage.state);
        assertFalse(GameState.inputFlags[GameState.currentSlot]);
    }
}
