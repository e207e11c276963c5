package com.nortator.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import engine.anim.Animation;
import engine.sprite.Button;
import game.core.DisplayConfig;
import game.core.GameOptions;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;

/** Job 2: a new game with a name, continuing it on the next start, deleting it; on the cover's slot list. */
public class SaveSlotTest {
    private GameHarness harness;
    private GameScreen front;
    private Button[] menu;
    private Button[] slots;
    private Button[] keys;

    @Before
    public void firstLaunch() throws Exception {
        clearSlotList();
        harness = GameHarness.start();
        front = harness.toCover();
        Animation cover = new Animation(GameOptions.spriteDir + "ucover", "ucover");
        menu = cover.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
        slots = cover.getFrame(2).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
        keys = cover.getFrame(27).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
    }

    /** What a new process starts with before the host reads the save folder. */
    private static void clearSlotList() {
        GameState.inputTexts = new String[] {"", "", ""};
        GameState.inputFlags = new boolean[3];
        GameState.currentSlot = -1;
        GameState.playerName = "";
        GameState.gold = 0;
    }

    private void tap(Button region) {
        harness.tap(region.x + region.width / 2, region.y + region.height / 2);
    }

    /** Cover Start without a player opens the slot list; an empty slot opens name entry; the slot tapped again is chosen. */
    private void newPlayer(int slot, String name) {
        tap(menu[0]);
        newSlotFromList(slot, name);
    }

    private void newSlotFromList(int slot, String name) {
        tap(slots[9 + slot]);
        for (char c : name.toCharArray()) {
            tap(keys[GameState.digitStrings.length + (c - 'a')]);
        }
        tap(keys[37]);
        tap(slots[9 + slot]);
    }

    @Test
    public void newGameWithNameIsReadBackByTheNextStartAndContinues() {
        newPlayer(0, "liu");
        assertEquals("liu", GameState.playerName);
        assertEquals(0, GameState.currentSlot);
        GameState.addTime(1234);
        MainGame.instance.host.saveData();

        clearSlotList();
        harness = GameHarness.restart();
        front = harness.toCover();
        assertEquals("liu", GameState.inputTexts[0]);
        assertEquals("liu", GameState.playerName);
        assertEquals(1234, GameState.gold);

        tap(menu[0]);
        assertSame(harness.game.renderer.inputHandler2, harness.game.renderer.state);
    }

    @Test
    public void deleteClearsTheNameAndTheProgress() {
        newPlayer(0, "ab");
        GameState.addTime(500);
        MainGame.instance.host.saveData();

        tap(menu[2]);
        tap(slots[4]);
        Button[] dialog = GameState.windowSheet.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
        tap(dialog[2]);
        assertEquals("", GameState.inputTexts[0]);
        assertEquals("", GameState.playerName);
        assertEquals(0, GameState.gold);

        GameState.inputTexts[0] = "stale";
        new DesktopHost();
        assertEquals("", GameState.inputTexts[0]);
        assertEquals(-1, GameState.currentSlot);
        GameState.currentSlot = 0;
        GameState.gold = 99;
        MainGame.instance.host.loadData();
        assertEquals(0, GameState.gold);
    }

    @Test
    public void cancelInTheDeleteDialogKeepsTheSlot() {
        newPlayer(0, "ab");
        tap(menu[2]);
        tap(slots[4]);
        tap(GameState.windowSheet.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY)[1]);
        assertEquals("ab", GameState.inputTexts[0]);
        new DesktopHost();
        assertEquals("ab", GameState.inputTexts[0]);
    }

    @Test
    public void nameEntryTakesAtMostEightLettersAndBackspaceDropsTheLast() {
        tap(menu[0]);
        tap(slots[9]);
        for (int i = 0; i < 9; i++) {
            tap(keys[GameState.digitStrings.length]);
        }
        tap(keys[36]);
        tap(keys[37]);
        assertEquals("aaaaaaa", GameState.inputTexts[0]);
    }

    @Test
    public void aNewSlotStartsFromTheInitialProgressNotThePreviousPlayers() {
        newPlayer(0, "ab");
        GameState.addTime(500);
        MainGame.instance.host.saveData();
        tap(menu[2]);
        newSlotFromList(1, "cd");
        assertEquals("cd", GameState.playerName);
        assertEquals(1, GameState.currentSlot);
        assertEquals(0, GameState.gold);
    }

    @Test
    public void achievementsWithoutAPlayerOpenTheSlotListInstead() throws Exception {
        tap(menu[3]);
        assertEquals(2, front.state);
        Field showingPlayers = GameScreen.class.getDeclaredField("showingPlayers");
        showingPlayers.setAccessible(true);
        assertTrue(showingPlayers.getBoolean(front));
    }
}
