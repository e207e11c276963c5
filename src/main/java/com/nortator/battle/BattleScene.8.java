package com.nortator.battle;

import app.assets.MusicManager;

import game.core.GameOptions;
import app.map.BaseScreen;
import game.core.sprite.Animation;
import game.core.sprite.Button;
import game.core.util.GameUtils;

import engine.gfx.core.Batch;
import engine.gfx.core.FontRenderer;

import com.badlogic.gdx.math.i;
import com.nortator.game.data.ArmsTypeLoader;
import com.nortator.game.data.StoryTextData;
import com.nortator.game.TextScroller;
import com.nortator.game.Actor;
import com.nortator.game.GameMain;
import com.nortator.game.MainGame;

import java.util.Vector;

/**
 * Battle screen. `state` drives both render (states 0 to 3 draw the scene, others draw nothing)
 * and setState (which resets per-state data). `instance` and `paused` are static, so they outlive
 * any one screen.
 */
public final class BattleScene extends BaseScreen {
    public static BattleScene instance;
    public static boolean paused;
    public boolean actionPressed, disabled, barDisplay, buttonLeft, panelShown;
    public Animation atlas, battleBackground, battleText;
    public Button[] buttons;
    int bonusCount;
    public int comboIndex, skillIndex;
    public int[] slotValues;
    public int animFrame;
    int bulletLimit, attackTimer;
    boolean allDone, active, resultShown;
    int animPhase;
    boolean blinkUp;
    int blinkTimer;
    boolean menuDone;
    private Animation backgroundAnim;
    private Button[] cellFrames, gameOverButtons;
    private FontRenderer skipTexture;
    private Animation battleFieldImage, battlefieldTexture, frames;
    private int level, difficulty;
    boolean flashing2;
    private boolean firstClear;
    private int progressX;
    private boolean exitPending;
    private Animation dotSprites, skillIcons, cardSprites;
    public int state;
    private int[] unitOrder;
    private int selectedIndex, counter;
    private int[] markers;
    private Animation arrowSprite, overlayAnim;
    public Animation bloodBarA, background, backgroundSprites, bloodBarD;
    public float scrollX;
    public boolean scrolling, autoPlay, autoSkip;
    public int alphaLevel = 100;
    private Animation fadeTarget = null;
    public i viewport = new i();
    /**
     * Vertical touch band. onPress and onDrag ignore any y below 60 or above designHeight.
     */
    public final float[] thresholds = {60.0F, game.core.DisplayConfig.designHeight};
    public boolean enabled = true;
    int comboCount, countDownTimer;
    /**
     * actionValues is refilled with one entry per actionDone2 slot in setState(2), so its size
     * matches actionDone2.length.
     */
    Vector actionQueue, actionValues;
    boolean[] actionDone2;
    int bossMode;
    /**
     * Two groups of parallel lists. cardList, bulletList and damageTargets share indices (see
     * addDamageText). coinList, hitList, numberScales, floatList and buffList share indices (see
     * addNumberText). Adding to or removing from one list without the others misaligns what
     * drawFloatingTexts reads.
     */
    public Vector cardList, bulletList, damageTargets, coinList, buffList, hitList, numberScales, floatList;
    int blinkTimer2;
    public GameMain battleHud;

    @Override
    public final void dispose() {
        super.dispose();
        if (this.atlas != null) {
            this.atlas.dispose();
        }
        atlas = null;
        buttons = null;
        if (this.battleBackground != null) {
            this.battleBackground.dispose();
        }
        battleBackground = null;
        if (this.dotSprites != null) {
            this.dotSprites.dispose();
        }
        this.dotSprites = null;
        if (this.skillIcons != null) {
            this.skillIcons.dispose();
        }
        this.skillIcons = null;
        if (this.cardSprites != null) {
            this.cardSprites.dispose();
        }
        this.cardSprites = null;
        if (this.battleText != null) {
            this.battleText.dispose();
        }
        this.battleText = null;
        if (this.backgroundAnim != null) {
            this.backgroundAnim.dispose();
        }
        this.backgroundAnim = null;
        if (this.battleFieldImage != null) {
            this.battleFieldImage.dispose();
        }
        this.battleFieldImage = null;
        if (this.battlefieldTexture != null) {
            this.battlefieldTexture.dispose();
        }
        this.battlefieldTexture = null;
        if (GameHost.mapLayer1 != null) {
            GameHost.mapLayer1.dispose();
            GameHost.mapLayer1 = null;
        }
        if (GameHost.mapLayer2 != null) {
            GameHost.mapLayer2.dispose();
            GameHost.mapLayer2 = null;
        }
        if (GameHost.mapLayer3 != null) {
            GameHost.mapLayer3.dispose();
            GameHost.mapLayer3 = null;
        }
        if (GameHost.mapLayer4 != null) {
            GameHost.mapLayer4.dispose();
            GameHost.mapLayer4 = null;
        }
        // paused is static; clearing it here stops the next battle from starting paused.
        paused = false;
        resetFlags();
    }

    @Override
    public final void onDrag(float f, float f2) {
        // Drags are ignored while paused, outside state 0, while any modal flag is set, outside
        // the touch band, or when the camera is already past the grid bounds. gridSizeA applies
        // before initialization and gridSizeB after.
        if (paused || state != 0 || actionPressed || barDisplay || exitPending || disabled
                || com.nortator.game.GameState.isGuideH || f2 < thresholds[0] || f2 > thresholds[1]
                || !enabled
                || MainGame.instance.topGraphics.camera.x < (!com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.gridSizeA[0]
                        : com.nortator.game.GameState.gridSizeB[0])
                || MainGame.instance.topGraphics.camera.x > (!com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.gridSizeA[1]
                        : com.nortator.game.GameState.gridSizeB[1])) {
            return;
        }
        i tracker = this.viewport;
        // Converts the touch x to world space relative to the camera's left edge. With camera.x =
        // 500, centerX = 400 and f = 120, delta = 120 - 100 = 20.
        float delta = f - (MainGame.instance.topGraphics.camera.x - game.core.DisplayConfig.centerX);
        MainGame.instance.topGraphics.camera.translate(tracker.g - delta, 0.0f, 0.0f);
        // scrollX takes the same offset as the camera and is clamped to [0, worldWidth -
        // designWidth]. For example, 2000 - 800 gives a maximum of 1200.
        this.scrollX = tracker.g - delta + this.scrollX;
        if (this.scrollX <= 0.0f) {
            this.scrollX = 0.0f;
        }
        if (this.scrollX >= GameHost.worldWidth
                - game.core.DisplayConfig.designWidth) {
            this.scrollX = GameHost.worldWidth
                    - game.core.DisplayConfig.designWidth;
        }
        // The camera is snapped exactly onto the bound the entry guard checks. Because the guard
        // uses strict < and >, an overshoot does not lock out later drags.
        if (MainGame.instance.topGraphics.camera.x <= (!com.nortator.game.GameState.isInitialized
                ? com.nortator.game.GameState.gridSizeA[0]
                : com.nortator.game.GameState.gridSizeB[0])) {
            MainGame.instance.topGraphics.camera.x = !com.nortator.game.GameState.isInitialized
                    ? com.nortator.game.GameState.gridSizeA[0]
                    : com.nortator.game.GameState.gridSizeB[0];
        }
        if (MainGame.instance.topGraphics.camera.x >= (!com.nortator.game.GameState.isInitialized
                ? com.nortator.game.GameState.gridSizeA[1]
                : com.nortator.game.GameState.gridSizeB[1])) {
            MainGame.instance.topGraphics.camera.x = !com.nortator.game.GameState.isInitialized
                    ? com.nortator.game.GameState.gridSizeA[1]
                    : com.nortator.game.GameState.gridSizeB[1];
        }
        this.viewport.a(delta, f2);
    }

    public final void setState(int i) {
        // state is stored before the switch, so anything the cases call already sees the new
        // state.
        this.state = i;
        switch (i) {
            case 2:
                if (com.nortator.game.GameState.isFirstRun
                        && com.nortator.game.GameState.helpPage == 8) {
                    // firstClear is set only the first time this slot is cleared. The flag written
                    // next makes later calls skip it, and it is saved immediately.
                    if (!com.nortator.game.GameState.slotFlags[com.nortator.game.GameState.currentSlot]) {
                        firstClear = true;
                    }
                    com.nortator.game.GameState.slotFlags[com.nortator.game.GameState.currentSlot] = true;
                    MainGame.instance.host.writeRecords();
                    MainGame.instance.host.commit();
                }
                // Loaded once per screen. atlas must already be built by show(), because
                // cellFrames come from its action 12.
                if (battleFieldImage == null) {
                    battleFieldImage = new Animation(
                            (new StringBuilder(String.valueOf(GameOptions.spriteDir)))
                                    .append("ubattlefield").toString(),
                            "ubattlefield");
                    battleFieldImage.setAction(0, 1);
                    cellFrames = atlas.getAction(12).getButtons(
                            game.core.DisplayConfig.centerX,
                            game.core.DisplayConfig.centerY);
                }
                bonusCount = 0;
                // Per-round counters for state 2: comboCount starts at 1000 and the countdown at
                // 15.
                comboCount = 1000;
                countDownTimer = 15;
                bulletLimit = 0;
                attackTimer = 0;
                allDone = active = false;
                resultShown = false;
                actionQueue.removeAllElements();
                actionValues.removeAllElements();
                animPhase = 0;
                // Every action is marked not done and given a starting value of -25, one per
                // actionDone2 entry. The queue then starts with the single entry 7.
                for (int i1 = 0; i1 < actionDone2.length; i1++) {
                    actionDone2[i1] = false;
                }
                for (int i2 = 0; i2 < actionDone2.length; i2++) {
                    actionValues.add(Integer.valueOf(-25));
                }
                actionQueue.add(Integer.valueOf(7));
                break;
            case 3:
                resetBattle();
                break;
            case 6:
                if (frames == null) {
                    frames = new Animation(
                            new StringBuilder(String.valueOf(GameOptions.spriteDir))
                                    .append("utarget").toString(), "utarget");
                    gameOverButtons = frames.getAction(0).getButtons(
                            game.core.DisplayConfig.centerX,
                            game.core.DisplayConfig.centerY);
                }
                // The frame shown follows the current tierIndex on every entry to state 6, even
                // when frames was already loaded.
                frames.setAction(com.nortator.game.GameState.tierIndex, 1);
                blinkUp = false;
                blinkTimer = 0;
                menuDone = false;
                break;
            case 7:
                if (skipTexture == null) {
                    skipTexture = GameUtils
                            .loadTexture(new StringBuilder(String
                                    .valueOf(GameOptions.imageDir))
                                    .append("utextskip.png").toString());
                }
                // Requires StoryTextData.entries to be non-empty. The last entry is laid out at
                // size 28 within designWidth - 80, for example 720 for an 800 width.
                String s = StoryTextData.entries[StoryTextData.entries.length - 1].text;
                TextScroller.reset();
                TextScroller.lines = TextScroller.layoutText(28, s,
                        game.core.DisplayConfig.designWidth - 80);
                break;
            default:
                break;
        }
    }

    /**
     * Appends one entry to each of the five parallel lists. The hit offset of 50 to 60 is divided
     * by 4 when drawn, giving 12 to 15. The start scale of 10 gives 10/40 = 0.25, which the draw
     * clamps up to 0.8.
     */
    public final void addNumberText(int value, Actor actor) {
        coinList.add(Integer.valueOf(value));
        hitList.add(Integer.valueOf(GameUtils.randomInt(50, 60)));
        numberScales.add(Integer.valueOf(10));
        floatList.add(Integer.valueOf(0));
        buffList.add(actor);
    }

    /**
     * Outcome depends on the lastFrame pair. The threshold is (1 + defender.lifePoints) * 2 + the
     * defender record's critChance; lifePoints 4 and critChance 10 give 20. Pair 1 vs 0: a roll at
     * or under the threshold shows the first label on the attacker, deals no damage and applies no
     * stun. Pair 1 vs 2: a roll over the threshold doubles the damage. Any pair or roll not
     * matched falls through to plain damage. Every outcome except the first sets stunTimer to 2.
     * defender.lastFrame must be a valid index into ArmsTypeLoader.records.
     */
    public final void attack(int damage, Actor attacker, Actor defender) {
        if (attacker.lastFrame == 1
                && defender.lastFrame == 0
                && GameUtils.randomInt(0,
                100) <= (1 + defender.lifePoints)
                * 2
                + ArmsTypeLoader.records[defender.lastFrame].critChance) {
            addDamageText("\u95ea\u907f", attacker);
        } else if (attacker.lastFrame == 1
                && defender.lastFrame == 2
                && GameUtils.randomInt(0,
                100) > (1 + defender.lifePoints)
                * 2
                + ArmsTypeLoader.records[defender.lastFrame].critChance) {
            addDamageText("\u66b4\u51fb", attacker);
            applyDamage(damage * 2, defender);
            defender.lastState = 0;
            defender.stunTimer = 2;
        } else if (attacker.lastFrame == 2 && defender.lastFrame == 3) {
            // Integer arithmetic: threshold / 100 is evaluated before multiplying. A threshold of
            // 120 with damage 30 gives 30 + 1 * 30 = 60, and any threshold below 100 adds 0.
            applyDamage(
                    damage
                            + ((1 + defender.lifePoints)
                            * 2 + ArmsTypeLoader.records[defender.lastFrame].critChance)
                            / 100 * damage, defender);
            defender.lastState = 0;
            defender.stunTimer = 2;
        } else if (attacker.lastFrame == 3 && defender.lastFrame == 0) {
            applyDamage(
                    damage
                            + ((1 + defender.lifePoints)
                            * 2 + ArmsTypeLoader.records[defender.lastFrame].critChance)
                            / 100 * damage, defender);
            defender.lastState = 0;
            defender.stunTimer = 2;
        } else {
            applyDamage(damage, defender);
            defender.lastState = 0;
            defender.stunTimer = 2;
        }
    }

    @Override
    public final void render(Batch batch) {
        switch (this.state) {
            case 0:
                drawScene(batch);
                break;
            case 1:
                drawScene(batch);
                break;
            case 2:
                drawScene(batch);
                break;
            case 3:
                drawScene(batch);
                break;
            default:
                break;
        }
        // Counts render calls per second. When a window of at least 1000 ms closes, the count so
        // far moves to saveSlot and the counter restarts.
        if (GameOptions.enableCheats) {
            if (System.currentTimeMillis() - game.core.DisplayConfig.lastSaveTime > 1000L) {
                game.core.DisplayConfig.lastSaveTime = System
                        .currentTimeMillis();
                game.core.DisplayConfig.saveSlot = game.core.DisplayConfig.saveCount;
                game.core.DisplayConfig.saveCount = 0;
            }
            game.core.DisplayConfig.saveCount++;
        }
    }

    public final void drawEffectText(Batch batch, int effectIndex, int x, int y, float sizeX, float sizeY) {
        // Loaded lazily on first use and never released by dispose().
        if (arrowSprite == null) {
            arrowSprite = new Animation(
                    (new StringBuilder(String.valueOf(GameOptions.spriteDir)))
                            .append("ueffectstext").toString(),
                    "ueffectstext");
        }
        arrowSprite.getAction(effectIndex).draw(batch, x, y, 0.0f, sizeX, sizeY);
    }

    /**
     * Draws the status labels and numbers queued for this actor.
     */
    public final void drawFloatingTexts(Batch batch, Actor monster, float x,
                                        float y, Animation anim) {
        float monsterIndex;
        batch.setColor(1.0f, 1.0f, 1.0F, 1.0F);
        int l = -1;
        // While flashing, blinkTimer2 counts down once per call. At 0 it resets to 10 and flashing
        // stops. The labels' alpha is blinkTimer2 / 10.
        if (flashing2) {
            blinkTimer2--;
            if (blinkTimer2 <= 0) {
                blinkTimer2 = 10;
                flashing2 = false;
            }
        }
        // status labels attached to this actor
        for (int i1 = 0; i1 < cardList.size(); i1++) {
            if (((Actor) damageTargets.get(i1)).equals(monster)) {
                for (int j2 = 0; j2 < com.nortator.game.GameState.skillNames.length; j2++) {
                    if (((String) cardList.get(i1))
                            .equals(com.nortator.game.GameState.skillNames[j2])) {
                        // A label whose value is still above 20 picks effect index 12 + 2 * skill
                        // index; skill 1 gives 14. A label at 20 or below starts the flash
                        // instead.
                        if (((Integer) bulletList.get(i1)).intValue() > 20) {
                            l = 12 + j2 * 2;
                        } else {
                            flashing2 = true;
                        }
                        break;
                    }
                }
                batch.setColor(1.0f, 1.0f, 1.0F, (float) blinkTimer2 / 10F);
                if (l != -1) {
                    // Draws index l + 1 and then l at the same spot, so l ends up on top. The y
                    // position is the label value + (y - baseY) - 50.
                    monsterIndex = y - anim.getAction(0).bounds().baseY;
                    BattleScene battle1 = BattleScene.instance;
                    BattleScene ms = battle1;
                    Batch bat = batch;
                    int le = l + 1;
                    int p = (int) x;
                    int p3 = (int) (((Integer) bulletList.get(i1)).intValue() + monsterIndex);
                    p3 -= 50;
                    ms.drawEffectText(bat, le, p, p3, 1, 1);
                    monsterIndex = y - anim.getAction(0).bounds().baseY;
                    battle1 = BattleScene.instance;
                    ms = battle1;
                    bat = batch;
                    le = l;
                    p = (int) x;
                    p3 = (int) (((Integer) bulletList.get(i1)).intValue() + monsterIndex);
                    p3 -= 50;
                    ms.drawEffectText(bat, le, p, p3, 1, 1);
                }
                batch.setColor(1.0f, 1.0f, 1.0F, 1.0F);
            }
        }

        for (int j1 = 0; j1 < coinList.size(); j1++) {
            if (!((Actor) buffList.get(j1)).equals(monster)) {
                continue;
            }

            // Positive values are drawn as "+n" in style 4, negative values as-is in style 0. A
            // zero value shows GameState.slot1X in style 6 instead.
            int j2 = ((Integer) coinList.get(j1)).intValue();
            if (j2 > 0) {
                String s1 = (new StringBuilder("+")).append(j2).toString();
                // Text is centred by half of charWidth * length. "+25" with charWidth 12 is 36
                // wide, so it starts 18 left of x.
                int i5 = ((int) com.nortator.game.GameState.numberAtlas
                        .getAction(60).bounds().charWidth * s1.length());
                // Scale is the stored value / 40 with a floor of 0.8, so 10 gives 0.8 and 40 gives
                // 1.0.
                float f5 = ((Integer) numberScales.get(j1)).intValue() / 40F;
                if (f5 <= 0.8F) {
                    f5 = 0.8F;
                }
                drawText(batch,
                        x - (float) (i5 / 2),
                        (y - anim.getAction(0).bounds().baseY)
                                + ((Integer) hitList.get(j1)).intValue() / 4,
                        0.0F, 0.0F, "+" + j2, 4, f5, f5, true);
                continue;
            }
            if (j2 < 0) {
                String s2 = j2 + "";
                int j5 = ((int) com.nortator.game.GameState.numberAtlas
                        .getAction(0).bounds().charWidth * s2.length());
                float f6 = ((Integer) numberScales.get(j1)).intValue() / 40F;
                if (f6 <= 0.8F) {
                    f6 = 0.8F;
                }
                drawText(batch,
                        x - (float) (j5 / 2),
                        (y - anim.getAction(0).bounds().baseY)
                                + ((Integer) hitList.get(j1)).intValue() / 4,
                        0.0F, 0.0F, j2 + "", 0, f6, f6, true);
                continue;
            }
            int k2 = com.nortator.game.GameState.slot1X;
            String s3 = (new StringBuilder("+")).append(k2).toString();
            int k5 = ((int) com.nortator.game.GameState.numberAtlas
                    .getAction(90).bounds().charWidth * s3.length());
            float f7 = ((Integer) numberScales.get(j1)).intValue() / 40F;
            if (f7 <= 0.8F) {
                f7 = 0.8F;
            }
            drawText(batch,
                    x - (float) (k5 / 2),
                    (y - anim.getAction(0).bounds().baseY)
                            + ((Integer) hitList.get(j1)).intValue() / 4,
                    0.0F, 0.0F, "+" + k2, 6, f7, f7, true);
        }
    }

    /**
     * The label targets the given actor. Its value starts at 80 and the label is drawn while the
     * value stays above 20.
     */
    public final void addDamageText(String cardName, Actor monster) {
        cardList.add(cardName);
        bulletList.add(80);
        damageTargets.add(monster);
    }

    @Override
    public final void show() {
        super.show();
        // helpPage and helpStep must be set first, because the button set and the stage load below
        // both read them. Guide mode uses 7/0, and tier 0 step 2 on an uncleared slot uses 8/0.
        // Otherwise they follow the tier, and a cleared slot also unlocks cards 0, 1, 4 and 6.
        if (com.nortator.game.GameState.isGuideShown) {
            com.nortator.game.GameState.helpPage = 7;
            com.nortator.game.GameState.helpStep = 0;
        } else if (com.nortator.game.GameState.tierIndex == 0
                && com.nortator.game.GameState.tierSubIndex == 2
                && !com.nortator.game.GameState.slotFlags[com.nortator.game.GameState.currentSlot]) {
            com.nortator.game.GameState.helpPage = 8;
            com.nortator.game.GameState.helpStep = 0;
        } else {
            com.nortator.game.GameState.helpPage = com.nortator.game.GameState.tierIndex;
            com.nortator.game.GameState.helpStep = com.nortator.game.GameState.tierSubIndex;
            if (com.nortator.game.GameState.slotFlags[com.nortator.game.GameState.currentSlot]) {
                com.nortator.game.GameState.isCardReady[0] = true;
                com.nortator.game.GameState.isCardReady[1] = true;
                com.nortator.game.GameState.isCardReady[4] = true;
                com.nortator.game.GameState.isCardReady[6] = true;
            }
        }
        resetFlags();
        GameHost
                .loadMap(com.nortator.game.GameState.playerName);
        bloodBarA = new Animation(
                (new StringBuilder(String.valueOf(GameOptions.spriteDir)))
                        .append("ublood").toString(), "ublood");
        background = new Animation(
                (new StringBuilder(String.valueOf(GameOptions.spriteDir)))
                        .append("ublood").toString(), "ublood");
        backgroundSprites = new Animation(
                (new StringBuilder(String.valueOf(GameOptions.spriteDir)))
                        .append("ublood").toString(), "ublood");
        bloodBarD = new Animation(
                (new StringBuilder(String.valueOf(GameOptions.spriteDir)))
                        .append("ublood").toString(), "ublood");
        fadeTarget = new Animation(
                (new StringBuilder(String.valueOf(GameOptions.spriteDir)))
                        .append("ubattlefield").toString(), "ubattlefield");
        fadeTarget.setAction(5, 1);
        initUnits();
        // Buttons are built only when atlas is null, so they follow the helpPage at first load.
        // dispose() nulls atlas, so the next show() rebuilds them. unitTable is indexed as
        // [helpPage][helpStep].
        if (this.atlas == null) {
            this.atlas = new Animation(
                    (new StringBuilder(String.valueOf(GameOptions.spriteDir)))
                            .append("ubattlefield").toString(),
                    "ubattlefield");
            if (com.nortator.game.GameState.helpPage == 0
                    && com.nortator.game.GameState.helpStep == 0) {
                this.buttons = this.atlas.getAction(26).getButtons(
                        game.core.DisplayConfig.centerX,
                        game.core.DisplayConfig.centerY);
            } else if (com.nortator.game.GameState.helpPage == 8) {
                this.buttons = this.atlas.getAction(1).getButtons(
                        game.core.DisplayConfig.centerX,
                        game.core.DisplayConfig.centerY);
            } else {
                this.buttons = this.atlas.getAction(
                        com.nortator.game.GameState.unitTable[com.nortator.game.GameState.helpPage][com.nortator.game.GameState.helpStep]).getButtons(
                        game.core.DisplayConfig.centerX,
                        game.core.DisplayConfig.centerY);
            }
        }
        if (battleBackground == null) {
            battleBackground = new Animation(
                    new StringBuilder(String.valueOf(GameOptions.spriteDir))
                            .append("ubattlefield").toString(),
                    "ubattlefield");
        }
        if (dotSprites == null) {
            dotSprites = new Animation(
                    new StringBuilder(String.valueOf(GameOptions.spriteDir))
                            .append("uheroicon").toString(), "uheroicon");
        }
        if (skillIcons == null) {
            skillIcons = new Animation(
                    new StringBuilder(String.valueOf(GameOptions.spriteDir))
                            .append("uskillicon").toString(), "uskillicon");
        }
        if (cardSprites == null) {
            cardSprites = new Animation(
                    new StringBuilder(String.valueOf(GameOptions.spriteDir))
                            .append("usoldiericon").toString(), "usoldiericon");
        }
        if (battleText == null) {
            battleText = new Animation(
                    new StringBuilder(String.valueOf(GameOptions.spriteDir))
                            .append("ubattletext").toString(), "ubattletext");
        }
        this.progressX = 0;
        // loadingLimit is raised in steps (75, 90, 95, 100) as loading advances.
        game.core.Loader.loadingLimit = 75;
        boolean flag = com.nortator.game.GameState.isGuideShown;
        // comboIndex is reset before spawnCards reads cardCounts at that index.
        this.comboIndex = 0;
        spawnCards(com.nortator.game.GameState.cardCounts[this.comboIndex]);
        game.core.Loader.loadingLimit = 90;
        if (com.nortator.game.GameState.helpPage == 8
                && com.nortator.game.GameState.helpStep == 0) {
            this.skillIndex = 0;
            loadStage(com.nortator.game.GameState.stageIndexes[this.skillIndex]);
        }
        resetBattle2();
        game.core.Loader.loadingLimit = 95;
        MusicManager.stopAll();
        // The first substring match in mapName picks the track, so this order decides ties. With
        // no match, music stays stopped.
        if (GameHost.mapName.indexOf("firefield") != -1) {
            System.out.println("loadDefaultMap 1");
            MusicManager.play(1);
        } else if (GameHost.mapName.indexOf("forest") != -1) {
            System.out.println("loadDefaultMap 2");
            MusicManager.play(2);
        } else if (GameHost.mapName.indexOf("grass") != -1) {
            System.out.println("loadDefaultMap 3");
            MusicManager.play(3);
        } else if (GameHost.mapName.indexOf("port") != -1) {
            System.out.println("loadDefaultMap 4");
            MusicManager.play(4);
        } else if (GameHost.mapName.indexOf("snowarea") != -1) {
            System.out.println("loadDefaultMap 5");
            MusicManager.play(5);
        } else if (GameHost.mapName.indexOf("valley") != -1) {
            System.out.println("loadDefaultMap 6");
            MusicManager.play(6);
        }
        game.core.Loader.loadingLimit = 100;
    }

    @Override
    public final void onPress(float f, float f2) {
        // Same guard as onDrag, but without the modal flags. The touch is passed in world
        // coordinates, with y offset by camera.y - centerY.
        if (paused || state != 0 || f2 < thresholds[0]
                || f2 > thresholds[1]
                || !enabled
                || MainGame.instance.topGraphics.camera.x < (!com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.gridSizeA[0]
                : com.nortator.game.GameState.gridSizeB[0])
                || MainGame.instance.topGraphics.camera.x > (!com.nortator.game.GameState.isInitialized ? com.nortator.game.GameState.gridSizeA[1]
                : com.nortator.game.GameState.gridSizeB[1])) {
            return;
        }
        this.viewport
                .a(f - (MainGame.instance.topGraphics.camera.x - game.core.DisplayConfig.centerX),
                        MainGame.instance.topGraphics.camera.y - game.core.DisplayConfig.centerY
                                + f2);
    }
}
