package com.nortator.battle;

import app.assets.MusicManager;

import game.core.DisplayConfig;
import game.core.GameOptions;
import app.map.BaseScreen;
import engine.sprite.Animation;
import engine.sprite.Button;
import engine.util.Collision;

import com.badlogic.gdx.math.i;
import com.nortator.game.GameMain;
import com.nortator.game.GameState;
import com.nortator.game.MainGame;
import com.nortator.game.TextScroller;
import com.nortator.a.unit.CombatUnit;
import com.nortator.a.unit.Soldier;

public final class BattleScene extends BaseScreen {

    public static BattleScene instance;
    public static boolean paused;
    public boolean actionPressed;
    public boolean disabled;
    public boolean barDisplay;
    public boolean dropPressed;
    public boolean waveActive;
    public boolean cancelled;
    public boolean skipAvailable;
    public int counter;
    public boolean finished;
    public Animation atlas;
    public Button[] buttons;
    public Animation battleText;
    boolean actionDone;
    int cardCost;
    boolean active;
    boolean blinkUp;
    int blinkTimer;
    boolean menuDone;
    public Button[] cachedFrames;
    int damageDealt;
    boolean scrollActive;
    private Animation backgroundAnim;
    private Button[] menuButtons;
    private Button[] cellFrames;
    private Button[] gameOverButtons;
    private boolean hasStar1;
    private boolean hasStar2;
    private boolean hasStar3;
    private Animation frames;
    private int currentCard;
    private boolean exitPending;
    private boolean gameOver;
    public int state;
    private int difficulty;
    private int bossMode;
    private int[] cardDurations;
    private int[] cardLevels;
    private int[] positionX;
    private boolean[] slotFlags;
    private Animation arrowSprite;
    private Animation bannerSprite;
    private boolean inputBlocked;
    public float scrollX;
    public boolean pauseMenuOpen;
    public boolean animActive;
    public int gaugeValue = 100;
    public i viewport = new i();
    public final float[] thresholds = {60.0F, DisplayConfig.designHeight};
    public boolean enabled = true;
    private final int bonusCount;
    int animTicks;

    /** Tutorial step within the active guide */
    public int phase2;
    private final int slotLimit;
    private final int slotOffset;
    public GameMain battleHud;

    @Override
    public final void handleTouch3(float x, float y) {
        int hitAny;
        // While paused, only unitSpritesA[1] and unitSpritesA[2] respond, and each of them clears
        // paused. Every other tap is dropped.
        if (paused) {
            if (Collision.pointInRect(x, y, GameState.unitSpritesA[1].x, GameState.unitSpritesA[1].y, GameState.unitSpritesA[1].width, GameState.unitSpritesA[1].height)) {
                paused = false;
                GameState.isSelectingCard = true;
            } else if (Collision.pointInRect(x, y, GameState.unitSpritesA[2].x, GameState.unitSpritesA[2].y, GameState.unitSpritesA[2].width, GameState.unitSpritesA[2].height)) {
                GameState.isDragging = true;
                MainGame.instance.host.changeScreen(3);
                paused = false;
            }
        } else if (state == 0) {
            // On stage 1, help page 8, outside the first run, every tap returns here. Only the two
            // overlay buttons act, so the battle controls below never receive input.
            if (GameState.stageIndex == 1 && GameState.helpPage == 8 && !GameState.isFirstRun) {
                if (cancelled && Collision.pointInRect(x, y, cachedFrames[2].x, cachedFrames[2].y, cachedFrames[2].width, cachedFrames[2].height)) {
                    MainGame.instance.host.changeScreen(0);
                }
                if (skipAvailable && Collision.pointInRect(x, y, cachedFrames[3].x, cachedFrames[3].y, cachedFrames[3].width, cachedFrames[3].height)) {
                    dismissOverlay();
                    return;
                }
                return;
            }
            enabled = true;
            if (GameState.isRetryAllowed) {
                // story dialog: a tap first reveals the current lines, then pages on
                if (Collision.pointInRect(x, y, 0.0F, 0.0F, DisplayConfig.designWidth, DisplayConfig.designHeight)) {
                    // The reveal length counts firstLine and, if it exists, the next line. With
                    // lines of 12 and 9 chars and visibleChars at 5, the tap jumps visibleChars to
                    // 21 and ends. Only the following tap pages on.
                    int length = TextScroller.lines[TextScroller.firstLine].length();
                    if (TextScroller.lines.length > TextScroller.firstLine + 1) {
                        length += TextScroller.lines[TextScroller.firstLine + 1].length();
                    }
                    if (TextScroller.visibleChars < length) {
                        TextScroller.visibleChars = length;
                        return;
                    }

                    // This is the last page once fewer than five lines remain from firstLine. With
                    // 10 lines, firstLine goes 0, 4, 8, and at 8 the check 12 >= 10 moves on to
                    // the next story entry.
                    if (TextScroller.firstLine + 4 >= TextScroller.lines.length) {
                        TextScroller.firstLine = 0;
                        // Entry 2 waits for the battle unit to reach its target. The tap returns
                        // without advancing, but firstLine has already been reset to 0.
                        if (GameState.bonusTimer == 2 && (GameHost.battle.posX != GameHost.battle.targetX || GameHost.battle.posY != GameHost.battle.targetY)) {
                            return;
                        }

                        // bonusTimer is only incremented here while it is 5 or less. Entries 6 to
                        // 11 are stepped by the chain below.
                        if (GameState.bonusTimer <= 5) {
                            GameState.bonusTimer++;
                        }

                        // Running past the last storyLines entry ends the dialog. bonusTimer goes
                        // back to 0, dialog mode is left and help opens.
                        if (GameState.bonusTimer > GameState.storyLines.length - 1) {
                            GameState.bonusTimer = GameState.storyLines.length - 1;
                            GameState.bonusTimer = 0;
                            GameState.isRetryAllowed = false;
                            GameState.isHelpOpen = true;
                            return;
                        } else if (GameState.bonusTimer != 2 || GameHost.battle.posX == GameHost.battle.targetX && GameHost.battle.posY == GameHost.battle.targetY) {
                            TextScroller.reset();
                            TextScroller.lines = TextScroller.layoutText(20, GameState.storyLines[GameState.bonusTimer], cardCost);
                        }
                    } else {
                        TextScroller.visibleChars = 0;
                        TextScroller.firstLine += 4;
                        if (GameOptions.debugTrace) {
                            System.out.println("nextLine maxline=4 | start=" + TextScroller.firstLine);
                        }
                    }
                }
                // This chain runs on every tap in dialog mode. Each of entries 5 to 10 steps
                // bonusTimer by one and clears isRetryAllowed, so play resumes between entries.
                // Entry 11 closes the dialog and opens help.
                if (GameState.bonusTimer == 5) {
                    GameState.bonusTimer++;
                    GameState.isRetryAllowed = false;
                    // Without card 6, one Soldier of type 15 at x 600 and one of type 16 at x 650
                    // spawn per waveThresholds row, and guide G starts. With card 6, the bar is
                    // shown and each slot gets the card id equal to its index.
                    if (!GameState.isCardReady[6]) {
                        GameState.isGuideG = true;
                        for (hitAny = 0; hitAny < GameState.waveThresholds.length; hitAny++) {
                            Soldier soldier = new Soldier(15, instance, 600, GameState.waveThresholds[hitAny]);
                            GameHost.addUnit(soldier);
                        }
                        for (hitAny = 0; hitAny < GameState.waveThresholds.length; hitAny++) {
                            Soldier soldier = new Soldier(16, instance, 650, GameState.waveThresholds[hitAny]);
                            GameHost.addUnit(soldier);
                        }
                    } else {
                        this.barDisplay = true;
                        for (hitAny = 0; hitAny < GameState.targetCardSlotSoldierCardId.length; hitAny++) {
                            GameState.targetCardSlotSoldierCardId[hitAny] = hitAny;
                        }
                    }
                } else if (GameState.bonusTimer == 6) {
                    GameState.bonusTimer = GameState.bonusTimer + 1;
                    GameState.isRetryAllowed = false;
                    // scrollX 0 pairs with a view origin of centerX. Guide A's first step keeps
                    // the same offset with 1000 and centerX + 1000, so the two values must be
                    // changed together.
                    scrollX = 0.0F;
                    MainGame.instance.topGraphics.view.originX = DisplayConfig.centerX;
                } else if (GameState.bonusTimer == 7) {
                    GameState.bonusTimer = GameState.bonusTimer + 1;
                    GameState.isRetryAllowed = false;
                } else if (GameState.bonusTimer == 8) {
                    GameState.bonusTimer = GameState.bonusTimer + 1;
                    GameState.isRetryAllowed = false;
                } else if (GameState.bonusTimer == 9) {
                    CombatUnit unit;
                    // isInitialized selects the x of the type 8 CombatUnit from gridSizeC[1] or
                    // gridSizeD[1]. The y always comes from waveThresholds[3].
                    if (!GameState.isInitialized) {
                        unit = new CombatUnit(8, instance, GameState.gridSizeC[1], GameState.waveThresholds[3]);
                    } else {
                        unit = new CombatUnit(8, instance, GameState.gridSizeD[1], GameState.waveThresholds[3]);
                    }
                    GameHost.addUnit(unit);
                    GameState.bonusTimer = GameState.bonusTimer + 1;
                    GameState.isRetryAllowed = false;
                    // Guide H starts only if no guide is shown and card 4 is not ready yet.
                    if (!GameState.isGuideShown && !GameState.isCardReady[4]) {
                        GameState.isGuideH = true;
                    }
                } else if (GameState.bonusTimer == 10) {
                    GameState.bonusTimer = GameState.bonusTimer + 1;
                    GameState.isRetryAllowed = false;
                    scrollX = 0.0F;
                    MainGame.instance.topGraphics.view.originX = DisplayConfig.centerX;
                } else if (GameState.bonusTimer == 11) {
                    GameState.bonusTimer = 0;
                    GameState.isRetryAllowed = false;
                    GameState.isHelpOpen = true;
                }
                // On reaching entry 2, the battle unit is sent to centerX on its current row.
                // Since targetY is taken from posY, the wait above ends when posX reaches centerX.
                if (GameState.bonusTimer == 2) {
                    GameHost.battle.setAction(1, 1, -1);
                    GameHost.battle.targetX = DisplayConfig.centerX;
                    GameHost.battle.targetY = (int) GameHost.battle.posY;
                    TextScroller.reset();
                    TextScroller.lines = TextScroller.layoutText(20, GameState.storyLines[GameState.bonusTimer], cardCost);
                }
            } else if (!inputBlocked) {
                // tutorial guides; some steps fall through to the normal controls below
                if (GameState.isGuideA && GameState.helpPage == 0 && GameState.helpStep == 0) {
                    if (this.phase2 == 0 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            advanceGuide();
                            scrollX = 1000.0F;
                            MainGame.instance.topGraphics.view.originX = DisplayConfig.centerX + 1000;
                        }
                        this.actionDone = false;
                        return;
                    }
                    if (this.phase2 == 1) {
                        Collision.pointInRect(x, y, GameState.slotCosts[0], GameState.slotCosts[1], GameState.slotCosts[2], GameState.slotCosts[3]);
                    } else if (this.phase2 == 2 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            advanceGuide();
                            GameState.addCopper(100);
                        }
                        this.actionDone = false;
                    } else if (this.phase2 == 3) {
                        // Step 3 advances once the view has been scrolled to either end, meaning
                        // scrollX of 450 or more, or 50 or less. The tap still falls through to
                        // the normal controls.
                        if (scrollX >= 450.0F || scrollX <= 50.0F) {
                            advanceGuide();
                        }
                    } else {
                        if (this.phase2 == 4 && this.actionDone) {
                            if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                                advanceGuide();
                                // The enemy spawn x depends on the scroll: 1800 when scrollX is
                                // 1000 or more, otherwise 1100.
                                if (scrollX >= 1000.0F) {
                                    GameHost.addUnit(new Soldier(15, instance, 1800, GameState.waveThresholds[2]));
                                } else {
                                    GameHost.addUnit(new Soldier(15, instance, 1100, GameState.waveThresholds[2]));
                                }
                            }
                            this.actionDone = false;
                            return;
                        }
                        if (this.phase2 != 5) {
                            if (this.phase2 == 6 && this.actionDone) {
                                if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                                    GameState.addCopper(100);
                                    GameState.isGuideA = false;
                                    this.barDisplay = true;
                                    // A phase2 of -1 ends guide A. Card 0 and slot 0 unlock, and
                                    // progress is saved only when the button was hit.
                                    this.phase2 = -1;
                                    GameState.isCardReady[0] = true;
                                    GameState.isSlotFilled[0] = true;
                                    MainGame.instance.host.saveProgress();
                                }
                                this.actionDone = false;
                            }
                            return;
                        }
                    }
                } else if (GameState.isGuideB && GameState.helpPage == 0 && GameState.helpStep == 1) {
                    if (this.phase2 == 0 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            advanceGuide();
                        }
                        this.actionDone = false;
                        return;
                    } else if (this.phase2 == 1) {
                        // falls through to the normal controls
                    } else if (this.phase2 == 2 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            advanceGuide();
                            GameState.addCopper(100);
                        }
                        this.actionDone = false;
                        return;
                    } else if (this.phase2 == 3 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            advanceGuide();
                        }
                        this.actionDone = false;
                    } else if (this.phase2 == 4 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            GameState.isGuideB = false;
                            this.barDisplay = true;
                            this.phase2 = -1;
                            GameState.isCardReady[1] = true;
                            MainGame.instance.host.saveProgress();
                        }
                        this.actionDone = false;
                    } else {
                        return;
                    }
                } else if (GameState.isGuideC && GameState.helpPage == 0 && GameState.helpStep == 2) {
                    if (this.phase2 == 0 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            advanceGuide();
                        }
                        this.actionDone = false;
                        return;
                    }
                    if (this.phase2 != 1) {
                        if (this.phase2 == 2 && this.actionDone) {
                            if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                                GameState.addCopper(100);
                                this.barDisplay = true;
                                // Guide C resets phase2 to 0 on completion, unlike guides A and B,
                                // which use -1.
                                this.phase2 = 0;
                                GameState.isCardReady[2] = true;
                                GameState.isSlotFilled[1] = true;
                                MainGame.instance.host.saveProgress();
                                GameState.isGuideC = false;
                            }
                            this.actionDone = false;
                        }
                        return;
                    }
                } else if (GameState.isGuideG) {
                    if (this.phase2 == 0 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            advanceGuide();
                        }
                        this.actionDone = false;
                        return;
                    }
                    if (this.phase2 != 1) {
                        if (this.phase2 == 2 && this.actionDone) {
                            if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                                GameState.addCopper(100);
                                GameState.isGuideG = false;
                                this.barDisplay = true;
                                this.phase2 = 0;
                                GameState.isCardReady[6] = true;
                                MainGame.instance.host.saveProgress();
                                // On help page 8, slots 1 to 6 receive cards 1 to 6. Slot 0 keeps
                                // its current card.
                                if (GameState.helpPage == 8) {
                                    GameState.targetCardSlotSoldierCardId[1] = 1;
                                    GameState.targetCardSlotSoldierCardId[2] = 2;
                                    GameState.targetCardSlotSoldierCardId[3] = 3;
                                    GameState.targetCardSlotSoldierCardId[4] = 4;
                                    GameState.targetCardSlotSoldierCardId[5] = 5;
                                    GameState.targetCardSlotSoldierCardId[6] = 6;
                                }
                            }
                            this.actionDone = false;
                        }
                        return;
                    }
                    // counter is zeroed only in guide G step 1, just before the tap falls through
                    // to the normal controls.
                    counter = 0;
                } else if (GameState.isGuideE && GameState.helpPage == 8) {
                    if (this.phase2 == 0 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            advanceGuide();
                        }
                        this.actionDone = false;
                        return;
                    }
                    // In guide E step 1, only buttons[45] with actionPressed set does anything. On
                    // page 8 that tap turns auto battle off.
                    if (this.phase2 == 1) {
                        if (actionPressed && Collision.pointInRect(x, y, this.buttons[45].x, this.buttons[45].y, this.buttons[45].width, this.buttons[45].height)) {
                            actionPressed = false;
                            if (GameState.helpPage == 8) {
                                setAutoBattle(false);
                            }
                        }
                        return;
                    }
                    if (this.phase2 == 2 && this.actionDone) {
                        if (Collision.pointInRect(x, y, this.cachedFrames[1].x, this.cachedFrames[1].y, this.cachedFrames[1].width, this.cachedFrames[1].height)) {
                            GameState.addCopper(100);
                            advanceGuide();
                        }
                        this.actionDone = false;
                        return;
                    }
                    // Step 3 completes guide E on any tap, wherever it lands.
                    if (this.phase2 == 3) {
                        GameState.isGuideE = false;
                        GameState.isCardReady[4] = true;
                        MainGame.instance.host.saveProgress();
                    }
                    return;
                }
                // While guide H is active, every normal control is blocked.
                if (!GameState.isGuideH) {
                    if (!(GameState.isGuideA || GameState.isGuideB || GameState.isGuideC || GameState.isGuideE)) {
                        // When the bar is hidden and disabled is set, buttons[41] brings the bar
                        // back and the tap is consumed. Any other tap just clears disabled.
                        if (!this.barDisplay && disabled && Collision.pointInRect(x, y, this.buttons[41].x, this.buttons[41].y, this.buttons[41].width, this.buttons[41].height)) {
                            this.barDisplay = true;
                            disabled = false;
                            return;
                        }
                        disabled = false;
                        // With exitPending set, buttons[49] switches to the game-over state 6.
                        if (exitPending && Collision.pointInRect(x, y, this.buttons[49].x, this.buttons[49].y, this.buttons[49].width, this.buttons[49].height)) {
                            exitPending = false;
                            setState(6);
                            return;
                        }
                    }
                    if (this.barDisplay) {
                        // While the bar is shown, only button 2 of atlas frame 27 reacts, and only
                        // after dropPressed. It starts the wave and hides the bar. Any tap clears
                        // dropPressed.
                        if (dropPressed) {
                            Button[] controls = this.atlas.getFrame(27).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
                            if (Collision.pointInRect(x, y, controls[2].x, controls[2].y, controls[2].width, controls[2].height)) {
                                if (!waveActive) {
                                    waveActive = true;
                                }
                                this.barDisplay = false;
                            }
                            dropPressed = false;
                        }
                    } else {
                        // The pause artwork and its buttons are loaded on the first pause and
                        // reused after that. Music stops here and is restarted per map by the
                        // resume button in state 1.
                        if (animActive && Collision.pointInRect(x, y, this.buttons[9].x, this.buttons[9].y, this.buttons[9].width, this.buttons[9].height)) {
                            animActive = false;
                            pauseMenuOpen = true;
                            if (this.backgroundAnim == null) {
                                this.backgroundAnim = new Animation(GameOptions.spriteDir + "upause", "upause");
                                this.menuButtons = this.backgroundAnim.getFrame(0).getButtons(DisplayConfig.centerX, DisplayConfig.centerY);
                            }
                            setState(1);
                            MusicManager.stopAll();
                        }
                        // The auto-battle button works only once card 4 is ready past the early
                        // tutorial, or during guide E on page 8. Turning auto battle on needs at
                        // least 50 copper, and on page 8 the button only turns it off. All other
                        // taps, including taps on this button when actionPressed is unset, go to
                        // the three handlers below in this order.
                        if ((GameState.isCardReady[4] && GameState.helpPage == 0 && GameState.helpStep > 2 || GameState.isCardReady[4] && GameState.helpPage > 0 || GameState.isGuideE && GameState.helpPage == 8) && actionPressed && Collision.pointInRect(x, y, this.buttons[45].x, this.buttons[45].y, this.buttons[45].width, this.buttons[45].height)) {
                            actionPressed = false;
                            if (GameState.helpPage == 8) {
                                setAutoBattle(false);
                            } else if (GameState.copper >= 50) {
                                setAutoBattle(true);
                            }
                        } else {
                            releaseSkill(x, y);
                            onTouchReleased(x, y);
                            handleTouchAt(x, y);
                        }
                    }
                }
            }
        } else if (state == 1) {
            // Any tap in the pause menu clears the three star flags, even one that misses every
            // button.
            this.hasStar1 = false;
            this.hasStar2 = false;
            this.hasStar3 = false;
            if (Collision.pointInRect(x, y, this.menuButtons[2].x, this.menuButtons[2].y, this.menuButtons[2].width, this.menuButtons[2].height)) {
                if (GameState.isGuideShown) {
                    battleHud.setScreen(GameMain.instance2.modeRetry);
                    setState(0);
                } else {
                    battleHud.setScreen(GameMain.instance2.modeNormal);
                    battleHud.modeNormal.setPage(0);
                    setState(0);
                }
                MainGame.instance.host.saveProgress();
            } else if (Collision.pointInRect(x, y, this.menuButtons[3].x, this.menuButtons[3].y, this.menuButtons[3].width, this.menuButtons[3].height)) {
                if (GameState.isGuideShown) {
                    battleHud.setScreen(GameMain.instance2.modeRetry);
                    battleHud.modeNormal.setPage(1);
                    setState(0);
                } else if (GameState.helpPage == 0 && GameState.helpStep < 2 && GameState.tierLimitA == 0) {
                    prepareBattle();
                    startBattle();
                    setState(0);
                } else {
                    battleHud.setScreen(GameMain.instance2.modeNormal);
                    battleHud.modeNormal.setPage(4);
                    setState(0);
                }
                MainGame.instance.host.saveProgress();
            } else if (Collision.pointInRect(x, y, this.menuButtons[4].x, this.menuButtons[4].y, this.menuButtons[4].width, this.menuButtons[4].height)) {
                setState(0);
                pauseMenuOpen = false;
                // Music is picked by the first matching substring of the map name, tested in this
                // order. A map matching none of them stays silent after the stop at pause.
                String mapKey = GameHost.mapName;
                if (mapKey.indexOf("firefield") != -1) {
                    System.out.println("loadDefaultMap 1");
                    MusicManager.play(1);
                } else if (mapKey.indexOf("forest") != -1) {
                    System.out.println("loadDefaultMap 2");
                    MusicManager.play(2);
                } else if (mapKey.indexOf("grass") != -1) {
                    System.out.println("loadDefaultMap 3");
                    MusicManager.play(3);
                } else if (mapKey.indexOf("port") != -1) {
                    System.out.println("loadDefaultMap 4");
                    MusicManager.play(4);
                } else if (mapKey.indexOf("snowarea") != -1) {
                    System.out.println("loadDefaultMap 5");
                    MusicManager.play(5);
                } else if (mapKey.indexOf("valley") != -1) {
                    System.out.println("loadDefaultMap 6");
                    MusicManager.play(6);
                }
            }
        } else if (state == 2) {
            // The result panels ignore taps until active is set.
            if (active) {
                this.hasStar1 = false;
                this.hasStar2 = false;
                this.hasStar3 = false;
                if (GameState.isGuideShown) {
                    if (Collision.pointInRect(x, y, this.cellFrames[22].x, this.cellFrames[22].y, this.cellFrames[22].width, this.cellFrames[22].height)) {
                        battleHud.setScreen(GameMain.instance2.modeRetry);
                        setState(0);
                        MainGame.instance.host.saveProgress();
                    }
                } else if (GameState.helpPage == 6 && GameState.helpStep == 9) {
                    if (Collision.pointInRect(x, y, this.cellFrames[22].x, this.cellFrames[22].y, this.cellFrames[22].width, this.cellFrames[22].height)) {
                        setState(7);
                    }
                } else if (Collision.pointInRect(x, y, this.cellFrames[21].x, this.cellFrames[21].y, this.cellFrames[21].width, this.cellFrames[21].height)) {
                    battleHud.setScreen(GameMain.instance2.modeNormal);
                    battleHud.modeNormal.setPage(0);
                    setState(0);
                    // advanceSlotState is skipped on help page 8. The cellFrames[22] branch below
                    // calls advanceSlotStateSilent on every path.
                    if (GameState.helpPage != 8) {
                        GameState.advanceSlotState();
                    }
                    MainGame.instance.host.saveProgress();
                } else if (Collision.pointInRect(x, y, this.cellFrames[22].x, this.cellFrames[22].y, this.cellFrames[22].width, this.cellFrames[22].height)) {
                    if (GameState.helpPage == 0 && GameState.helpStep < 2 && GameState.tierLimitA == 0) {
                        prepareBattle();
                        startBattle();
                        setState(0);
                    } else {
                        battleHud.setScreen(GameMain.instance2.modeNormal);
                        battleHud.modeNormal.setPage(4);
                        setState(0);
                    }
                    GameState.advanceSlotStateSilent();
                    MainGame.instance.host.saveProgress();
                } else if (Collision.pointInRect(x, y, this.cellFrames[7].x, this.cellFrames[7].y, this.cellFrames[7].width, this.cellFrames[7].height)) {
                    if (GameState.helpPage != 8) {
                        GameState.advanceSlotState();
                    }
                    battleHud.setScreen(GameMain.instance2.modeNormal);
                    battleHud.modeNormal.setPage(1);
                    MainGame.instance.host.saveProgress();
                }
            }
        } else if (state == 3) {
            if (active) {
                this.hasStar1 = false;
                this.hasStar2 = false;
                this.hasStar3 = false;
                if (Collision.pointInRect(x, y, this.cellFrames[21].x, this.cellFrames[21].y, this.cellFrames[21].width, this.cellFrames[21].height)) {
                    if (GameState.isGuideShown) {
                        battleHud.setScreen(GameMain.instance2.modeRetry);
                        setState(0);
                        MainGame.instance.host.saveProgress();
                    } else {
                        battleHud.setScreen(GameMain.instance2.modeNormal);
                        battleHud.modeNormal.setPage(0);
                    }
                } else if (Collision.pointInRect(x, y, this.cellFrames[22].x, this.cellFrames[22].y, this.cellFrames[22].width, this.cellFrames[22].height)) {
                    if (GameState.isGuideShown) {
                        battleHud.setScreen(GameMain.instance2.modeRetry);
                        battleHud.modeNormal.setPage(1);
                        setState(0);
                        MainGame.instance.host.saveProgress();
                    } else if (GameState.helpPage == 0 && GameState.helpStep < 2 && GameState.tierLimitA == 0) {
                        prepareBattle();
                        startBattle();
                        setState(0);
                        MainGame.instance.host.saveProgress();
                    } else {
                        battleHud.setScreen(GameMain.instance2.modeNormal);
                        battleHud.modeNormal.setPage(4);
                        setState(0);
                    }
                }
            }
        } else if (state == 6) {
            // Closing the game-over panel disposes its animation and drops its buttons. blinkUp,
            // blinkTimer and menuDone are reset as well.
            if (Collision.pointInRect(x, y, this.gameOverButtons[29].x, this.gameOverButtons[29].y, this.gameOverButtons[29].width, this.gameOverButtons[29].height)) {
                gameOver = false;
                setState(0);
                menuDone = false;
                if (this.frames != null) {
                    this.frames.dispose();
                    this.frames = null;
                }
                this.gameOverButtons = null;
                blinkUp = false;
                blinkTimer = 0;
                menuDone = false;
            }
        } else if (state == 7 && Collision.pointInRect(x, y, DisplayConfig.designWidth - 70, DisplayConfig.designHeight - 70, DisplayConfig.designWidth, DisplayConfig.designHeight)) {
            int code;
            int totalCodes = 0;
            for (code = 0; code < TextScroller.lines.length; code++) {
                totalCodes += TextScroller.lines[code].length();
            }
            if (TextScroller.visibleChars < totalCodes) {
                TextScroller.visibleChars = totalCodes;
            } else {
                battleHud.setScreen(GameMain.instance2.stageState);
                GameMain.instance2.stageState.setPage(2);
                setState(0);
                MainGame.instance.host.saveProgress();
                TextScroller.visibleChars = 0;
            }
        }
    }

    /**
     * Leaves the overlay for page 4 of modeNormal and saves. Clearing skipAvailable stops
     * cachedFrames[3] from triggering this again.
     */
    public final void dismissOverlay() {
        battleHud.setScreen(GameMain.instance2.modeNormal);
        battleHud.modeNormal.setPage(4);
        setState(0);
        MainGame.instance.host.saveProgress();
        skipAvailable = false;
    }
}
