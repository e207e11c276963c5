package com.nortator.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortator.game.data.SpecialItemData;
import engine.sprite.Button;
import game.core.DisplayConfig;
import org.junit.Test;

/** StageScreen's hero select (pick, unlock, upgrade) and soldier select (pick, upgrade, evolve, buy). */
public class SelectTest {
    GameHarness harness;
    StageScreen stage;

    /** Chapter 0 level 1 of a slot past the tutorials: a level without story opens hero select. */
    void openHeroSelect(int ingots, int gold) throws Exception {
        harness = GameHarness.start();
        stage = CampaignTest.toChapterSelect(harness);
        CampaignTest.pastTutorials();
        GameState.ingots = ingots;
        GameState.gold = gold;
        CampaignTest.enterLevel(harness, 1);
        assertEquals(4, stage.state);
        harness.frames(10);
    }

    /** A region of a frame whose regions are relative to the origin region of another frame. */
    static Button at(Button origin, String sheet, int frame, int index) {
        Button r = GameHarness.regions(sheet, frame)[index];
        return new Button(origin.x + r.x - DisplayConfig.centerX, origin.y + r.y - DisplayConfig.centerY, r.width, r.height, 0);
    }

    /** Hero i's card in the hero list, which starts unscrolled. */
    static Button heroCard(int i) {
        return at(GameHarness.regions("uheroselect", 1)[6], "uheroselect", 2, i);
    }

    /** A region of soldier card i (frame 2 of the sheet: 9 upgrade button) with the list scrolled by offset. */
    static Button cardPart(int i, int part, float offset) {
        Button card = at(GameHarness.regions("usoldierselect", 1)[0], "usoldierselect", 3, i);
        card.x += offset;
        return at(card, "usoldierselect", 2, part);
    }

    /** The lower strip of soldier card i, below its info area and beside its button, picks the card. */
    static Button cardPick(int i) {
        Button info = cardPart(i, 11, 0);
        return new Button(info.x + 2, info.y + info.height + 20, 10, 10, 0);
    }

    /** Taps r until StageScreen is in state; overlays that show for three seconds ignore taps until they close. */
    void tapUntil(Button r, int state) throws InterruptedException {
        for (int i = 0; i < 200 && stage.state != state; i++) {
            harness.tap(r);
            Thread.sleep(25);
        }
        assertEquals(state, stage.state);
    }

    @Test
    public void heroIsUpgradedThenUnlockedWithIngotsThenPicked() throws Exception {
        openHeroSelect(1000, 0);
        harness.tap(heroCard(0));
        harness.frames(10);
        harness.tap(GameHarness.regions("uheroselect", 1)[13]);
        harness.tap(GameState.windowGroup1Frames[2]);
        assertEquals(1, GameState.heroLevels[0]);
        assertEquals(750, GameState.ingots);

        harness.tap(heroCard(1));
        harness.frames(10);
        harness.tap(heroCard(1));
        harness.tap(GameState.windowGroup1Frames[2]);
        assertTrue(GameState.heroUnlocked[1]);
        assertTrue(GameState.cardLocked[2]);
        assertEquals(250, GameState.ingots);
        tapUntil(GameState.topImageGroup0Frames[1], 5);
        assertEquals(1, GameState.selectedHero);
        // The soldier card that the unlock opened was shown and is marked new.
        assertTrue(GameState.soldierNewFlag[GameState.cardIds[2]]);
    }

    @Test
    public void unlockShortOfIngotsAsksToPayAndTheUnpaidAnswerCreditsNothing() throws Exception {
        openHeroSelect(100, 0);
        harness.tap(heroCard(1));
        harness.frames(10);
        harness.tap(heroCard(1));
        harness.tap(GameState.windowGroup1Frames[2]);
        harness.tap(GameState.windowGroup1Frames[2]);
        assertEquals(3, GameState.smsNum);
        harness.frames(2);
        assertFalse(GameState.isChapterLocked);
        assertFalse(GameState.heroUnlocked[1]);
        assertEquals(100, GameState.ingots);
    }

    @Test
    public void heroLevelStopsAtNineAndALockedHeroIsNotTaken() throws Exception {
        openHeroSelect(1000, 0);
        GameState.heroLevels[0] = 9;
        harness.tap(heroCard(0));
        harness.frames(10);
        harness.tap(GameHarness.regions("uheroselect", 1)[13]);
        harness.tap(GameState.windowGroup1Frames[2]);
        assertEquals(9, GameState.heroLevels[0]);
        assertEquals(1000, GameState.ingots);
        harness.tap(GameState.windowGroup0Frames[1]);

        harness.tap(heroCard(1));
        harness.frames(10);
        harness.tap(GameState.topImageGroup0Frames[1]);
        assertEquals(4, stage.state);
    }

    @Test
    public void soldiersArePickedUpgradedEvolvedAndBoughtThenTheBattleLoads() throws Exception {
        openHeroSelect(1000, 100000);
        harness.tap(heroCard(0));
        harness.frames(10);
        harness.tap(GameState.topImageGroup0Frames[1]);
        assertEquals(5, stage.state);
        // The farm level has put the farmer (card 0) into the first slot.
        assertEquals(0, GameState.targetCardSlotSoldierCardId[0]);
        harness.tap(cardPick(1));
        assertEquals(1, GameState.targetCardSlotSoldierCardId[1]);

        Button upgradeConfirm = GameHarness.regions("usoldierselect", 4)[4];
        for (int i = 0; i < GameState.soldierBaseValues[1]; i++) {
            harness.tap(cardPart(1, 9, 0));
            harness.tap(upgradeConfirm);
        }
        assertEquals(GameState.soldierBaseValues[1], GameState.upgradeLevels[1]);
        assertTrue(GameState.gold < 100000);
        // At the top level the same button offers evolution: card 1 becomes card 9, in its slot too.
        harness.tap(cardPart(1, 9, 0));
        harness.tap(GameHarness.regions("usoldierselect", 5)[2]);
        harness.frames(100);
        assertTrue(GameState.soldierEvolved[1]);
        assertEquals(9, GameState.cardIds[1]);
        assertEquals(9, GameState.targetCardSlotSoldierCardId[1]);

        // Special soldier 7 sits at the far end of the list: swipe there, its button offers it for ingots.
        for (int i = 0; i < 200 && !GameState.soldierNewFlag[9]; i++) {
            harness.frames(1);
            Thread.sleep(25);
        }
        Button gap = cardPart(0, 11, 0);
        float y = gap.y + gap.height / 2;
        float x = gap.x + gap.width + 5;
        harness.drag(x, y, x - 1800, y);
        harness.frames(30);
        float end = -GameHarness.regions("usoldierselect", 3)[6].x + DisplayConfig.centerX;
        harness.tap(cardPart(7, 9, end));
        harness.tap(GameState.windowGroup1Frames[2]);
        assertTrue(GameState.dailyFlags[0]);
        assertTrue(GameState.cardLocked[7]);
        assertEquals(1000 - SpecialItemData.entries[0].price, GameState.ingots);

        harness.tap(GameState.topImageGroup0Frames[1]);
        assertEquals(100, stage.state);
        CampaignTest.runUntilBattle(harness);
    }

    @Test
    public void upgradeShortOfGoldAsksToPayAndAClosedCardIsNotPicked() throws Exception {
        openHeroSelect(0, 10);
        harness.tap(heroCard(0));
        harness.frames(10);
        harness.tap(GameState.topImageGroup0Frames[1]);
        harness.tap(cardPart(1, 9, 0));
        harness.tap(GameHarness.regions("usoldierselect", 4)[4]);
        harness.tap(GameState.windowGroup1Frames[2]);
        assertEquals(1, GameState.smsNum);
        harness.frames(2);
        assertEquals(10, GameState.gold);
        assertEquals(0, GameState.upgradeLevels[1]);

        harness.tap(cardPick(2));
        assertEquals(-1, GameState.targetCardSlotSoldierCardId[1]);
        assertFalse(GameState.cardSelected[2]);
    }
}
