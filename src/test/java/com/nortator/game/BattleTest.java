/*
 * Plays battles end to end through GameHarness. newSlotToLevelSelect resets a named slot and opens
 * a chapter's level select, toBattle opens the chosen level and sets hero 0's level, and
 * startLevel steps through the story, dialog, hero select and soldier select until the renderer's
 * state is the BattleScene. Each test then starts the waves, sends touches to both input stages,
 * ticks frames and reads GameState and the battle host's lists. From these it checks grain
 * spending, placement, farming, hero skills, the win and loss rule of each level type, pause, the
 * rank view and the first level's guide. chapter, level and heroLevel must be set before toBattle,
 * which reads them.
 */
package com.nortator.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.map.TileMap;
import com.nortator.a.farm.FarmPlot;
import com.nortator.a.farm.Vehicle;
import com.nortator.a.unit.Soldier;
import com.nortator.battle.BattleScene;
import com.nortator.battle.MonsterSprite;
import com.nortator.core.unit.BattleUnit;
import com.nortator.core.unit.CombatUnit;
import com.nortator.game.data.HeroSkillLoader;
import com.nortator.game.data.LevelData;
import com.nortator.game.data.LevelEntry;
import com.nortator.game.data.SoldierData;
import com.nortator.game.support.SupportUnit;
import engine.sprite.Button;
import game.core.DisplayConfig;
import java.util.Arrays;
import org.junit.Test;

/**
 * A slot past the chapter 0 tutorials plays level 3, entered through level, hero and soldier select;
 * the last tests play the shipped levels of the other level types.
 */
public class BattleTest {
    GameHarness harness;
    /**
     * Taken from renderer.worldView before any level starts, then compared with renderer.state to
     * know the battle is showing; replays reuse the same instance.
     */
    BattleScene battle;
    /** The level of hero 0 in the slot's progress. */
    int heroLevel = 1;
    /** The level played. */
    int chapter = 0, level = 3;

    /** The cover's Start with a new named slot, then chapter 0's card: the level select. */
    void newSlotToLevelSelect() throws Exception {
        harness = GameHarness.start();
        harness.toCover();
        // Name and slot are set before resetData, so the battle starts from a blank named slot.
        GameState.inputTexts[0] = "tb";
        GameState.currentSlot = 0;
        GameState.playerName = "tb";
        harness.game.host.resetData();
        // Cover region 0 is Start, which leads to the chapter list.
        harness.tap(GameHarness.regions("ucover", 0)[0]);
        // Each swipe to the left turns the chapter list on by one chapter.
        Button card = GameHarness.regions("ubattleselect", 0)[2];
        // Runs no times for chapter 0. For chapter c it first unlocks c, swipes the card 100 units
        // left, then waits 30 frames for the list to settle.
        for (int c = 1; c <= chapter; c++) {
            GameState.chapterUnlocked[c] = true;
            harness.drag(midX(card), midY(card), midX(card) - 100, midY(card));
            harness.frames(30);
        }
        // Tapping the centred card opens that chapter's level select.
        harness.tap(card);
        battle = harness.game.renderer.worldView;
    }

    /**
     * The level's tile (its story and dialog skipped from the corner), hero select's Next, card 1 (the farmer)
     * picked next to the card the level put in slot 0, Start. A wood/stone level (type 9) has no hero or soldier select.
     */
    void toBattle() throws Exception {
        newSlotToLevelSelect();
        // Marking every tutorial finished keeps the guides out of the way, so the level plays
        // plainly.
        Arrays.fill(GameState.tutorialFinished, true);
        // col[chapter][level] opens the level's tile; a later test expects a win to set the next
        // level's cell.
        GameState.col[chapter][level] = true;
        GameState.cardLocked[1] = true;
        // The slot stores the level minus one, so heroLevel 5 is written as 4.
        GameState.heroLevels[0] = heroLevel - 1;
        startLevel();
    }

    /** From the level select, the level's tile through to its battle. */
    void startLevel() {
        // Frame 1 of the level select holds one tile region per level number.
        harness.tap(GameHarness.regions("ulevelselect", 1)[level]);
        StageScreen stage = harness.game.renderer.inputHandler2;
        // States 2 and 3 are the story and the dialog. Each pass taps 35 units in from the
        // bottom-right corner, (765, 445) on an 800x480 design, and waits 60 frames, for at most
        // 30 tries.
        for (int i = 0; i < 30 && (stage.state == 2 || stage.state == 3); i++) {
            harness.tap(DisplayConfig.designWidth - 35, DisplayConfig.designHeight - 35);
            harness.frames(60);
        }
        // State 4 is hero select; a wood/stone level never reaches it, so this whole step is
        // skipped there.
        if (stage.state == 4) {
            // topImageGroup0Frames[1] is Next here; tapped again after the card it starts the
            // battle.
            harness.tap(GameState.topImageGroup0Frames[1]);
            Button list = GameHarness.regions("usoldierselect", 1)[0];
            Button card = GameHarness.regions("usoldierselect", 3)[1];
            // Card regions sit around the screen centre, so centerX and centerY are taken off. The
            // tap lands 5 units inside the card's bottom-right corner. With list.x 100, card.x
            // 450, width 80 and centerX 400 it taps x = 225.
            harness.tap(list.x + card.x - DisplayConfig.centerX + card.width - 5, list.y + card.y - DisplayConfig.centerY + card.height - 5);
            harness.tap(GameState.topImageGroup0Frames[1]);
        }
        // The battle needs frames to load; up to 1000 are ticked before the assert.
        for (int i = 0; i < 1000 && harness.game.renderer.state != battle; i++) {
            harness.frames(1);
        }
        assertSame(battle, harness.game.renderer.state);
    }

    /** A press, moves in 10-unit steps and a release, through both stages as the input multiplexer sends them. */
    void drag(float x0, float y0, float x1, float y1) {
        GameMain r = harness.game.renderer;
        r.touchDown(x0, y0, 0);
        r.secondTouchDown(x0, y0, 0);
        // One move per 10 units, truncated, and at least one. A 300-unit drag sends 30 moves of
        // 10; a 4-unit drag sends one.
        int steps = (int) Math.max(1, Math.hypot(x1 - x0, y1 - y0) / 10);
        for (int i = 1; i <= steps; i++) {
            // Each step sends the same point to both stages, so neither stage misses a move.
            float x = x0 + (x1 - x0) * i / steps, y = y0 + (y1 - y0) * i / steps;
            r.touchDragged(x, y, 0);
            r.secondTouchDragged(x, y, 0);
        }
        r.touchUp(x1, y1, 0);
        r.secondTouchUp(x1, y1, 0);
    }

    static float midX(Button b) {
        return b.x + b.width / 2;
    }

    static float midY(Button b) {
        return b.y + b.height / 2;
    }

    /** The objectives panel shows at the start; its button, pressed with a slight finger slide, starts the waves. */
    void startWaves() {
        // Region 2 of frame 27, laid out about the centre, is the panel's go button.
        Button go = battle.atlas.getFrame(27).getRegions(DisplayConfig.centerX, DisplayConfig.centerY)[2];
        assertTrue(battle.barDisplay);
        // The 4-unit slide is a drag, not a tap; the press must still start the waves.
        drag(midX(go), midY(go), midX(go) + 4, midY(go));
        assertTrue(battle.waveActive);
    }

    float laneY(int lane) {
        // Adding 0.5 before scaling gives the lane's vertical middle: row 3 with 40-unit tiles is
        // y 140.
        return (GameState.laneRows[lane] + 0.5f) * TileMap.tileSize;
    }

    /** Every enemy on the field that is still standing is struck down with the program's own damage path; returns how many. */
    int strikeDownEnemies() {
        int killed = 0;
        for (int k = 0; k < battle.host.actors.size(); k++) {
            Actor enemy = (Actor) battle.host.actors.get(k);
            // Only living enemies with energy above zero are counted, so an enemy already struck
            // but still on the list is not counted twice on later frames.
            if (enemy.isAlive() && enemy.energy > 0) {
                killed++;
                // Damage equal to the enemy's whole energy goes through the same path as an
                // in-game hit.
                BattleScene.applyDamage(enemy.energy, enemy);
            }
        }
        return killed;
    }

    /** Ticks until the battle is won or lost, striking down the enemies as they come; returns how many. */
    int playToTheEnd() {
        int killed = 0;
        // State 0 is running; the tests expect 2 for a win and 3 for a loss. The 20000-frame cap
        // keeps a stuck battle from hanging the test.
        for (int i = 0; i < 20000 && battle.state == 0; i++) {
            harness.frames(1);
            killed += strikeDownEnemies();
        }
        return killed;
    }

    @Test
    public void cardDraggedOntoTheFieldSpendsGrainAndPlacesTheSoldier() throws Exception {
        toBattle();
        startWaves();
        // Slot 0's card id, placed by the level, which battle.buttons[14] shows.
        int card = GameState.targetCardSlotSoldierCardId[0];
        int grain = GameState.food;
        int units = battle.host.effectActors.size();
        // Drops the card at x 400 on lane 2.
        drag(midX(battle.buttons[14]), midY(battle.buttons[14]), 400, laneY(2));
        assertEquals(grain - SoldierData.entries[card].cost, GameState.food);
        assertEquals(units + 1, battle.host.effectActors.size());
        BattleUnit unit = (BattleUnit) battle.host.effectActors.lastElement();
        // The new unit records its card id in lastAction and its lane row in stateIndex.
        assertEquals(card, unit.lastAction);
        assertEquals(GameState.laneRows[2], unit.stateIndex);
        // The slot cools down for cooldown * 30 ticks before its card can be placed again.
        drag(midX(battle.buttons[14]), midY(battle.buttons[14]), 400, laneY(3));
        assertEquals(units + 1, battle.host.effectActors.size());
        // Two frames past the cooldown; a cooldown of 5 waits 152 frames.
        harness.frames(SoldierData.entries[card].cooldown * 30 + 2);
        drag(midX(battle.buttons[14]), midY(battle.buttons[14]), 400, laneY(3));
        assertEquals(units + 2, battle.host.effectActors.size());
    }

    @Test
    public void farmerOnAPlotBringsInGrain() throws Exception {
        toBattle();
        startWaves();
        FarmPlot plot = (FarmPlot) battle.host.lightEffects.get(0);
        int grain = GameState.food;
        // The plot's x is a map coordinate, so scrollX is taken off to get the screen x; y is not
        // scrolled.
        drag(midX(battle.buttons[15]), midY(battle.buttons[15]), plot.offsetX + plot.frames[0].x + plot.frames[0].width / 2 - battle.scrollX,
                plot.offsetY + plot.frames[0].y + plot.frames[0].height / 2);
        // Planting the farmer raises the plot to level 1 and charges card 1's cost.
        assertEquals(1, plot.level);
        int paid = grain - SoldierData.entries[1].cost;
        assertEquals(paid, GameState.food);
        BattleUnit farmer = (BattleUnit) battle.host.effectActors.lastElement();
        assertEquals(5, farmer.actorType);
        // Waits up to 3000 frames for the first harvest to add grain.
        for (int i = 0; i < 3000 && GameState.food == paid; i++) {
            harness.frames(1);
        }
        assertTrue(GameState.food > paid);
    }

    @Test
    public void heroWalksToATouchAndCastsItsSkillWhereTheFingerLifts() throws Exception {
        // A level 1 hero's skill points (12) do not reach the skill's cost (50); level 5 has 60.
        heroLevel = 5;
        toBattle();
        startWaves();
        CombatUnit hero = battle.host.hero;
        harness.tap(300, laneY(3));
        // The tap is at screen x 300, so the hero's target is the map x scrollX + 300.
        assertEquals(battle.scrollX + 300, hero.targetX, 0.5f);
        float distance = Math.abs(hero.targetX - hero.posX);
        harness.frames(20);
        assertTrue(Math.abs(hero.targetX - hero.posX) < distance);
        int hp = hero.hp;
        int skills = battle.host.bullets.size();
        drag(midX(battle.buttons[10]), midY(battle.buttons[10]), 500, laneY(2));
        // The skill's cost is taken from hero.hp, the store the comment on heroLevel calls skill
        // points.
        assertEquals(hp - HeroSkillLoader.records[hero.lastAction].cost, hero.hp);
        // Animation 7 starts at the release; the skill's bullet appears frames later, hence the
        // wait.
        assertEquals(7, hero.currentAnim);
        for (int i = 0; i < 300 && battle.host.bullets.size() == skills; i++) {
            harness.frames(1);
        }
        assertTrue(battle.host.bullets.size() > skills);
    }

    @Test
    public void clearingEveryWaveWinsSavesTheLevelAndOpensTheNext() throws Exception {
        toBattle();
        startWaves();
        // Every enemy that comes in is struck down with the program's own damage path.
        int killed = playToTheEnd();
        // A win also sets isGridLocked, and GameState.wave ends equal to the number of enemies
        // struck.
        assertEquals(2, battle.state);
        assertTrue(GameState.isGridLocked);
        assertTrue(killed > 0);
        assertEquals(killed, GameState.wave);
        // stageResults[0][3][0] is level 3 of chapter 0 and turns 1 only after some frames.
        for (int i = 0; i < 2000 && GameState.stageResults[0][3][0] == 0; i++) {
            harness.frames(1);
        }
        assertEquals(1, GameState.stageResults[0][3][0]);
        // The result screen counts the hero's exp up by the 3 each enemy struck down earned it.
        for (int i = 0; i < 2000 && !battle.allDone; i++) {
            harness.frames(1);
        }
        assertEquals(3 * killed, GameState.heroExp[battle.host.hero.lastAction]);
        // Region 7 of result frame 12 leads to the stage screen in state 1 and opens the next
        // level.
        harness.tap(battle.atlas.getFrame(12).getRegions(DisplayConfig.centerX, DisplayConfig.centerY)[7]);
        StageScreen stage = harness.game.renderer.inputHandler2;
        assertSame(stage, harness.game.renderer.state);
        assertEquals(1, stage.state);
        assertTrue(GameState.col[0][4]);
        // Clearing these cells in memory and loading them back shows the win was already saved.
        GameState.stageResults[0][3][0] = 0;
        GameState.col[0][4] = false;
        harness.game.host.loadData();
        assertEquals(1, GameState.stageResults[0][3][0]);
        assertTrue(GameState.col[0][4]);
        // A second win on the same battle screen adds its own reward too, and the save keeps it.
        int exp = GameState.heroExp[battle.host.hero.lastAction];
        // Replays on the same BattleScene; the exp check shows its reward is not lost or counted
        // twice.
        startLevel();
        startWaves();
        killed = playToTheEnd();
        // The result is ready once allDone and active are both true.
        for (int i = 0; i < 2000 && !(battle.allDone && battle.active); i++) {
            harness.frames(1);
        }
        assertEquals(exp + 3 * killed, GameState.heroExp[battle.host.hero.lastAction]);
        harness.tap(battle.atlas.getFrame(12).getRegions(DisplayConfig.centerX, DisplayConfig.centerY)[7]);
        harness.game.host.loadData();
        assertEquals(exp + 3 * killed, GameState.heroExp[battle.host.hero.lastAction]);
    }

    @Test
    public void enemiesAtTheWallWearItDownAndABrokenWallLoses() throws Exception {
        toBattle();
        startWaves();
        MonsterSprite wall = battle.host.fogLayerBack;
        // An enemy soldier placed at x 150 on lane 2, near the wall, so it starts hitting at once.
        battle.host.addActor(new Soldier(0, battle, 150, GameState.laneRows[2]));
        for (int i = 0; i < 2000 && wall.hp == wall.maxHp; i++) {
            harness.frames(1);
        }
        assertTrue(wall.hp < wall.maxHp);
        // Taking the rest of the wall's hp breaks it, and two frames later state 3 marks the loss.
        wall.takeDamage(wall.hp);
        harness.frames(2);
        assertEquals(3, battle.state);
        for (int i = 0; i < 2000 && !battle.active; i++) {
            harness.frames(1);
        }
        // Region 22 of frame 12 leads to stage state 4, the hero select startLevel also meets.
        harness.tap(battle.atlas.getFrame(12).getRegions(DisplayConfig.centerX, DisplayConfig.centerY)[22]);
        StageScreen stage = harness.game.renderer.inputHandler2;
        assertSame(stage, harness.game.renderer.state);
        assertEquals(4, stage.state);
    }

    @Test
    public void pauseResumesRetriesAndExits() throws Exception {
        toBattle();
        startWaves();
        Button[] menu = GameHarness.regions("upause", 0);
        // buttons[9] pauses (state 1); after 30 frames menu[4] resumes to state 0.
        harness.tap(battle.buttons[9]);
        assertEquals(1, battle.state);
        harness.frames(30);
        harness.tap(menu[4]);
        assertEquals(0, battle.state);
        harness.tap(battle.buttons[9]);
        // menu[3] leaves the battle for hero select; the two taps on topImageGroup0Frames[1] start
        // it again.
        harness.tap(menu[3]);
        StageScreen stage = harness.game.renderer.inputHandler2;
        assertSame(stage, harness.game.renderer.state);
        assertEquals(4, stage.state);
        harness.tap(GameState.topImageGroup0Frames[1]);
        harness.tap(GameState.topImageGroup0Frames[1]);
        for (int i = 0; i < 1000 && harness.game.renderer.state != battle; i++) {
            harness.frames(1);
        }
        assertSame(battle, harness.game.renderer.state);
        startWaves();
        // The view dragged towards the enemies moves the shared camera; the screen after the battle sees it centred.
        drag(200, laneY(2), 100, laneY(2));
        assertTrue(harness.game.topGraphics.position.x > DisplayConfig.centerX);
        harness.tap(battle.buttons[9]);
        // menu[2] exits to stage state 0, and the camera is back at centerX.
        harness.tap(menu[2]);
        assertSame(stage, harness.game.renderer.state);
        assertEquals(0, stage.state);
        assertEquals(DisplayConfig.centerX, harness.game.topGraphics.position.x, 0f);
    }

    @Test
    public void rankViewOpensFromTheHudAndItsOkReturnsToTheBattle() throws Exception {
        toBattle();
        startWaves();
        // buttons[49] opens the rank view (state 6); region 29 of utarget frame 0 is its OK.
        harness.tap(battle.buttons[49]);
        assertEquals(6, battle.state);
        harness.frames(30);
        harness.tap(GameHarness.regions("utarget", 0)[29]);
        assertEquals(0, battle.state);
    }

    @Test
    public void firstBattleGuideRunsToItsEndAndTheNextLevelsGuideStartsAtItsFirstStep() throws Exception {
        newSlotToLevelSelect();
        // Tile 0 is the first level, whose story and dialog come first.
        harness.tap(GameHarness.regions("ulevelselect", 1)[0]);
        // The story and the dialog before the first level, skipped from the corner.
        for (int i = 0; i < 30 && harness.game.renderer.state != battle; i++) {
            harness.tap(DisplayConfig.designWidth - 35, DisplayConfig.designHeight - 35);
            harness.frames(60);
        }
        assertSame(battle, harness.game.renderer.state);
        // With tutorials not finished, guide A runs and phase2 counts its steps.
        assertTrue(GameState.isGuideA);
        assertEquals(0, battle.phase2);
        Button close = GameState.windowSheet.getFrame(14).getRegions(DisplayConfig.centerX, DisplayConfig.centerY)[1];
        // A tap away from the close button leaves step 0 in place.
        harness.tap(400, 100);
        assertEquals(0, battle.phase2);
        harness.tap(close);
        assertEquals(1, battle.phase2);
        int[] mark = GameState.slotCosts;
        // slotCosts is read here as an x, y, width, height rect and tapped at its middle; {100,
        // 50, 60, 40} taps (130, 70).
        harness.tap(mark[0] + mark[2] / 2, mark[1] + mark[3] / 2);
        for (int i = 0; i < 600 && battle.phase2 == 1; i++) {
            harness.frames(1);
        }
        assertEquals(2, battle.phase2);
        int ingots = GameState.ingots;
        harness.tap(close);
        assertEquals(3, battle.phase2);
        // Closing step 2 grants 100 ingots.
        assertEquals(ingots + 100, GameState.ingots);
        // The view stands at its far end since step 0, so any tap ends step 3; step 4's close sends an enemy.
        harness.tap(400, 100);
        assertEquals(4, battle.phase2);
        harness.frames(5);
        harness.tap(close);
        assertEquals(5, battle.phase2);
        for (int i = 0; i < 600 && battle.phase2 == 5; i++) {
            harness.frames(1);
            // Step 5 ends only once the enemy it sent is gone, so enemies are struck down each
            // frame.
            strikeDownEnemies();
        }
        assertEquals(6, battle.phase2);
        harness.frames(5);
        harness.tap(close);
        // Phase -1 is the end of the guide, which sets tutorialFinished[0].
        assertEquals(-1, battle.phase2);
        assertTrue(GameState.tutorialFinished[0]);
        // The waves, won; Continue plays level 1 on the same battle, whose guide starts at its first step.
        startWaves();
        playToTheEnd();
        assertEquals(2, battle.state);
        for (int i = 0; i < 2000 && !battle.active; i++) {
            harness.frames(1);
        }
        // Here region 22 continues to level 1, which runs guide B from helpStep 1.
        harness.tap(battle.atlas.getFrame(12).getRegions(DisplayConfig.centerX, DisplayConfig.centerY)[22]);
        for (int i = 0; i < 2000 && !GameState.isGuideB; i++) {
            harness.frames(1);
        }
        assertSame(battle, harness.game.renderer.state);
        assertEquals(1, GameState.helpStep);
        assertEquals(0, battle.phase2);
        // Level 1's enemy groups must be the very array GameState holds, not a copy.
        for (LevelEntry entry : LevelData.entries) {
            if (entry.chapter == 0 && entry.level == 1) {
                assertSame(entry.enemyGroups, GameState.enemyGroups);
            }
        }
        harness.frames(5);
        harness.tap(close);
        // Step 0 of level 1's guide moves on with the same close button.
        assertEquals(1, battle.phase2);
    }

    @Test
    public void woodAndStoneCardsRideTheConveyorAndADraggedOneRollsIntoTheEnemy() throws Exception {
        level = 6;
        toBattle();
        // This level has no hero at all.
        assertNull(battle.host.hero);
        startWaves();
        // Waits until slot 0 is blocked, which comes with a wood or stone card placed in it.
        for (int i = 0; i < 1000 && !GameState.isSlotBlocked[0]; i++) {
            harness.frames(1);
        }
        assertTrue(GameState.targetCardSlotSoldierCardId[0] >= 0);
        Soldier enemy = new Soldier(0, battle, 700, GameState.laneRows[2]);
        battle.host.addActor(enemy);
        int energy = enemy.energy;
        drag(midX(battle.buttons[14]), midY(battle.buttons[14]), 400, laneY(2));
        // The dragged card becomes one rolling effect and shows no message.
        assertEquals(1, battle.host.effects.size());
        assertEquals(0, battle.host.messages.size());
        for (int i = 0; i < 600 && enemy.energy == energy; i++) {
            harness.frames(1);
        }
        assertTrue(enemy.energy < energy);
    }

    @Test
    public void archersShotFliesAndTakesTheEnemysHp() throws Exception {
        toBattle();
        startWaves();
        BattleUnit archer = new BattleUnit(5, battle, 300, GameState.laneRows[2]);
        battle.host.addEffectActor(archer);
        // The enemy stands hitFrames[0] tiles minus 20 units from the archer; with 4 and 40-unit
        // tiles that is x 440.
        Soldier enemy = new Soldier(0, battle, 300 + archer.hitFrames[0] * TileMap.tileSize - 20, GameState.laneRows[2]);
        battle.host.addActor(enemy);
        int energy = enemy.energy;
        for (int i = 0; i < 600 && enemy.energy == energy; i++) {
            harness.frames(1);
        }
        assertTrue(enemy.energy < energy);
        // Spent shots leave the list that the map draws.
        BattleScene.applyDamage(enemy.energy, enemy);
        harness.frames(120);
        // After the kill and 120 frames, the map's shot list holds no shot owned by this archer.
        assertTrue(battle.host.monsters.stream().noneMatch(shot -> shot.owner == archer));
    }

    @Test
    public void siegeLevelIsWonByBreakingTheEnemyWallNotByClearingTheWaves() throws Exception {
        level = 7;
        toBattle();
        startWaves();
        // Plays until the grid is locked and no enemy is left.
        for (int i = 0; i < 20000 && !(GameState.isGridLocked && battle.host.actors.isEmpty()); i++) {
            harness.frames(1);
            strikeDownEnemies();
        }
        harness.frames(30);
        // Cleared waves alone leave the battle running; breaking snowLayerBack wins it.
        assertEquals(0, battle.state);
        battle.host.snowLayerBack.takeDamage(battle.host.snowLayerBack.hp);
        harness.frames(2);
        assertEquals(2, battle.state);
    }

    @Test
    public void levelWithoutAWallIsLostWhenEnoughEnemiesGetPastTheLeftEdge() throws Exception {
        level = 8;
        toBattle();
        startWaves();
        assertNull(battle.host.fogLayerBack);
        for (int i = 0; i < GameState.failValue; i++) {
            // failValue soldiers start at x 5 and up, at the left edge.
            battle.host.addActor(new Soldier(0, battle, 5 + i, GameState.laneRows[2]));
        }
        for (int i = 0; i < 600 && battle.state == 0; i++) {
            harness.frames(1);
        }
        // pauseDelay counts the enemies that got past, and reaching failValue loses.
        assertEquals(GameState.failValue, GameState.pauseDelay);
        assertEquals(3, battle.state);
    }

    @Test
    public void harvestLevelIsWonWhenTheGrainReachesTheGoal() throws Exception {
        level = 9;
        toBattle();
        startWaves();
        int grain = GameState.food;
        // No input is given; farming alone must bring the grain from below goalValue to the goal.
        for (int i = 0; i < 5000 && battle.state == 0; i++) {
            harness.frames(1);
        }
        assertEquals(2, battle.state);
        assertTrue(grain < GameState.goalValue);
        assertTrue(GameState.food >= GameState.goalValue);
    }

    @Test
    public void convoyHomeLevelIsWonWhenTheCartReachesTheLeftEdge() throws Exception {
        chapter = 1;
        level = 2;
        toBattle();
        // The escorted hero cannot be picked for the battle.
        assertTrue(GameState.heroMarked[5]);
        Vehicle cart = battle.host.particles.get(0);
        // The cart starts at the map's right end and must reach x 0 or less for the win.
        assertEquals(battle.host.mapWidth, cart.posX, 0);
        startWaves();
        playToTheEnd();
        assertEquals(2, battle.state);
        assertTrue(battle.host.effectActors.contains(cart));
        assertTrue(cart.posX <= 0);
    }

    @Test
    public void convoyOutLevelIsLostWhenItsCartFalls() throws Exception {
        chapter = 1;
        level = 3;
        toBattle();
        startWaves();
        Vehicle cart = battle.host.particles.get(0);
        // The cart joins effectActors only after some frames; 30 more move it right of x 0 while
        // the battle still runs.
        for (int i = 0; i < 1000 && !battle.host.effectActors.contains(cart); i++) {
            harness.frames(1);
        }
        harness.frames(30);
        assertTrue(cart.posX > 0);
        assertEquals(0, battle.state);
        // Striking the cart's whole energy loses the level within two frames.
        BattleScene.applyDamage(cart.energy, cart);
        harness.frames(2);
        assertEquals(3, battle.state);
    }

    @Test
    public void allyLevelPutsTheAllyNearTheEnemyWallAndWarnsWhenItWeakens() throws Exception {
        chapter = 1;
        level = 4;
        toBattle();
        SupportUnit ally = battle.host.support;
        assertNotNull(ally);
        assertTrue(battle.host.effectActors.contains(ally));
        // The ally starts at scrollRangeNear[1] and is already among effectActors.
        assertEquals(GameState.scrollRangeNear[1], ally.posX, 0);
        startWaves();
        // Leaves the ally with exactly hpWarn energy; the warning comes with nextState 7 and a
        // pending banner.
        BattleScene.applyDamage(ally.energy - ally.hpWarn, ally);
        for (int i = 0; i < 600 && battle.nextState != 7; i++) {
            harness.frames(1);
        }
        assertTrue(battle.host.textBannerPending2);
    }

    @Test
    public void duelLevelIsLostWhenItsSoldierLossesReachTheLimit() throws Exception {
        chapter = 1;
        level = 5;
        toBattle();
        startWaves();
        for (int i = 0; i < GameState.failValue; i++) {
            // Each unit is added and struck down at once, so bonusCount counts the losses up to
            // failValue.
            BattleUnit unit = new BattleUnit(0, battle, 300, GameState.laneRows[2]);
            battle.host.addEffectActor(unit);
            BattleScene.applyDamage(unit.energy, unit);
        }
        for (int i = 0; i < 600 && battle.state == 0; i++) {
            harness.frames(1);
        }
        assertEquals(GameState.failValue, GameState.bonusCount);
        assertEquals(3, battle.state);
    }

    @Test
    public void huntLevelSendsOutSupplyCartsAndIsWonAtItsKillCount() throws Exception {
        chapter = 1;
        level = 8;
        toBattle();
        startWaves();
        // Waits for a Vehicle to be the last effect actor; its lastAction must equal battleTarget.
        for (int i = 0; i < 1000 && !(battle.host.effectActors.lastElement() instanceof Vehicle); i++) {
            harness.frames(1);
            strikeDownEnemies();
        }
        assertEquals(GameState.battleTarget, ((Vehicle) battle.host.effectActors.lastElement()).lastAction);
        playToTheEnd();
        assertEquals(2, battle.state);
        // The win comes when killCount reaches goalValue.
        assertEquals(GameState.goalValue, GameState.killCount);
    }
}
