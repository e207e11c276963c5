/*
 * Starts each test on the cover with slot 0 reset and named, then checks achievement kind 5, index
 * 0. Adding valueB through GameState.addTime unlocks it and puts one AchievementPopup on the
 * renderer's widget list. Opening the achievement page and letting frames pass marks it shown. Its
 * row's reward button then pays valueC once, and loadData gives the payment back. Taps are placed
 * from the regions of the screen's frames, so each one lands on a drawn button.
 */
package com.nortator.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortator.game.data.StaticTables;
import com.nortator.game.data.WoodStoneRecord;
import engine.anim.Animation;
import engine.sprite.Button;
import game.core.GameOptions;
import java.lang.reflect.Field;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

/** An achievement unlocks with a popup, shows on the achievement screen and its reward is claimed and saved. */
public class AchievementTest {
    private GameHarness harness;
    private GameScreen front;
    private Vector<?> popups;
    private Button[] screen;
    private Button[] rows;
    /** The gold achievement (kind 5) of row 0 and its threshold and reward, from the shipped table. */
    private WoodStoneRecord goldRow;

    @Before
    public void playerOnTheCover() throws Exception {
        harness = GameHarness.start();
        front = harness.toCover();
        // The slot name and index are set before resetData, so the slot starts with no progress;
        // that is why gold later equals exactly the amounts the test adds.
        GameState.inputTexts[0] = "a";
        GameState.currentSlot = 0;
        GameState.playerName = "a";
        MainGame.instance.host.resetData();
        harness.frames(100);
        // This is the renderer's own vector, not a copy, so later reads see popups being added and
        // removed.
        popups = harness.game.renderer.widgets;
        screen = GameHarness.regions("uachievement", 1);
        // Frame 8 has six regions per list row, and index 3 of each row is its reward button; row
        // 1's button is rows[9].
        rows = new Animation(GameOptions.spriteDir + "uachievement", "uachievement").getFrame(8).regions;
        // If no record has id 5 and index 0, goldRow stays null and every test fails when it reads
        // goldRow.
        for (WoodStoneRecord record : StaticTables.tables) {
            if (record.id == 5 && record.index == 0) {
                goldRow = record;
            }
        }
    }

    /** The reward button of a row on the list, unscrolled. */
    private void tapReward(int row) {
        Button list = screen[6];
        Button reward = rows[row * 6 + 3];
        // Row regions are relative to the list's top-left, so the list origin is added. This lands
        // only while scrollY is zero.
        harness.tap(list.x + reward.x + reward.width / 2, list.y + reward.y + reward.height / 2);
    }

    private void openGoldPage() {
        // Cover region 3 opens the achievement screen and screen[5] picks the gold page; the test
        // that follows expects front.state 5.
        harness.tap(GameHarness.regions("ucover", 0)[3]);
        harness.tap(screen[5]);
    }

    @Test
    public void reachingAGoalShowsOnePopupThatSlidesInAndLeaves() {
        assertTrue(popups.isEmpty());
        GameState.addTime(goldRow.valueB);
        harness.frames(1);
        assertTrue(GameState.achievementUnlocked[5][0]);
        assertEquals(1, popups.size());
        // The popup carries the kind and index it announces, checked against the unlocked cell.
        AchievementPopup popup = (AchievementPopup) popups.get(0);
        assertEquals(5, popup.stage);
        assertEquals(0, popup.index);
        // A hundred frames is enough for the slide in and the slide out; once done, the popup
        // leaves the vector.
        harness.frames(100);
        assertTrue(popup.done);
        assertTrue(popups.isEmpty());
    }

    @Test
    public void theRewardOfASeenAchievementIsPaidOnceAndSaved() {
        GameState.addTime(goldRow.valueB);
        openGoldPage();
        assertEquals(5, front.state);
        // Sixty frames on the page set achievementShown; without them the reward tap pays nothing,
        // as the next test shows.
        harness.frames(60);
        assertTrue(GameState.achievementShown[5][0]);

        tapReward(0);
        assertTrue(GameState.achievementClaimed[5][0]);
        assertEquals(goldRow.valueB + goldRow.valueC, GameState.gold);
        // The second tap on a claimed row leaves gold unchanged.
        tapReward(0);
        assertEquals(goldRow.valueB + goldRow.valueC, GameState.gold);

        // Gold and the claim flag are cleared only in memory, so their return through loadData
        // shows the tap had already saved both.
        GameState.gold = 0;
        GameState.achievementClaimed[5][0] = false;
        MainGame.instance.host.loadData();
        assertEquals(goldRow.valueB + goldRow.valueC, GameState.gold);
        assertTrue(GameState.achievementClaimed[5][0]);
    }

    @Test
    public void aRewardIsNotPaidBeforeItsBadgeWasSeenNorForALockedRow() {
        GameState.addTime(goldRow.valueB);
        openGoldPage();
        // No frames pass after opening the page, so the badge is not yet shown; row 1 was never
        // unlocked.
        tapReward(0);
        tapReward(1);
        assertFalse(GameState.achievementClaimed[5][0]);
        assertFalse(GameState.achievementClaimed[5][1]);
        assertEquals(goldRow.valueB, GameState.gold);
    }

    @Test
    public void theListScrollsByWholeRowsDownToTheLastRows() throws Exception {
        openGoldPage();
        Button list = screen[6];
        float x = list.x + list.width / 2;
        float rowHeight = rows[28].height;
        // Presses 10 units above the list's bottom and drags up one and a half rows, using
        // rows[28]'s height as the row height.
        harness.drag(x, list.y + list.height - 10, x, list.y + list.height - 10 - rowHeight * 1.5f);
        harness.frames(20);
        Field scrollY = GameScreen.class.getDeclaredField("scrollY");
        scrollY.setAccessible(true);
        // scrollY is private and read by reflection. After 20 frames it must equal minus the y of
        // rows[30], the first region of row 5, so the half row was snapped to a whole row.
        assertEquals(-rows[30].y, scrollY.getFloat(front), 0f);
    }
}
