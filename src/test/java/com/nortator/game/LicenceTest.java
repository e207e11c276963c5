package com.nortator.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.map.TileMap;
import com.nortator.battle.BattleScene;
import engine.sprite.Button;
import game.core.DisplayConfig;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/** Without the slot's licence, chapter 0 level 2 is the trial, whose won battle waits on the licence overlay. */
public class LicenceTest {
    GameHarness harness;
    BattleScene battle;
    /** Whether the slot has still to see the call-for-help guide (E). */
    boolean helpGuideAhead;

    /** Chapter 0 level 2 on an unlicensed slot, through hero and soldier select into the trial's battle. */
    void enterTheTrial() throws Exception {
        harness = GameHarness.start();
        CampaignTest.toChapterSelect(harness);
        CampaignTest.pastTutorials();
        GameState.tutorialFinished[4] = !helpGuideAhead;
        GameState.col[0][2] = true;
        CampaignTest.enterLevel(harness, 2);
        harness.tap(GameState.topImageGroup0Frames[1]);
        harness.tap(GameState.topImageGroup0Frames[1]);
        CampaignTest.runUntilBattle(harness);
        battle = harness.game.renderer.worldView;
        assertEquals(8, GameState.helpPage);
    }

    /**
     * Story pages are tapped on, the objectives panel's button starts the waves, slot 1's soldier is sent out whenever
     * it is ready and every enemy is struck down, until done.
     */
    void playTheTrial(BooleanSupplier done) {
        for (int i = 0; i < 20000 && !done.getAsBoolean(); i++) {
            if (GameState.isRetryAllowed) {
                harness.tap(400, 240);
            } else if (battle.barDisplay) {
                Button go = battle.atlas.getFrame(27).getRegions(DisplayConfig.centerX, DisplayConfig.centerY)[2];
                harness.drag(go.x + go.width / 2, go.y + go.height / 2, go.x + go.width / 2 + 4, go.y + go.height / 2);
            } else if (GameState.targetCardSlotSoldierCardId[1] >= 0 && GameState.targetCardSlotLevel[1] == -1) {
                Button card = battle.buttons[29];
                harness.drag(card.x + card.width / 2, card.y + card.height / 2, 300, (GameState.laneRows[2] + 0.5f) * TileMap.tileSize);
            }
            harness.frames(1);
            for (Actor enemy : battle.host.actors) {
                if (enemy.isAlive() && enemy.energy > 0) {
                    BattleScene.applyDamage(enemy.energy, enemy);
                }
            }
        }
    }

    /** The trial's story and waves until it is won. */
    void winTheTrial() throws Exception {
        enterTheTrial();
        playTheTrial(() -> GameState.stageIndex == 1);
        assertEquals(1, GameState.stageIndex);
        // Entry 9 brought in the enemy general, entry 11 let the logs and stones loose.
        assertNotNull(battle.host.boss);
        assertTrue(GameState.isHelpOpen);
        harness.frames(30);
        assertSame(battle, harness.game.renderer.state);
        assertEquals(0, battle.state);
    }

    @Test
    public void trialStoryTypesEachEntryInItsSpeakersWindow() throws Exception {
        enterTheTrial();
        // Entry 0 opens the story and its lines type out in the dialog.
        assertTrue(GameState.isRetryAllowed);
        assertEquals(0, GameState.bonusTimer);
        harness.frames(20);
        assertTrue(TextScroller.visibleChars > 0);
        // The enemy's first entry reopens the story once the waves run: its lines are drawn in window 6.
        playTheTrial(() -> GameState.isRetryAllowed && GameState.bonusTimer == 6);
        assertTrue(GameState.isRetryAllowed);
        harness.frames(1);
        assertEquals(GameState.windowSheet.getFrame(6).getRegions(DisplayConfig.centerX, DisplayConfig.centerY)[1].x, battle.cachedFrames[1].x, 0f);
    }

    @Test
    public void trialsCallForHelpGuideMovesOnOnceTheHelpArrives() throws Exception {
        helpGuideAhead = true;
        enterTheTrial();
        playTheTrial(() -> GameState.isGuideE);
        Button close = GameState.windowSheet.getFrame(14).getRegions(DisplayConfig.centerX, DisplayConfig.centerY)[1];
        harness.tap(close);
        assertEquals(1, battle.phase2);
        // The call needs 50 ingots.
        GameState.ingots = 50;
        int allies = battle.host.effectActors.size();
        harness.tap(battle.buttons[45]);
        assertEquals(allies + GameState.laneRows.length, battle.host.effectActors.size());
        // The help's banner shows, and at its end the guide asks for its close button.
        harness.frames(60);
        assertEquals(2, battle.phase2);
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
        // The replay's slots start empty, with no cooldown of the won run's soldiers left to draw.
        playTheTrial(() -> GameState.bonusTimer >= 3);
        assertEquals(3, GameState.bonusTimer);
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
