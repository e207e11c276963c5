/*
 * Plays the cover's slot screens by tapping regions of the "ucover" sheet: frame 0 is the menu,
 * frame 2 is the slot list and frame 27 is the keyboard. Each test starts from an empty slot list,
 * because GameState is static and keeps the previous test's player. Persistence is checked by
 * restarting the harness, building a new DesktopHost or calling loadData, then reading GameState
 * back.
 */
package com.nortator.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import engine.sprite.Button;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;

/** A new game with a name, continuing it on the next start, deleting it; on the cover's slot list. */
public class SaveSlotTest {
    private GameHarness harness;
    private GameScreen front;
    private Button[] menu;
    private Button[] slots;
    private Button[] keys;

    @Before
    public void firstLaunch() throws Exception {
        // Clearing before start means the host's read of the save folder is the only source of the
        // slot list.
        clearSlotList();
        harness = GameHarness.start();
        front = harness.toCover();
        menu = GameHarness.regions("ucover", 0);
        slots = GameHarness.regions("ucover", 2);
        keys = GameHarness.regions("ucover", 27);
    }

    /** What a new process starts with before the host reads the save folder. */
    private static void clearSlotList() {
        GameState.inputTexts = new String[] {"", "", ""};
        GameState.inputFlags = new boolean[3];
        GameState.currentSlot = -1;
        GameState.playerName = "";
        GameState.gold = 0;
    }

    /** Cover Start without a player opens the slot list; an empty slot opens name entry; the slot tapped again is chosen. */
    private void newPlayer(int slot, String name) {
        harness.tap(menu[0]);
        newSlotFromList(slot, name);
    }

    private void newSlotFromList(int slot, String name) {
        // Slot n's button is region 9 + n, so slot 1 is region 10. The same tap opens name entry
        // on an empty slot and chooses the slot once it holds a name.
        harness.tap(slots[9 + slot]);
        for (char c : name.toCharArray()) {
            // Letter keys follow the digit keys, so 'l' maps to digitStrings.length + 11. Only
            // lowercase letters map to a letter key.
            harness.tap(keys[GameState.digitStrings.length + (c - 'a')]);
        }
        // Key 37 confirms the name; key 36 (used below) deletes the last letter.
        harness.tap(keys[37]);
        harness.tap(slots[9 + slot]);
    }

    @Test
    public void newGameWithNameIsReadBackByTheNextStartAndContinues() {
        newPlayer(0, "liu");
        assertEquals("liu", GameState.playerName);
        assertEquals(0, GameState.currentSlot);
        GameState.addTime(1234);
        MainGame.instance.host.saveData();

        // Clearing the statics before the restart makes the name and gold come only from the save.
        // The 1234 added above comes back as gold 1234.
        clearSlotList();
        harness = GameHarness.restart();
        harness.toCover();
        assertEquals("liu", GameState.inputTexts[0]);
        assertEquals("liu", GameState.playerName);
        assertEquals(1234, GameState.gold);

        harness.tap(menu[0]);
        // With a player chosen, Start goes to inputHandler2 instead of the slot list.
        assertSame(harness.game.renderer.inputHandler2, harness.game.renderer.state);
    }

    @Test
    public void deleteClearsTheNameAndTheProgress() {
        newPlayer(0, "ab");
        GameState.addTime(500);
        MainGame.instance.host.saveData();

        harness.tap(menu[2]);
        // Slot region 4 opens the delete dialog. In that dialog, region 2 of "uwindows" frame 1
        // confirms and region 1 cancels.
        harness.tap(slots[4]);
        Button[] dialog = GameHarness.regions("uwindows", 1);
        harness.tap(dialog[2]);
        assertEquals("", GameState.inputTexts[0]);
        assertEquals("", GameState.playerName);
        assertEquals(0, GameState.gold);

        // The stale name must be overwritten by what a new DesktopHost reads from the save folder:
        // an empty name and no current slot.
        GameState.inputTexts[0] = "stale";
        new DesktopHost();
        assertEquals("", GameState.inputTexts[0]);
        assertEquals(-1, GameState.currentSlot);
        GameState.currentSlot = 0;
        GameState.gold = 99;
        // Loading slot 0 returns gold 0 over the 99 set here, so the deletion also cleared the
        // saved progress.
        MainGame.instance.host.loadData();
        assertEquals(0, GameState.gold);
    }

    @Test
    public void cancelInTheDeleteDialogKeepsTheSlot() {
        newPlayer(0, "ab");
        harness.tap(menu[2]);
        harness.tap(slots[4]);
        harness.tap(GameHarness.regions("uwindows", 1)[1]);
        assertEquals("ab", GameState.inputTexts[0]);
        new DesktopHost();
        assertEquals("ab", GameState.inputTexts[0]);
    }

    @Test
    public void nameEntryTakesAtMostEightLettersAndBackspaceDropsTheLast() {
        harness.tap(menu[0]);
        harness.tap(slots[9]);
        // Nine taps are capped at eight letters, and backspace then leaves seven.
        for (int i = 0; i < 9; i++) {
            harness.tap(keys[GameState.digitStrings.length]);
        }
        harness.tap(keys[36]);
        harness.tap(keys[37]);
        assertEquals("aaaaaaa", GameState.inputTexts[0]);
    }

    @Test
    public void aNewSlotStartsFromTheInitialProgressNotThePreviousPlayers() {
        newPlayer(0, "ab");
        GameState.addTime(500);
        MainGame.instance.host.saveData();
        harness.tap(menu[2]);
        newSlotFromList(1, "cd");
        assertEquals("cd", GameState.playerName);
        assertEquals(1, GameState.currentSlot);
        // Gold 0, not slot 0's 500, shows that the new slot starts from the initial progress.
        assertEquals(0, GameState.gold);
    }

    @Test
    public void aNameMadeThenLeftKeepsThePlayerSavingToItsOwnSlot() {
        newPlayer(0, "ab");
        harness.tap(menu[2]);
        harness.tap(slots[10]);
        harness.tap(keys[GameState.digitStrings.length]);
        harness.tap(keys[37]);
        // Leaving the list through region 7 keeps the new name in slot 1 but keeps the player on
        // slot 0.
        harness.tap(slots[7]);
        assertEquals("a", GameState.inputTexts[1]);
        assertEquals(0, GameState.currentSlot);
    }

    @Test
    public void achievementsWithoutAPlayerOpenTheSlotListInstead() throws Exception {
        harness.tap(menu[3]);
        assertEquals(2, front.state);
        // showingPlayers is private, so the test reads it by reflection.
        Field showingPlayers = GameScreen.class.getDeclaredField("showingPlayers");
        showingPlayers.setAccessible(true);
        assertTrue(showingPlayers.getBoolean(front));
    }
}
