package com.nortator.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import engine.sprite.Button;
import game.core.DisplayConfig;
import java.util.Arrays;
import org.junit.Test;

/** The cover's Start into StageScreen, chapter and level select, difficulty, story and dialog, loading into the battle. */
public class CampaignTest {
    GameHarness harness;
    StageScreen stage;

    /**
     * The game on StageScreen's chapter select: the cover's Start with slot 0 named and made current as
     * selectPlayer does for a new slot (its progress reset and loaded through the host).
     */
    static StageScreen toChapterSelect(GameHarness harness) {
        harness.toCover();
        GameState.inputTexts[0] = "tc";
        GameState.currentSlot = 0;
        GameState.playerName = "tc";
        harness.game.host.resetData();
        harness.game.host.loadData();
        harness.tap(GameHarness.regions("ucover", 0)[0]);
        StageScreen stage = harness.game.renderer.inputHandler2;
        assertSame(stage, harness.game.renderer.state);
        assertEquals(0, stage.state);
        return stage;
    }

    /** Progress of a slot that has played through the chapter 0 tutorials. */
    static void pastTutorials() {
        Arrays.fill(GameState.tutorialFinished, true);
        GameState.col[0][1] = true;
        GameState.cardLocked[0] = true;
        GameState.cardLocked[1] = true;
        GameState.heroAvailable[1] = true;
    }

    /** Chapter 0's card, then the level's tile: the level's first screen opens. */
    static void enterLevel(GameHarness harness, int level) {
        harness.tap(GameHarness.regions("ubattleselect", 0)[2]);
        assertEquals(1, harness.game.renderer.inputHandler2.state);
        harness.tap(GameHarness.regions("ulevelselect", 1)[level]);
    }

    static void runUntilBattle(GameHarness harness) {
        for (int i = 0; i < 1000 && harness.game.renderer.state != harness.game.renderer.worldView; i++) {
            harness.frames(1);
        }
        assertSame(harness.game.renderer.worldView, harness.game.renderer.state);
    }

    void openCampaign() throws Exception {
        harness = GameHarness.start();
        stage = toChapterSelect(harness);
    }

    @Test
    public void chapterThenLevelThenDifficultyOpensHeroSelect() throws Exception {
        openCampaign();
        pastTutorials();
        GameState.stageResults[0][1][0] = 1;
        harness.tap(GameHarness.regions("ubattleselect", 0)[2]);
        assertEquals(1, stage.state);
        assertEquals(0, GameState.tileLevel);
        // Level 1 has a star: its difficulty button moves to 1, Next enters.
        harness.tap(GameHarness.regions("ulevelselect", 1)[21]);
        harness.tap(GameState.topImageGroup0Frames[1]);
        assertEquals(4, stage.state);
        assertEquals(1, GameState.levelCount);
        assertEquals(1, GameState.difficulty);
    }

    @Test
    public void lockedChapterLevelAndDifficultyStayShut() throws Exception {
        openCampaign();
        Button card = GameHarness.regions("ubattleselect", 0)[2];
        float x = card.x + card.width / 2, y = card.y + card.height / 2;
        // A swipe to chapter 1, which is shut: a tap on it shows the message, the next release closes it.
        harness.drag(x, y, x - 100, y);
        harness.frames(30);
        harness.tap(card);
        assertEquals(0, stage.state);
        harness.tap(x, card.y - 20);
        harness.drag(x, y, x + 100, y);
        harness.frames(30);
        // Level 1 is shut; level 0 has no star yet, so difficulty 1 is refused and 0 (three presses on) enters.
        enterLevel(harness, 1);
        assertEquals(1, stage.state);
        Button close = GameState.windowGroup0Frames[1];
        harness.tap(close);
        Button difficulty = GameHarness.regions("ulevelselect", 1)[20];
        harness.tap(difficulty);
        harness.tap(GameState.topImageGroup0Frames[1]);
        assertEquals(1, stage.state);
        harness.tap(close);
        harness.tap(difficulty);
        harness.tap(difficulty);
        harness.tap(GameState.topImageGroup0Frames[1]);
        assertEquals(2, stage.state);
        assertEquals(0, GameState.difficulty);
    }

    @Test
    public void storyTypesAndSkipsThenDialogPagesThenBattleLoads() throws Exception {
        openCampaign();
        enterLevel(harness, 0);
        assertEquals(2, stage.state);
        int total = 0;
        for (String line : TextScroller.lines) {
            total += line.length();
        }
        // The story types itself out; a release shows all of it and the skip corner, which leaves.
        harness.frames(13);
        assertTrue(TextScroller.visibleChars > 0 && TextScroller.visibleChars < total);
        harness.tap(400, 240);
        assertTrue(TextScroller.visibleChars >= total);
        harness.tap(400, 240);
        assertEquals(2, stage.state);
        harness.tap(DisplayConfig.designWidth - 35, DisplayConfig.designHeight - 35);
        assertEquals(3, stage.state);

        // Taps wait for the battle site's title to fade; then each line types, a tap shows it, the next moves on.
        String[] first = TextScroller.lines;
        harness.tap(400, 240);
        assertEquals(0, TextScroller.visibleChars);
        harness.frames(150);
        int shown = TextScroller.visibleChars;
        assertTrue(shown > 0 && shown < first[0].length());
        harness.tap(400, 240);
        assertTrue(TextScroller.visibleChars >= first[0].length());
        harness.tap(400, 240);
        assertFalse(Arrays.equals(first, TextScroller.lines));
        for (int i = 0; i < 10 && stage.state == 3; i++) {
            harness.tap(400, 240);
        }
        assertEquals(100, stage.state);
        assertEquals("grass", GameState.mapName);
        runUntilBattle(harness);
    }

    /** The licence gate: without the slot's licence, chapter 0 level 2 loads the trial level 8/0. */
    @Test
    public void unlicensedSlotPlaysTheTrialForChapterZeroLevelTwo() throws Exception {
        openCampaign();
        pastTutorials();
        GameState.col[0][2] = true;
        enterLevel(harness, 2);
        assertEquals(4, stage.state);
        assertArrayEquals(new int[] {0, 1, 2, 3, 4}, GameState.enemyGroups);
        assertEquals(200, GameState.maxTroops);
        assertEquals(2, GameState.levelCount);

        // A slot with the licence plays the level itself.
        GameState.inputFlags[0] = true;
        harness.tap(GameState.topImageGroup0Frames[0]);
        harness.tap(GameHarness.regions("ulevelselect", 1)[2]);
        assertArrayEquals(new int[] {2, 3}, GameState.enemyGroups);
    }
}
