package com.nortator.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nortator.battle.BattleScene;
import engine.sprite.Button;
import game.core.DisplayConfig;
import org.junit.Test;

public class WarTest {

    /** The cover's War button through floor and hero select to the soldier page. */
    static GameHarness toWarSoldiers() throws Exception {
        GameHarness harness = ShopTest.coverWithPlayer();
        // War mode opens when finishing chapter 1 opens chapter 2; the guide of the first battle
        // has opened soldier card 0.
        GameState.tileLevel = 1;
        GameState.levelCount = 9;
        GameState.nextLevel();
        GameState.cardLocked[0] = true;
        WarScene war = harness.game.renderer.soundManager;

        harness.tap(GameHarness.regions("ucover", 0)[1]);
        harness.frames(60);
        assertSame(war, harness.game.renderer.state);
        assertEquals(0, war.state);
        harness.tap(GameState.topImageGroup0Frames[1]);
        assertEquals(1, war.state);
        harness.frames(120);
        harness.tap(GameState.topImageGroup0Frames[1]);
        assertEquals(2, war.state);
        return harness;
    }

    /** The cover's War button through floor, hero and soldier select into the war battle. */
    static GameHarness toWarBattle() throws Exception {
        GameHarness harness = toWarSoldiers();
        WarScene war = harness.game.renderer.soundManager;
        // The lower strip of card 0 picks it (the upper part opens its info, the button upgrades); card
        // rects are relative to the list.
        Button list = GameHarness.regions("usoldierselect", 1)[0];
        Button card = GameHarness.regions("usoldierselect", 3)[0];
        float cardX = card.x - DisplayConfig.centerX;
        float cardY = card.y - DisplayConfig.centerY;
        harness.tap(list.x + cardX + card.width - 5, list.y + cardY + card.height - 5);
        assertEquals(0, GameState.targetCardSlotSoldierCardId[0]);
        harness.tap(GameState.topImageGroup0Frames[1]);
        assertEquals(100, war.state);
        harness.frames(300);
        assertSame(harness.game.renderer.worldView, harness.game.renderer.state);
        return harness;
    }

    @Test
    public void warButtonLeadsThroughFloorHeroAndSoldiersIntoTheBattle() throws Exception {
        toWarBattle();
    }

    @Test
    public void soldierAtItsTopLevelEvolvesOnThePageButTheFarmerCannot() throws Exception {
        GameHarness harness = toWarSoldiers();
        GameState.cardLocked[1] = true;
        GameState.upgradeLevels[0] = GameState.soldierBaseValues[0];
        GameState.upgradeLevels[1] = GameState.soldierBaseValues[1];
        Button evolve = GameHarness.regions("usoldierselect", 5)[2];
        // The farmer's button at its top level opens nothing: the tap meant for Evolve opens a
        // card's info, closed here.
        harness.tap(SelectTest.cardPart(0, 9, 0));
        harness.tap(evolve);
        harness.frames(100);
        assertFalse(GameState.soldierEvolved[0]);
        harness.tap(GameState.windowSheet.getFrame(7).getRegions(DisplayConfig.centerX, DisplayConfig.centerY)[1]);
        harness.tap(SelectTest.cardPart(1, 9, 0));
        harness.tap(evolve);
        harness.frames(100);
        assertTrue(GameState.soldierEvolved[1]);
        assertEquals(9, GameState.cardIds[1]);
    }

    @Test
    public void eachClearedWavesPanelFadesAndPaysTenIngots() throws Exception {
        GameHarness harness = toWarBattle();
        BattleScene battle = harness.game.renderer.worldView;
        int ingots = GameState.ingots;
        int wave = GameState.hintIndex;
        for (int cleared = 1; cleared <= 2; cleared++) {
            for (int i = 0; i < 20000 && GameState.ingots < ingots + 10 * cleared; i++) {
                if (battle.barDisplay) {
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
            assertEquals(wave + cleared, GameState.hintIndex);
            assertEquals(ingots + 10 * cleared, GameState.ingots);
        }
    }
}
