/*
 * Loads a stage map from a binary stream and draws it each frame under the battle scene. loadMap
 * opens the file, clears the previous map through release, creates a new effect list, then hands
 * the stream to readMap. readMap builds the tile grid, the blocking grid, three object layers and
 * the tiled scenery strips, in the order the file stores them. render paints back to front: tiles,
 * back scenery, back objects, building sprites, lane stripes, farm plots, selection markers,
 * units, bullets, effects, banners, foreground objects and front scenery. Most drawing code reads
 * BattleScene.instance.scrollX and culls anything more than 100 pixels outside the design-width
 * window. reloadTiles rebuilds the tile images from the saved tileset names when needsReload is
 * set.
 */
package app.map;

import game.core.DisplayConfig;
import game.core.GameOptions;
import game.core.MainGame;
import app.core.BaseMap;
import engine.util.Collision;
import app.map.object.AnimatedMapObject;
import app.map.object.MapObject;
import app.map.object.NamedMapObject;
import com.nortator.game.Actor;
import com.nortator.game.GameState;
import com.nortator.game.MoveTween;
import com.nortator.battle.BattleScene;
import com.nortator.battle.EffectSprite;
import com.nortator.battle.MonsterSprite;
import com.nortator.game.data.HeroSkillLoader;
import com.nortator.game.data.WallData;
import com.nortator.game.effect.EffectManager;
import com.nortator.a.farm.FarmPlot;
import com.nortator.a.farm.Vehicle;
import com.nortator.game.skill.Skill;
import com.nortator.a.sprite.Sprite;
import com.nortator.a.sprite.WoodStoneBullet;
import com.nortator.core.unit.BattleUnit;
import com.nortator.core.unit.CombatUnit;
import com.nortator.game.support.SupportUnit;
import gfx.render.batch.Batch;
import gfx.render.core.FontRenderer;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

public final class TileMap extends BaseMap {

    /**
     * Static, so every TileMap shares it; readMap fills it from the file, and reloadTiles reloads
     * the sheets from these names.
     */
    public static String[] tilesetNames;
    public static FontRenderer[] tilesetImages;
    /**
     * Static and shared; readMap overwrites it from the file, and it ends up holding the tile
     * height read there. Pixel sizes, tile regions and lane stripe rows are all derived from it.
     */
    public static int tileSize = 32;
    /**
     * render uses it to place selection markers half a row above and below the selected unit's
     * posY.
     */
    public static int halfTileSize = 16;
    public CombatUnit hero;
    /**
     * The enemy general of the stage.
     */
    public com.nortator.a.unit.CombatUnit boss;
    /**
     * The ally unit to protect, on stages that have one.
     */
    public SupportUnit support;
    public EffectManager effects;
    public BattleUnit npcSprite;
    public WoodStoneBullet mount;
    /**
     * Set by readMap to seven tenths of mapWidth, for example 2240 for a 3200-pixel map.
     */
    public int scrollLimit;
    /**
     * reloadTiles does its work only while this is true and clears it afterwards; loadMap clears
     * it as well.
     */
    public boolean needsReload;
    public int backgroundColor;
    public byte[][] rawData;
    /**
     * drawTiles resets the camera to 0,0 on every call, and render calls drawTiles first, so the
     * later uses of cameraX and cameraY in render see zero.
     */
    public int cameraX;
    public int cameraY;
    public int tileStartX;
    public int tileStartY;
    public int tileEndX;
    public int tileEndY;
    /**
     * Direction of the shared marker pulse: false while flashCounter rises, true while it falls.
     * Every marker block in render flips it at the 0 and 100 limits.
     */
    boolean flashFading;
    boolean heroBannerShown;
    public String sceneryName;
    private int backHeight;
    private int frontWidth;
    private int frontHeight;
    /**
     * Frame counter for the hero skill banner: 0 to 100 during the fade-in, then 100 to 300 for
     * the hold and fade-out; render resets it when the hero leaves animation 7.
     */
    int heroBannerTimer;
    /**
     * Selects which half of the pause banner is playing; pauseBannerTimer restarts at 0 when the
     * fade-in ends.
     */
    boolean pauseBannerShown;
    int pauseBannerTimer;
    public boolean textBannerShown1;
    public boolean textBannerShown2;
    public boolean textBannerShown3;
    public boolean textBannerShown4;
    public boolean imageBannerShown1;
    public boolean imageBannerShown2;
    /**
     * A banner is drawn while its pending flag is set and its shown flag is clear; render checks
     * the two image banners before the four text banners.
     */
    public boolean textBannerPending1;
    public boolean textBannerPending2;
    public boolean textBannerPending3;
    public boolean textBannerPending4;
    public boolean imageBannerPending1;
    public boolean imageBannerPending2;
    /**
     * Slide offset in pixels for the skill banners, also used as their alpha over
     * DisplayConfig.centerX; render only clamps it to zero or clears it.
     */
    public int skillFadeOffset;
    private int viewportWidth;
    private int viewportHeight;
    /**
     * Counts every readRecords call made by readMap and reloadTiles.
     */
    private int objectLoadCount;
    private int backWidth;
    /**
     * One strip per scenery frame width, spread across twice the map width; built by loadSceneries
     * and released by release.
     */
    public EffectSprite[] backLayers;
    public EffectSprite[] frontLayers;
    /**
     * Building sprites taken from WallData: the fog pair sits at the left map edge and the snow
     * pair at the right edge. loadMap creates them only when the matching GameState flag is set.
     */
    public MonsterSprite fogLayerBack;
    public MonsterSprite fogLayerFront;
    public MonsterSprite snowLayerBack;
    public MonsterSprite snowLayerFront;
    public int mapCols;
    public int mapRows;
    public int layerCount;
    public int viewWidth;
    public int viewHeight;
    /**
     * Indexed [layer][row][col]; a null cell has no tile, which is what a negative index in the
     * file gives.
     */
    public MapCell[][][] tiles;
    public int mapWidth;
    public int mapHeight;
    /**
     * Indexed [row][col]; 1 marks a cell whose boolean in the file was false, 0 one whose boolean
     * was true.
     */
    public byte[][] blockFlags;
    public String mapFileName;
    public String musicName;
    public MapObject[] backObjects;
    public MapObject[] midObjects;
    public MapObject[] foreObjects;
    /**
     * Animated objects from any layer whose action isTimed or isTrigger reports true; loadMap
     * empties both lists before each read.
     */
    public Vector timedObjects = new Vector(8, 8);
    public Vector triggers = new Vector(8, 8);
    private int loadIndex = 0;
    /**
     * addUnit sends unit types 3 and 4 here and every other type to effectActors; drawActors draws
     * the two lists with different camera offsets.
     */
    public Vector<Actor> actors = new Vector<Actor>();
    public Vector<Actor> effectActors = new Vector<Actor>();
    public Vector<Skill> bullets = new Vector<Skill>();
    /**
     * loadMap replaces this with the new EffectManager, so it is the same object as effects.
     */
    public Vector<Sprite> monsters = new Vector<Sprite>();
    /**
     * Holds FarmPlot entries; render draws them only when GameState.hasFarm is set.
     */
    public Vector<FarmPlot> lightEffects = new Vector<FarmPlot>();
    public Vector<Vehicle> particles = new Vector<Vehicle>();
    public Vector<MoveTween> messages = new Vector<MoveTween>();
    /**
     * Marker pulse value between 0 and 100, moved 5 at a time; divided by 100 it becomes the
     * marker alpha.
     */
    int flashCounter = 0;
    final int minBound;
    final int maxBound;
    final int stepSize;
    /**
     * Starts true in the constructor and is set true again after a successful readMap; a failed
     * read leaves it as it was.
     */
    public boolean mapLoaded;
    public BaseScreen game;

    /**
     * Sets fixed bounds and keeps the owning screen, whose loadingBar loadMap resets.
     */
    public TileMap(BaseScreen game) {
        minBound = 0;
        maxBound = 100;
        stepSize = 10;
        mapLoaded = true;
        this.game = game;
    }

    /**
     * Draws only the front strips near the view. The first index is scrollX times 2 over the strip
     * width, and the count is the viewport width over the strip width plus 3. For example scrollX
     * 400, strip width 200 and viewport 800 give strips 4 to 10; any index at or past the array
     * end is skipped.
     */
    private void drawFrontLayers(Batch batch, float topCameraX) {
        int firstStrip = (int) (BattleScene.instance.scrollX * 2.0F / (float) frontWidth);
        int stripCount = viewportWidth / frontWidth + 3;
        for (int l = firstStrip; l < firstStrip + stripCount; l++) {
            if (l < frontLayers.length) {
                frontLayers[l].renderAt(batch, topCameraX + cameraX, cameraY);
            }
        }
    }

    /**
     * Culls by rectangle overlap with the camera view. Because drawTiles sets the view to the
     * whole map at camera 0,0, every object that overlaps the map area passes.
     */
    private void drawObjects(MapObject objects[], Batch batch, int camX, int camY) {
        for (int l = 0; l < objects.length; l++) {
            MapObject mapobject = objects[l];
            boolean visible;
            // An object is hidden only when it lies entirely left, right, above or below the view;
            // touching an edge still counts as visible.
            if (mapobject.posX + (float) mapobject.width < (float) cameraX || mapobject.posX > (float) (cameraX + viewWidth) || mapobject.posY + (float) mapobject.height < (float) cameraY || mapobject.posY > (float) (cameraY + viewHeight)) {
                visible = false;
            } else {
                visible = true;
            }
            if (visible) {
                mapobject.render(batch, camX, camY);
            }
        }
    }

    /**
     * A bullet is drawn only while it is not finished and its cooldown has reached zero or below,
     * so a positive cooldown delays its first appearance.
     */
    private void drawBullets(Batch batch) {
        if (bullets == null || bullets.size() == 0) {
            return;
        } else {
            for (int j = 0; j < bullets.size(); j++) {
                if (!bullets.get(j).finished && bullets.get(j).cooldown <= 0) {
                    bullets.get(j).render(batch);
                }
            }

            return;
        }
    }

    /**
     * Builds the back and front scenery strips from frame 0 and frame 1 of the same animation. A
     * probe sprite is loaded only to measure the frame, then unloaded. Each list is built only
     * while it is null, so release must clear the old strips before a new map loads.
     */
    private void loadSceneries(String scenery) {
        System.out.println("loadScenery sceneryname ===== " + scenery);
        if (backLayers == null) {
            System.out.println(" ===== backSceneries ===== ");
            EffectSprite probe = new EffectSprite();
            probe.setAnim(scenery, 0);
            backWidth = (int) probe.animation.getFrame(0).getBounds().width;
            backHeight = (int) probe.animation.getFrame(0).getBounds().height;
            // Enough strips to cover twice the map width plus one: a 3200-pixel map with an
            // 800-pixel frame gives 1 + 6400 / 800 = 9 strips.
            int backCount = 1 + (mapWidth * 2) / backWidth;
            backLayers = new EffectSprite[backCount];

            for (int j = 0; j < backCount; j++) {
                backLayers[j] = new EffectSprite();
                backLayers[j].setAnim(scenery, 0);
                backLayers[j].posX = backWidth * j;
                backLayers[j].posY = 0.0F;
                backLayers[j].width = backWidth;
                backLayers[j].height = backHeight;
            }
            probe.unload();

            System.out.println("loadScenery finish");
        }

        if (frontLayers == null) {
            System.out.println(" ===== frontSceneries ===== ");
            EffectSprite frontProbe = new EffectSprite();
            frontProbe.setAnim(scenery, 0);
            frontWidth = (int) frontProbe.animation.getFrame(1).getBounds().width;
            frontHeight = (int) frontProbe.animation.getFrame(1).getBounds().height;
            int frontCount = 1 + (mapWidth * 2) / frontWidth;
            frontLayers = new EffectSprite[frontCount];
            for (int i1 = 0; i1 < frontCount; i1++) {
                frontLayers[i1] = new EffectSprite();
                frontLayers[i1].setAnim(scenery, 1);
                // Front strips are spaced one pixel closer than their width, so each overlaps its
                // neighbour by one pixel; they sit at the bottom edge of the map.
                frontLayers[i1].posX = (frontWidth - 1) * i1;
                frontLayers[i1].posY = mapHeight;
                frontLayers[i1].width = frontWidth;
                frontLayers[i1].height = frontHeight;
            }
            frontProbe.unload();
            System.out.println("loadScenery finish");
        }
    }

    /**
     * Draws living effect sprites whose posX lies within 100 pixels of the scroll window of
     * DisplayConfig.designWidth.
     */
    private void drawMonsters(Batch batch) {
        if (monsters == null || monsters.size() == 0) {
            return;
        } else {
            // Uses the same culling window as drawActors and the hero marker: from scrollX minus
            // 100 to scrollX plus designWidth plus 100.
            for (int j = 0; j < monsters.size(); j++)
                if (!monsters.get(j).dead && monsters.get(j).posX > BattleScene.instance.scrollX - 100F && monsters.get(j).posX < BattleScene.instance.scrollX + (float) DisplayConfig.designWidth + 100F) {
                    Sprite monster = monsters.get(j);
                    monster.draw(batch);
                }

            return;
        }
    }

    /**
     * Draws units lane by lane, so units in lower-indexed lanes of GameState.laneRows are painted
     * first. Types 3 and 6 in actors and types 1, 5 and 6 in effectActors are placed with cameraX
     * alone; type 4 and type 2 add scrollX to the camera.
     */
    private void drawActors(Batch batch) {
        // Index into GameState.laneRows for the current drawing pass.
        int lane = 0;

        // Actors are drawn in passes, one per laneRows entry. Each pass renders only the
        // actors whose stateIndex equals that threshold, so rows are layered in threshold order.
        while (lane < GameState.laneRows.length) {
            for (int k = 0; k < actors.size(); k++) {
                Actor actor = actors.get(k);
                if (actor.posX >= BattleScene.instance.scrollX - 100F && actor.posX <= BattleScene.instance.scrollX + (float) DisplayConfig.designWidth + 100F)
                {
                    // addUnit sends type 6 to effectActors, so a type 6 entry reaches this list
                    // only through a direct addActor call.
                    if (actor.actorType == 3 || actor.actorType == 6)
                    {
                        if (actor.stateIndex == GameState.laneRows[lane])
                        {
                            // The health backdrop and bar are drawn only for a living unit that is
                            // grounded with energy above zero; a dead or airborne unit gets
                            // neither.
                            if (actor.isAlive() && actor.grounded && actor.energy > 0)
                            {
                                // setAction runs only when the action differs, so a running
                                // animation is not restarted on each frame.
                                if (BattleScene.instance.backgroundSprites.actionIndex != 1)
                                {
                                    BattleScene.instance.backgroundSprites.setAction(1, -1);
                                }

                                // The backdrop is shifted left by a quarter of its frame width and
                                // raised by the height of the unit's first sprite frame, so it
                                // sits above the sprite.
                                BattleScene.instance.backgroundSprites.draw(batch, actor.posX - BattleScene.instance.backgroundSprites.getFrame(0).getBounds().width / 4F, actor.posY - actor.currentSprite.getFrame(0).getBounds().height);
                                if (BattleScene.instance.bloodBarA.actionIndex != 2)
                                {
                                    BattleScene.instance.bloodBarA.setAction(2, -1);
                                }

                                BattleScene.instance.bloodBarA.draw(batch, actor.posX, actor.posY);
                            }

                            actor.render(batch, cameraX, cameraY);
                            if(GameState.isGuideA) {
                                if(GameState.helpPage == 0) {
                                    if(GameState.helpStep == 0) {
                                        if(BattleScene.instance.phase2 == 5){
                                            // gaugeAlpha runs on a 0 to 100 scale; dividing by 100
                                            // turns it into the alpha of the fading frame 43.
                                            // Frame 42 is then drawn fully opaque at the same
                                            // spot.
                                            batch.setColor(1f, 1f, 1f, BattleScene.instance.gaugeAlpha / 100F);
                                            // The guide marker always points at the first unit in
                                            // the list, whichever unit this pass is drawing.
                                            Actor firstActor = actors.get(0);
                                            final float markerX = firstActor.posX - 10f;
                                            final float markerY = firstActor.posY - 35f;
                                            GameState.windowSheet.getFrame(43).draw(batch, markerX,markerY,
                                                    0.0F, 1.0F, 1.0F);
                                            batch.setColor(1f, 1f, 1f, 1.0F);
                                            GameState.windowSheet.getFrame(42).draw(batch, markerX, markerY, 0.0F, 1.0F, 1.0F);
                                        }
                                    }
                                }
                            }

                        }
                    } else
                    if (actor.actorType == 4)
                    {
                        if (actor.stateIndex == GameState.laneRows[lane])
                        {
                            if (actor.isAlive() && actor.grounded && actor.energy > 0)
                            {
                                if (BattleScene.instance.backgroundSprites.actionIndex != 1)
                                {
                                    BattleScene.instance.backgroundSprites.setAction(1, -1);
                                }

                                BattleScene.instance.backgroundSprites.draw(batch, actor.posX - BattleScene.instance.backgroundSprites.getFrame(0).getBounds().width / 4F, actor.posY - actor.currentSprite.getFrame(0).getBounds().height);
                                if (BattleScene.instance.bloodBarA.actionIndex != 2)
                                {
                                    BattleScene.instance.bloodBarA.setAction(2, -1);
                                }

                                BattleScene.instance.bloodBarA.draw(batch, actor.posX, actor.posY);
                            }

                            // Type 4 units are drawn with the scroll position added to the camera,
                            // unlike types 3 and 6 above.
                            actor.render(batch, (int)((float)cameraX + BattleScene.instance.scrollX), cameraY);
                        }
                    }
                    // drawHitEffect, the dead-state sprite and the floating texts run for every
                    // visible actor on every pass, once per laneRows entry.
                    actor.drawHitEffect(batch);
                    if (actor.dead && actor.isAlive())
                    {
                        actor.defaultSprite.draw(batch, actor.posX, actor.posY, false);
                    }

                    BattleScene.instance.drawFloatingTexts(batch, actor, actor.posX, actor.posY, actor.currentSprite);
                }
            }

            // Second list in the same lane pass, so an effect unit in a lane is drawn over the
            // regular units of that lane.
            for (int l = 0; l < effectActors.size(); l++)
            {
                Actor effectActor = effectActors.get(l);
                if (effectActor.posX >= BattleScene.instance.scrollX - 100F && effectActor.posX <= BattleScene.instance.scrollX + (float) DisplayConfig.designWidth + 100F)
                {
                    if (effectActor.actorType == 1|| effectActor.actorType == 5 || effectActor.actorType == 6)
                    {
                        if (effectActor.stateIndex == GameState.laneRows[lane])
                        {
                            effectActor.render(batch, cameraX, cameraY);
                        }
                    } else if (effectActor.actorType == 2)
                    {
                        if (effectActor.stateIndex == GameState.laneRows[lane])
                        {
                            effectActor.render(batch, (int)((float)cameraX + BattleScene.instance.scrollX), cameraY);
                        }
                    }

                    effectActor.drawHitEffect(batch);
                    if (effectActor.dead && effectActor.isAlive())
                    {
                        effectActor.defaultSprite.draw(batch, effectActor.posX, effectActor.posY, false);
                    }

                    BattleScene.instance.drawFloatingTexts(batch, effectActor, effectActor.posX, effectActor.posY, effectActor.currentSprite);
                }
            }

            lane++;
        }

        // Restores opaque white, since the guide marker may leave a partial alpha on the batch.
        batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Draws every tile layer at full map size: it fixes the camera at 0,0 and the view at mapWidth
     * by mapHeight before computing the tile range. With 100 columns of 32 pixels, tileEndX is
     * 3200 / 32 = 100, and the col < mapCols test stops the loop at 99.
     */
    private void drawTiles(Batch batch) {
        cameraX = 0;
        cameraY = 0;
        tileStartX = 0;
        tileStartY = 0;
        viewWidth = mapWidth;
        viewHeight = mapHeight;
        tileEndX = (cameraX + viewWidth) / tileSize;
        tileEndY = (cameraY + viewHeight) / tileSize;
        // Both offsets are 0 here because the camera was just set to 0.
        int offsetX = cameraX % tileSize;
        int offsetY = cameraY % tileSize;
        for (int layer = 0; layer < layerCount; layer++) {
            for (int row = tileStartY; row <= tileEndY && row < mapRows; row++) {
                for (int col = tileStartX; col <= tileEndX && col < mapCols; col++) {
                    if (row >= 0 && row < mapRows && col >= 0 && col < mapCols && tiles[layer][row][col] != null) {
                        int x = -offsetX + (col - tileStartX) * tileSize;
                        int y = -offsetY + (row - tileStartY) * tileSize;
                        tiles[layer][row][col].render(batch, x, y);
                        // Without the cheat option each tile is drawn and nothing more; with it, a
                        // translucent overlay marks blocked and open cells in two packed colours,
                        // once per layer.
                        if (!GameOptions.cheatsEnabled) {
                            continue;
                        }
                        if (blockFlags[row][col] != 0) {
                            batch.setColor(-1996554240);
                            batch.fillRect((float) x, (float) y, tileSize, tileSize);
                        } else {
                            batch.setColor(-2013200640);
                            batch.fillRect((float) x, (float) y, tileSize, tileSize);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void release() {
        super.release();
        int i;
        if (tilesetImages != null) {
            for (i = 0; i < tilesetImages.length; i++) {
                tilesetImages[i].dispose();
            }

        }

        if (blockFlags != null) {
            for (i = 0; i < blockFlags.length; i++) {
                blockFlags[i] = null;
            }

            blockFlags = null;
        }

        tilesetImages = null;
        System.gc();
        // Each strip is unloaded before its slot is nulled, and the array itself is then nulled,
        // which loadSceneries requires before it rebuilds.
        if (backLayers != null) {
            for (i = 0; i < backLayers.length; i++) {
                if (backLayers[i] != null) {
                    backLayers[i].unload();
                }
                backLayers[i] = null;
            }

            backLayers = null;
        }

        if (frontLayers != null) {
            for (i = 0; i < frontLayers.length; i++) {
                if (frontLayers[i] != null) {
                    frontLayers[i].unload();
                }
                frontLayers[i] = null;
            }

            frontLayers = null;
        }

        // Units and the effect manager are reset before their fields are cleared; the boss and
        // support references are simply dropped.
        if (hero != null) {
            hero.reset();
            hero = null;
        }

        if (effects != null) {
            effects.reset();
            effects = null;
        }

        if (npcSprite != null) {
            npcSprite.reset();
            npcSprite = null;
        }

        if (mount != null) {
            mount.dispose();
            mount = null;
        }

        boss = null;
        support = null;
        // The lists are emptied in place, so other code holding the same Vector objects sees them
        // empty too; monsters is replaced by loadMap straight after.
        actors.removeAllElements();
        effectActors.removeAllElements();
        bullets.removeAllElements();
        monsters.removeAllElements();
        lightEffects.removeAllElements();
        particles.removeAllElements();
        messages.removeAllElements();
    }

    /**
     * Per-frame drawing in painter's order, so anything drawn later covers what came earlier. Most
     * placement uses BattleScene.instance.scrollX plus design sizes from DisplayConfig. Several
     * blocks also advance frame-based timers, so it must run once per frame.
     */
    public final void render(Batch batch) {
        // Drawn first so every later layer covers the tiles; this call also resets the camera
        // fields used below.
        drawTiles(batch);
        float topCameraX = com.nortator.game.MainGame.instance.topGraphics.position.x;
        if (backLayers == null) {
            System.err.println("backSceneries空");
        }
        // When the map width is smaller than the strip count every strip is drawn; otherwise only
        // the visible strips are, with the same arithmetic as drawFrontLayers.
        if (mapWidth < backLayers.length) {
            for (int j = 0; j < backLayers.length; j++) {
                backLayers[j].renderAt(batch, topCameraX + cameraX, cameraY);
            }

        } else {

            // For example scrollX 1200 and an 800-pixel strip give first strip 3, and an 800-pixel
            // viewport gives 3 + 1 = 4 strips, indices 3 to 6.
            int firstStrip = (int) (BattleScene.instance.scrollX * 2.0F / (float) backWidth);
            int stripCount = 3 + viewportWidth / backWidth;
            for (int i1 = firstStrip; i1 < firstStrip + stripCount; i1++) {
                if (i1 < backLayers.length) {
                    backLayers[i1].renderAt(batch, topCameraX + cameraX, cameraY);
                }
            }

        }
        drawObjects(backObjects, batch, cameraX, cameraY);

        // The fog back sprite sits at x 0, so it is drawn only while the scroll stays within three
        // quarters of the design width of the left edge.
        if (GameState.firstBuildingEnabled && fogLayerBack != null && BattleScene.instance.scrollX < DisplayConfig.designWidth * 3 / 4) {
            fogLayerBack.render(batch, cameraX, cameraY);
        }

        // The snow back sprite sits at mapWidth; with mapWidth 3200, designWidth 800 and centerX
        // 400 it is drawn once scrollX passes 2000.
        if (GameState.secondBuildingEnabled && snowLayerBack != null && BattleScene.instance.scrollX > mapWidth - DisplayConfig.designWidth - DisplayConfig.centerX) {
            snowLayerBack.render(batch, cameraX, cameraY);
        }

        // Reads as hasTarget, or hasSecondTarget, or a hero during autoplay. Each lane gets a
        // one-tile-high stripe, dark on even indices and light on odd ones, starting at scrollX
        // and mapWidth wide.
        if (BattleScene.instance.hasTarget|| BattleScene.instance.hasSecondTarget || hero != null && BattleScene.instance.autoPlay) {
            for (int j1 = 0; j1 < GameState.laneRows.length; j1++) {
                int parity = j1 & 1;

                if (parity == 0)
                {
                    batch.setColor(0.0F, 0.0F, 0.0F, 0.2F);
                    batch.fillRect(BattleScene.instance.scrollX, GameState.laneRows[j1] * tileSize, mapWidth, tileSize);
                } else
                {
                    batch.setColor(1.0F, 1.0F, 1.0F, 0.2F);
                    batch.fillRect(BattleScene.instance.scrollX, GameState.laneRows[j1] * tileSize, mapWidth, tileSize);
                }

                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);

            }
        }

        // Each plot is culled by its offsetX against the scroll window, then its ground image is
        // drawn for levels 0 and 1 and its tilled image for states 1 and 2.
        if (GameState.hasFarm){
            for (int k1 = 0; k1 < lightEffects.size(); k1++)
            {
                // Every entry of lightEffects must be a FarmPlot or reading it here throws.
                FarmPlot plot = lightEffects.elementAt(k1);
                if (plot.offsetX > BattleScene.instance.scrollX - 100F && plot.offsetX < BattleScene.instance.scrollX + (float)DisplayConfig.designWidth + 100F)
                {
                    switch (plot.level)
                    {
                        case 0:
                            plot.groundImage.draw(batch, plot.offsetX, plot.offsetY, false);
                            break;

                        case 1:
                            plot.groundImage.draw(batch, plot.offsetX, plot.offsetY, false);
                            break;
                    }
                    switch (plot.state) {
                        case 1:
                            plot.tilledImage.update();
                            plot.tilledImage.draw(batch, plot.offsetX, plot.offsetY, false);
                            plot.tilledImage.setAction(1, -1);
                            break;

                        case 2:
                            plot.tilledImage.update();
                            plot.tilledImage.draw(batch, plot.offsetX, plot.offsetY, false);
                            plot.tilledImage.setAction(2, -1);
                            break;
                    }
                }
                // This sits outside the culling test, so plot amounts are drawn for every plot
                // while a type 5 unit is selected.
                if (BattleScene.instance.hasTarget && npcSprite != null) {
                    if (npcSprite.actorType == 5) {
                        BattleScene.drawStyledText(batch, plot.offsetX, plot.offsetY - tileSize / 2, 0.0F, 0.0F, (new StringBuilder()).append(plot.amount).toString(), 1, 1.0F, 1.0F, true);
                    }
                }

                if(GameState.isGuideC) {
                    if(GameState.helpStep == 0) {
                        if(GameState.levelCount == 2) {
                            if(BattleScene.instance.phase2 == 1) {
                                // The tutorial marker highlights only the first plot in the list.
                                if(k1 == 0) {
                                    batch.setColor(1f, 1f, 1f, BattleScene.instance.gaugeAlpha / 100F);
                                    GameState.windowSheet.getFrame(43).draw(batch, plot.offsetX,
                                            plot.offsetY - tileSize / 2, 0.0F, 1.0F, 1.0F);
                                    batch.setColor(1f, 1f, 1f, 1.0F);
                                }
                            }
                        }
                    }
                }
            }

        }

        // pulsing markers around the row of the selected unit
        if (BattleScene.instance.hasTarget && npcSprite != null) {
            // Units of type 5 get no row markers. Each block steps the pulse twice per frame, and
            // both markers use the alpha taken after the first step: rising from 95, the first
            // step hits 100, reverses the direction and gives alpha 1.0, and the second step
            // lowers it to 95.
            if(npcSprite.actorType != 5) {
                // The row test reads laneRows[5], so the array needs at least six entries.
                // Rows inside the range use atlas frames 64 and 62, rows outside use 65 and 63.
                if(npcSprite.stateIndex >= GameState.laneRows[0] && npcSprite.stateIndex <= GameState.laneRows[5]) {
                    if (flashFading == false) {
                        flashCounter += 5;
                    } else {
                        flashCounter -= 5;
                    }
                    if (flashCounter >= 100) {
                        flashFading = true;
                        flashCounter = 100;
                    } else if (flashCounter <= 0) {
                        flashFading = false;
                        flashCounter = 0;
                    }
                    // The alpha is fixed here, so the lower marker drawn after the second step
                    // still uses this value.
                    float alpha = (float) flashCounter / 100f;

                    batch.setColor(1.0f, 1.0f, 1.0F, alpha);
                    BattleScene.instance.atlas.getFrame(64).draw(batch, BattleScene.instance.scrollX, npcSprite.posY - (float)halfTileSize, 0.0f, 7f, 1.0f);
                    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    BattleScene.instance.atlas.getFrame(62).draw(batch, BattleScene.instance.scrollX, npcSprite.posY, 0.0f, 7f, 1.0f);

                    if (flashFading == false) {
                        flashCounter += 5;
                    } else {
                        flashCounter -= 5;
                    }
                    if (flashCounter >= 100) {
                        flashFading = true;
                        flashCounter = 100;
                    } else if (flashCounter <= 0) {
                        flashFading = false;
                        flashCounter = 0;
                    }
                    batch.setColor(1.0f, 1.0f, 1.0f, alpha);
                    BattleScene.instance.atlas.getFrame(64).draw(batch, BattleScene.instance.scrollX, npcSprite.posY + (float)halfTileSize, 0.0f, 7f, 1.0f);
                    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                } else {
                    if (flashFading == false) {
                        flashCounter += 5;
                    } else {
                        flashCounter -= 5;
                    }
                    if (flashCounter >= 100) {
                        flashFading = true;
                        flashCounter = 100;
                    } else if (flashCounter <= 0) {
                        flashFading = false;
                        flashCounter = 0;
                    }
                    float alpha = (float) flashCounter / 100f;

                    batch.setColor(1.0f, 1.0f, 1.0F, alpha);
                    BattleScene.instance.atlas.getFrame(65).draw(batch, BattleScene.instance.scrollX, npcSprite.posY - (float) halfTileSize, 0.0f, 7f, 1.0f);
                    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    BattleScene.instance.atlas.getFrame(63).draw(batch, BattleScene.instance.scrollX, npcSprite.posY, 0.0f, 7f, 1.0f);

                    if (flashFading == false) {
                        flashCounter += 5;
                    } else {
                        flashCounter -= 5;
                    }
                    if (flashCounter >= 100) {
                        flashFading = true;
                        flashCounter = 100;
                    } else if (flashCounter <= 0) {
                        flashFading = false;
                        flashCounter = 0;
                    }
                    batch.setColor(1.0f, 1.0f, 1.0f, alpha);
                    BattleScene.instance.atlas.getFrame(65).draw(batch, BattleScene.instance.scrollX, npcSprite.posY + (float) halfTileSize, 0.0f, 7f, 1.0f);
                    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
            }
        }

        if(GameState.isGuideB) {
            if(GameState.helpPage == 0) {
                if(GameState.helpStep == 1) {
                    if(BattleScene.instance.phase2 == 1) {
                        // Tutorial arrow at the horizontal screen centre on the first lane row.
                        BattleScene.instance.atlas.getFrame(32).draw(batch, BattleScene.instance.scrollX + (float)DisplayConfig.centerX, GameState.laneRows[0] * tileSize, 0.0f, 1.0f, 1.0f);
                    }
                }
            }
        }

        // While a mount is being placed, the lane stripes are drawn the same way as above, then
        // pulsing markers frame the mount's rows.
        if (BattleScene.instance.hasSecondTarget && mount != null) {

            for (int j1 = 0; j1 < GameState.laneRows.length; j1++) {
                int parity = j1 & 1;

                if (parity == 0) {
                    batch.setColor(0.0F, 0.0F, 0.0F, 0.2F);
                    batch.fillRect(BattleScene.instance.scrollX, GameState.laneRows[j1] * tileSize, mapWidth, tileSize);
                } else {
                    batch.setColor(1.0F, 1.0F, 1.0F, 0.2F);
                    batch.fillRect(BattleScene.instance.scrollX, GameState.laneRows[j1] * tileSize, mapWidth, tileSize);
                }

                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            // A mount with id 1 has offset minus half a tile; because the offset is subtracted
            // below, its markers move down by half a tile.
            int offset = 0;
            if (mount.id == 1) {
                offset = -halfTileSize;
            }


            // The mount counts as placed inside the rows when its centre lies between the first
            // threshold row and the row at index length minus counter. For example, 6 thresholds and
            // counter 2 allow rows up to index 4. counter must stay between 1 and the array length.
            if (mount.posY >= GameState.laneRows[0] * tileSize + mount.frames[0].height / 2f + (float)offset && mount.posY <= GameState.laneRows[GameState.laneRows.length - mount.counter] * tileSize + mount.frames[0].height / 2f + (float)offset) {
                if (flashFading == false) {
                    flashCounter += 5;
                } else {
                    flashCounter -= 5;
                }
                if (flashCounter >= 100) {
                    flashFading = true;
                    flashCounter = 100;
                } else if (flashCounter <= 0) {
                    flashFading = false;
                    flashCounter = 0;
                }
                float alpha = (float) flashCounter / 100f;

                batch.setColor(1.0f, 1.0f, 1.0F, alpha);
                BattleScene.instance.atlas.getFrame(64).draw(batch, BattleScene.instance.scrollX, mount.posY - mount.frames[0].height / 2f - (float)offset, 0.0f, 7f, 1.0f);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                // The HUD frame is stretched vertically by mount.counter so it covers that many
                // rows.
                BattleScene.instance.backgroundSprites.getFrame(6).draw(batch, BattleScene.instance.scrollX, mount.posY - mount.frames[0].height / 2f - (float)offset, 0.0f, 7f, (float)mount.counter);

                if (flashFading == false) {
                    flashCounter += 5;
                } else {
                    flashCounter -= 5;
                }
                if (flashCounter >= 100) {
                    flashFading = true;
                    flashCounter = 100;
                } else if (flashCounter <= 0) {
                    flashFading = false;
                    flashCounter = 0;
                }
                batch.setColor(1.0f, 1.0f, 1.0f, alpha);
                // The bottom marker sits one mount frame height below the top marker, so the two
                // bracket the mount sprite.
                BattleScene.instance.atlas.getFrame(64).draw(batch, BattleScene.instance.scrollX, (mount.posY - mount.frames[0].height / 2f - (float)offset) + mount.frames[0].height, 0.0f, 7f, 1.0f);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);

            } else {
                if (flashFading == false) {
                    flashCounter += 5;
                } else {
                    flashCounter -= 5;
                }
                if (flashCounter >= 100) {
                    flashFading = true;
                    flashCounter = 100;
                } else if (flashCounter <= 0) {
                    flashFading = false;
                    flashCounter = 0;
                }
                float alpha = (float) flashCounter / 100f;

                batch.setColor(1.0f, 1.0f, 1.0F, alpha);
                BattleScene.instance.atlas.getFrame(65).draw(batch, BattleScene.instance.scrollX, mount.posY - mount.frames[0].height / 2f - (float)offset, 0.0f, 7f, 1.0f);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                BattleScene.instance.backgroundSprites.getFrame(7).draw(batch, BattleScene.instance.scrollX,  mount.posY - mount.frames[0].height / 2f - (float)offset, 0.0f, 7f, (float)mount.counter);

                if (flashFading == false) {
                    flashCounter += 5;
                } else {
                    flashCounter -= 5;
                }
                if (flashCounter >= 100) {
                    flashFading = true;
                    flashCounter = 100;
                } else if (flashCounter <= 0) {
                    flashFading = false;
                    flashCounter = 0;
                }
                batch.setColor(1.0f, 1.0f, 1.0f, alpha);
                BattleScene.instance.atlas.getFrame(65).draw(batch, BattleScene.instance.scrollX, (mount.posY - mount.frames[0].height / 2f - (float)offset) + mount.frames[0].height, 0.0f, 7f, 1.0f);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);

            }
        }


        if (hero != null) {

            // Action 33 shares record 3, both for the skill area and for the banner text index
            // below.
            int heroId = hero.lastAction;
            if (heroId == 33)
            {
                heroId = 3;
            }

            // During autoplay the skill area is drawn only for records whose frameSize height is 6
            // tiles. Its scale is the area size in pixels over frame 5's size: a frameSize of 4 by
            // 6 with 32-pixel tiles is 128 by 192, and a 256-pixel-wide frame gives an x scale of
            // 0.5.
            if (BattleScene.instance.autoPlay) {
                float areaFrameWidth = BattleScene.instance.backgroundSprites.getFrame(5).getBounds().width;
                float areaFrameHeight = BattleScene.instance.backgroundSprites.getFrame(5).getBounds().height - 20F;
                float areaY = (float)GameState.laneRows[0] * tileSize + BattleScene.instance.backgroundSprites.getFrame(5).getBounds().height / 2f - 20F;
                if(HeroSkillLoader.records[heroId].frameSize[1] == 6) {
                    BattleScene.instance.bloodBarD.draw(batch, (float)BattleScene.instance.cameraX + (float)((HeroSkillLoader.records[heroId].frameSize[0]  * tileSize)/ 2 ), areaY, ((float)(HeroSkillLoader.records[heroId].frameSize[0] * tileSize) / areaFrameWidth ), ((float)(HeroSkillLoader.records[heroId].frameSize[1] * tileSize) / areaFrameHeight));
                    BattleScene.instance.bloodBarD.update();
                }
            }
        }

        if (hero != null && hero.isAlive())
        {
            float heroX = hero.posX;
            if (heroX > BattleScene.instance.scrollX - 100F && heroX < BattleScene.instance.scrollX + (float)DisplayConfig.designWidth + 100F)
            {
                // The ring under the hero uses BattleScene's alphaLevel over 100 as one draw
                // parameter.
                BattleScene.instance.backgroundSprites.getFrame(4).draw(batch, heroX, hero.posY, 0.0F, (float)BattleScene.instance.alphaLevel / 100F, 1.0F);

            }
        }
        // While silenced, the effect plays at the hero's spawn point and clears the flag on the
        // frame it reports finished.
        if (hero != null && hero.silenced)
        {
            BattleScene.instance.background.draw(batch, hero.spawnX, hero.spawnY);
            BattleScene.instance.background.update();
            if (BattleScene.instance.background.finished)
            {
                hero.silenced = false;
            }
        }

        // Units, bullets and effect sprites are drawn after all the ground markers, so they appear
        // on top of them.
        drawActors(batch);
        drawBullets(batch);
        drawMonsters(batch);

        if (hero != null)
        {
            // Banner for the hero's animation 7. The fade-in adds 10 per frame until 100, which
            // takes 10 frames, then the hold adds 5 per frame while below 200, which takes 20
            // frames. The fade-out runs from 200 to 300 with alpha 3 minus timer over 100, so 250
            // gives 0.5; past 300 nothing is drawn until the animation changes.
            if (hero.currentAnim == 7)
            {
                int heroId = hero.lastAction;
                if (heroId == 33)
                {
                    heroId = 3;
                }
                if (heroBannerShown == false)
                {
                    heroBannerTimer += 10;
                    if (heroBannerTimer >= 100)
                    {
                        heroBannerTimer = 100;
                        heroBannerShown = true;
                    }
                    float alpha = (float)heroBannerTimer / 100F;
                    batch.setColor(1F, 1F, 1F, alpha);
                    // Effect text index is twice the hero id, for example 6 for hero 3.
                    BattleScene.instance.drawEffectText(batch, heroId * 2, DisplayConfig.centerX + (int)BattleScene.instance.scrollX, DisplayConfig.centerY, alpha, alpha);
                    batch.setColor(1F, 1F, 1F, 1F);
                } else
                {
                    heroBannerTimer += 5;
                    if (heroBannerTimer < 200)
                    {

                        BattleScene.instance.drawEffectText(batch, heroId * 2, DisplayConfig.centerX + (int)BattleScene.instance.scrollX,  DisplayConfig.centerY, 1.0F, 1.0F);
                    } else
                    if (heroBannerTimer < 300)
                    {
                        batch.setColor(1F, 1F, 1F, 3F - (float)heroBannerTimer / 100F);

                        BattleScene.instance.drawEffectText(batch, heroId * 2, DisplayConfig.centerX + (int)BattleScene.instance.scrollX, DisplayConfig.centerY, 1.0F, 1.0F);
                        batch.setColor(1F, 1F, 1F, 1F);
                    }
                }
            } else
            {
                heroBannerShown = false;
                heroBannerTimer = 0;
            }
        }

        // Pause banner: it fades in over 10 frames, with alpha and scale both at timer over 10,
        // then the timer restarts. It holds until 20 and fades out between 20 and 30 with alpha 3
        // minus timer over 10. On the next frame paused2 is cleared, and the tutorial may advance.
        if (BattleScene.instance.paused2)
        {
            if (!pauseBannerShown)
            {
                batch.setColor(1F, 1F, 1F, (float)pauseBannerTimer / 10F);
                BattleScene.instance.drawEffectText(batch, 40, DisplayConfig.centerX + (int)BattleScene.instance.scrollX,  DisplayConfig.centerY, (float)pauseBannerTimer / 10F, (float)pauseBannerTimer / 10F);
                batch.setColor(1F, 1F, 1F, 1F);
                pauseBannerTimer++;
                if (pauseBannerTimer >= 10)
                {
                    pauseBannerShown = true;
                    pauseBannerTimer = 0;
                }
            } else
            {
                pauseBannerTimer++;
                if (pauseBannerTimer < 20)
                {
                    BattleScene.instance.drawEffectText(batch, 40, DisplayConfig.centerX + (int)BattleScene.instance.scrollX, DisplayConfig.centerY, 1.0F, 1.0F);
                } else
                if (pauseBannerTimer < 30)
                {
                    batch.setColor(1F, 1F, 1F, 3F - (float)pauseBannerTimer / 10F);
                    BattleScene.instance.drawEffectText(batch, 40, DisplayConfig.centerX + (int)BattleScene.instance.scrollX,  DisplayConfig.centerY, 1.0F, 1.0F);
                    batch.setColor(1F, 1F, 1F, 1F);
                } else
                {
                    BattleScene.instance.paused2 = false;
                    pauseBannerShown = false;
                    pauseBannerTimer = 0;
                    if (GameState.isGuideE && GameState.helpPage == 8 && BattleScene.instance.phase2 == 1)
                    {
                        BattleScene.instance.advance();
                    }
                }
            }
        }

        // The selected unit and the mount are drawn over everything above, and their animations
        // advance after drawing.
        if (npcSprite != null) {
            npcSprite.render(batch, cameraX, cameraY);
            npcSprite.currentSprite.update();
        }
        if (mount != null) {
            mount.draw(batch);
            mount.image.update();
        }
        // The front fog uses the full design width as its limit, wider than the back fog's three
        // quarters; loadMap creates this sprite only when the first building is enabled.
        if (fogLayerFront != null && BattleScene.instance.scrollX < DisplayConfig.designWidth) {
            fogLayerFront.render(batch, cameraX, cameraY);
        }
        if (snowLayerFront != null && BattleScene.instance.scrollX > mapWidth - DisplayConfig.designWidth - DisplayConfig.centerX) {
            snowLayerFront.render(batch, cameraX, cameraY);
        }



        // Foreground objects and then front scenery are drawn last among the map layers, so they
        // cover units.
        drawObjects(foreObjects, batch, cameraX, cameraY);

        drawFrontLayers(batch, topCameraX);

        // Image banners are checked before text banners. An offset of zero or below is clamped to
        // 0; with centerX 400, an offset of 200 gives alpha 0.5 as frame 25 slides right from
        // scrollX and the title slides left from the right edge.
        if (imageBannerPending1 && !imageBannerShown1 || imageBannerPending2 && !imageBannerShown2) {
            if ((float)skillFadeOffset/ DisplayConfig.centerX <= 0) {
                skillFadeOffset = 0;
            }
            // Image banners are drawn only for nextState 23 or 24, from the atlas.
            if(BattleScene.instance.nextState == 23 || BattleScene.instance.nextState == 24) {
                batch.setColor(1F, 1F, 1F, (float)skillFadeOffset / (float)DisplayConfig.centerX);

                BattleScene.instance.atlas.getFrame(25).draw(batch, skillFadeOffset + (int) BattleScene.instance.scrollX, DisplayConfig.centerY);
                BattleScene.instance.atlas.getFrame(BattleScene.instance.nextState).draw(batch, DisplayConfig.designWidth - skillFadeOffset + (int) BattleScene.instance.scrollX, DisplayConfig.centerY);

                batch.setColor(1F, 1F, 1F, 1F);
            }
        }else if (textBannerPending1 && !textBannerShown1 || textBannerPending2 && !textBannerShown2 || textBannerPending3 && !textBannerShown3 || textBannerPending4 && !textBannerShown4) {
            if ((float)skillFadeOffset/ DisplayConfig.centerX  <= 0) {
                skillFadeOffset = 0;
            }
            // Text banners are drawn only for nextState 18 or below, from battleText.
            if(BattleScene.instance.nextState <= 18) {
                batch.setColor(1F, 1F, 1F, (float) skillFadeOffset / (float) DisplayConfig.centerX);

                BattleScene.instance.atlas.getFrame(25).draw(batch, skillFadeOffset + (int) BattleScene.instance.scrollX, DisplayConfig.centerY);
                BattleScene.instance.battleText.getFrame(BattleScene.instance.nextState).draw(batch, DisplayConfig.designWidth - skillFadeOffset + (int) BattleScene.instance.scrollX, DisplayConfig.centerY);
                batch.setColor(1F, 1F, 1F, 1F);
            }

        } else {
            // With no banner pending the slide restarts at zero.
            skillFadeOffset = 0;
        }
    }

    /**
     * Queued plots are drawn by render only while GameState.hasFarm is set.
     */
    public final void addLightEffect(FarmPlot plot)
    {
        lightEffects.add(plot);
    }

    public final void addParticle(Vehicle particle)
    {
        particles.add(particle);
    }


    /**
     * Adds without checking the type; drawActors draws only types 3, 4 and 6 from this list.
     */
    public final void addActor(Actor actor)
    {
        actors.add(actor);
    }

    /**
     * Enemy soldiers and generals (types 3 and 4) go to actors, every other unit to effectActors.
     */
    public final void addUnit(Actor actor)
    {
        if (actor.actorType == 3 || actor.actorType == 4) {
            addActor(actor);
        } else {
            addEffectActor(actor);
        }
    }

    /**
     * Queued tweens are kept until release empties the list; nothing in this class draws them.
     */
    public final void addMessage(MoveTween message)
    {
        messages.add(message);
    }




    /**
     * Parses the map in file order: tileset names, music name, tile width and height, columns,
     * rows and layer count. Then come column-major tile indices per layer, flag bytes per layer,
     * blocking booleans, an optional unused block, and finally the back, mid and fore object
     * lists. Every value must be consumed in this order or all later reads go out of step.
     */
    public final void readMap(DataInputStream in) throws IOException {
        // The count is a signed byte, so a file can list at most 127 tilesets.
        tilesetNames = new String[in.readByte()];
        for (int j = 0; j < tilesetNames.length; j++) {
            tilesetNames[j] = in.readUTF();
        }
        musicName = in.readUTF();
        int tileWidth = in.readInt();
        int tileHeight = in.readInt();
        tileSize = tileWidth;
        tileSize = tileHeight;
        FontRenderer sheets[] = new FontRenderer[tilesetNames.length];
        int tileIndexEnds[] = new int[tilesetNames.length];
        int tileCount = 0;
        for (int j1 = 0; j1 < sheets.length; j1++) {
            StringBuilder stringbuilder = new StringBuilder(String.valueOf(GameOptions.imageDir));
            stringbuilder.append(tilesetNames[j1]).toString();
            sheets[j1] = Collision.loadPackedImage(tilesetNames[j1], "blackblock");
            // tileIndexEnds[j1] holds a running total of tiles, so tileset n owns global indices
            // from tileIndexEnds[n-1] up to tileIndexEnds[n]. For example, a 256x128 image and a
            // 128x128 image with 32-pixel tiles give 8*4 = 32 and 4*4 = 16 tiles, so
            // tileIndexEnds = {32, 48}.
            tileCount += (sheets[j1].texture.getWidth() / tileWidth) * (sheets[j1].texture.getHeight() / tileHeight);
            tileIndexEnds[j1] = tileCount;
        }

        mapCols = in.readInt();
        mapRows = in.readInt();
        layerCount = in.readByte();
        // Pixel size of the map: 100 columns of 32-pixel tiles give 3200.
        mapWidth = tileSize * mapCols;
        mapHeight = tileSize * mapRows;
        scrollLimit = mapWidth * 7 / 10;
        viewportWidth = DisplayConfig.designWidth;
        viewportHeight = DisplayConfig.designHeight;
        int gridSize[] = {
                layerCount, mapRows, mapCols
        };
        // Creates the full layer by row by column array with every cell null; only non-negative
        // indices fill a cell below.
        tiles = (MapCell[][][])Array.newInstance(MapCell.class, gridSize);
        FontRenderer tileRegions[] = new FontRenderer[tileCount];
        for (int k1 = 0; k1 < tileIndexEnds.length; k1++) {
            // Cuts each sheet into square regions, left to right and top to bottom. With 4 tiles
            // per row and a first index of 32, global index 37 is local tile 5, at x 32 and y 32.
            int tilesPerRow = sheets[k1].texture.getWidth() / tileSize;
            int firstIndex = k1 != 0 ? tileIndexEnds[k1 - 1] : 0;
            for (int k2 = firstIndex; k2 < tileIndexEnds[k1]; k2++) {
                int regionX = (k2 - firstIndex) % tilesPerRow * tileSize;
                int regionY = (k2 - firstIndex) / tilesPerRow * tileSize;
                tileRegions[k2] = FontRenderer.createRegion(sheets[k1], regionX, regionY, tileSize, tileSize);
            }

        }

        // Tile indices are stored column by column within each layer. A negative index leaves the
        // cell empty, and any index must be below tileCount.
        for (int layer = 0; layer < layerCount; layer++) {
            for (int col = 0; col < mapCols; col++) {
                for (int row = 0; row < mapRows; row++) {
                    int tileIndex = in.readInt();
                    if (tileIndex >= 0) {
                        tiles[layer][row][col] = new MapCell(tileRegions[tileIndex], tileIndex);
                    }
                }

            }

        }

        // The cells keep their own region references, so the temporary lookup array is cleared.
        for (int i3 = 0; i3 < tileCount; i3++) {
            tileRegions[i3] = null;
        }

        for (int layer = 0; layer < layerCount; layer++) {
            for (int col = 0; col < mapCols; col++) {
                for (int row = 0; row < mapRows; row++) {
                    // A flag byte is read for every cell, empty ones included, to keep the stream
                    // aligned; it is applied only where a tile exists.
                    byte flags = in.readByte();
                    if (tiles[layer][row][col] != null) {
                        tiles[layer][row][col].setFlags(flags);
                    }
                }

            }

        }

        int blockGridSize[] = {
                mapRows, mapCols
        };
        blockFlags = (byte[][])Array.newInstance(Byte.TYPE, blockGridSize);
        for (int col = 0; col < mapCols; col++) {
            for (int row = 0; row < mapRows; row++) {
                // Stored column-major like the tiles: false becomes 1 and true becomes 0.
                blockFlags[row][col] = !in.readBoolean() ? (byte)1 : 0;
            }

        }

        // optional block of three ints per entry, read and discarded
        if (in.readBoolean()) {
            // The entries must still be read so that the object lists that follow start at the
            // right offset.
            int entryCount = in.readInt();
            for (int j3 = 0; j3 < entryCount; j3++) {
                in.readInt();
                in.readInt();
                in.readInt();
            }

        }
        String scenery = null;
        int backCount = in.readInt();
        backObjects = new MapObject[backCount];
        for (int j6 = 0; j6 < backCount; j6++) {
            MapObject mapobject;
            int action;
            // Each object starts with a boolean. Animated objects carry an action int and an
            // animation name; named objects carry a kind byte and a name whose records are read at
            // once. Both kinds then share position, size and offset fields.
            if (in.readBoolean()) {
                action = in.readInt();
                String animName = in.readUTF();
                // The first animated back object's resource name becomes the scenery name.
                // loadSceneries(scenery) runs only after this loop for that reason. If no back
                // object is animated, scenery stays null.
                if (scenery == null) {
                    sceneryName = animName;
                    scenery = animName;
                }
                AnimatedMapObject animatedmapobject = new AnimatedMapObject();
                mapobject = animatedmapobject;
                animatedmapobject.setAnim(animName, action);
                // Timed and trigger objects are also kept in shared lists from all three layers;
                // an object can be in both.
                if (animatedmapobject.isTimed(action)) {
                    timedObjects.addElement(mapobject);
                }
                if (animatedmapobject.isTrigger(action)) {
                    triggers.addElement(mapobject);
                }
            } else {
                NamedMapObject namedmapobject = new NamedMapObject();
                mapobject = namedmapobject;
                namedmapobject.kind = in.readByte();
                namedmapobject.name = in.readUTF();
                objectLoadCount++;
                namedmapobject.records = readRecords(namedmapobject.name);
            }
            // index is the object's position within its own layer array, so back, mid and fore
            // objects each count from 0.
            mapobject.index = j6;
            mapobject.posX = in.readInt();
            mapobject.posY = in.readInt();
            mapobject.width = in.readInt();
            mapobject.height = in.readInt();
            mapobject.offsetX = in.readShort();
            mapobject.offsetY = in.readShort();
            backObjects[j6] = mapobject;
        }

        loadSceneries(scenery);
        int midCount = in.readInt();
        midObjects = new MapObject[midCount];
        // Same record layout as the back objects, but the scenery name is taken only from back
        // objects.
        for (int k6 = 0; k6 < midCount; k6++) {
            MapObject mapobject1;
            int action;
            if (in.readBoolean()) {
                action = in.readInt();
                String animName = in.readUTF();
                AnimatedMapObject animatedmapobject1 = new AnimatedMapObject();
                mapobject1 = animatedmapobject1;
                animatedmapobject1.setAnim(animName, action);
                if (animatedmapobject1.isTimed(action)) {
                    timedObjects.addElement(mapobject1);
                }
                if (animatedmapobject1.isTrigger(action)) {
                    triggers.addElement(mapobject1);
                }
            } else {
                NamedMapObject namedmapobject1 = new NamedMapObject();
                mapobject1 = namedmapobject1;
                namedmapobject1.kind = in.readByte();
                namedmapobject1.name = in.readUTF();
                objectLoadCount++;
                namedmapobject1.records = readRecords(namedmapobject1.name);
            }
            mapobject1.index = k6;
            mapobject1.posX = in.readInt();
            mapobject1.posY = in.readInt();
            mapobject1.width = in.readInt();
            mapobject1.height = in.readInt();
            mapobject1.offsetX = in.readShort();
            mapobject1.offsetY = in.readShort();
            midObjects[k6] = mapobject1;
        }
        int foreCount = in.readInt();
        foreObjects = new MapObject[foreCount];
        for (int l7 = 0; l7 < foreCount; l7++) {
            MapObject mapobject2;
            int action;
            if (in.readBoolean()) {
                action = in.readInt();
                String animName = in.readUTF();
                AnimatedMapObject animatedmapobject2 = new AnimatedMapObject();
                mapobject2 = animatedmapobject2;
                animatedmapobject2.setAnim(animName, action);
                if (animatedmapobject2.isTimed(action)) {
                    timedObjects.addElement(mapobject2);
                }
                if (animatedmapobject2.isTrigger(action)) {
                    triggers.addElement(mapobject2);
                }
            } else {
                NamedMapObject namedmapobject2 = new NamedMapObject();
                mapobject2 = namedmapobject2;
                namedmapobject2.kind = in.readByte();
                namedmapobject2.name = in.readUTF();
                objectLoadCount++;
                namedmapobject2.records = readRecords(namedmapobject2.name);
            }
            mapobject2.index = l7;
            mapobject2.posX = in.readInt();
            mapobject2.posY = in.readInt();
            mapobject2.width = in.readInt();
            mapobject2.height = in.readInt();
            mapobject2.offsetX = in.readShort();
            mapobject2.offsetY = in.readShort();
            foreObjects[l7] = mapobject2;
        }

        System.out.println("loadBaseMap");
        return;
    }

    /**
     * Appends ".map" when missing, so "stage1" opens stage1.map from the map directory. The stream
     * is opened before the old map is released. The loading limit rises through 5, 20, 50 and 60
     * as steps finish. An IOException is only printed, so the map may be left partly loaded, and
     * the stream is closed either way.
     */
    public final void loadMap(String fileName)
    {

        needsReload = false;
        MainGame.loading = true;
        MainGame.loadingProgress = 0;
        MainGame.loadingLimit = 5;
        game.loadingBar.reset();
        if (!fileName.endsWith(".map"))
        {
            fileName = (new StringBuilder(String.valueOf(fileName))).append(".map").toString();
        }
        mapFileName = fileName;
        DataInputStream in;
        StringBuilder stringbuilder = new StringBuilder(String.valueOf(GameOptions.mapDir));
        in = Collision.openStream(stringbuilder.append(fileName).toString());
        // Releasing first leaves the scenery arrays null, which loadSceneries needs in order to
        // rebuild them for this map.
        unload();
        // release() drops the effect list, so each map gets a new one: the battle updates it and
        // the map draws it as monsters.
        monsters = effects = new EffectManager();
        timedObjects.removeAllElements();
        triggers.removeAllElements();
        // Cleared so the building sprites below are created again for this map.
        fogLayerBack = fogLayerFront = snowLayerBack = snowLayerFront = null;
        MainGame.loadingLimit = 20;
        try
        {
            readMap(in);
            MainGame.loadingLimit = 50;
            if (GameState.firstBuildingEnabled)
            {
                String buildingName = WallData.entries[GameState.firstBuildingId].name;
                int buildingId = GameState.firstBuildingId;
                // The first building's sprites stand at x 0 and the second's at x mapWidth, both
                // at the design height; the second uses animations 6 and 7 instead of 0 and 1.
                int position[] = {
                        0, DisplayConfig.designHeight
                };
                // Fog and snow sprites are created only when null. loadMap clears them before
                // reading, so each map builds its own.
                if (fogLayerBack == null)
                {
                    fogLayerBack = new MonsterSprite(buildingId, position[0], position[1], 0);
                    fogLayerBack.setAnim(buildingName, 0);
                    fogLayerFront = new MonsterSprite(buildingId, position[0], position[1], 1);
                    fogLayerFront.setAnim(buildingName, 1);
                }
            }
            if (GameState.secondBuildingEnabled)
            {
                String buildingName = WallData.entries[GameState.secondBuildingId].name;
                int buildingId = GameState.secondBuildingId;
                int position[] = {
                        mapWidth, DisplayConfig.designHeight
                };
                if (snowLayerBack == null)
                {
                    snowLayerBack = new MonsterSprite(buildingId, position[0], position[1], 2);
                    snowLayerBack.setAnim(buildingName, 6);
                    snowLayerFront = new MonsterSprite(buildingId, position[0], position[1], 3);
                    snowLayerFront.setAnim(buildingName, 7);
                }
            }
            // renderPreview fills the screen with this packed colour value before drawing.
            backgroundColor = -1;
            mapLoaded = true;
            MainGame.loadingLimit = 60;
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (IOException closeexception)
            {
                closeexception.printStackTrace();
            }
        }
    }

    /**
     * Only delegates to release.
     */
    public final void unload() {
        release();
    }

    /**
     * Draws a static view without culling or parallax: every back and front strip is drawn with
     * the plain camera. Scenery must already be loaded, since both strip arrays are read without a
     * null check.
     */
    public final void renderPreview(Batch batch) {
        batch.setColor(backgroundColor);
        batch.fillRect(0.0F, 0.0F, DisplayConfig.designWidth, DisplayConfig.designHeight);
        drawTiles(batch);
        for (int j = 0; j < backLayers.length; j++) {
            backLayers[j].render(batch, cameraX, cameraY);
        }
        drawObjects(backObjects, batch, cameraX, cameraY);
        drawObjects(foreObjects, batch, cameraX, cameraY);
        for (int k = 0; k < frontLayers.length; k++) {
            frontLayers[k].render(batch, cameraX, cameraY);
        }
    }

    /**
     * drawActors draws only types 1, 2, 5 and 6 from this list; other types still get hit effects
     * and floating texts.
     */
    public final void addEffectActor(Actor actor)
    {
        effectActors.add(actor);
    }

    /**
     * Rebuilds every tile image from tilesetNames using the current square tileSize, and reassigns
     * each cell's image by its stored tileIndex. It then re-reads named object records, resets
     * animated objects, and clamps the camera. It does nothing unless needsReload is set.
     */
    public final void reloadTiles() {
        if (needsReload) {
            if (GameOptions.debugTrace) {
                System.out.println("=================map reload=================");
            }
            FontRenderer sheets[] = new FontRenderer[tilesetNames.length];
            int tileIndexEnds[] = new int[tilesetNames.length];
            int tileCount = 0;
            for (int k = 0; k < sheets.length; k++) {
                StringBuilder sbuilder = new StringBuilder(String.valueOf(GameOptions.imageDir));
                sbuilder.append(tilesetNames[k]).toString();
                sheets[k] = Collision.loadPackedImage(tilesetNames[k], "blackblock");
                int tilesPerRow = sheets[k].texture.getWidth() / tileSize;

                // For example a 256 by 128 sheet with 32-pixel tiles has 8 tiles per row and 4
                // rows, giving 32 tiles.
                int sheetTileCount = (sheets[k].texture.getHeight() / tileSize) * tilesPerRow;
                // Running totals, the same layout as readMap's tileIndexEnds array: tileset k owns
                // global indices from tileIndexEnds[k-1] up to tileIndexEnds[k].
                tileIndexEnds[k] = k != 0 ? tileIndexEnds[k - 1] + sheetTileCount : sheetTileCount;

                tileCount += sheetTileCount;
            }

            FontRenderer tileRegions[] = new FontRenderer[tileCount];
            for (int j1 = 0; j1 < tileIndexEnds.length; j1++) {
                int tilesPerRow = sheets[j1].texture.getWidth() / tileSize;
                int firstIndex = j1 != 0 ? tileIndexEnds[j1 - 1] : 0;
                for (int k2 = firstIndex; k2 < tileIndexEnds[j1]; k2++) {
                    int regionX = (k2 - firstIndex) % tilesPerRow * tileSize;
                    int regionY = (k2 - firstIndex) / tilesPerRow * tileSize;
                    tileRegions[k2] = FontRenderer.createRegion(sheets[j1], regionX, regionY, tileSize, tileSize);
                }

            }

            for (int layer = 0; layer < tiles.length; layer++) {
                for (int row = 0; row < tiles[layer].length; row++) {
                    for (int col = 0; col < tiles[layer][row].length; col++) {
                        // Only cells that hold a tile get a new image; the stored index selects it
                        // from the rebuilt regions.
                        if (tiles[layer][row][col] != null && tiles[layer][row][col].tileIndex >= 0) {
                            tiles[layer][row][col].image = tileRegions[tiles[layer][row][col].tileIndex];
                        }
                    }

                }

            }

            for (int k3 = 0; k3 < tileCount; k3++) {
                tileRegions[k3] = null;
            }

            int i4;
            // readMap fills these arrays only with named or animated objects, so anything that is
            // not named can be cast to AnimatedMapObject.
            for (i4 = 0; i4 < backObjects.length; i4++) {
                if (backObjects[i4] instanceof NamedMapObject) {
                    NamedMapObject me;
                    me = (NamedMapObject) backObjects[i4];
                    objectLoadCount++;
                    me.records = readRecords(me.name);
                } else {
                    AnimatedMapObject ame = (AnimatedMapObject) backObjects[i4];
                    ame.reset();
                }
            }

            for (i4 = 0; i4 < midObjects.length; i4++) {
                if (midObjects[i4] instanceof NamedMapObject) {
                    NamedMapObject me;
                    me = (NamedMapObject) midObjects[i4];
                    objectLoadCount++;
                    me.records = readRecords(me.name);
                } else {
                    AnimatedMapObject ame = (AnimatedMapObject) midObjects[i4];
                    ame.reset();
                }
            }

            for (i4 = 0; i4 < foreObjects.length; i4++) {
                if (foreObjects[i4] instanceof NamedMapObject) {
                    NamedMapObject me;
                    me = (NamedMapObject) foreObjects[i4];
                    objectLoadCount++;
                    me.records = readRecords(me.name);
                } else {
                    AnimatedMapObject ame = (AnimatedMapObject) foreObjects[i4];
                    ame.reset();
                }
            }

            if (backObjects == null) {
                System.out.println("ddd");
            } else {
                System.out.println("ddd lenght ==== " + backObjects.length);
            }
            if (midObjects == null) {
                System.out.println("eee");
            } else {
                System.out.println("eee lenght ==== " + midObjects.length);
            }
            if (foreObjects == null) {
                System.out.println("fff");
            } else {
                System.out.println("fff lenght ==== " + foreObjects.length);
            }
            System.out.println("reload");
            // Keeps the camera inside the map: with mapWidth and viewWidth both 3200 the upper
            // limit is 0, so cameraX ends at 0.
            if (cameraX < 0) {
                cameraX = 0;
            }
            if (cameraY < 0) {
                cameraY = 0;
            }
            if (cameraX > mapWidth - viewWidth) {
                cameraX = mapWidth - viewWidth;
            }
            if (cameraY > mapHeight - viewHeight) {
                cameraY = mapHeight - viewHeight;
            }
            // Shifting right by 6 divides by 64: a cameraX of 130 gives tile column 2.
            tileStartX = cameraX >> 6;
            tileStartY = cameraY >> 6;
            tileEndX = cameraX + viewWidth >> 6;
            tileEndY = cameraY + viewHeight >> 6;
            needsReload = false;
        }
    }
}
