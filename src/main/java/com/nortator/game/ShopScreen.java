/*
 * Keeps the shop's page, dialog and selection state in instance fields. Press highlights are
 * shared with other screens through GameState flags: closePressed, isNetworkReady, cancelPressed
 * and confirmPressed. The touch handlers set those flags and draw reads them, so a button looks
 * held between press and release. Purchases commit only in onTouchUp: currency offers pass an id
 * to MainGame.instance.host.pay, while soldier offers spend GameState.ingots directly. Leaving the
 * shop clears GameState.isShopOpen and releases the atlas, after which draw renders nothing.
 */
package com.nortator.game;

import app.assets.SoundManager;

import engine.anim.Animation;
import engine.sprite.Button;
import engine.util.Collision;
import game.core.DisplayConfig;
import game.core.GameOptions;

import gfx.render.batch.Batch;

import com.nortator.battle.BattleScene;
import com.nortator.game.data.SoldierData;
import com.nortator.game.data.SpecialItemData;

/**
 * Shop with two pages picked by mode: 0 sells currency packs from amountTable, 1 sells the two
 * soldiers priced by SpecialItemData entries 0-1. A press runs onTap (click sound, page switches,
 * opening the pack popup), a drag onTouchDown (pressed highlights) and a release onTouchUp (clears
 * highlights and commits). Dialogs are checked in the order popupOpen, gemPromptShown, messageShown, and while
 * any is up the page itself takes no input.
 */
public final class ShopScreen {
    /**
     * priceColumn and rewardColumn select the two columns of each amountTable row.
     */
    public static int priceColumn = 0;
    public static int rewardColumn = 1;
    /**
     * Rows follow confirmType 0-3, each holding a price and a reward; for example, row 1 shows
     * price 20 and reward 30000.
     */
    public static final int[][] amountTable = new int[][]{{5, 5000}, {20, 30000}, {5, 500}, {20, 3000}};
    public static final String[] titles = new String[]{"正版验证", "获取5000铜币", "获取30000铜币", "获取500元宝", "获取3000元宝"};
    public static String gemLackMessage = "元宝不足，是否立即获取500元宝，助你一统三国？";
    public static String copperLackMessage = "铜币不足，是否立即获取5000铜币，让你麾下的士兵能力快速飞升？";
    /**
     * Identifies which currency offer the popup is for, from 0 to 3. It indexes hintTexts and sets
     * the pay id as confirmType + 1.
     */
    private int confirmType;
    /**
     * Identifies the soldier offer, 0 or 1. It indexes dailyFlags and SpecialItemData.entries, and
     * selects unitRegions 3 + unlockIndex for the slot and 9 + unlockIndex for the price.
     */
    private int unlockIndex;
    /**
     * Index into GameState.cardLocked set on purchase; always unlockIndex + 7, matching the
     * SoldierData.entries[index + 7] drawn for that offer.
     */
    private int slotIndex;
    /**
     * Set when a soldier purchase lacks ingots. While set, it asks for more ingots and blocks page
     * input.
     */
    private boolean gemPromptShown;
    private final int itemCount;
    private final int soldierCount;
    private boolean messageShown;
    /**
     * Popup text, one entry per confirmType.
     */
    private final String[] hintTexts;
    private String message;
    private Animation atlas;
    private Button[] mainRegions;
    private Button[] unitRegions;
    private Button[] popupRegions;
    private Button[] gemRegions;
    /**
     * Selects the page, 0 for currency and 1 for soldiers, and also the atlas frame drawn as that
     * page's background.
     */
    private int mode;
    private boolean popupOpen;
    private boolean confirmed;

    public ShopScreen() {
        this.itemCount = 4;
        this.soldierCount = 2;
        this.hintTexts = new String[]{"立即获取5000铜币，让你麾下的士兵能力快速飞升！", "6折大促销，即刻获取30000铜币，统一三国不再遥不可及！", "立即获取500元宝，天下武将任你收服！", "6折大促销，即刻获取3000元宝，一统三国近在咫尺！"};
        this.message = "";
        // atlas is an instance field and still null in the constructor, so each shop loads the
        // ushop atlas afresh.
        if (this.atlas == null) {
            this.atlas = new Animation(GameOptions.spriteDir + "ushop", "ushop");
            this.mainRegions = atlas.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            this.unitRegions = atlas.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
        }
        // Both dialogs use the windowSheet frame 1 layout: region 0 is the text box, 1 the cancel
        // button, 2 the confirm button.
        this.popupRegions = GameState.windowSheet.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
        this.gemRegions = GameState.windowSheet.getFrame(1).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
        this.mode = 0;
        this.popupOpen = false;
        this.confirmed = false;
    }

    /**
     * Disposes the atlas and drops every region array. After this, draw skips everything through
     * its atlas check, and nothing here reloads them.
     */
    private void release() {
        if (this.atlas != null) {
            this.atlas.dispose();
        }
        this.atlas = null;
        this.mainRegions = null;
        this.unitRegions = null;
        this.popupRegions = null;
        this.gemRegions = null;
    }

    /**
     * This is the only place messageShown becomes true. Only the close button handling in
     * onTouchUp clears it.
     */
    private void showMessage(String message) {
        this.messageShown = true;
        this.message = message;
    }

    /**
     * GameState.closePressed marks the region 2 exit button as held and isNetworkReady marks a
     * soldier slot as held. Each drag step clears them first, so moving elsewhere drops the old
     * highlight.
     */
    public final void onTouchDown(float x, float y) {
        if (!this.popupOpen && !this.gemPromptShown && !this.messageShown) {
            if (this.mode == 0) {
                GameState.closePressed = false;
                if (Collision.pointInRect(x, y, this.mainRegions[2].x, this.mainRegions[2].y, this.mainRegions[2].width, this.mainRegions[2].height)) {
                    GameState.closePressed = true;
                }
            } else if (this.mode == 1) {
                GameState.closePressed = false;
                GameState.isNetworkReady = false;
                if (Collision.pointInRect(x, y, this.unitRegions[2].x, this.unitRegions[2].y, this.unitRegions[2].width, this.unitRegions[2].height)) {
                    GameState.closePressed = true;
                } else if (Collision.pointInRect(x, y, this.unitRegions[3].x, this.unitRegions[3].y, this.unitRegions[3].width, this.unitRegions[3].height)) {
                    // Records the slot on press so draw can highlight it; a slot whose dailyFlags
                    // entry is set is never highlighted.
                    this.unlockIndex = 0;
                    if (!GameState.dailyFlags[this.unlockIndex]) {
                        GameState.isNetworkReady = true;
                    }
                } else if (Collision.pointInRect(x, y, this.unitRegions[4].x, this.unitRegions[4].y, this.unitRegions[4].width, this.unitRegions[4].height)) {
                    this.unlockIndex = 1;
                    if (!GameState.dailyFlags[this.unlockIndex]) {
                        GameState.isNetworkReady = true;
                    }
                }
            }
        } else {
            // With a dialog up, cancelPressed and confirmPressed mark its cancel and confirm buttons
            // as held. Both are cleared first so at most one shows pressed.
            GameState.cancelPressed = false;
            GameState.confirmPressed = false;
            if (this.popupOpen) {
                if (Collision.pointInRect(x, y, this.popupRegions[1].x, this.popupRegions[1].y, this.popupRegions[1].width, this.popupRegions[1].height)) {
                    GameState.cancelPressed = true;
                } else if (Collision.pointInRect(x, y, this.popupRegions[2].x, this.popupRegions[2].y, this.popupRegions[2].width, this.popupRegions[2].height)) {
                    GameState.confirmPressed = true;
                }
            } else if (this.gemPromptShown) {
                if (Collision.pointInRect(x, y, this.gemRegions[1].x, this.gemRegions[1].y, this.gemRegions[1].width, this.gemRegions[1].height)) {
                    GameState.cancelPressed = true;
                } else if (Collision.pointInRect(x, y, this.gemRegions[2].x, this.gemRegions[2].y, this.gemRegions[2].width, this.gemRegions[2].height)) {
                    GameState.confirmPressed = true;
                }
            } else if (this.messageShown && Collision.pointInRect(x, y, GameState.windowGroup0Frames[1].x, GameState.windowGroup0Frames[1].y, GameState.windowGroup0Frames[1].width, GameState.windowGroup0Frames[1].height)) {
                GameState.closePressed = true;
            }
        }
    }

    /**
     * Draws the page background and contents, then at most one dialog, in the priority popup, gem
     * prompt, message. The early returns keep a lower-priority dialog from drawing over a higher
     * one. Nothing is drawn once release has cleared the atlas.
     */
    public final void draw(Batch batch) {
        int index;
        if (this.atlas != null) {
            this.atlas.getFrame(this.mode).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
            if (this.mode == 0) {
                index = 0;
                int item = 0;
                // Each row holds two offers; the column alternates between the left and right label pairs.
                while (item < 4) {
                    // index alternates, so columns run 0, 1, 0, 1. For example, item 2 gets column
                    // 0 and firstRegion 9, putting its price in region 9 and its reward in region
                    // 10. These label regions match the ones onTap maps to confirmType.
                    int column = index & 1;
                    int firstRegion = item < 2 ? 3 : 9;
                    BattleScene.drawStyledText(batch, this.mainRegions[column * 2 + firstRegion].x, this.mainRegions[column * 2 + firstRegion].y, this.mainRegions[column * 2 + firstRegion].width, this.mainRegions[column * 2 + firstRegion].height, String.valueOf(amountTable[item][ShopScreen.priceColumn]), 16, 1f, 1f, true);
                    float labelX = this.mainRegions[column * 2 + firstRegion + 1].x;
                    float labelY = this.mainRegions[column * 2 + firstRegion + 1].y;
                    float labelWidth = this.mainRegions[column * 2 + firstRegion + 1].width;
                    float labelHeight = this.mainRegions[column * 2 + firstRegion + 1].height;
                    // The first two rows draw their reward in one drawStyledText style, the last
                    // two in another.
                    if (item < 2) {
                        BattleScene.drawStyledText(batch, labelX, labelY, labelWidth, labelHeight, String.valueOf(amountTable[item][ShopScreen.rewardColumn]), 7, 1f, 1f, true);
                    } else {
                        BattleScene.drawStyledText(batch, labelX, labelY, labelWidth, labelHeight, String.valueOf(amountTable[item][ShopScreen.rewardColumn]), 17, 1f, 1f, true);
                    }

                    ++item;
                    index = column + 1;
                }

                // The exit highlight is frame 13 over region 2. It is suppressed while a message
                // is up because closePressed then belongs to the message's close button.
                if (!this.messageShown && GameState.closePressed) {
                    float backX = this.mainRegions[2].x;
                    float backY = this.mainRegions[2].y;
                    GameState.windowSheet.getFrame(13).draw(batch, backX, backY);
                }
            } else if (this.mode == 1) {
                index = 0;
                while (index < 2) {
                    float slotX = this.unitRegions[index + 3].x;
                    float slotY = this.unitRegions[index + 3].y;
                    // A set dailyFlags entry means the soldier is bought: frame 4 replaces the buy
                    // button, and no price is drawn.
                    if (!GameState.dailyFlags[index]) {
                        this.atlas.getFrame(2).draw(batch, slotX, slotY);
                        BattleScene.drawStyledText(batch, this.unitRegions[index + 9].x, this.unitRegions[index + 9].y, this.unitRegions[index + 9].width, this.unitRegions[index + 9].height, String.valueOf(SpecialItemData.entries[index].price), 17, 1f, 1f, true);
                    } else {
                        this.atlas.getFrame(4).draw(batch, slotX, slotY);
                    }

                    // Stats come from SoldierData.entries[index + 7]: hit points go in region
                    // 2*index + 5 and the attack range in the next region. For example, index 1
                    // reads entry 8 into regions 7 and 8.
                    BattleScene.drawStyledText(batch, this.unitRegions[index * 2 + 5].x, this.unitRegions[index * 2 + 5].y, this.unitRegions[index * 2 + 5].width, this.unitRegions[index * 2 + 5].height, String.valueOf(SoldierData.entries[index + 7].hpBase), 9, 1f, 1f, false);
                    BattleScene.drawStyledText(batch, this.unitRegions[index * 2 + 5 + 1].x, this.unitRegions[index * 2 + 5 + 1].y, this.unitRegions[index * 2 + 5 + 1].width, this.unitRegions[index * 2 + 5 + 1].height, SoldierData.entries[index + 7].attackMin + "-" + SoldierData.entries[index + 7].attackMax, 9, 1f, 1f, false);
                    ++index;
                }

                // The held slot is overdrawn with frame 3, and its price is drawn again so it
                // stays on top.
                if (GameState.isNetworkReady && !GameState.dailyFlags[this.unlockIndex]) {
                    float selectedX = this.unitRegions[this.unlockIndex + 3].x;
                    float selectedY = this.unitRegions[this.unlockIndex + 3].y;
                    this.atlas.getFrame(3).draw(batch, selectedX, selectedY);
                    BattleScene.drawStyledText(batch, this.unitRegions[this.unlockIndex + 9].x, this.unitRegions[this.unlockIndex + 9].y, this.unitRegions[this.unlockIndex + 9].width, this.unitRegions[this.unlockIndex + 9].height, String.valueOf(SpecialItemData.entries[this.unlockIndex].price), 17, 1f, 1f, true);
                }

                if (!this.messageShown && GameState.closePressed) {
                    float backX = this.unitRegions[2].x;
                    float backY = this.unitRegions[2].y;
                    GameState.windowSheet.getFrame(13).draw(batch, backX, backY);
                }
            }

            // The popup text is clipped to region 0 of the window layout. On the currency page it
            // shows hintTexts[confirmType]; on the soldier page it asks about the selected
            // soldier's price.
            if (this.popupOpen) {
                GameState.windowSheet.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                float boxX = this.popupRegions[0].x;
                float boxY = this.popupRegions[0].y;
                float boxWidth = this.popupRegions[0].width;
                batch.setClip(((int)boxX), ((int)boxY), ((int)boxWidth), ((int)this.popupRegions[0].height));
                GameState.fontRegular.setColor(1f, 1f, 1f, 1f);
                GameState.fontRegular.getData().setScale(1f);
                if (this.mode == 0) {
                    // The y coordinate is subtracted from designHeight before it reaches the font.
                    GameState.fontRegular.draw(batch, this.hintTexts[this.confirmType], boxX, DisplayConfig.designHeight - boxY, boxWidth, com.badlogic.gdx.utils.Align.center, true);
                } else if (this.mode == 1) {
                    GameState.fontRegular.draw(batch, "是否花费 " + SpecialItemData.entries[this.unlockIndex].price + "元宝购买该士兵？", boxX, DisplayConfig.designHeight - boxY, boxWidth, com.badlogic.gdx.utils.Align.center, true);
                }

                GameState.fontRegular.setColor(1f, 1f, 1f, 1f);
                batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                // Cancel is drawn in preference to confirm. The touch handlers clear both flags
                // before setting one, so normally only one is set.
                if (GameState.cancelPressed) {
                    float cancelX = this.popupRegions[1].x;
                    float cancelY = this.popupRegions[1].y;
                    GameState.windowSheet.getFrame(11).draw(batch, cancelX, cancelY);
                    return;
                }

                if (GameState.confirmPressed) {
                    float confirmX = this.popupRegions[2].x;
                    float confirmY = this.popupRegions[2].y;
                    GameState.windowSheet.getFrame(9).draw(batch, confirmX, confirmY);
                }

                return;
            }

            // Shares the popup's window frame and layout but always shows gemLackMessage.
            if (this.gemPromptShown) {
                GameState.windowSheet.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                float boxX = this.gemRegions[0].x;
                float boxY = this.gemRegions[0].y;
                float boxWidth = this.gemRegions[0].width;
                batch.setClip(((int)boxX), ((int)boxY), ((int)boxWidth), ((int)this.gemRegions[0].height));
                GameState.fontRegular.setColor(1f, 1f, 1f, 1f);
                GameState.fontRegular.getData().setScale(1f);
                GameState.fontRegular.draw(batch, gemLackMessage, boxX, DisplayConfig.designHeight - boxY, boxWidth, com.badlogic.gdx.utils.Align.center, true);
                GameState.fontRegular.setColor(1f, 1f, 1f, 1f);
                batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                if (GameState.cancelPressed) {
                    float cancelX = this.gemRegions[1].x;
                    float cancelY = this.gemRegions[1].y;
                    GameState.windowSheet.getFrame(11).draw(batch, cancelX, cancelY);
                    return;
                }

                if (GameState.confirmPressed) {
                    float confirmX = this.gemRegions[2].x;
                    float confirmY = this.gemRegions[2].y;
                    GameState.windowSheet.getFrame(9).draw(batch, confirmX, confirmY);
                }

                return;
            }

            // The message dialog uses window frame 0, with windowGroup0Frames region 0 as its text
            // box and region 1 as its close button.
            if (this.messageShown) {
                GameState.windowSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
                float boxX = GameState.windowGroup0Frames[0].x;
                float boxY = GameState.windowGroup0Frames[0].y;
                float boxWidth = GameState.windowGroup0Frames[0].width;
                batch.setClip(((int)boxX), ((int)boxY), ((int)boxWidth), ((int)GameState.windowGroup0Frames[0].height));
                GameState.fontRegular.setColor(1f, 1f, 1f, 1f);
                GameState.fontRegular.getData().setScale(1f);
                GameState.fontRegular.draw(batch, this.message, boxX, DisplayConfig.designHeight - boxY, boxWidth, com.badlogic.gdx.utils.Align.center, true);
                GameState.fontRegular.setColor(1f, 1f, 1f, 1f);
                batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
                if (GameState.closePressed) {
                    float closeX = GameState.windowGroup0Frames[1].x;
                    float closeY = GameState.windowGroup0Frames[1].y;
                    GameState.windowSheet.getFrame(13).draw(batch, closeX, closeY);
                }
            }
        }
    }

    /**
     * A tap plays the click sound and reacts at once. It switches pages and, on the currency page,
     * picks confirmType and opens the popup directly. Exit, soldier slots and dialog buttons only
     * get their pressed flag here, and onTouchUp does the real work. The one payment started here
     * is the gem prompt's confirm on the soldier page.
     */
    public final void onTap(float x, float y) {
        if (!this.popupOpen && !this.gemPromptShown && !this.messageShown) {
            int index;
            if (this.mode == 0) {
                // hitIndex gives the mainRegions entry under the point.
                index = Collision.hitIndex(x, y, this.mainRegions);
                // Region 1 switches to the soldier page. Region 2 only marks exit as held, and
                // leaving happens on release.
                switch (index) {
                    case 1: {
                        this.mode = 1;
                        SoundManager.play("sound00.mp3");
                        return;
                    }
                    case 2: {
                        GameState.closePressed = true;
                        SoundManager.play("sound00.mp3");
                        return;
                    }
                    default: {
                        // Regions 4 or 7 open offer 0, regions 6 or 8 offer 1, and regions 10 or
                        // 13 offer 2. Regions 12 or 14 break out of the switch to offer 3, and any
                        // other region returns without effect.
                        if (index != 4 && index != 7) {
                            if (index != 6 && index != 8) {
                                if (index != 10 && index != 13) {
                                    if (index == 12 || index == 14) {
                                        break;
                                    } else {
                                        return;
                                    }
                                }

                                this.confirmType = 2;
                                this.popupOpen = true;
                                SoundManager.play("sound00.mp3");
                                return;
                            }

                            this.confirmType = 1;
                            this.popupOpen = true;
                            SoundManager.play("sound00.mp3");
                            return;
                        }

                        this.confirmType = 0;
                        this.popupOpen = true;
                        SoundManager.play("sound00.mp3");
                        return;
                    }
                }

                // This is reached only through the break for regions 12 and 14.
                this.confirmType = 3;
                this.popupOpen = true;
                SoundManager.play("sound00.mp3");
                return;
            }

            if (this.mode == 1) {
                if (Collision.pointInRect(x, y, this.unitRegions[2].x, this.unitRegions[2].y, this.unitRegions[2].width, this.unitRegions[2].height)) {
                    GameState.closePressed = true;
                    SoundManager.play("sound00.mp3");
                    return;
                } else if (Collision.pointInRect(x, y, this.unitRegions[0].x, this.unitRegions[0].y, this.unitRegions[0].width, this.unitRegions[0].height)) {
                    this.mode = 0;
                    SoundManager.play("sound00.mp3");
                    return;
                } else if (Collision.pointInRect(x, y, this.unitRegions[3].x, this.unitRegions[3].y, this.unitRegions[3].width, this.unitRegions[3].height)) {
                    this.unlockIndex = 0;
                    if (!GameState.dailyFlags[this.unlockIndex]) {
                        GameState.isNetworkReady = true;
                        SoundManager.play("sound00.mp3");
                        return;
                    }
                } else if (Collision.pointInRect(x, y, this.unitRegions[4].x, this.unitRegions[4].y, this.unitRegions[4].width, this.unitRegions[4].height)) {
                    this.unlockIndex = 1;
                    if (!GameState.dailyFlags[this.unlockIndex]) {
                        GameState.isNetworkReady = true;
                        SoundManager.play("sound00.mp3");
                        return;
                    }
                }
            }
        } else if (this.popupOpen) {
            if (Collision.pointInRect(x, y, this.popupRegions[1].x, this.popupRegions[1].y, this.popupRegions[1].width, this.popupRegions[1].height)) {
                GameState.cancelPressed = true;
                SoundManager.play("sound00.mp3");
                return;
            } else if (Collision.pointInRect(x, y, this.popupRegions[2].x, this.popupRegions[2].y, this.popupRegions[2].width, this.popupRegions[2].height)) {
                GameState.confirmPressed = true;
                SoundManager.play("sound00.mp3");
            }
        } else if (this.gemPromptShown) {
            if (Collision.pointInRect(x, y, this.gemRegions[1].x, this.gemRegions[1].y, this.gemRegions[1].width, this.gemRegions[1].height)) {
                GameState.cancelPressed = true;
                SoundManager.play("sound00.mp3");
                return;
            } else if (Collision.pointInRect(x, y, this.gemRegions[2].x, this.gemRegions[2].y, this.gemRegions[2].width, this.gemRegions[2].height)) {
                GameState.confirmPressed = true;
                SoundManager.play("sound00.mp3");
                if (this.mode == 1) {
                    // The gem prompt's confirm on the soldier page requests pay(3), the same id as
                    // the 500-ingot offer, which is confirmType 2.
                    MainGame.instance.host.pay(3);
                    return;
                }
            }
        } else if (this.messageShown && Collision.pointInRect(x, y, GameState.windowGroup0Frames[1].x, GameState.windowGroup0Frames[1].y, GameState.windowGroup0Frames[1].width, GameState.windowGroup0Frames[1].height)) {
            GameState.closePressed = true;
            SoundManager.play("sound00.mp3");
        }
    }

    /**
     * Region 2 leaves the shop through isShopOpen and release(). A soldier slot opens the buy popup,
     * or a message if already bought. Dialog buttons close their dialog.
     */
    public final void onTouchUp(float x, float y) {
        if (!this.popupOpen && !this.gemPromptShown && !this.messageShown) {
            if (this.mode == 0) {
                // A release always drops the exit highlight, whether or not it lands on the
                // button.
                GameState.closePressed = false;
                if (Collision.pointInRect(x, y, this.mainRegions[2].x, this.mainRegions[2].y, this.mainRegions[2].width, this.mainRegions[2].height)) {
                    GameState.isShopOpen = false;
                    this.release();
                }
            } else if (this.mode == 1) {
                GameState.closePressed = false;
                GameState.isNetworkReady = false;
                if (Collision.pointInRect(x, y, this.unitRegions[2].x, this.unitRegions[2].y, this.unitRegions[2].width, this.unitRegions[2].height)) {
                    GameState.isShopOpen = false;
                    this.release();
                } else if (Collision.pointInRect(x, y, this.unitRegions[3].x, this.unitRegions[3].y, this.unitRegions[3].width, this.unitRegions[3].height) || Collision.pointInRect(x, y, this.unitRegions[11].x, this.unitRegions[11].y, this.unitRegions[11].width, this.unitRegions[11].height)) {
                    this.unlockIndex = 0;
                    this.slotIndex = 7;
                    if (GameState.dailyFlags[this.unlockIndex]) {
                        this.showMessage("该士兵已购买!");
                    } else {
                        this.popupOpen = true;
                    }
                } else if (Collision.pointInRect(x, y, this.unitRegions[4].x, this.unitRegions[4].y, this.unitRegions[4].width, this.unitRegions[4].height) || Collision.pointInRect(x, y, this.unitRegions[12].x, this.unitRegions[12].y, this.unitRegions[12].width, this.unitRegions[12].height)) {
                    this.unlockIndex = 1;
                    this.slotIndex = 8;
                    if (GameState.dailyFlags[this.unlockIndex]) {
                        this.showMessage("该士兵已购买!");
                    } else {
                        this.popupOpen = true;
                    }
                }
            }
        } else {
            // Any release while a dialog is up clears both button highlights before deciding what
            // the release hits.
            GameState.cancelPressed = false;
            GameState.confirmPressed = false;
            if (this.popupOpen) {
                if (Collision.pointInRect(x, y, this.popupRegions[1].x, this.popupRegions[1].y, this.popupRegions[1].width, this.popupRegions[1].height)) {
                    this.popupOpen = false;
                } else if (Collision.pointInRect(x, y, this.popupRegions[2].x, this.popupRegions[2].y, this.popupRegions[2].width, this.popupRegions[2].height)) {
                    this.popupOpen = false;
                    // Types 0 and 1 share the removeHeroBonus limit, types 2 and 3 the timeMax
                    // limit. A full stock shows a message and sends no payment; otherwise pay gets
                    // confirmType + 1, e.g. type 1 sends pay(2).
                    if (this.mode == 0) {
                        if (this.confirmType < 2) {
                            if (GameState.removeHeroBonus()) {
                                this.showMessage("铜币数量已满，无法再购买。");
                                return;
                            }

                            if (this.confirmType == 0) {
                                MainGame.instance.host.pay(1);
                                return;
                            }

                            MainGame.instance.host.pay(2);
                            return;
                        }

                        if (GameState.timeMax()) {
                            this.showMessage("元宝数量已满，无法再购买。");
                            return;
                        }

                        if (this.confirmType == 2) {
                            MainGame.instance.host.pay(3);
                            return;
                        }

                        MainGame.instance.host.pay(4);
                    } else if (this.mode == 1) {
                        // Without enough GameState.ingots for the price the gem prompt opens and
                        // nothing is spent. Otherwise the price is taken and the soldier is marked
                        // in both dailyFlags and cardLocked[slotIndex].
                        if (GameState.ingots < SpecialItemData.entries[this.unlockIndex].price) {
                            // The popup has already closed above, so the gem prompt takes its
                            // place and no ingots are spent.
                            this.gemPromptShown = true;
                        } else {
                            GameState.addIngots(-SpecialItemData.entries[this.unlockIndex].price);
                            GameState.dailyFlags[this.unlockIndex] = true;
                            GameState.cardLocked[this.slotIndex] = true;
                        }
                    }
                }
            } else if (this.gemPromptShown) {
                // Both buttons only close the gem prompt; the confirm's payment request was made
                // in onTap.
                if (Collision.pointInRect(x, y, this.gemRegions[1].x, this.gemRegions[1].y, this.gemRegions[1].width, this.gemRegions[1].height)) {
                    this.gemPromptShown = false;
                } else if (Collision.pointInRect(x, y, this.gemRegions[2].x, this.gemRegions[2].y, this.gemRegions[2].width, this.gemRegions[2].height)) {
                    this.gemPromptShown = false;
                }
            } else if (this.messageShown && Collision.pointInRect(x, y, GameState.windowGroup0Frames[1].x, GameState.windowGroup0Frames[1].y, GameState.windowGroup0Frames[1].width, GameState.windowGroup0Frames[1].height)) {
                // Clearing closePressed keeps the exit highlight from appearing once the message
                // goes away.
                GameState.closePressed = false;
                this.messageShown = false;
            }
        }
    }
}
