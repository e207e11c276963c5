/*
 * Provides the cover-with-player and open-shop steps that PayTest reuses, and checks buying
 * special soldiers with ingots. The test's ingot count lets exactly one of two purchases succeed.
 */
package com.nortator.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortator.game.data.SpecialItemData;
import engine.sprite.Button;
import org.junit.Test;

public class ShopTest {

    /** The game on the cover with a player in slot 0, as after choosing a saved player. */
    static GameHarness coverWithPlayer() throws Exception {
        GameHarness harness = GameHarness.start();
        // Filling the slot fields before toCover makes the cover start with a chosen player.
        GameState.inputTexts[0] = "liu";
        GameState.currentSlot = 0;
        GameState.playerName = "liu";
        harness.toCover();
        return harness;
    }

    /** Cover, achievements button, then the shop button of the achievement screen's top bar. */
    static void openShop(GameHarness harness) {
        harness.tap(GameHarness.regions("ucover", 0)[3]);
        // The achievements screen is state 5 of stageState; its top-bar region 2 opens the shop.
        assertEquals(5, harness.game.renderer.stageState.state);
        harness.tap(GameState.topImageGroup0Frames[2]);
        assertTrue(GameState.isShopOpen);
    }

    @Test
    public void specialSoldierIsBoughtWithIngotsAndAShortageOpensTheIngotPrompt() throws Exception {
        GameHarness harness = coverWithPlayer();
        int price0 = SpecialItemData.entries[0].price;
        int price1 = SpecialItemData.entries[1].price;
        // The first purchase leaves price1 - 1 ingots, one short of the second. With prices 300
        // and 200, 499 ingots becomes 199 after the first purchase, against a price of 200.
        GameState.ingots = price0 + price1 - 1;
        openShop(harness);
        Button[] soldierPage = GameHarness.regions("ushop", 1);
        Button confirm = GameState.windowGroup1Frames[2];
        harness.tap(GameHarness.regions("ushop", 0)[1]);

        harness.tap(soldierPage[3]);
        harness.tap(confirm);
        assertEquals(price1 - 1, GameState.ingots);
        // A purchase sets the daily flag and opens the card; the refused one sets neither.
        assertTrue(GameState.dailyFlags[0]);
        assertTrue(GameState.cardLocked[GameState.cardId7]);

        harness.tap(soldierPage[4]);
        harness.tap(confirm);
        assertEquals(price1 - 1, GameState.ingots);
        assertFalse(GameState.dailyFlags[1]);
        assertFalse(GameState.cardLocked[GameState.cardId8]);
        // The prompt's confirm asks for the 500-ingot pack.
        harness.tap(confirm);
        assertEquals(3, GameState.smsNum);
        assertEquals(price1 - 1, GameState.ingots);
    }
}
