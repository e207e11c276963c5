/*
 * Checks GameState's static rules directly by calling its methods, without going through the
 * screens. One game start up to the cover, run once per class, loads the static tables and sets
 * MainGame.instance, whose widget list counts popups. The tests share this static state, so each
 * sets the GameState fields it reads before calling.
 */
package com.nortator.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortator.game.data.StaticTables;
import com.nortator.game.data.WoodStoneRecord;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameStateRulesTest {

    /**
     * Running to the cover fills StaticTables.tables and the achievement arrays that unlockGold
     * reads.
     */
    @BeforeClass
    public static void loadTables() throws Exception {
        GameHarness.start().toCover();
    }

    @Test
    public void currenciesStayWithin0And999999AndTheShopLimitsFollow() {
        // Currency is kept in 0..999999: -5 becomes 0 and adding 2,000,000 stops at 999999.
        // timeMax is true only at that cap, and false again at 999998.
        GameState.setIngots(-5);
        assertEquals(0, GameState.ingots);
        GameState.addIngots(2_000_000);
        assertEquals(999999, GameState.ingots);
        assertTrue(GameState.timeMax());
        GameState.addIngots(-1);
        assertFalse(GameState.timeMax());

        GameState.setTime(0);
        GameState.addTime(-10);
        assertEquals(0, GameState.gold);
        GameState.addTime(999999);
        assertTrue(GameState.removeHeroBonus());
    }

    @Test
    public void nextLevelOpensTheNextStageAndAfterTheTenthTheNextChapterWhichOpensWarAtChapter2() {
        // Chapter 0, level index 3: nextLevel opens index 4 in the same chapter and clears
        // isAutoFight.
        GameState.tileLevel = 0;
        GameState.levelCount = 3;
        GameState.nextLevel();
        assertTrue(GameState.col[0][4]);
        assertEquals(0, GameState.tileLevel);
        assertEquals(4, GameState.levelCount);
        assertFalse(GameState.isAutoFight);

        // Index 9 is the chapter's tenth level, so chapter 1 moves on to chapter 2, opens its
        // first level and sets isAutoFight.
        GameState.tileLevel = 1;
        GameState.levelCount = 9;
        GameState.nextLevel();
        assertTrue(GameState.chapterUnlocked[2]);
        assertTrue(GameState.col[2][0]);
        assertEquals(2, GameState.tileLevel);
        assertEquals(0, GameState.levelCount);
        assertTrue(GameState.isAutoFight);

        // At chapter 6 the tenth level does not move tileLevel any further.
        GameState.tileLevel = 6;
        GameState.levelCount = 9;
        GameState.nextLevel();
        assertEquals(6, GameState.tileLevel);
    }

    @Test
    public void nextLevelMapOpensTheSameStageWithoutMoving() {
        GameState.tileLevel = 3;
        GameState.levelCount = 2;
        GameState.col[3][3] = false;
        // For chapter 3, index 2 it opens col[3][3], one past levelCount, the same step nextLevel
        // takes.
        GameState.nextLevelMap();
        assertTrue(GameState.col[3][3]);
        assertEquals(3, GameState.tileLevel);
        assertEquals(2, GameState.levelCount);
    }

    @Test
    public void aRewardUnlocksOnceWithOnePopupWhenItsThresholdIsReached() {
        game.core.MainGame.instance.widgets.clear();
        Arrays.fill(GameState.achievementUnlocked[5], false);
        GameState.gold = 0;
        // With gold 0, only rows of reward 5 whose threshold valueB is at most 0 give a popup, one
        // each.
        GameState.unlockGold();
        int reached = 0;
        for (WoodStoneRecord row : StaticTables.tables) {
            if (row.id == 5 && row.valueB <= 0) {
                reached++;
            }
        }
        assertEquals(reached, game.core.MainGame.instance.widgets.size());

        GameState.gold = 999999;
        GameState.unlockGold();
        int popups = game.core.MainGame.instance.widgets.size();
        assertTrue(popups > reached);
        for (WoodStoneRecord row : StaticTables.tables) {
            if (row.id == 5) {
                assertTrue(GameState.achievementUnlocked[5][row.index]);
            }
        }
        // A third call with every row already unlocked adds no popup.
        GameState.unlockGold();
        assertEquals(popups, game.core.MainGame.instance.widgets.size());
    }

    @Test
    public void levelsAreStoredFromZeroShownFromOneAndStatsGrowWithThem() {
        GameState.upgradeLevels[3] = 0;
        assertEquals(1, GameState.getUpgradeLevel(3));
        GameState.heroLevels[2] = 8;
        assertEquals(9, GameState.getHeroLevel(2));
        // 21 pins the current attack result for these arguments.
        assertEquals(21, GameState.getTypeAttack(5, 2, 10));
    }

    @Test
    public void warFloorIsTheLastOfTheOpenRunAndGoNeedsAChosenSoldierOtherThanCards1And9() {
        Arrays.fill(GameState.progressUnlocked, false);
        GameState.progressUnlocked[0] = true;
        GameState.progressUnlocked[1] = true;
        GameState.progressUnlocked[3] = true;
        // Entries 0, 1 and 3 are open: the result is 1, the end of the unbroken run from 0,
        // because entry 2 is shut.
        assertEquals(1, GameState.findHeroStageWithBonus());

        GameState.prepareBattle();
        assertFalse(GameState.heroFound());
        // A slot holding cardId1 does not count as a chosen soldier, while cardId2 in slot 1 does.
        GameState.targetCardSlotSoldierCardId[0] = GameState.cardId1;
        assertFalse(GameState.heroFound());
        GameState.targetCardSlotSoldierCardId[1] = GameState.cardId2;
        assertTrue(GameState.heroFound());
        // removeHero is true only once every slot holds cardId2.
        assertFalse(GameState.removeHero());
        Arrays.fill(GameState.targetCardSlotSoldierCardId, GameState.cardId2);
        assertTrue(GameState.removeHero());
    }
}
