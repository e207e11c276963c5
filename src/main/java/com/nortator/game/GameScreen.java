/*
 * Runs the front end as a state machine on the int state: 0 logos, 1 loading, 2 cover menu with
 * settings, player and battle panels, 3 help, 4 about, 5 achievements, 6 soldier gallery, 7 intro
 * movie. setState releases what the old state loaded and loads what the new one needs, while
 * drawOverlay, update and the touch callbacks each dispatch on state. Presses and moves mostly set
 * GameState pressed flags and drag positions, and touchUp carries out the action. Help,
 * achievements and soldiers share the scroll, snap and bounce fields. init must run before the
 * first drawOverlay.
 */
package com.nortator.game;

import app.assets.MusicManager;
import app.assets.SoundManager;

import com.badlogic.gdx.utils.Align;

import com.nortator.game.data.ArmsTypeLoader;
import com.nortator.game.data.BattleSiteLoader;
import com.nortator.game.data.BattleTypeLoader;
import com.nortator.game.data.DialogLoader;
import com.nortator.game.data.DialogTextLoader;
import com.nortator.game.data.EnemyHeroLoader;
import com.nortator.game.data.EnemyTeamLoader;
import com.nortator.game.data.EnemysLoader;
import com.nortator.game.data.GrainSiteLoader;
import com.nortator.game.data.HeroLoader;
import com.nortator.game.data.HeroSkillLoader;
import com.nortator.game.data.HeroTalentLoader;
import com.nortator.game.data.HeroUpgradeData;
import com.nortator.game.data.LevelData;
import com.nortator.game.data.LevelDefaultData;
import com.nortator.game.data.MissionData;
import com.nortator.game.data.RandomDialogData;
import com.nortator.game.data.SoldierData;
import com.nortator.game.data.SoldierTeamData;
import com.nortator.game.data.SpecialItemData;
import com.nortator.game.data.StaticTables;
import com.nortator.game.data.StoryTextData;
import com.nortator.game.data.WallData;
import com.nortator.game.data.WoodStoneLoader;
import com.nortator.game.data.WoodStoneRecord;
import com.nortator.battle.BattleScene;

import game.core.DisplayConfig;
import game.core.EmptyGameState;
import game.core.GameOptions;
import engine.anim.Animation;
import engine.sprite.Button;
import engine.util.Collision;

import gfx.render.batch.Batch;
import gfx.render.core.FontRenderer;

import java.io.DataInputStream;
import java.util.Vector;

public final class GameScreen extends EmptyGameState {
	/**
	 * Set by the constructor, so it and the static game always refer to the most recently
	 * constructed screen.
	 */
	public static GameScreen instance;
	public static GameMain game;
	/**
	 * Percent shown on the loading bar, 0 to 100. update in state 1 raises it by one per call
	 * while it is below loadStage, and the call that brings it to 100 sets loadingShowTouch.
	 */
	public static int loadProgress;
	/**
	 * Target percent that loadProgress climbs toward; the loader in update writes it as it goes
	 * and leaves it at 100 when done.
	 */
	public static int loadStage;
	/**
	 * Becomes true when loadProgress reaches 100; touchUp in state 1 ignores taps until then,
	 * after which a tap starts the intro movie.
	 */
	public static boolean loadingShowTouch;
	/**
	 * Number of logos in the splash sequence; drawOverlay advances logoIndex while it is below
	 * logoCount - 1 and enters the loading state after the last one.
	 */
	private static int logoCount = 2;
	/**
	 * Frames each logo stays up. drawOverlay counts logoTimer from 0 to logoFrames before moving
	 * on, so with 40 each logo lasts 41 calls and the two logos together 82 before setState(1).
	 */
	public static int logoFrames = 40;
	/**
	 * Guards the one-time load in update state 1; setState(1) sets it to false again, so
	 * re-entering the loading state reloads every table, font and sound.
	 */
	public static boolean assetsLoaded = false;
	/**
	 * Fixed text drawn on the about screen, state 4, centred across the full design width and
	 * starting just below the top bar's return button.
	 */
	static String aboutText = "\u6e38\u620f\u540d\u79f0\uff1a\u4e09\u56fd\u7fa4\u82f1\u4e71\u821e\n\u7248\u672c\u53f7\uff1a  V1.1\n\u6e38\u620f\u7c7b\u578b\uff1a\u7b56\u7565\u7c7b\n\u516c\u53f8\u540d\u79f0\uff1a\u661f\u8fb0\u4e92\u5a31\u5de5\u4f5c\u5ba4\n\u5ba2\u670d\u7535\u8bdd\uff1a000-00000000\n\n\u514d\u8d23\u58f0\u660e\uff1a\u672c\u6e38\u620f\u7684\u7248\u6743\u5f52\u661f\u8fb0\u4e92\u5a31\u5de5\u4f5c\u5ba4\u6240\u6709\uff0c\n\u6e38\u620f\u4e2d\u7684\u6587\u5b57\u3001\u56fe\u7247\u7b49\u5185\u5bb9\u5747\u4e3a\u6e38\u620f\u7248\u6743\u6240\u6709\u8005\u7684\u4e2a\u4eba\n\u6001\u5ea6\u6216\u7acb\u573a\uff0c\u4e2d\u56fd\u7535\u4fe1\u5bf9\u6b64\u4e0d\u627f\u62c5\u4efb\u4f55\u6cd5\u5f8b\u8d23\u4efb\u3002\n";
	/**
	 * One flag per achievement tab, recomputed on every drawAchievementScreen call and used only
	 * to decide whether the tab gets the frame 18 marker.
	 */
	public static boolean[] unlocked = new boolean[6];
	/**
	 * True while a released drag is still sliding to the nearest page or row boundary; snapX or
	 * snapY holds the distance left, and the update step for the current state moves the scroll by
	 * it.
	 */
	private boolean snapping;
	private float snapX;
	private float snapY;
	/**
	 * True while bounceX or bounceY, the rubber-band offset gathered by dragging past either end
	 * of a list, is being eased back to zero by update.
	 */
	private boolean bouncing;
	private float bounceX;
	private float bounceY;
	private int logoTick;
	private FontRenderer logoTexture;
	private Animation reloadAnim;
	private Button[] reloadBarRegions;
	private Animation reloadBarAnim;
	private Animation coverAnim;
	private Button[] coverMenuRegions;
	private Button[] coverVolumeRegions;
	private Button[] coverPlayerRegions;
	private Button[] coverDialogRegions;
	private Button[] touchRegions;
	private Animation coverAnim3;
	/**
	 * Step of the coverAnim3 sequence that update runs in state 2 while confirmOpen is set: 0
	 * waits for the first finish, 1 waits for the second, after which confirmOpen is cleared;
	 * confirmDone is set at both ends.
	 */
	private int confirmState;
	private boolean confirmOpen;
	private Button[] movieRegions18;
	private Button[] movieRegions25;
	private Button[] movieRegions33;
	private Button[] movieRegions42;
	private Animation overlayAnim;
	private Button[] overlayRegions;
	private Animation movieSpriteAnim;
	private Animation[] movieStrips;
	private int stripWidth;
	private Animation layerAnimA;
	private Animation layerAnimB;
	private Animation layerAnimC;
	private Animation dialogAnim;
	/**
	 * Current intro scene, 1 to 8. drawMovieScreen increments it each time a fade-out completes,
	 * and values above 8 show the cover image while the final fade runs before setState(2).
	 */
	private int movieState;
	/**
	 * True while a fade between scenes runs; each scene sets it when its own end condition is met
	 * and the fade code clears it when uncovering finishes.
	 */
	private boolean transitioning;
	/**
	 * Fade step while transitioning: 0 darkens, 2 holds the covered screen for a few frames, 1
	 * uncovers the next scene. The test against -1 in drawMovieScreen treats -1 as no fade.
	 */
	private int fadePhase;
	/**
	 * Opacity of the cover frame drawn over the scene during a fade, kept between
	 * movieThresholdValues[2] and movieThresholdValues[1], which are 0 and 1.
	 */
	private float movieAlpha;
	private int movieTimer;
	private boolean confirmDone;
	/**
	 * The cover's panel flags are checked in the order showPanelMenu, showingPlayers,
	 * showingBattle by both drawing and touch handling, so only the first one set is shown and
	 * receives input.
	 */
	private boolean showPanelMenu;
	private boolean showingPlayers;
	private boolean showingDeleteDialog;
	private boolean nameEntryMode;
	/**
	 * Characters typed on the name-entry keypad, at most 8. Confirm copies it into
	 * GameState.inputTexts, and confirm or cancel empties it and sets it to null, so the code that
	 * opens name entry creates a new one when it is null.
	 */
	private StringBuffer nameBuffer;
	/**
	 * Index into GameState.inputTexts of the highlighted save slot; the same index offsets the
	 * slot, delete and label regions of cover frame 2.
	 */
	private int selectedPlayer;
	private boolean showingBattle;
	private Button[] battleRegions;
	private Animation helpAnim;
	private Button[] helpRegions;
	/**
	 * Help page shown, 0 to 5; read back from scrollX when a drag or snap ends.
	 */
	private int helpPage;
	private Animation achievementAnim;
	private Button[] achievementRegionsA;
	private Button[] achievementRegionsB;
	/**
	 * Achievement tab shown, 0 to 5; it picks the rows of the achievement arrays and the
	 * StaticTables entries whose id matches.
	 */
	private int achievementPage;
	/**
	 * Row whose reward button was last pressed; drawAchievementScreen uses it for the pressed
	 * frame and onAchievementTouchUp for the claim.
	 */
	private int achievementRow;
	/**
	 * AchievementBadge entries for achievements unlocked but not yet shown. They are filled on
	 * entering state 5, updated and pruned by updateAchievementScreen, drawn row by row in
	 * drawAchievementScreen, and emptied and dropped when state 5 is left.
	 */
	private Vector pendingEntries;
	private Animation movieAnim;
	private Button[] movieRegions2;
	private Button[] movieRegions6;
	private Button[] movieRegions11;
	private Button[] movieRegions14;
	private Animation[] soldierSprites;
	/**
	 * 0 lists own soldiers from SoldierData, 1 enemies from EnemysLoader; set only through
	 * buildSoldierSprites.
	 */
	private int soldierMode;
	/**
	 * Entries in the current gallery list: 13 in mode 0, 8 in mode 1. It bounds the arrows and the
	 * horizontal scroll range.
	 */
	private int soldierCount;
	/**
	 * Gallery entry shown, read back from scrollX as whole cell widths; updateSoldierInfo and the
	 * name frame use it.
	 */
	private int soldierIndex;
	/**
	 * Three strings for the shown entry: description, hp and attack range. Created on entering
	 * state 6.
	 */
	private String[] soldierInfo;
	/**
	 * Counts 0 to blinkPeriod and wraps; the skip button is drawn while the count modulo
	 * blinkPeriod is 0 to 9, so with 40 it shows on 11 of every 41 frames (counts 0 to 9 and 40).
	 */
	private int blinkCounter;
	/**
	 * Set by the first tap during the movie; until then the skip button is hidden and taps do not
	 * skip.
	 */
	private boolean tapSeen;
	private FontRenderer skipTexture;
	private Animation soldierAnim;
	private Button[] soldierPanelRegions;
	/**
	 * Active screen, 0 to 7; change it only through setState so the old screen's assets are
	 * released and the new one's loaded.
	 */
	public int state;
	public int previousState;
	public FontRenderer logoTextureA;
	public FontRenderer logoTextureB;
	/**
	 * Which logo state 0 shows, 0 for logoTextureA and anything else for logoTextureB.
	 */
	public int logoIndex;
	public int logoTimer;
	FontRenderer moreGameTexture;
	private Button[] noticeRegions;
	/**
	 * Last finger x of a horizontal drag; each move adds the difference to the scroll and then
	 * stores the new x, so the scroll follows the finger step by step.
	 */
	private float dragStartX;
	/**
	 * Horizontal offset of the help pages or gallery sprites, 0 at the first entry and negative
	 * further along; kept within [-(entries - 1) × cell width, 0] once a release clamps it.
	 */
	private float scrollX;
	private float dragStartY;
	/**
	 * Vertical offset of the achievement list, 0 at the top and down to -achievementRegionsB[30].y
	 * at the bottom.
	 */
	private float scrollY;
	/**
	 * True while the achievement screen's notice panel is up; it takes all input except its close
	 * button.
	 */
	private boolean showingNotice = false;
	/**
	 * Cleared when a different filled slot is tapped or name entry starts, and set again at the
	 * end of most releases on the player list; the delete button acts only while it is set, so a
	 * release that changes the selection cannot also delete.
	 */
	boolean nameSelected = false;
	private boolean dragging = false;
	/**
	 * Sign of the last horizontal drag step: -1 left, 1 right, 0 none. Reset on each press, so a
	 * tap without movement does not start a snap on release.
	 */
	private int dragDirX = 0;
	private int dragDirY = 0;
	/**
	 * Pixels the snap moves in its first frame; touchDown resets it to 4 and each snapping frame
	 * adds 8, so the slide speeds up.
	 */
	private float snapSpeed = 4.0F;
	private final float initialBounceSpeed;
	/**
	 * Pixels the bounce offset returns by in its first frame; touchDown resets it to 8 and each
	 * bouncing frame adds 16.
	 */
	private float bounceSpeed;
	private final float bounceAcceleration;
	private final int longHoldFrames;
	private final int nameLengthLimit;
	private final int helpPageCount;
	private final int framesPerAchievement;
	private final int movieStripCount;
	private final int lastMovieScene;
	private final float[] movieThresholdValues;
	private final int shortHoldFrames;
	/**
	 * Zoom of scene 1's two layers; it grows 0.002 per frame from 1.0 with a cap of 1.5, so after
	 * the scene's 150 frames it is about 1.3.
	 */
	private float movieScale;
	private int movieFrameCount;
	private final int movieFrameLimit;
	private float movieScaleB;
	private float movieOffsetB;
	private int movieFrameB;
	private final int movieFrameLimitB;
	private float movieOffsetC;
	private int movieFrameC;
	private final int movieFrameLimitC;
	private float movieRotationA;
	private float movieRotationB;
	private float movieScaleC;
	private float movieOffsetX;
	private float movieOffsetY;
	private float movieScaleD;
	private float movieOffsetD;
	private float movieRotationC;
	/**
	 * Horizontal offset of scene 7's two strip copies, advanced 40 per frame and wrapped to 0 at
	 * stripWidth.
	 */
	private float stripScroll;
	private int movieFrameD;
	private final int movieFrameLimitD;
	private int movieFrameE;
	private final int movieFrameLimitE;
	private int blinkPeriod;
	private final int skipButtonSize;

	/**
	 * Sets the tuning constants and the movie's starting values, then publishes itself through
	 * instance and the static game. No assets are loaded here; init and setState do that.
	 */
	public GameScreen(GameMain game) {
		initialBounceSpeed = 8.0F;
		bounceSpeed = 8.0F;
		bounceAcceleration = 16.0F;
		longHoldFrames = 60;
		nameLengthLimit = 8;
		helpPageCount = 6;
		framesPerAchievement = 3;
		movieStripCount = 2;
		lastMovieScene = 8;
		movieThresholdValues = new float[] { 0.0F, 1.0F, 0.0F };
		shortHoldFrames = 30;
		movieScale = 1.0F;
		movieFrameCount = 0;
		movieFrameLimit = 150;
		movieScaleB = 1.0F;
		movieOffsetB = 0.0F;
		movieFrameB = 0;
		movieFrameLimitB = 150;
		movieOffsetC = 100.0F;
		movieFrameC = 0;
		movieFrameLimitC = 150;
		movieRotationA = 0.0F;
		movieRotationB = 0.0F;
		movieScaleC = 1.0F;
		movieOffsetX = 0.0F;
		movieOffsetY = 0.0F;
		movieScaleD = 1.0F;
		movieOffsetD = 0.0F;
		movieRotationC = 0.0F;
		stripScroll = 0.0F;
		movieFrameD = 0;
		movieFrameLimitD = 150;
		movieFrameE = 0;
		movieFrameLimitE = 150;
		blinkPeriod = 40;
		skipButtonSize = 70;
		instance = this;
		GameScreen.game = game;
	}

	/**
	 * Replaces the gallery sprites for mode 0, 13 own soldiers from SoldierData, or mode 1, 8
	 * enemies from EnemysLoader, disposing the previous set first. It also sets
	 * GameState.showingOwnSoldiers, which drawSoldierScreen reads for tabs and name frames, and
	 * resets the index and horizontal scroll. A mode other than 0 or 1 leaves soldierSprites null.
	 * soldierInfo is not refreshed here, so callers follow with updateSoldierInfo.
	 */
	private void buildSoldierSprites(int mode) {
		if (soldierSprites != null) {
			for (int i = 0; i < soldierSprites.length; i++) {
				if (soldierSprites[i] != null) {
					soldierSprites[i].dispose();
				}
				soldierSprites[i] = null;
			}
		}
		soldierSprites = null;
		soldierMode = mode;
		if (soldierMode == 0) {
			GameState.showingOwnSoldiers = true;
			soldierCount = 13;
			soldierSprites = new Animation[soldierCount];
			for (int i = 0; i < soldierSprites.length; i++) {
				// own soldiers skip entries 7 and 8 of the table
				if (i > 6) {
					// For i from 7 to 12 the table index is i + 2, so sprite 7 reads entry 9 and
					// sprite 12 reads entry 14; updateSoldierInfo uses the same shift so the text
					// matches the sprite.
					soldierSprites[i] = new Animation(
							String.valueOf(GameOptions.spriteDir) + SoldierData.entries[i + 2].spriteName,
							SoldierData.entries[i + 2].spriteName);
				} else {
					soldierSprites[i] = new Animation(
							String.valueOf(GameOptions.spriteDir) + SoldierData.entries[i].spriteName,
							SoldierData.entries[i].spriteName);
				}
				soldierSprites[i].setAction(0, -1);
			}
		} else if (soldierMode == 1) {
			GameState.showingOwnSoldiers = false;
			soldierCount = 8;
			soldierSprites = new Animation[soldierCount];
			for (int i = 0; i < soldierSprites.length; i++) {
				soldierSprites[i] = new Animation(
						String.valueOf(GameOptions.spriteDir) + EnemysLoader.records[i].spriteName,
						EnemysLoader.records[i].spriteName);
				soldierSprites[i].setAction(0, -1);
			}
		}
		// A new list always opens at entry 0 with no scroll or rubber-band offset; keeping the old
		// position could leave it past the end of a shorter list.
		soldierIndex = 0;
		scrollX = 0.0F;
		bounceX = 0.0F;
	}

	/**
	 * Draws the cover menu: background and fixed decorations, the current player name, the five
	 * menu buttons with their pressed frames, then at most one panel chosen in the order settings,
	 * player list, battle notice, and last the moregame image on top. Pressed frames follow the
	 * GameState flags set by the touch handlers, so drawing never tests touch positions itself.
	 */
	private void drawCoverScreen(Batch batch) {
		coverAnim.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
		float x = coverMenuRegions[7].x;
		float y = coverMenuRegions[7].y;
		coverAnim.getFrame(33).draw(batch, x, y);
		x = coverMenuRegions[8].x;
		y = coverMenuRegions[8].y;
		coverAnim.getFrame(34).draw(batch, x, y);
		x = coverMenuRegions[2].x;
		y = coverMenuRegions[2].y;
		float w = coverMenuRegions[2].width;
		GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		GameState.fontRegular.getData().setScale(1.0F);
		// Text is placed at designHeight - y, flipping the region's top-based y into the y the
		// font is drawn with, so the text lands on the region.
		GameState.fontRegular.draw(batch, GameState.playerName, x, DisplayConfig.designHeight - y, w, Align.center, true);
		GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		x = coverMenuRegions[5].x;
		y = coverMenuRegions[5].y;
		coverAnim.getFrame(14).draw(batch, x, y);
		if (GameState.soldierPressed) {
			coverAnim.getFrame(15).draw(batch, x, y);
		}
		x = coverMenuRegions[3].x;
		y = coverMenuRegions[3].y;
		coverAnim.getFrame(31).draw(batch, x, y);
		if (GameState.achievementPressed) {
			coverAnim.getFrame(32).draw(batch, x, y);
		}
		x = coverMenuRegions[1].x;
		y = coverMenuRegions[1].y;
		// Without isAutoFight the battle button uses frame 7 and has no pressed frame, matching
		// touchDown, which only sets battlePressed when isAutoFight is true.
		if (!GameState.isAutoFight) {
			coverAnim.getFrame(7).draw(batch, x, y);
		} else {
			coverAnim.getFrame(5).draw(batch, x, y);
			if (GameState.battlePressed) {
				coverAnim.getFrame(6).draw(batch, x, y);
			}
		}
		x = coverMenuRegions[0].x;
		y = coverMenuRegions[0].y;
		coverAnim.getFrame(3).draw(batch, x, y);
		if (GameState.startPressed) {
			coverAnim.getFrame(4).draw(batch, x, y);
		}
		x = coverMenuRegions[4].x;
		y = coverMenuRegions[4].y;
		coverAnim.getFrame(10).draw(batch, x, y);
		if (GameState.settingsPressed) {
			coverAnim.getFrame(11).draw(batch, x, y);
		}
		if (showPanelMenu) {
			coverAnim.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
			x = coverVolumeRegions[0].x;
			y = coverVolumeRegions[0].y;
			w = coverVolumeRegions[0].width;
			float h = coverVolumeRegions[0].height;
			// The knob sits at the track's x plus width times volume, vertically centred: on a
			// 200-pixel track at volume 0.5 it is drawn 100 pixels in. The touch handlers use the
			// same track regions to turn a finger x back into a volume.
			coverAnim.getFrame(28).draw(batch, x + w * SoundManager.volume, y + h / 2.0F);
			x = coverVolumeRegions[1].x;
			y = coverVolumeRegions[1].y;
			w = coverVolumeRegions[1].width;
			h = coverVolumeRegions[1].height;
			coverAnim.getFrame(28).draw(batch, x + w * MusicManager.volume, y + h / 2.0F);
			// Only one of about, help and close is highlighted, checked in that order.
			if (GameState.aboutPressed) {
				x = coverVolumeRegions[2].x;
				y = coverVolumeRegions[2].y;
				coverAnim.getFrame(30).draw(batch, x, y);
			} else if (GameState.helpPressed) {
				x = coverVolumeRegions[3].x;
				y = coverVolumeRegions[3].y;
				coverAnim.getFrame(9).draw(batch, x, y);
			} else if (GameState.closePressed) {
				x = coverVolumeRegions[4].x;
				y = coverVolumeRegions[4].y;
				coverAnim.getFrame(23).draw(batch, x, y);
			}
		} else if (showingPlayers) {
			coverAnim.getFrame(2).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
			// Slot icons use region 9 + i, delete buttons 4 + i and name labels 1 + i, with back
			// at 7 and confirm at 8 of frame 2, so the length of inputTexts must fit that region
			// layout. Frame 25 marks a slot with a saved name, frame 26 an empty one.
			for (int i = 0; i < GameState.inputTexts.length; i++) {
				x = coverPlayerRegions[i + 9].x;
				y = coverPlayerRegions[i + 9].y;
				if (!GameState.inputTexts[i].equals("") && GameState.inputTexts[i] != "") {
					coverAnim.getFrame(25).draw(batch, x, y);
				} else {
					coverAnim.getFrame(26).draw(batch, x, y);
				}
			}
			// Highlight frame 24 goes on the selected slot, and its delete button is drawn only
			// when that slot holds a name, which is also the only case onCoverTouchUp acts on it.
			x = coverPlayerRegions[selectedPlayer + 9].x;
			y = coverPlayerRegions[selectedPlayer + 9].y;
			coverAnim.getFrame(24).draw(batch, x, y);
			x = coverPlayerRegions[selectedPlayer + 4].x;
			y = coverPlayerRegions[selectedPlayer + 4].y;
			if (!GameState.inputTexts[selectedPlayer].equals("") && GameState.inputTexts[selectedPlayer] != "") {
				if (GameState.deletePressed) {
					coverAnim.getFrame(17).draw(batch, x, y);
				} else {
					coverAnim.getFrame(16).draw(batch, x, y);
				}
			}
			for (int i = 0; i < GameState.inputTexts.length; i++) {
				x = coverPlayerRegions[i + 1].x;
				y = coverPlayerRegions[i + 1].y;
				w = coverPlayerRegions[i + 1].width;
				GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				GameState.fontRegular.getData().setScale(1.0F);
				if (!GameState.inputTexts[i].equals("") && GameState.inputTexts[i] != "") {
					GameState.fontRegular.draw(batch, GameState.inputTexts[i], x, DisplayConfig.designHeight - y, w,
							Align.center, true);
				} else {
					GameState.fontRegular.draw(batch, "(NEW)", x, DisplayConfig.designHeight - y, w, Align.center, true);
				}
				GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			}
			// The delete confirmation and the name-entry keypad are drawn over the slot list, and
			// while either is open the list's back and confirm pressed frames are not drawn.
			if (showingDeleteDialog) {
				GameState.windowSheet.getFrame(1).draw(batch, DisplayConfig.centerX,
						DisplayConfig.centerY);
				x = touchRegions[0].x;
				y = touchRegions[0].y;
				w = touchRegions[0].width;
				GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				GameState.fontRegular.getData().setScale(1.0F);
				GameState.fontRegular.draw(batch,
						"\u662f\u5426\u5220\u9664\u8be5\u89d2\u8272\uff1f\u5220\u9664\u540e\u8be5\u89d2\u8272\u6570\u636e\u5c06\u65e0\u6cd5\u6062\u590d\u3002",
						x, DisplayConfig.designHeight - y, w, Align.center, true);
				GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				if (GameState.cancelPressed) {
					x = touchRegions[1].x;
					y = touchRegions[1].y;
					GameState.windowSheet.getFrame(11).draw(batch, x, y);
				} else if (GameState.confirmPressed) {
					x = touchRegions[2].x;
					y = touchRegions[2].y;
					GameState.windowSheet.getFrame(9).draw(batch, x, y);
				}
			} else if (nameEntryMode) {
				coverAnim.getFrame(27).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
				x = coverDialogRegions[38].x;
				y = coverDialogRegions[38].y;
				w = coverDialogRegions[38].width;
				float h = coverDialogRegions[38].height;
				GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				GameState.fontRegular.getData().setScale(1.0F);
				// Shows the name typed so far, centred in region 38 of keypad frame 27.
				GameState.fontRegular.draw(batch, nameBuffer.toString(), x, DisplayConfig.designHeight - y, w, Align.center, true);
				GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			} else if (GameState.cancelPressed) {
				x = coverPlayerRegions[7].x;
				y = coverPlayerRegions[7].y;
				coverAnim.getFrame(21).draw(batch, x, y);
			} else if (GameState.confirmPressed) {
				x = coverPlayerRegions[8].x;
				y = coverPlayerRegions[8].y;
				coverAnim.getFrame(19).draw(batch, x, y);
			}
		} else if (showingBattle) {
			GameState.windowSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
			x = battleRegions[0].x;
			y = battleRegions[0].y;
			w = battleRegions[0].width;
			// The notice text is clipped to its region and the clip reset to the whole design area
			// right after; later draws share the batch and would otherwise be cut off.
			batch.setClip((int) x, (int) y, (int) w, (int) battleRegions[0].height);
			GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			GameState.fontRegular.getData().setScale(1.0F);
			GameState.fontRegular.draw(batch, "\u6218\u4e89\u6a21\u5f0f\u6682\u65f6\u672a\u5f00\u542f\u3002", x,
					DisplayConfig.designHeight - y, w, Align.center, true);
			GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
			if (GameState.closePressed) {
				x = battleRegions[1].x;
				y = battleRegions[1].y;
				GameState.windowSheet.getFrame(13).draw(batch, x, y);
			}
		}
		// The moregame image is loaded on first use and kept: setState does not release it when
		// the cover is left, so later visits reuse it.
		if (moreGameTexture == null) {
			String packDir = GameOptions.packDir;
			moreGameTexture = Collision.loadPackedImage("moregame", "moregame");
		}
		batch.drawImage(moreGameTexture, 0.0F, 0.0F, 0);
	}

	/**
	 * Draws the help screen: six pages laid side by side one region-1 width apart and shifted by
	 * scrollX + bounceX, clipped to region 1 so only the visible page shows. With 400-pixel pages
	 * and scrollX -800, page 2 sits at the region's x. Arrows appear only when there is a page
	 * before or after helpPage, frame helpPage + 1 marks the current page, and the return button
	 * comes last.
	 */
	private void drawHelpScreen(Batch batch) {
		GameState.topImageSheet.getFrame(10).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
		float x = helpRegions[1].x;
		float y = helpRegions[1].y;
		float w = helpRegions[1].width;
		batch.setClip((int) x, (int) y, (int) w, (int) helpRegions[1].height);
		for (int i = 0; i < 6; i++) {
			helpAnim.getFrame(i + 7).draw(batch, i * w + x + scrollX + bounceX, y);
		}
		batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
		helpAnim.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
		if (helpPage > 0) {
			x = helpRegions[2].x;
			y = helpRegions[2].y;
			helpAnim.getFrame(13).draw(batch, x, y);
		}
		if (helpPage < 5) {
			x = helpRegions[3].x;
			y = helpRegions[3].y;
			helpAnim.getFrame(14).draw(batch, x, y);
		}
		GameState.topImageSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
		x = helpRegions[0].x;
		y = helpRegions[0].y;
		helpAnim.getFrame(helpPage + 1).draw(batch, x, y);
		x = GameState.topImageGroup0Frames[0].x;
		y = GameState.topImageGroup0Frames[0].y;
		GameState.topImageSheet.getFrame(2).draw(batch, x, y);
		if (GameState.returnPressed) {
			GameState.topImageSheet.getFrame(3).draw(batch, x, y);
		}
	}

	/**
	 * Makes the highlighted slot the current player. currentSlot and playerName are set before the
	 * host calls, then the host resets its data, loads, writes the slot list and writes the data,
	 * and the player list closes.
	 */
	private void selectPlayer() {
		GameState.currentSlot = selectedPlayer;
		GameState.playerName = GameState.inputTexts[selectedPlayer];
		System.out.println("select player " + GameState.currentSlot + ":" + GameState.playerName);
		MainGame.instance.host.resetData();
		MainGame.instance.host.loadData();
		MainGame.instance.host.saveSlots();
		MainGame.instance.host.saveData();
		showingPlayers = false;
	}

	/**
	 * Draws the achievement screen: the tab strip with markers, a four-row list for the current
	 * page clipped to region 6 of frame 1 and shifted by scrollY + bounceY, scroll arrows, then
	 * the top bar with gold, ingots, shop and return, the shop if open and the notice if shown.
	 * Row content comes from frame 8's regions, six per row (icon, name, description, reward
	 * button, reward amount, unlocked overlay), with backgrounds at 28 + row; these are relative
	 * to the list area, so each draw adds its x and y.
	 */
	private void drawAchievementScreen(Batch batch) {
		GameState.topImageSheet.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
		achievementAnim.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
		float x = achievementRegionsA[0].x;
		float y = achievementRegionsA[0].y;
		achievementAnim.getFrame(achievementPage + 2).draw(batch, x, y);
		// unlocked[i] is recomputed every frame and is true when any unlocked row in group i
		// lacks C.
		for (int i = 0; i < 6; i++) {
			unlocked[i] = false;
			for (int j = 0; j < 4; j++) {
				if (GameState.achievementUnlocked[i][j]) {
					if (!GameState.achievementShown[i][j]) {
						unlocked[i] = true;
					}
				}
			}
			if (unlocked[i]) {
				x = achievementRegionsA[i].x;
				y = achievementRegionsA[i].y;
				achievementAnim.getFrame(18).draw(batch, x, y);
			}
		}
		float areaX = achievementRegionsA[6].x;
		float areaY = achievementRegionsA[6].y;
		float areaW = achievementRegionsA[6].width;
		float areaH = achievementRegionsA[6].height;
		batch.setClip((int) areaX, (int) areaY, (int) areaW, (int) areaH);
		int row = 0;
		int rowStride = 2;
		// A row is locked, unlocked but not yet shown, or shown. Locked and not-yet-shown rows
		// both use background frame 15, the latter also drawing its pending badge, and frame 16
		// marks shown rows.
		while (row < 4) {
			float rowX = achievementRegionsB[row + 28].x;
			float rowY = achievementRegionsB[row + 28].y;
			float rowTop = areaY + rowY + scrollY + bounceY;
			if (!GameState.achievementUnlocked[achievementPage][row]) {
				achievementAnim.getFrame(15).draw(batch, areaX + rowX, rowTop);
			} else if (!GameState.achievementShown[achievementPage][row]) {
				achievementAnim.getFrame(15).draw(batch, areaX + rowX, rowTop);
				for (int j = 0; j < pendingEntries.size(); j++) {
					AchievementBadge achievementBadge = (AchievementBadge) pendingEntries.elementAt(j);
					if (achievementBadge.visible && achievementBadge.group == achievementPage
							&& achievementBadge.index == row) {
						// only mark as seen once the row is scrolled into the visible area
						if (!GameState.achievementShown[achievementBadge.group][achievementBadge.index]
								&& rowTop >= areaY && rowTop < areaY + areaH) {
							achievementBadge.show();
						}
						achievementBadge.render(batch, areaX + rowX, rowTop);
					}
				}
			} else {
				achievementAnim.getFrame(16).draw(batch, areaX + rowX, rowTop);
			}
			x = achievementRegionsB[row * 6].x;
			y = achievementRegionsB[row * 6].y;
			// Icons are grouped 12 per page and 3 per row, locked icon first: page 1, row 2 gives
			// frame 29 + 12 + 6 = 47 when unlocked and 46 when locked.
			int frameIndex = !GameState.achievementUnlocked[achievementPage][row] ? 28 : 29;
			achievementAnim.getFrame(frameIndex + achievementPage * 4 * 3 + row * 3).draw(batch, x + areaX,
					y + areaY + scrollY + bounceY);
			x = achievementRegionsB[row * 6 + 1].x;
			y = achievementRegionsB[row * 6 + 1].y;
			float w = achievementRegionsB[row * 6 + 1].width;
			GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			GameState.fontRegular.getData().setScale(1.0F);
			// Name and description come from the StaticTables entry whose id is the page and index
			// the row, found by a linear scan on every frame; with no matching entry no text is
			// drawn.
			for (int k = 0; k < StaticTables.tables.length; k++) {
				if (StaticTables.tables[k].id == achievementPage && StaticTables.tables[k].index == row) {
					GameState.fontRegular.draw(batch, StaticTables.tables[k].nameB, areaX + x,
							DisplayConfig.designHeight - (areaY + y + scrollY + bounceY), w, Align.center, true);
				}
			}
			GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			x = achievementRegionsB[row * 6 + 2].x;
			y = achievementRegionsB[row * 6 + 2].y;
			w = achievementRegionsB[row * 6 + 2].width;
			GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			GameState.fontRegular.getData().setScale(1.0F);
			for (int k = 0; k < StaticTables.tables.length; k++) {
				if (StaticTables.tables[k].id == achievementPage && StaticTables.tables[k].index == row) {
					GameState.fontRegular.draw(batch, StaticTables.tables[k].nameC, areaX + x,
							DisplayConfig.designHeight - (areaY + y + scrollY + bounceY), w, Align.center, true);
				}
			}
			GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			x = achievementRegionsB[row * 6 + 3].x;
			y = achievementRegionsB[row * 6 + 3].y;
			// Reward button frames: 12 while locked, 10 when unlocked and unclaimed, 9 once
			// claimed.
			if (!GameState.achievementUnlocked[achievementPage][row]) {
				achievementAnim.getFrame(12).draw(batch, x + areaX, y + areaY + scrollY + bounceY);
			} else if (!GameState.achievementClaimed[achievementPage][row]) {
				achievementAnim.getFrame(10).draw(batch, x + areaX, y + areaY + scrollY + bounceY);
			} else {
				achievementAnim.getFrame(9).draw(batch, x + areaX, y + areaY + scrollY + bounceY);
			}
			x = achievementRegionsB[row * 6 + 4].x;
			y = achievementRegionsB[row * 6 + 4].y;
			w = achievementRegionsB[row * 6 + 4].width;
			float h = achievementRegionsB[row * 6 + 4].height;
			// The reward amount valueC is printed only while the row is still locked.
			if (!GameState.achievementUnlocked[achievementPage][row]) {
				for (int k = 0; k < StaticTables.tables.length; k++) {
					if (StaticTables.tables[k].id == achievementPage && StaticTables.tables[k].index == row) {
						float numberY = areaY + y + scrollY;
						BattleScene.drawStyledText(batch, areaX + x, bounceY + numberY, w, h,
								"" + StaticTables.tables[k].valueC, 7, 1.0F, 1.0F, true);
					}
				}
			}
			x = achievementRegionsB[row * 6 + 5].x;
			y = achievementRegionsB[row * 6 + 5].y;
			if (GameState.achievementUnlocked[achievementPage][row]) {
				achievementAnim.getFrame(19).draw(batch, x + areaX, y + areaY + scrollY + bounceY);
			}
			row++;
			rowStride = 6;
		}
		// The pressed reward frame goes on the row recorded in achievementRow by the press or
		// drag. After the loop rowStride is 6, so the region is achievementRow * 6 + 3, the same
		// reward button each row draws.
		if (GameState.rewardPressed) {
			x = achievementRegionsB[achievementRow * rowStride + 3].x;
			y = achievementRegionsB[rowStride * achievementRow + 3].y;
			achievementAnim.getFrame(11).draw(batch, x + areaX, y + areaY + scrollY + bounceY);
		}
		batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
		// The up arrow shows once the list has scrolled at all, the down arrow until scrollY
		// reaches -achievementRegionsB[30].y, the lowest offset the touch handlers allow.
		if (scrollY < 0.0F) {
			x = achievementRegionsA[7].x;
			y = achievementRegionsA[7].y;
			achievementAnim.getFrame(13).draw(batch, x, y);
		}
		if (scrollY > -achievementRegionsB[30].y) {
			x = achievementRegionsA[8].x;
			y = achievementRegionsA[8].y;
			achievementAnim.getFrame(14).draw(batch, x, y);
		}
		GameState.topImageSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
		achievementAnim.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
		BattleScene.drawStyledText(batch, GameState.topImageGroup1Frames[0].x, GameState.topImageGroup1Frames[0].y,
				GameState.topImageGroup1Frames[0].width, GameState.topImageGroup1Frames[0].height, "" + GameState.gold, 7,
				1.0F, 1.0F, false);
		BattleScene.drawStyledText(batch, GameState.topImageGroup1Frames[1].x, GameState.topImageGroup1Frames[1].y,
				GameState.topImageGroup1Frames[1].width, GameState.topImageGroup1Frames[1].height, "" + GameState.ingots, 17,
				1.0F, 1.0F, false);
		x = GameState.topImageGroup0Frames[2].x;
		y = GameState.topImageGroup0Frames[2].y;
		GameState.topImageSheet.getFrame(11).draw(batch, x, y);
		if (GameState.shopPressed) {
			GameState.topImageSheet.getFrame(12).draw(batch, x, y);
		}
		x = GameState.topImageGroup0Frames[0].x;
		y = GameState.topImageGroup0Frames[0].y;
		GameState.topImageSheet.getFrame(2).draw(batch, x, y);
		if (GameState.returnPressed) {
			GameState.topImageSheet.getFrame(3).draw(batch, x, y);
		}
		// The shop draws over the whole achievement screen; while it is open the touch handlers
		// forward input to it instead.
		if (GameState.isShopOpen && GameState.shopScreen != null) {
			GameState.shopScreen.draw(batch);
		}
		if (showingNotice) {
			GameState.windowSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
			x = noticeRegions[0].x;
			y = noticeRegions[0].y;
			float w = noticeRegions[0].width;
			batch.setClip((int) x, (int) y, (int) w, (int) noticeRegions[0].height);
			GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			GameState.fontRegular.getData().setScale(1.0F);
			GameState.fontRegular.draw(batch, "\u8be5\u529f\u80fd\u6682\u65f6\u65e0\u6cd5\u4f7f\u7528\u3002", x,
					DisplayConfig.designHeight - y, w, Align.center, true);
			GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
			if (GameState.closePressed) {
				x = noticeRegions[1].x;
				y = noticeRegions[1].y;
				GameState.windowSheet.getFrame(13).draw(batch, x, y);
			}
		}
	}

	/**
	 * Disposes the loading screen's animation and drops its regions; setState(1) recreates both
	 * when they are null. Called when leaving state 1 and from dispose.
	 */
	private void releaseReloadAssets() {
		if (reloadAnim != null) {
			reloadAnim.dispose();
		}
		reloadAnim = null;
		reloadBarRegions = null;
	}

	/**
	 * Finishes a touch on the achievement screen. A vertical drag that ended inside the scroll
	 * range sets up a snap to a row boundary, an overscroll is clamped and left to bounce back,
	 * and then the release is matched against the shop, return and reward buttons. With the shop
	 * open the release goes to the shop, and with the notice open only its close button responds.
	 */
	private void onAchievementTouchUp(float x, float y) {
		if (!GameState.isShopOpen && !showingNotice) {
			if (dragDirY != 0 && scrollY > -achievementRegionsB[30].y && scrollY < 0.0F) {
				// Snap distance to the next row boundary in the drag's direction: with 100-pixel
				// rows and scrollY -230, an upward drag (-1) snaps 70 further to -300 and a
				// downward drag (1) snaps 30 back to -200.
				if (dragDirY == -1) {
					snapY = achievementRegionsB[28].height - Math.abs(scrollY) % achievementRegionsB[28].height;
				} else if (dragDirY == 1) {
					snapY = Math.abs(scrollY) % achievementRegionsB[28].height;
				}
				if (snapY != 0.0F) {
					snapping = true;
				}
			}
			// The clamp happens at once, and bouncing only starts when a rubber-band offset
			// exists, so a clamp with no offset puts the list straight back in range.
			if (bounceY != 0.0F || scrollY > 0.0F || scrollY < -achievementRegionsB[30].y) {
				if (scrollY > 0.0F) {
					scrollY = 0.0F;
				}
				if (scrollY < -achievementRegionsB[30].y) {
					scrollY = -achievementRegionsB[30].y;
				}
				bouncing = bounceY != 0.0F;
			}
			dragging = false;
			GameState.shopPressed = false;
			GameState.returnPressed = false;
			GameState.rewardPressed = false;
			// Buttons are tested only after the pressed flags are cleared, so the highlight goes
			// away even when the release misses every button.
			if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[2].x, GameState.topImageGroup0Frames[2].y,
					GameState.topImageGroup0Frames[2].width, GameState.topImageGroup0Frames[2].height)) {
				GameState.isShopOpen = true;
				GameState.shopScreen = new ShopScreen();
			} else if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y,
					GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
				setState(2);
			} else if (Collision.pointInRect(x, y, achievementRegionsA[6].x, achievementRegionsA[6].y,
					achievementRegionsA[6].width, achievementRegionsA[6].height)) {
				// Only rows already unlocked and shown can be claimed, and each reward button is
				// tested at its scrolled position.
				for (int i = 0; i < 4; i++) {
					if (GameState.achievementUnlocked[achievementPage][i]
							&& GameState.achievementShown[achievementPage][i]
							&& Collision.pointInRect(x, y, achievementRegionsA[6].x + achievementRegionsB[i * 6 + 3].x,
									achievementRegionsA[6].y + achievementRegionsB[i * 6 + 3].y + scrollY + bounceY,
									achievementRegionsB[i * 6 + 3].width, achievementRegionsB[i * 6 + 3].height)) {
						achievementRow = i;
						// claim the reward once
						for (int j = 0; j < StaticTables.tables.length; j++) {
							if (StaticTables.tables[j].id == achievementPage
									&& StaticTables.tables[j].index == achievementRow
									&& !GameState.achievementClaimed[achievementPage][i]) {
								// Marking the row claimed before adding valueC and saving means a
								// later release on the same row finds it claimed and adds nothing.
								GameState.achievementClaimed[achievementPage][i] = true;
								GameState.addTime(StaticTables.tables[j].valueC);
								MainGame.instance.host.saveData();
								return;
							}
						}
						return;
					}
				}
				return;
			}
		} else if (GameState.isShopOpen) {
			GameState.shopScreen.onTouchUp(x, y);
		} else if (showingNotice && Collision.pointInRect(x, y, noticeRegions[1].x, noticeRegions[1].y,
				noticeRegions[1].width, noticeRegions[1].height)) {
			showingNotice = false;
			GameState.closePressed = false;
		}
	}

	/**
	 * Plays the intro. Each frame draws the scene named by movieState and advances its motion,
	 * then runs the fade between scenes, then the skip button. Scenes 1, 2, 3, 7 and 8 end after
	 * 150 of their own frames, 4 when its second rotation reaches -20, 5 and 6 when their scale
	 * reaches 1.5; ending only sets transitioning and fadePhase 0, and the fade code then advances
	 * movieState.
	 */
	private void drawMovieScreen(Batch batch) {
		if (movieState == 1) {
			movieAnim.getFrame(5).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY, 0.0F, 2.0F,
					2.0F);
			movieScale += 0.002F;
			if (movieScale >= 1.5F) {
				movieScale = 1.5F;
			}
			float x = movieRegions2[1].x;
			float y = movieRegions2[1].y;
			movieAnim.getFrame(4).draw(batch, x, y, 0.0F, movieScale, movieScale);
			x = movieRegions2[0].x;
			y = movieRegions2[0].y;
			movieAnim.getFrame(3).draw(batch, x, y, 0.0F, movieScale, movieScale);
			movieFrameCount++;
			if (movieFrameCount >= 150) {
				transitioning = true;
				fadePhase = 0;
				movieFrameCount = 0;
			}
		} else if (movieState == 2) {
			movieAnim.getFrame(10).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY, 0.0F, 2.5F,
					2.5F);
			movieScaleB += 0.002F;
			if (movieScaleB >= 1.5F) {
				movieScaleB = 1.5F;
			}
			float x = movieRegions6[2].x;
			float y = movieRegions6[2].y;
			movieAnim.getFrame(9).draw(batch, x, y, 0.0F, movieScaleB, movieScaleB);
			x = movieRegions6[1].x;
			y = movieRegions6[1].y;
			movieAnim.getFrame(8).draw(batch, x, y, 0.0F, movieScaleB, movieScaleB);
			movieOffsetB += 1.0F;
			if (movieOffsetB >= 180.0F) {
				movieOffsetB = 180.0F;
			}
			x = movieRegions6[0].x;
			y = movieRegions6[0].y;
			movieAnim.getFrame(7).draw(batch, x + movieOffsetB, y);
			movieFrameB++;
			if (movieFrameB >= 150) {
				transitioning = true;
				fadePhase = 0;
				movieFrameB = 0;
			}
		} else if (movieState == 3) {
			movieAnim.getFrame(13).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY, 0.0F, 2.0F,
					1.5F);
			movieOffsetC -= 0.5F;
			if (movieOffsetC <= 0.0F) {
				movieOffsetC = 0.0F;
			}
			float x = movieRegions11[0].x;
			float y = movieRegions11[0].y;
			movieAnim.getFrame(12).draw(batch, x, y + movieOffsetC);
			movieFrameC++;
			if (movieFrameC >= 150) {
				transitioning = true;
				fadePhase = 0;
				movieFrameC = 0;
			}
		} else if (movieState == 4) {
			// Scene 4's rotations only move while fadePhase is 1. That phase is not reset when its
			// fade-in ends, so they keep turning once the scene is visible: the second one reaches
			// -20 after 10 frames at 2 per frame and starts the next fade.
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			batch.fillRect(0.0F, 0.0F, DisplayConfig.designWidth, DisplayConfig.designHeight);
			if (fadePhase == 1) {
				movieRotationA += 1.0F;
				if (movieRotationA >= 10.0F) {
					movieRotationA = 10.0F;
				}
			}
			float x = movieRegions14[1].x;
			float y = movieRegions14[1].y;
			movieAnim.getFrame(17).draw(batch, x, y, movieRotationA, 1.0F, 1.0F);
			x = movieRegions14[0].x;
			y = movieRegions14[0].y;
			movieAnim.getFrame(16).draw(batch, x, y);
			if (fadePhase == 1) {
				movieRotationB -= 2.0F;
				if (movieRotationB <= -20.0F) {
					movieRotationB = -20.0F;
					transitioning = true;
					fadePhase = 0;
				}
			}
			x = movieRegions14[2].x;
			y = movieRegions14[2].y;
			movieAnim.getFrame(15).draw(batch, x, y, movieRotationB, 1.0F, 1.0F);
		} else if (movieState == 5) {
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			batch.fillRect(0.0F, 0.0F, DisplayConfig.designWidth, DisplayConfig.designHeight);
			// The scale rises 0.05 per frame from 1.0, so scene 5 runs 10 frames before its
			// fade-out starts; once clamped it sets the fade again each frame, which changes
			// nothing while phase 0 is already running.
			movieScaleC += 0.05F;
			if (movieScaleC >= 1.5F) {
				movieScaleC = 1.5F;
				transitioning = true;
				fadePhase = 0;
			}
			float x = movieRegions18[5].x;
			float y = movieRegions18[5].y;
			movieAnim.getFrame(24).draw(batch, x, y, 0.0F, movieScaleC, movieScaleC);
			x = movieRegions18[4].x;
			y = movieRegions18[4].y;
			movieAnim.getFrame(23).draw(batch, x, y, 0.0F, movieScaleC, movieScaleC);
			x = movieRegions18[3].x;
			y = movieRegions18[3].y;
			movieAnim.getFrame(22).draw(batch, x, y, 0.0F, movieScaleC, movieScaleC);
			x = movieRegions18[2].x;
			y = movieRegions18[2].y;
			movieAnim.getFrame(21).draw(batch, x, y, 0.0F, movieScaleC, movieScaleC);
			movieOffsetX -= 2.0F;
			if (movieOffsetX <= -20.0F) {
				movieOffsetX = -20.0F;
			}
			movieOffsetY -= 2.0F;
			if (movieOffsetY <= -20.0F) {
				movieOffsetY = -20.0F;
			}
			x = movieRegions18[1].x;
			y = movieRegions18[1].y;
			movieAnim.getFrame(20).draw(batch, x + movieOffsetX, y + movieOffsetY);
			x = movieRegions18[0].x;
			y = movieRegions18[0].y;
			movieAnim.getFrame(19).draw(batch, x, y);
		} else if (movieState == 6) {
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			batch.fillRect(0.0F, 0.0F, DisplayConfig.designWidth, DisplayConfig.designHeight);
			movieOffsetD += 2.0F;
			if (movieOffsetD >= 20.0F) {
				movieOffsetD = 20.0F;
			}
			float x = movieRegions25[6].x;
			float y = movieRegions25[6].y;
			movieAnim.getFrame(32).draw(batch, x, y + movieOffsetD);
			movieScaleD += 0.05F;
			if (movieScaleD >= 1.5F) {
				movieScaleD = 1.5F;
				transitioning = true;
				fadePhase = 0;
			}
			x = movieRegions25[5].x;
			y = movieRegions25[5].y;
			movieAnim.getFrame(31).draw(batch, x, y, 0.0F, movieScaleD, movieScaleD);
			x = movieRegions25[4].x;
			y = movieRegions25[4].y;
			movieAnim.getFrame(30).draw(batch, x, y, 0.0F, movieScaleD, movieScaleD);
			x = movieRegions25[3].x;
			y = movieRegions25[3].y;
			movieAnim.getFrame(29).draw(batch, x, y, 0.0F, movieScaleD, movieScaleD);
			x = movieRegions25[2].x;
			y = movieRegions25[2].y;
			movieAnim.getFrame(28).draw(batch, x, y, 0.0F, movieScaleD, movieScaleD);
			x = movieRegions25[1].x;
			y = movieRegions25[1].y;
			movieAnim.getFrame(27).draw(batch, x, y);
			movieRotationC += 2.0F;
			if (movieRotationC >= 20.0F) {
				movieRotationC = 20.0F;
			}
			x = movieRegions25[0].x;
			y = movieRegions25[0].y;
			movieAnim.getFrame(26).draw(batch, x, y, movieRotationC, 1.0F, 1.0F);
		} else if (movieState == 7) {
			movieAnim.getFrame(41).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY, 0.0F, 2.0F,
					1.5F);
			float x = movieRegions33[0].x;
			float y = movieRegions33[0].y;
			float halfW = movieRegions33[0].width / 2.0F;
			float halfH = movieRegions33[0].height / 2.0F;
			movieSpriteAnim.update();
			movieSpriteAnim.draw(batch, x + halfW, y + halfH);
			// Two copies of frame 34 spaced stripWidth apart scroll together and wrap, giving an
			// endless strip: with stripWidth 800 and stripScroll 400 they sit at 400 and -400.
			stripScroll += 40.0F;
			if (stripScroll >= stripWidth) {
				stripScroll = 0.0F;
			}
			for (int i = 0; i < 2; i++) {
				movieStrips[i].getFrame(34).draw(batch, -i * stripWidth + stripScroll, DisplayConfig.centerY);
			}
			movieFrameD++;
			if (movieFrameD >= 150) {
				transitioning = true;
				fadePhase = 0;
				movieFrameD = 0;
			}
		} else if (movieState == 8) {
			movieAnim.getFrame(66).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY, 0.0F, 2.0F,
					3.5F);
			// Regions 0 to 6 get layer A, 7 to 15 layer B and 16 to 24 layer C, drawn from the
			// highest index down. These layers are advanced in update state 7, while
			// movieSpriteAnim and dialogAnim advance here as they are drawn.
			for (int i = movieRegions42.length - 1; i >= 0; i--) {
				float x = movieRegions42[i].x;
				float y = movieRegions42[i].y;
				if (i >= 16 && i <= 24) {
					layerAnimC.draw(batch, x, y);
				} else if (i >= 7 && i <= 15) {
					layerAnimB.draw(batch, x, y);
				} else if (i >= 0 && i <= 6) {
					layerAnimA.draw(batch, x, y);
				}
			}
			dialogAnim.update();
			dialogAnim.draw(batch, DisplayConfig.centerX, DisplayConfig.centerY, 2.0F, 2.0F);
			movieFrameE++;
			if (movieFrameE >= 150) {
				transitioning = true;
				fadePhase = 0;
				movieFrameE = 0;
			}
		} else if (movieState > 8) {
			// after the last scene the cover menu is shown underneath the fade
			overlayAnim.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
			// Uses the same ucover regions and frames as drawCoverScreen but without pressed
			// frames, since touchDown does nothing in state 7.
			float x = overlayRegions[7].x;
			float y = overlayRegions[7].y;
			overlayAnim.getFrame(33).draw(batch, x, y);
			x = overlayRegions[8].x;
			y = overlayRegions[8].y;
			overlayAnim.getFrame(34).draw(batch, x, y);
			x = overlayRegions[2].x;
			y = overlayRegions[2].y;
			float w = overlayRegions[2].width;
			GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			GameState.fontRegular.getData().setScale(1.0F);
			GameState.fontRegular.draw(batch, GameState.playerName, x, DisplayConfig.designHeight - y, w, Align.center, true);
			GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			x = overlayRegions[5].x;
			y = overlayRegions[5].y;
			overlayAnim.getFrame(14).draw(batch, x, y);
			x = overlayRegions[3].x;
			y = overlayRegions[3].y;
			overlayAnim.getFrame(31).draw(batch, x, y);
			x = overlayRegions[1].x;
			y = overlayRegions[1].y;
			if (!GameState.isAutoFight) {
				overlayAnim.getFrame(7).draw(batch, x, y);
			} else {
				overlayAnim.getFrame(5).draw(batch, x, y);
			}
			x = overlayRegions[0].x;
			y = overlayRegions[0].y;
			overlayAnim.getFrame(3).draw(batch, x, y);
			x = overlayRegions[4].x;
			y = overlayRegions[4].y;
			overlayAnim.getFrame(10).draw(batch, x, y);
		}
		// Frame 0 is drawn over every scene but not over the cover image shown after scene 8.
		if (movieState <= 8) {
			movieAnim.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
		}
		// fade phases: 0 fade out, 1 fade in, 2 hold before fading in
		if (transitioning && fadePhase != -1) {
			// Darkening adds 0.05 per frame, so the cover is opaque after 20 frames. movieState is
			// incremented at that moment; leaving scene 1, 2 or 3 goes to the hold phase, any
			// other scene straight to uncovering.
			if (fadePhase == 0) {
				movieAlpha += 0.05F;
				if (movieAlpha >= movieThresholdValues[1]) {
					movieAlpha = movieThresholdValues[1];
					if (movieState != 1 && movieState != 2 && movieState != 3) {
						fadePhase = 1;
					} else {
						fadePhase = 2;
						movieTimer = 0;
					}
					movieState++;
				}
			} else if (fadePhase == 1) {
				// Scenes 2 and 3 uncover slowly, 0.01 per frame over 100 frames, the rest in 2
				// frames at 0.5. After scene 8 the cover fades over 100 frames to half of
				// movieThresholdValues[2], which is 0, then the cover menu is entered and music
				// track 0 restarted; the return skips the skip-button code for that frame.
				if (movieState <= 8) {
					if (movieState != 2 && movieState != 3) {
						movieAlpha -= 0.5F;
					} else {
						movieAlpha -= 0.01F;
					}
					if (movieAlpha <= movieThresholdValues[2]) {
						movieAlpha = movieThresholdValues[2];
						transitioning = false;
					}
				} else {
					movieAlpha -= 0.01F;
					if (movieAlpha <= movieThresholdValues[2] / 2.0F) {
						movieAlpha = movieThresholdValues[2] / 2.0F;
						transitioning = false;
						setState(2);
						MusicManager.stopAll();
						MusicManager.play(0);
						return;
					}
				}
			} else if (fadePhase == 2) {
				// The hold counts frames with the cover opaque: 30 before scenes 2 and 3, 60
				// before scene 4. movieState was already incremented, so 2, 3 and 4 here name the
				// scene about to show.
				movieTimer++;
				if (movieState != 2 && movieState != 3) {
					if (movieState == 4 && movieTimer >= 60) {
						fadePhase = 1;
					}
				} else if (movieTimer >= 30) {
					fadePhase = 1;
				}
			}
			batch.setColor(1.0F, 1.0F, 1.0F, movieAlpha);
			// Fade cover frame 1 is used up to scene 7, frame 43 for scene 8 and the final fade.
			if (movieState < 8) {
				movieAnim.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
			} else {
				movieAnim.getFrame(43).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
			}
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
		if (movieState <= 8) {
			// blinking skip button
			if (tapSeen && blinkCounter % blinkPeriod >= 0 && blinkCounter % blinkPeriod <= 9) {
				// (designWidth - 35, designHeight - 35) is the centre of the 70 by 70 corner
				// square that touchUp tests for the skip tap; drawImage with anchor 3 is also how
				// the logos are centred.
				float x = DisplayConfig.designWidth - 35;
				float y = DisplayConfig.designHeight - 35;
				if (skipTexture != null) {
					batch.drawImage(skipTexture, x, y, 3);
				}
			}
			blinkCounter++;
			if (blinkCounter > blinkPeriod) {
				blinkCounter = 0;
			}
		}
	}

	/**
	 * Adds a badge for each achievement that is unlocked but not yet shown, over six pages of
	 * four. Called on entering state 5 after the unlock checks, so achievements met just now are
	 * included; leaving state 5 empties and drops the list, so re-entering does not stack
	 * duplicates.
	 */
	private void collectPendingBadges() {
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 4; j++) {
				if (GameState.achievementUnlocked[i][j] && !GameState.achievementShown[i][j]) {
					AchievementBadge entry = new AchievementBadge(i, j);
					pendingEntries.add(entry);
				}
			}
		}
	}

	/**
	 * Carries out a release on the cover, checking the open panel first: settings, then player
	 * list, then battle notice, and only with none open the main menu. Settings buttons change
	 * state; setState(2) for close releases and reloads the cover assets and resets every panel
	 * flag, which is what closes the panel.
	 */
	private void onCoverTouchUp(float x, float y) {
		boolean allEmpty = true;
		boolean playerChosen = false;
		if (showPanelMenu) {
			GameState.aboutPressed = false;
			GameState.helpPressed = false;
			GameState.closePressed = false;
			if (Collision.pointInRect(x, y, coverVolumeRegions[2].x, coverVolumeRegions[2].y,
					coverVolumeRegions[2].width, coverVolumeRegions[2].height)) {
				setState(4);
			} else if (Collision.pointInRect(x, y, coverVolumeRegions[3].x, coverVolumeRegions[3].y,
					coverVolumeRegions[3].width, coverVolumeRegions[3].height)) {
				setState(3);
			} else if (Collision.pointInRect(x, y, coverVolumeRegions[4].x, coverVolumeRegions[4].y,
					coverVolumeRegions[4].width, coverVolumeRegions[4].height)) {
				setState(2);
			}
		} else if (showingPlayers) {
			if (showingDeleteDialog) {
				GameState.cancelPressed = false;
				GameState.confirmPressed = false;
				if (Collision.pointInRect(x, y, touchRegions[1].x, touchRegions[1].y, touchRegions[1].width,
						touchRegions[1].height)) {
					showingDeleteDialog = false;
				} else if (Collision.pointInRect(x, y, touchRegions[2].x, touchRegions[2].y, touchRegions[2].width,
						touchRegions[2].height)) {
					// delete
					GameState.currentSlot = selectedPlayer;
					System.out.println("delete player " + GameState.currentSlot + ":" + GameState.playerName);
					// Deleting points currentSlot at the slot, resets the host data and saves it
					// over that slot, then clears the name and leaves no current player; the slot
					// list is saved too, so the slot reads as empty next time.
					MainGame.instance.host.resetData();
					MainGame.instance.host.saveData();
					GameState.inputTexts[selectedPlayer] = "";
					GameState.currentSlot = -1;
					GameState.playerName = "";
					showingDeleteDialog = false;
					GameState.inputFlags[selectedPlayer] = false;
					// save
					MainGame.instance.host.saveSlots();
				}
			} else if (!nameEntryMode) {
				GameState.cancelPressed = false;
				GameState.confirmPressed = false;
				GameState.deletePressed = false;
				if (Collision.pointInRect(x, y, coverPlayerRegions[7].x, coverPlayerRegions[7].y,
						coverPlayerRegions[7].width, coverPlayerRegions[7].height)) {
					// back
					for (int k = 0; k < GameState.inputTexts.length; k++) {
						if (!GameState.inputTexts[k].equals("") && GameState.inputTexts[k] != "") {
							allEmpty = false;
							break;
						}
					}
					// Leaving the list with every slot empty also clears the current player, so
					// the next start or achievement tap asks for a slot again.
					if (allEmpty) {
						GameState.currentSlot = -1;
						GameState.playerName = "";
					}
					showingPlayers = false;
					return;
				}
				if (!Collision.pointInRect(x, y, coverPlayerRegions[8].x, coverPlayerRegions[8].y,
						coverPlayerRegions[8].width, coverPlayerRegions[8].height)) {
					// A tap on a filled slot that is not selected only selects it, and a second
					// tap on it loads it through selectPlayer. A tap on an empty slot selects it
					// and opens name entry with a new buffer when none exists.
					boolean startedEntry = false;
					for (int k = 0; k < GameState.inputTexts.length; k++) {
						if (!Collision.pointInRect(x, y, coverPlayerRegions[k + 9].x, coverPlayerRegions[k + 9].y,
								coverPlayerRegions[k + 9].width, coverPlayerRegions[k + 9].height)) {
							continue;
						}
						if (!GameState.inputTexts[k].equals("") && GameState.inputTexts[k] != "") {
							// a second tap on the highlighted slot selects it
							if (selectedPlayer != k) {
								nameSelected = false;
								selectedPlayer = k;
								playerChosen = false;
							} else {
								selectPlayer();
								playerChosen = true;
							}
							SoundManager.play("sound00.mp3");
						} else {
							selectedPlayer = k;
							nameEntryMode = true;
							if (nameBuffer == null) {
								nameBuffer = new StringBuffer();
							}
							SoundManager.play("sound00.mp3");
							nameSelected = false;
							startedEntry = true;
						}
						break;
					}
					// The delete button acts only when nameSelected was already set, no slot was
					// loaded by this release, and the selected slot has a name.
					if (!playerChosen && nameSelected
							&& Collision.pointInRect(x, y, coverPlayerRegions[selectedPlayer + 4].x,
									coverPlayerRegions[selectedPlayer + 4].y,
									coverPlayerRegions[selectedPlayer + 4].width,
									coverPlayerRegions[selectedPlayer + 4].height)
							&& !GameState.inputTexts[selectedPlayer].equals("")
							&& GameState.inputTexts[selectedPlayer] != "") {
						showingDeleteDialog = true;
					}
					// After any release that did not open name entry nameSelected is set, so the
					// next release may use delete.
					if (!startedEntry) {
						nameSelected = true;
					}
					return;
				}
				// Confirm loads a named slot, or opens name entry when the selected slot is empty.
				if (!GameState.inputTexts[selectedPlayer].equals("") && GameState.inputTexts[selectedPlayer] != "") {
					selectPlayer();
				} else {
					nameEntryMode = true;
					if (nameBuffer == null) {
						nameBuffer = new StringBuffer();
					}
					SoundManager.play("sound00.mp3");
				}
			}
		} else if (showingBattle) {
			GameState.closePressed = false;
			if (Collision.pointInRect(x, y, battleRegions[1].x, battleRegions[1].y, battleRegions[1].width,
					battleRegions[1].height)) {
				showingBattle = false;
			}
		} else {
			GameState.startPressed = false;
			GameState.battlePressed = false;
			GameState.achievementPressed = false;
			GameState.settingsPressed = false;
			GameState.soldierPressed = false;
			if (Collision.pointInRect(x, y, coverMenuRegions[0].x, coverMenuRegions[0].y, coverMenuRegions[0].width,
					coverMenuRegions[0].height)) {
				// Start, achievements and the battle button with isAutoFight need a named player;
				// without one they open the player list at slot 0. Start and battle set battleMode
				// and hand control to game.setState, leaving this screen.
				GameState.battleMode = false;
				if (!GameState.playerName.equals("") && GameState.playerName != "") {
					game.setState(game.inputHandler2);
				} else {
					showingPlayers = true;
					selectedPlayer = 0;
				}
			} else if (Collision.pointInRect(x, y, coverMenuRegions[1].x, coverMenuRegions[1].y,
					coverMenuRegions[1].width, coverMenuRegions[1].height)) {
				if (GameState.isAutoFight) {
					GameState.battleMode = true;
					if (!GameState.playerName.equals("") && GameState.playerName != "") {
						game.setState(game.soundManager);
					} else {
						showingPlayers = true;
						selectedPlayer = 0;
					}
				} else {
					// Without isAutoFight the battle button only opens the notice panel.
					showingBattle = true;
				}
			} else if (Collision.pointInRect(x, y, coverMenuRegions[3].x, coverMenuRegions[3].y,
					coverMenuRegions[3].width, coverMenuRegions[3].height)) {
				if (!GameState.playerName.equals("") && GameState.playerName != "") {
					setState(5);
				} else {
					showingPlayers = true;
					selectedPlayer = 0;
				}
			} else if (Collision.pointInRect(x, y, coverMenuRegions[4].x, coverMenuRegions[4].y,
					coverMenuRegions[4].width, coverMenuRegions[4].height)) {
				showPanelMenu = true;
			} else if (Collision.pointInRect(x, y, coverMenuRegions[5].x, coverMenuRegions[5].y,
					coverMenuRegions[5].width, coverMenuRegions[5].height)) {
				setState(6);
			}
			// Every release on the main menu, on a button or not, is also passed to the host's
			// handleTouch, including releases that just changed state.
			MainGame.instance.host.handleTouch(x, y);
		}
	}

	/**
	 * Draws the soldier gallery: tabs whose frames swap with GameState.showingOwnSoldiers, arrows
	 * when there is an entry before or after soldierIndex, the sprite row clipped to region 10 and
	 * shifted by scrollX + bounceX, then the name frame, hp and attack through drawStyledText, and
	 * the description from soldierInfo clipped and left-aligned.
	 */
	private void drawSoldierScreen(Batch batch) {
		GameState.topImageSheet.getFrame(10).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
		soldierAnim.getFrame(1).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
		float x;
		float y;
		if (!GameState.showingOwnSoldiers) {
			x = soldierPanelRegions[5].x;
			y = soldierPanelRegions[5].y;
			soldierAnim.getFrame(5).draw(batch, x, y);
			x = soldierPanelRegions[6].x;
			y = soldierPanelRegions[6].y;
			soldierAnim.getFrame(6).draw(batch, x, y);
		} else {
			x = soldierPanelRegions[5].x;
			y = soldierPanelRegions[5].y;
			soldierAnim.getFrame(4).draw(batch, x, y);
			x = soldierPanelRegions[6].x;
			y = soldierPanelRegions[6].y;
			soldierAnim.getFrame(7).draw(batch, x, y);
		}
		if (soldierIndex > 0) {
			x = soldierPanelRegions[7].x;
			y = soldierPanelRegions[7].y;
			soldierAnim.getFrame(8).draw(batch, x, y);
		}
		if (soldierIndex < soldierCount - 1) {
			x = soldierPanelRegions[8].x;
			y = soldierPanelRegions[8].y;
			soldierAnim.getFrame(9).draw(batch, x, y);
		}
		x = soldierPanelRegions[0].x;
		y = soldierPanelRegions[0].y;
		// Enemy entries 6 and 7 use panel frame 3 instead of 2.
		if (!GameState.showingOwnSoldiers && (soldierIndex == 6 || soldierIndex == 7)) {
			soldierAnim.getFrame(3).draw(batch, x, y);
		} else {
			soldierAnim.getFrame(2).draw(batch, x, y);
		}
		batch.setClip((int) soldierPanelRegions[10].x, (int) soldierPanelRegions[10].y,
				(int) soldierPanelRegions[10].width, (int) soldierPanelRegions[10].height);
		x = soldierPanelRegions[9].x;
		y = soldierPanelRegions[9].y;
		float w = soldierPanelRegions[9].width;
		for (int i = 0; i < soldierSprites.length; i++) {
			soldierSprites[i].draw(batch, i * w + x + scrollX + bounceX, y);
		}
		batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
		x = soldierPanelRegions[1].x;
		y = soldierPanelRegions[1].y;
		// Name frames start at 10 for own soldiers and 23 for enemies: 13 own entries fill frames
		// 10 to 22, and enemy 0 is frame 23.
		if (!GameState.showingOwnSoldiers) {
			soldierAnim.getFrame(soldierIndex + 23).draw(batch, x, y);
		} else {
			soldierAnim.getFrame(soldierIndex + 10).draw(batch, x, y);
		}
		BattleScene.drawStyledText(batch, soldierPanelRegions[2].x, soldierPanelRegions[2].y,
				soldierPanelRegions[2].width, soldierPanelRegions[2].height, soldierInfo[1], 9, 1.0F, 1.0F, false);
		BattleScene.drawStyledText(batch, soldierPanelRegions[3].x, soldierPanelRegions[3].y,
				soldierPanelRegions[3].width, soldierPanelRegions[3].height, soldierInfo[2], 9, 1.0F, 1.0F, false);
		x = soldierPanelRegions[4].x;
		y = soldierPanelRegions[4].y;
		w = soldierPanelRegions[4].width;
		batch.setClip((int) x, (int) y, (int) w, (int) soldierPanelRegions[4].height);
		GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		GameState.fontRegular.getData().setScale(1.0F);
		GameState.fontRegular.draw(batch, soldierInfo[0], x, DisplayConfig.designHeight - y, w, Align.left, true);
		GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
		GameState.topImageSheet.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
		soldierAnim.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
		x = GameState.topImageGroup0Frames[0].x;
		y = GameState.topImageGroup0Frames[0].y;
		GameState.topImageSheet.getFrame(2).draw(batch, x, y);
		if (GameState.returnPressed) {
			GameState.topImageSheet.getFrame(3).draw(batch, x, y);
		}
	}

	/**
	 * Advances badges and removes hidden ones, then runs the vertical snap and bounce. The snap
	 * moves snapSpeed each frame, speeding up by 8, and finishes with the remainder: snapY 70
	 * moves 4, 12, 20, 28 and then 6. The bounce eases bounceY to zero the same way with steps
	 * growing by 16 and stops when a step would cross zero.
	 */
	private void updateAchievementScreen() {
		for (int i = 0; i < pendingEntries.size(); i++) {
			AchievementBadge achievementBadge = (AchievementBadge) pendingEntries.elementAt(i);
			if (achievementBadge.visible) {
				achievementBadge.update();
			} else {
				achievementBadge.dispose();
				pendingEntries.remove(i);
			}
		}
		if (snapping) {
			if (snapSpeed <= snapY) {
				if (dragDirY == -1) {
					scrollY -= snapSpeed;
				} else if (dragDirY == 1) {
					scrollY += snapSpeed;
				}
			} else if (dragDirY == -1) {
				scrollY -= snapY;
			} else if (dragDirY == 1) {
				scrollY += snapY;
			}
			snapY -= snapSpeed;
			snapSpeed += 8.0F;
			if (snapY < 0.0F) {
				snapY = 0.0F;
				snapping = false;
			}
		}
		if (bouncing) {
			if (bounceY > 0.0F) {
				bounceY -= bounceSpeed;
				bounceSpeed += 16.0F;
				if (bounceY < 0.0F) {
					bounceY = 0.0F;
					bouncing = false;
				}
			}
			if (bounceY < 0.0F) {
				bounceY += bounceSpeed;
				bounceSpeed += 16.0F;
				if (bounceY > 0.0F) {
					bounceY = 0.0F;
					bouncing = false;
				}
			}
		}
	}

	/**
	 * Prepares the intro: drops the logo textures, which init reloads if it runs again, loads the
	 * skip image, and creates the umovie sprite several times so the scene frames, the animated
	 * sprite, the three scene-8 layers, the dialog and the two strips each run their own action.
	 * Each load happens only when its field is null, and leaving state 7 releases them. It then
	 * starts at scene 1 with the skip button hidden.
	 */
	private void loadMovieAssets() {
		if (logoTextureA != null) {
			logoTextureA.dispose();
		}
		if (logoTextureB != null) {
			logoTextureB.dispose();
		}
		logoTextureA = null;
		logoTextureB = null;
		if (skipTexture == null) {
			skipTexture = Collision.loadImage(String.valueOf(GameOptions.imageDir) + "utextskip.png");
		}
		if (movieAnim == null) {
			movieAnim = new Animation(String.valueOf(GameOptions.spriteDir) + "umovie", "umovie");
			movieRegions2 = movieAnim.getFrame(2).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
			movieRegions6 = movieAnim.getFrame(6).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
			movieRegions11 = movieAnim.getFrame(11).getRegions(DisplayConfig.centerX,
					DisplayConfig.centerY);
			movieRegions14 = movieAnim.getFrame(14).getRegions(DisplayConfig.centerX,
					DisplayConfig.centerY);
			movieRegions18 = movieAnim.getFrame(18).getRegions(DisplayConfig.centerX,
					DisplayConfig.centerY);
			movieRegions25 = movieAnim.getFrame(25).getRegions(DisplayConfig.centerX,
					DisplayConfig.centerY);
			movieRegions33 = movieAnim.getFrame(33).getRegions(DisplayConfig.centerX,
					DisplayConfig.centerY);
			movieRegions42 = movieAnim.getFrame(42).getRegions(DisplayConfig.centerX,
					DisplayConfig.centerY);
		}
		if (overlayAnim == null) {
			overlayAnim = new Animation(String.valueOf(GameOptions.spriteDir) + "ucover", "ucover");
			overlayRegions = overlayAnim.getFrame(0).getRegions(DisplayConfig.centerX,
					DisplayConfig.centerY);
		}
		if (movieSpriteAnim == null) {
			movieSpriteAnim = new Animation(String.valueOf(GameOptions.spriteDir) + "umovie", "umovie");
			movieSpriteAnim.setAction(0, -1);
		}
		if (layerAnimA == null) {
			layerAnimA = new Animation(String.valueOf(GameOptions.spriteDir) + "umovie", "umovie");
			layerAnimA.setAction(1, -1);
		}
		if (layerAnimB == null) {
			layerAnimB = new Animation(String.valueOf(GameOptions.spriteDir) + "umovie", "umovie");
			layerAnimB.setAction(2, -1);
		}
		if (layerAnimC == null) {
			layerAnimC = new Animation(String.valueOf(GameOptions.spriteDir) + "umovie", "umovie");
			layerAnimC.setAction(3, -1);
		}
		if (dialogAnim == null) {
			dialogAnim = new Animation(String.valueOf(GameOptions.spriteDir) + "umovie", "umovie");
			dialogAnim.setAction(4, -1);
		}
		if (movieStrips == null) {
			movieStrips = new Animation[2];
			for (int i = 0; i < 2; i++) {
				movieStrips[i] = new Animation(String.valueOf(GameOptions.spriteDir) + "umovie", "umovie");
				if (i == 0) {
					// The strip width is the bounds of frame 34, the image both copies draw, so
					// the copies meet edge to edge.
					stripWidth = (int) movieStrips[0].getFrame(34).getBounds().width;
				}
			}
		}
		movieState = 1;
		blinkCounter = 0;
		tapSeen = false;
	}

	/**
	 * Fills soldierInfo with description, hp and an attack range such as "12-18" for the entry at
	 * soldierIndex, using the same own-soldier index shift as buildSoldierSprites. soldierInfo
	 * must already exist, which setState(6) ensures.
	 */
	private void updateSoldierInfo() {
		if (soldierMode == 0) {
			if (soldierIndex > 6) {
				soldierInfo[0] = SoldierData.entries[soldierIndex + 2].description;
				soldierInfo[1] = String.valueOf(SoldierData.entries[soldierIndex + 2].hpBase);
				soldierInfo[2] = String.valueOf(SoldierData.entries[soldierIndex + 2].attackMin) + "-"
						+ SoldierData.entries[soldierIndex + 2].attackMax;
			} else {
				soldierInfo[0] = SoldierData.entries[soldierIndex].description;
				soldierInfo[1] = String.valueOf(SoldierData.entries[soldierIndex].hpBase);
				soldierInfo[2] = String.valueOf(SoldierData.entries[soldierIndex].attackMin) + "-"
						+ SoldierData.entries[soldierIndex].attackMax;
			}
		} else if (soldierMode == 1) {
			soldierInfo[0] = EnemysLoader.records[soldierIndex].description;
			soldierInfo[1] = String.valueOf(EnemysLoader.records[soldierIndex].hp);
			soldierInfo[2] = String.valueOf(EnemysLoader.records[soldierIndex].attackMin) + "-"
					+ EnemysLoader.records[soldierIndex].attackMax;
		}
	}

	/**
	 * Advances every gallery sprite, then runs the horizontal snap and bounce as on the help
	 * screen. When the snap ends the index is read back from the scroll: with 120-pixel cells and
	 * scrollX -360, soldierIndex becomes 3 and the text is refreshed.
	 */
	private void updateSoldierScreen() {
		for (int i = 0; i < soldierSprites.length; i++) {
			soldierSprites[i].update();
		}
		if (snapping) {
			if (snapSpeed <= snapX) {
				if (dragDirX == -1) {
					scrollX -= snapSpeed;
				} else if (dragDirX == 1) {
					scrollX += snapSpeed;
				}
			} else if (dragDirX == -1) {
				scrollX -= snapX;
			} else if (dragDirX == 1) {
				scrollX += snapX;
			}
			snapX -= snapSpeed;
			snapSpeed += 8.0F;
			if (snapX < 0.0F) {
				snapX = 0.0F;
				snapping = false;
				soldierIndex = (int) Math.abs(scrollX / soldierPanelRegions[9].width);
				updateSoldierInfo();
			}
		}
		if (bouncing) {
			if (bounceX > 0.0F) {
				bounceX -= bounceSpeed;
				bounceSpeed += 16.0F;
				if (bounceX < 0.0F) {
					bounceX = 0.0F;
					bouncing = false;
				}
			}
			if (bounceX < 0.0F) {
				bounceX += bounceSpeed;
				bounceSpeed += 16.0F;
				if (bounceX > 0.0F) {
					bounceX = 0.0F;
					bouncing = false;
				}
			}
		}
	}

	/**
	 * Drops the notice and logo references and the loading animation; the other screens' assets
	 * are released by setState when their state is left.
	 */
	@Override
	public final void dispose() {
		showingNotice = false;
		noticeRegions = null;
		logoTexture = null;
		releaseReloadAssets();
	}

	@Override
	public final void secondTouchDown(float x, float y) {
	}

	/**
	 * Switches screens in two passes: the first releases what the state being left loaded, the
	 * second loads what the new state needs and resets its fields. Cleanup runs first, so setting
	 * the same state again releases and reloads it. state and previousState are updated before
	 * either pass, and state 4 loads nothing.
	 */
	public final void setState(int newState) {
		previousState = state;
		state = newState;
		switch (previousState) {
		case 0:
			if (logoTexture != null) {
				logoTexture.dispose();
			}
			logoTexture = null;
			break;
		case 1:
			releaseReloadAssets();
			break;
		case 2:
			if (coverAnim != null) {
				coverAnim.dispose();
			}
			coverAnim = null;
			coverMenuRegions = null;
			coverVolumeRegions = null;
			battleRegions = null;
			if (coverAnim3 != null) {
				coverAnim3.dispose();
			}
			coverAnim3 = null;
			if (nameBuffer != null) {
				// The buffer is emptied before it is dropped; entering state 2 creates a new one.
				nameBuffer.delete(0, nameBuffer.length());
			}
			nameBuffer = null;
			break;
		case 3:
			if (helpAnim != null) {
				helpAnim.dispose();
			}
			helpAnim = null;
			helpRegions = null;
			break;
		case 5:
			if (achievementAnim != null) {
				achievementAnim.dispose();
			}
			achievementAnim = null;
			achievementRegionsA = null;
			achievementRegionsB = null;
			if (pendingEntries != null) {
				pendingEntries.removeAllElements();
			}
			pendingEntries = null;
			break;
		case 6:
			if (soldierAnim != null) {
				soldierAnim.dispose();
			}
			soldierAnim = null;
			soldierPanelRegions = null;
			if (soldierSprites != null) {
				for (int i = 0; i < soldierSprites.length; i++) {
					if (soldierSprites[i] != null) {
						soldierSprites[i].dispose();
						soldierSprites[i] = null;
					}
				}
			}
			soldierSprites = null;
			break;
		case 7:
			// loadMovieAssets reloads skipTexture when it is null.
			if (skipTexture != null) {
				skipTexture.dispose();
			}
			skipTexture = null;
			if (movieAnim != null) {
				movieAnim.dispose();
			}
			movieAnim = null;
			movieRegions2 = null;
			movieRegions6 = null;
			movieRegions11 = null;
			movieRegions14 = null;
			movieRegions18 = null;
			movieRegions25 = null;
			movieRegions33 = null;
			movieRegions42 = null;
			if (overlayAnim != null) {
				overlayAnim.dispose();
			}
			overlayAnim = null;
			overlayRegions = null;
			if (movieSpriteAnim != null) {
				movieSpriteAnim.dispose();
			}
			movieSpriteAnim = null;
			if (movieStrips != null) {
				for (int i = 0; i < 2; i++) {
					if (movieStrips[i] != null) {
						movieStrips[i].dispose();
					}
					movieStrips[i] = null;
				}
			}
			movieStrips = null;
			if (layerAnimA != null) {
				layerAnimA.dispose();
			}
			layerAnimA = null;
			if (layerAnimB != null) {
				layerAnimB.dispose();
			}
			layerAnimB = null;
			if (layerAnimC != null) {
				layerAnimC.dispose();
			}
			layerAnimC = null;
			if (dialogAnim != null) {
				dialogAnim.dispose();
			}
			dialogAnim = null;
			break;
		default:
			break;
		}
		switch (newState) {
		case 0:
			if (logoTexture == null) {
				logoTexture = Collision.loadImage(String.valueOf(GameOptions.imageDir) + "logo0.png");
			}
			logoTick = 0;
			break;
		case 1:
			if (reloadAnim == null) {
				reloadAnim = new Animation(String.valueOf(GameOptions.spriteDir) + "ureload", "ureload");
				reloadBarRegions = reloadAnim.getFrame(0).getRegions(DisplayConfig.centerX,
						DisplayConfig.centerY);
				reloadAnim.setAction(1, -1);
			}
			if (reloadBarAnim == null) {
				reloadBarAnim = new Animation(String.valueOf(GameOptions.spriteDir) + "ureload", "ureload");
				reloadBarAnim.setAction(0, -1);
			}
			loadProgress = 0;
			loadStage = 0;
			assetsLoaded = false;
			loadingShowTouch = false;
			break;
		case 2:
			if (coverAnim == null) {
				coverAnim = new Animation(String.valueOf(GameOptions.spriteDir) + "ucover", "ucover");
				coverMenuRegions = coverAnim.getFrame(0).getRegions(DisplayConfig.centerX,
						DisplayConfig.centerY);
				coverVolumeRegions = coverAnim.getFrame(1).getRegions(DisplayConfig.centerX,
						DisplayConfig.centerY);
				coverPlayerRegions = coverAnim.getFrame(2).getRegions(DisplayConfig.centerX,
						DisplayConfig.centerY);
				coverDialogRegions = coverAnim.getFrame(27).getRegions(DisplayConfig.centerX,
						DisplayConfig.centerY);
				battleRegions = GameState.windowSheet.getFrame(0).getRegions(DisplayConfig.centerX,
						DisplayConfig.centerY);
			}
			if (coverAnim3 == null) {
				coverAnim3 = new Animation(String.valueOf(GameOptions.spriteDir) + "ucover", "ucover");
			}
			// The delete dialog's regions are fetched on every entry, while the cover regions are
			// fetched only together with coverAnim.
			touchRegions = GameState.windowSheet.getFrame(1).getRegions(DisplayConfig.centerX,
					DisplayConfig.centerY);
			confirmState = 0;
			confirmOpen = false;
			confirmDone = false;
			showPanelMenu = false;
			showingPlayers = false;
			showingDeleteDialog = false;
			nameEntryMode = false;
			// Entering the cover always closes every panel and starts with slot 0 highlighted;
			// nameSelected reflects whether that slot holds a name.
			nameBuffer = new StringBuffer();
			selectedPlayer = 0;
			// 获取角色昵称 判断是否为空
			if (GameState.inputTexts[selectedPlayer].equals("")) {
				nameSelected = false;
			} else {
				nameSelected = true;
			}
			showingBattle = false;
			StageScreen.lastHeroIndex = 0;
			break;
		case 3:
			if (helpAnim == null) {
				helpAnim = new Animation(String.valueOf(GameOptions.spriteDir) + "uhelp", "uhelp");
				helpRegions = helpAnim.getFrame(0).getRegions(DisplayConfig.centerX,
						DisplayConfig.centerY);
			}
			helpPage = 0;
			scrollX = 0.0F;
			bounceX = 0.0F;
			break;
		case 5:
			if (achievementAnim == null) {
				achievementAnim = new Animation(String.valueOf(GameOptions.spriteDir) + "uachievement",
						"uachievement");
				achievementRegionsA = achievementAnim.getFrame(1).getRegions(DisplayConfig.centerX,
						DisplayConfig.centerY);
				// Frame 8's regions are taken without centring, so they are offsets inside the
				// list area and every draw and hit test adds region 6's position.
				achievementRegionsB = achievementAnim.getFrame(8).regions;
			}
			// The unlock checks run before collectPendingBadges so achievements met since the last
			// visit appear as new badges on this one.
			GameState.unlockStageRewards();
			GameState.unlockReward();
			GameState.unlockBg();
			GameState.unlockFx();
			GameState.unlockHero();
			GameState.unlockGold();
			if (pendingEntries == null) {
				pendingEntries = new Vector<>();
			}
			collectPendingBadges();
			achievementPage = 0;
			achievementRow = 0;
			scrollY = 0.0F;
			bounceY = 0.0F;
			break;
		case 6:
			if (soldierAnim == null) {
				soldierAnim = new Animation(String.valueOf(GameOptions.spriteDir) + "usoldierview", "usoldierview");
				soldierPanelRegions = soldierAnim.getFrame(1).getRegions(DisplayConfig.centerX,
						DisplayConfig.centerY);
			}
			// soldierInfo is created before buildSoldierSprites and updateSoldierInfo fill it.
			soldierInfo = new String[3];
			buildSoldierSprites(0);
			updateSoldierInfo();
			scrollX = 0.0F;
			bounceX = 0.0F;
			break;
		case 7:
			loadMovieAssets();
			break;
		default:
			break;
		}
	}

	@Override
	public final void draw(Batch batch) {
	}

	/**
	 * Loads the notice regions and both logo images when missing, then enters the logo state. It
	 * must run before drawOverlay, which draws logoTextureA and logoTextureB in state 0.
	 */
	@Override
	public final void init() {
		if (noticeRegions == null) {
			noticeRegions = GameState.windowSheet.getFrame(0).getRegions(DisplayConfig.centerX,
					DisplayConfig.centerY);
		}
		showingNotice = false;
		if (logoTextureA == null) {
			String packDir = GameOptions.packDir;
			logoTextureA = Collision.loadPackedImage("logo0", "logo0");
		}
		if (logoTextureB == null) {
			String packDir = GameOptions.packDir;
			logoTextureB = Collision.loadPackedImage("logo1", "logo1");
		}
		setState(0);
	}

	@Override
	public final void secondTouchUp(float x, float y) {
	}

	/**
	 * Draws the active screen each frame. The logo and loading states also advance their timers
	 * here, and state 0 calls setState(1) from inside the draw once the last logo has run its
	 * frames.
	 */
	@Override
	public final void drawOverlay(Batch batch) {
		switch (state) {
		case 0:
			if (logoIndex == 0) {
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				batch.fillRect(0.0F, 0.0F, DisplayConfig.designWidth, DisplayConfig.designHeight);
				batch.drawImage(logoTextureA, DisplayConfig.designWidth >> 1, DisplayConfig.designHeight >> 1, 3);
			} else {
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				batch.fillRect(0.0F, 0.0F, DisplayConfig.designWidth, DisplayConfig.designHeight);
				batch.drawImage(logoTextureB, DisplayConfig.designWidth >> 1, DisplayConfig.designHeight >> 1, 3);
			}
			if (logoTimer < logoFrames) {
				logoTimer++;
				break;
			}
			logoTimer = 0;
			if (logoIndex < logoCount - 1) {
				logoIndex++;
				break;
			}
			setState(1);
			break;
		case 1: {
			reloadAnim.getFrame(0).draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
			float baseX = reloadBarRegions[1].x;
			float baseY = reloadBarRegions[1].y;
			float fullWidth = reloadBarRegions[1].width;
			// The bar's end moves along region 1 in proportion to progress: a 300-pixel bar at 45
			// percent is drawn 135 pixels in.
			reloadAnim.getFrame(3).draw(batch, baseX + fullWidth * loadProgress / 100.0F, baseY);
			float x = reloadBarRegions[0].x;
			float y = reloadBarRegions[0].y;
			reloadAnim.getFrame(2).draw(batch, x, y);
			x = reloadBarRegions[2].x;
			y = reloadBarRegions[2].y;
			reloadAnim.update();
			reloadAnim.draw(batch, x, y);
			// Below 100 the count is drawn as text; at 100 it is replaced by reloadBarAnim at the
			// screen centre, shown while loadingShowTouch lets a tap continue.
			if (loadProgress < 100) {
				BattleScene.drawStyledText(batch, reloadBarRegions[3].x, reloadBarRegions[3].y,
						reloadBarRegions[3].width, reloadBarRegions[3].height,
						String.valueOf(loadProgress) + "/100", 5, 1.0F, 1.0F, false);
				break;
			}
			reloadBarAnim.update();
			reloadBarAnim.draw(batch, DisplayConfig.centerX, DisplayConfig.centerY);
			break;
		}
		case 2:
			drawCoverScreen(batch);
			break;
		case 3:
			drawHelpScreen(batch);
			break;
		case 4: {
			GameState.topImageSheet.getFrame(10).draw(batch, DisplayConfig.centerX,
					DisplayConfig.centerY);
			// The about text starts just below the top bar's return button and wraps across the
			// full design width.
			GameState.fontRegular.draw(batch, aboutText, 0.0F, DisplayConfig.designHeight
					- (GameState.topImageGroup0Frames[0].y + GameState.topImageGroup0Frames[0].height),
					DisplayConfig.designWidth, Align.center, true);
			GameState.topImageSheet.getFrame(0).draw(batch, DisplayConfig.centerX,
					DisplayConfig.centerY);
			float x = GameState.topImageGroup0Frames[0].x;
			float y = GameState.topImageGroup0Frames[0].y;
			GameState.topImageSheet.getFrame(2).draw(batch, x, y);
			if (GameState.returnPressed) {
				GameState.topImageSheet.getFrame(3).draw(batch, x, y);
			}
			break;
		}
		case 5:
			drawAchievementScreen(batch);
			break;
		case 6:
			drawSoldierScreen(batch);
			break;
		case 7:
			drawMovieScreen(batch);
			break;
		default:
			break;
		}
	}

	/**
	 * Advances the active screen by one frame: loading, the cover's coverAnim3 sequence, snap and
	 * bounce for help, achievements and soldiers, and the movie's scene-8 layers.
	 */
	@Override
	public final void update() {
		switch (state) {
		case 1:
			// Progress climbs one percent per update toward loadStage. The whole load below runs
			// synchronously inside the first update of state 1 and leaves loadStage at 100, so the
			// bar then takes 100 further updates to fill.
			if (loadProgress < loadStage && ++loadProgress == 100) {
				loadingShowTouch = true;
			}
			if (!assetsLoaded) {
				loadStage = 10;
				String achievementPath = String.valueOf(GameOptions.defDir) + "Achievement.bin";
				// Achievement.bin holds an int count followed by that many signed bytes kept in
				// StaticTables.bytes, then an int record count and the records, each read as int
				// id, UTF nameA, int index, UTF nameB, int valueB, UTF nameC, int valueC and UTF
				// nameD in that order. An error prints its stack trace and loading carries on with
				// whatever was read.
				try (DataInputStream dataInputStream = Collision.openStream(achievementPath)) {
					StaticTables.bytes = new int[dataInputStream.readInt()];
					for (int i = 0; i < StaticTables.bytes.length; i++) {
						StaticTables.bytes[i] = dataInputStream.readByte();
					}
					int tableLength = dataInputStream.readInt();
					StaticTables.tables = new WoodStoneRecord[tableLength];
					for (int i = 0; i < tableLength; i++) {
						WoodStoneRecord staticTableBean = new WoodStoneRecord();
						staticTableBean.id = dataInputStream.readInt();
						staticTableBean.nameA = dataInputStream.readUTF();
						staticTableBean.index = dataInputStream.readInt();
						staticTableBean.nameB = dataInputStream.readUTF();
						staticTableBean.valueB = dataInputStream.readInt();
						staticTableBean.nameC = dataInputStream.readUTF();
						staticTableBean.valueC = dataInputStream.readInt();
						staticTableBean.nameD = dataInputStream.readUTF();
						StaticTables.tables[i] = staticTableBean;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// The data loaders run after the achievement table, and GameState.loadLevelTable
				// and loadDefaultValues after all of them.
				ArmsTypeLoader.load();
				BattleSiteLoader.load();
				BattleTypeLoader.load();
				DialogLoader.load();
				loadStage = 15;
				DialogTextLoader.load();
				EnemyHeroLoader.load();
				EnemysLoader.load();
				EnemyTeamLoader.load();
				GrainSiteLoader.load();
				loadStage = 25;
				HeroLoader.load();
				HeroSkillLoader.load();
				HeroTalentLoader.load();
				HeroUpgradeData.load();
				LevelData.load();
				loadStage = 30;
				LevelDefaultData.load();
				MissionData.load();
				RandomDialogData.load();
				SoldierData.load();
				SoldierTeamData.load();
				loadStage = 15;
				SpecialItemData.load();
				StoryTextData.load();
				WallData.load();
				WoodStoneLoader.load();
				loadStage = 40;
				GameState.loadLevelTable();
				GameState.loadDefaultValues();
				loadStage = 45;
				// Both fonts are created here, so nothing may draw text with fontRegular or
				// fontBold before assetsLoaded. The loading screen itself draws its count with
				// drawStyledText only.
				com.badlogic.gdx.graphics.g2d.TextureRegion allFontRegion = new com.badlogic.gdx.graphics.g2d.TextureRegion(
						new com.badlogic.gdx.graphics.Texture(String.valueOf(GameOptions.fontDir) + "allfont.png"));
				allFontRegion.getTexture().setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
				GameState.fontRegular = new com.badlogic.gdx.graphics.g2d.BitmapFont(
						com.badlogic.gdx.Gdx.files.internal(String.valueOf(GameOptions.fontDir) + "allfont.fnt"), allFontRegion);
				com.badlogic.gdx.graphics.g2d.TextureRegion warFontRegion = new com.badlogic.gdx.graphics.g2d.TextureRegion(
						new com.badlogic.gdx.graphics.Texture(String.valueOf(GameOptions.fontDir) + "warfont.png"));
				warFontRegion.getTexture().setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
				GameState.fontBold = new com.badlogic.gdx.graphics.g2d.BitmapFont(
						com.badlogic.gdx.Gdx.files.internal(String.valueOf(GameOptions.fontDir) + "warfont.fnt"), warFontRegion);
				loadStage = 55;
				// MusicManager gets music00 and sound01 to sound06, each with a true flag;
				// SoundManager gets the remaining effects, among them sound00, the click every
				// button in this class plays.
				MusicManager.load(new String[] {
						String.valueOf(GameOptions.soundDir) + "music00.mp3",
						String.valueOf(GameOptions.soundDir) + "sound01.mp3",
						String.valueOf(GameOptions.soundDir) + "sound02.mp3",
						String.valueOf(GameOptions.soundDir) + "sound03.mp3",
						String.valueOf(GameOptions.soundDir) + "sound04.mp3",
						String.valueOf(GameOptions.soundDir) + "sound05.mp3",
						String.valueOf(GameOptions.soundDir) + "sound06.mp3" },
						new boolean[] { true, true, true, true, true, true, true });
				loadStage = 70;
				SoundManager.load(new String[] {
						String.valueOf(GameOptions.soundDir) + "sound00.mp3",
						String.valueOf(GameOptions.soundDir) + "sound07.mp3",
						String.valueOf(GameOptions.soundDir) + "sound08.mp3",
						String.valueOf(GameOptions.soundDir) + "sound09.mp3",
						String.valueOf(GameOptions.soundDir) + "sound10.mp3",
						String.valueOf(GameOptions.soundDir) + "sound11.mp3",
						String.valueOf(GameOptions.soundDir) + "sound12.mp3",
						String.valueOf(GameOptions.soundDir) + "sound13.mp3",
						String.valueOf(GameOptions.soundDir) + "sound14.mp3",
						String.valueOf(GameOptions.soundDir) + "sound15.mp3",
						String.valueOf(GameOptions.soundDir) + "sound16.mp3",
						String.valueOf(GameOptions.soundDir) + "sound17.mp3",
						String.valueOf(GameOptions.soundDir) + "sound17_1.mp3",
						String.valueOf(GameOptions.soundDir) + "sound17_2.mp3",
						String.valueOf(GameOptions.soundDir) + "sound18.mp3",
						String.valueOf(GameOptions.soundDir) + "sound19.mp3",
						String.valueOf(GameOptions.soundDir) + "sound20.mp3",
						String.valueOf(GameOptions.soundDir) + "sound21.mp3",
						String.valueOf(GameOptions.soundDir) + "sound22.mp3",
						String.valueOf(GameOptions.soundDir) + "sound23.mp3",
						String.valueOf(GameOptions.soundDir) + "sound24.mp3",
						String.valueOf(GameOptions.soundDir) + "sound25.mp3",
						String.valueOf(GameOptions.soundDir) + "sound26.mp3",
						String.valueOf(GameOptions.soundDir) + "sound27.mp3",
						String.valueOf(GameOptions.soundDir) + "sound28.mp3",
						String.valueOf(GameOptions.soundDir) + "sound29.mp3" });
				loadStage = 90;
				// Starting volumes come from DisplayConfig, full when enabled and silent when not;
				// the settings sliders change them later.
				if (DisplayConfig.musicEnabled) {
					MusicManager.setVolume(1.0F);
				} else {
					MusicManager.setVolume(0.0F);
				}
				if (DisplayConfig.soundEnabled) {
					SoundManager.setVolume(1.0F);
				} else {
					SoundManager.setVolume(0.0F);
				}
				assetsLoaded = true;
				loadStage = 100;
			}
			break;
		case 2:
			// While confirmOpen is set, coverAnim3 runs twice: confirmState 0 waits for the first
			// finish, 1 for the second, and then the sequence closes.
			if (confirmOpen) {
				coverAnim3.update();
				if (confirmState == 0) {
					if (coverAnim3.isFinished()) {
						confirmState = 1;
						confirmDone = true;
					}
					break;
				}
				if (confirmState == 1 && coverAnim3.isFinished()) {
					confirmState = 0;
					confirmOpen = false;
					confirmDone = true;
				}
			}
			break;
		case 3:
			// Same snap and bounce as updateSoldierScreen; when the snap ends helpPage is read
			// back from the scroll, so 400-pixel pages and scrollX -1200 give page 3.
			if (snapping) {
				if (snapSpeed <= snapX) {
					if (dragDirX == -1) {
						scrollX -= snapSpeed;
					} else if (dragDirX == 1) {
						scrollX += snapSpeed;
					}
				} else if (dragDirX == -1) {
					scrollX -= snapX;
				} else if (dragDirX == 1) {
					scrollX += snapX;
				}
				snapX -= snapSpeed;
				snapSpeed += 8.0F;
				if (snapX < 0.0F) {
					snapX = 0.0F;
					snapping = false;
					helpPage = (int) Math.abs(scrollX / helpRegions[1].width);
				}
			}
			if (bouncing) {
				if (bounceX > 0.0F) {
					bounceX -= bounceSpeed;
					bounceSpeed += 16.0F;
					if (bounceX < 0.0F) {
						bounceX = 0.0F;
						bouncing = false;
					}
				}
				if (bounceX < 0.0F) {
					bounceX += bounceSpeed;
					bounceSpeed += 16.0F;
					if (bounceX > 0.0F) {
						bounceX = 0.0F;
						bouncing = false;
					}
				}
			}
			break;
		case 5:
			updateAchievementScreen();
			break;
		case 6:
			updateSoldierScreen();
			break;
		case 7:
			// The scene-8 layers are advanced on every update while the movie runs, not only
			// during scene 8.
			layerAnimC.update();
			layerAnimB.update();
			layerAnimA.update();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles finger movement. Pressed flags are recomputed from the current position, so sliding
	 * off a button removes its highlight and a release elsewhere does nothing; the volume sliders
	 * follow the finger, and list drags move the scroll. Loading and the movie ignore it.
	 */
	@Override
	public final void secondTouchDragged(float x, float y) {
		if (state != 1 && state != 7) {
			if (state == 2) {
				if (showPanelMenu) {
					GameState.aboutPressed = false;
					GameState.helpPressed = false;
					GameState.closePressed = false;
					if (Collision.pointInRect(x, y, coverVolumeRegions[2].x, coverVolumeRegions[2].y,
							coverVolumeRegions[2].width, coverVolumeRegions[2].height)) {
						GameState.aboutPressed = true;
					} else if (Collision.pointInRect(x, y, coverVolumeRegions[3].x, coverVolumeRegions[3].y,
							coverVolumeRegions[3].width, coverVolumeRegions[3].height)) {
						GameState.helpPressed = true;
					} else if (Collision.pointInRect(x, y, coverVolumeRegions[4].x, coverVolumeRegions[4].y,
							coverVolumeRegions[4].width, coverVolumeRegions[4].height)) {
						GameState.closePressed = true;
					} else if (Collision.pointInRect(x, y, coverVolumeRegions[5].x, coverVolumeRegions[5].y,
							coverVolumeRegions[5].width, coverVolumeRegions[5].height)) {
						// The finger's x is clamped to the track before the ratio is taken, so the
						// volume stays between 0 and 1: on a 200-pixel track starting at x 100, a
						// finger at 250 gives 0.75.
						if (x < coverVolumeRegions[0].x) {
							x = coverVolumeRegions[0].x;
						}
						if (x > coverVolumeRegions[0].x + coverVolumeRegions[0].width) {
							x = coverVolumeRegions[0].x + coverVolumeRegions[0].width;
						}
						SoundManager.setVolume((x - coverVolumeRegions[0].x) / coverVolumeRegions[0].width);
						SoundManager.syncEnabled();
					} else if (Collision.pointInRect(x, y, coverVolumeRegions[6].x, coverVolumeRegions[6].y,
							coverVolumeRegions[6].width, coverVolumeRegions[6].height)) {
						if (x < coverVolumeRegions[1].x) {
							x = coverVolumeRegions[1].x;
						}
						if (x > coverVolumeRegions[1].x + coverVolumeRegions[1].width) {
							x = coverVolumeRegions[1].x + coverVolumeRegions[1].width;
						}
						MusicManager.setVolume((x - coverVolumeRegions[1].x) / coverVolumeRegions[1].width);
						MusicManager.syncEnabled();
					}
				} else if (showingPlayers) {
					if (showingDeleteDialog) {
						GameState.cancelPressed = false;
						GameState.confirmPressed = false;
						if (Collision.pointInRect(x, y, touchRegions[1].x, touchRegions[1].y, touchRegions[1].width,
								touchRegions[1].height)) {
							GameState.cancelPressed = true;
						} else if (Collision.pointInRect(x, y, touchRegions[2].x, touchRegions[2].y,
								touchRegions[2].width, touchRegions[2].height)) {
							GameState.confirmPressed = true;
						}
					} else if (!nameEntryMode) {
						GameState.cancelPressed = false;
						GameState.confirmPressed = false;
						GameState.deletePressed = false;
						if (Collision.pointInRect(x, y, coverPlayerRegions[7].x, coverPlayerRegions[7].y,
								coverPlayerRegions[7].width, coverPlayerRegions[7].height)) {
							GameState.cancelPressed = true;
						} else if (Collision.pointInRect(x, y, coverPlayerRegions[8].x, coverPlayerRegions[8].y,
								coverPlayerRegions[8].width, coverPlayerRegions[8].height)) {
							GameState.confirmPressed = true;
						} else if (Collision.pointInRect(x, y, coverPlayerRegions[selectedPlayer + 4].x,
								coverPlayerRegions[selectedPlayer + 4].y, coverPlayerRegions[selectedPlayer + 4].width,
								coverPlayerRegions[selectedPlayer + 4].height)
								&& !GameState.inputTexts[selectedPlayer].equals("")
								&& GameState.inputTexts[selectedPlayer] != "") {
							GameState.deletePressed = true;
						}
					}
				} else if (showingBattle) {
					GameState.closePressed = false;
					if (Collision.pointInRect(x, y, battleRegions[1].x, battleRegions[1].y, battleRegions[1].width,
							battleRegions[1].height)) {
						GameState.closePressed = true;
					}
				} else {
					GameState.startPressed = false;
					GameState.battlePressed = false;
					GameState.achievementPressed = false;
					GameState.settingsPressed = false;
					GameState.soldierPressed = false;
					if (Collision.pointInRect(x, y, coverMenuRegions[0].x, coverMenuRegions[0].y,
							coverMenuRegions[0].width, coverMenuRegions[0].height)) {
						GameState.startPressed = true;
					} else if (Collision.pointInRect(x, y, coverMenuRegions[1].x, coverMenuRegions[1].y,
							coverMenuRegions[1].width, coverMenuRegions[1].height)) {
						if (GameState.isAutoFight) {
							GameState.battlePressed = true;
						}
					} else if (Collision.pointInRect(x, y, coverMenuRegions[3].x, coverMenuRegions[3].y,
							coverMenuRegions[3].width, coverMenuRegions[3].height)) {
						GameState.achievementPressed = true;
					} else if (Collision.pointInRect(x, y, coverMenuRegions[4].x, coverMenuRegions[4].y,
							coverMenuRegions[4].width, coverMenuRegions[4].height)) {
						GameState.settingsPressed = true;
					} else if (Collision.pointInRect(x, y, coverMenuRegions[5].x, coverMenuRegions[5].y,
							coverMenuRegions[5].width, coverMenuRegions[5].height)) {
						GameState.soldierPressed = true;
					}
				}
			} else if (state == 3) {
				GameState.returnPressed = false;
				if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y,
						GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
					GameState.returnPressed = true;
				}
				if (dragging) {
					float dx = x - dragStartX;
					// Inside the range the movement scrolls and records its direction; past either
					// end it goes into bounceX instead. The range test uses the scroll before this
					// step, so one step can carry scrollX past the limit, and touchUp clamps it
					// back.
					if (!(scrollX > 0.0F) && !(scrollX < -(helpRegions[1].width * 5.0F))) {
						scrollX += dx;
						if (dx < 0.0F) {
							dragDirX = -1;
						} else if (dx > 0.0F) {
							dragDirX = 1;
						} else if (dx == 0.0F) {
							dragDirX = 0;
						}
					} else {
						bounceX = dx + bounceX;
					}
					dragStartX = x;
				}
			} else if (state == 4) {
				GameState.returnPressed = false;
				if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y,
						GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
					GameState.returnPressed = true;
				}
			} else if (state == 5) {
				if (!GameState.isShopOpen && !showingNotice) {
					GameState.shopPressed = false;
					GameState.returnPressed = false;
					GameState.rewardPressed = false;
					if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[2].x, GameState.topImageGroup0Frames[2].y,
							GameState.topImageGroup0Frames[2].width, GameState.topImageGroup0Frames[2].height)) {
						GameState.shopPressed = true;
					} else if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x,
							GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width,
							GameState.topImageGroup0Frames[0].height)) {
						GameState.returnPressed = true;
					} else if (Collision.pointInRect(x, y, achievementRegionsA[6].x, achievementRegionsA[6].y,
							achievementRegionsA[6].width, achievementRegionsA[6].height)) {
						for (int i = 0; i < 4; i++) {
							if (GameState.achievementUnlocked[achievementPage][i]
									&& Collision.pointInRect(x, y,
											achievementRegionsA[6].x + achievementRegionsB[i * 6 + 3].x,
											achievementRegionsA[6].y + achievementRegionsB[i * 6 + 3].y + scrollY
													+ bounceY,
											achievementRegionsB[i * 6 + 3].width,
											achievementRegionsB[i * 6 + 3].height)) {
								achievementRow = i;
								if (!GameState.achievementClaimed[achievementPage][i]) {
									GameState.rewardPressed = true;
								}
								break;
							}
						}
					}
					if (dragging) {
						float dy = y - dragStartY;
						// The vertical drag of the achievement list works the same way, bounded by
						// 0 and -achievementRegionsB[30].y.
						if (!(scrollY > 0.0F) && !(scrollY < -achievementRegionsB[30].y)) {
							scrollY += dy;
							if (dy < 0.0F) {
								dragDirY = -1;
							} else if (dy > 0.0F) {
								dragDirY = 1;
							} else if (dy == 0.0F) {
								dragDirY = 0;
							}
						} else {
							bounceY = dy + bounceY;
						}
						dragStartY = y;
					}
				} else if (GameState.isShopOpen) {
					GameState.shopScreen.onTouchDown(x, y);
				} else if (showingNotice && Collision.pointInRect(x, y, noticeRegions[1].x, noticeRegions[1].y,
						noticeRegions[1].width, noticeRegions[1].height)) {
					GameState.closePressed = true;
				}
			} else if (state == 6) {
				GameState.returnPressed = false;
				if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y,
						GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
					GameState.returnPressed = true;
				}
				if (dragging) {
					float dx = x - dragStartX;
					// The lowest scroll shows the last entry: with 13 soldiers and 120-pixel cells
					// the limit is -1440.
					if (!(scrollX > 0.0F) && !(scrollX < -(soldierPanelRegions[9].width * (soldierCount - 1)))) {
						scrollX += dx;
						if (dx < 0.0F) {
							dragDirX = -1;
						} else if (dx > 0.0F) {
							dragDirX = 1;
						} else if (dx == 0.0F) {
							dragDirX = 0;
						}
					} else {
						bounceX = dx + bounceX;
					}
					dragStartX = x;
				}
			}
		}
	}

	/**
	 * Presses only set pressed flags, play the click and start drags; the actions run in
	 * touchUp.
	 */
	@Override
	public final void touchDown(float x, float y) {
		// A press does nothing during loading or the movie; those states react on release only.
		if (state != 1 && state != 7) {
			if (state == 2) {
				if (showPanelMenu) {
					if (Collision.pointInRect(x, y, coverVolumeRegions[2].x, coverVolumeRegions[2].y,
							coverVolumeRegions[2].width, coverVolumeRegions[2].height)) {
						GameState.aboutPressed = true;
						SoundManager.play("sound00.mp3");
					} else if (Collision.pointInRect(x, y, coverVolumeRegions[3].x, coverVolumeRegions[3].y,
							coverVolumeRegions[3].width, coverVolumeRegions[3].height)) {
						GameState.helpPressed = true;
						SoundManager.play("sound00.mp3");
					} else if (Collision.pointInRect(x, y, coverVolumeRegions[4].x, coverVolumeRegions[4].y,
							coverVolumeRegions[4].width, coverVolumeRegions[4].height)) {
						GameState.closePressed = true;
						SoundManager.play("sound00.mp3");
					} else if (Collision.pointInRect(x, y, coverVolumeRegions[5].x, coverVolumeRegions[5].y,
							coverVolumeRegions[5].width, coverVolumeRegions[5].height)) {
						if (x < coverVolumeRegions[0].x) {
							x = coverVolumeRegions[0].x;
						}
						if (x > coverVolumeRegions[0].x + coverVolumeRegions[0].width) {
							x = coverVolumeRegions[0].x + coverVolumeRegions[0].width;
						}
						SoundManager.setVolume((x - coverVolumeRegions[0].x) / coverVolumeRegions[0].width);
						SoundManager.syncEnabled();
					} else if (Collision.pointInRect(x, y, coverVolumeRegions[6].x, coverVolumeRegions[6].y,
							coverVolumeRegions[6].width, coverVolumeRegions[6].height)) {
						if (x < coverVolumeRegions[1].x) {
							x = coverVolumeRegions[1].x;
						}
						if (x > coverVolumeRegions[1].x + coverVolumeRegions[1].width) {
							x = coverVolumeRegions[1].x + coverVolumeRegions[1].width;
						}
						MusicManager.setVolume((x - coverVolumeRegions[1].x) / coverVolumeRegions[1].width);
						MusicManager.syncEnabled();
					}
				} else if (showingPlayers) {
					if (showingDeleteDialog) {
						if (Collision.pointInRect(x, y, touchRegions[1].x, touchRegions[1].y, touchRegions[1].width,
								touchRegions[1].height)) {
							GameState.cancelPressed = true;
							SoundManager.play("sound00.mp3");
						} else if (Collision.pointInRect(x, y, touchRegions[2].x, touchRegions[2].y,
								touchRegions[2].width, touchRegions[2].height)) {
							GameState.confirmPressed = true;
							SoundManager.play("sound00.mp3");
						}
					} else if (nameEntryMode) {
						// Name entry regions in frame 27: backspace 36, confirm 37, text field 38,
						// cancel 39. Key regions run from 0 through digitStrings, then
						// letterStrings after them, so both sets together must fit in indices
						// 0–35.
						if (Collision.pointInRect(x, y, coverDialogRegions[36].x, coverDialogRegions[36].y,
								coverDialogRegions[36].width, coverDialogRegions[36].height)) {
							// backspace
							if (nameBuffer.length() > 0) {
								// Backspace on an empty buffer only plays the click.
								nameBuffer.deleteCharAt(nameBuffer.length() - 1);
							}
							SoundManager.play("sound00.mp3");
						} else if (Collision.pointInRect(x, y, coverDialogRegions[37].x, coverDialogRegions[37].y,
								coverDialogRegions[37].width, coverDialogRegions[37].height)) {
							// confirm
							// The buffer is stored as typed, even when empty, and an empty name
							// leaves the slot counted as free. currentSlot and playerName are not
							// changed here.
							GameState.inputTexts[selectedPlayer] = nameBuffer.toString();
							nameSelected = true;
							nameBuffer.delete(0, nameBuffer.length());
							nameBuffer = null;
							nameEntryMode = false;
							SoundManager.play("sound00.mp3");
						} else {
							if (!Collision.pointInRect(x, y, coverDialogRegions[39].x, coverDialogRegions[39].y,
									coverDialogRegions[39].width, coverDialogRegions[39].height)) {
								// A key press is ignored once the buffer holds 8 characters; the
								// loops then fall through and return with no sound, as does a tap
								// on no key at all.
								for (int i = 0; i < GameState.digitStrings.length; i++) {
									if (Collision.pointInRect(x, y, coverDialogRegions[i].x, coverDialogRegions[i].y,
											coverDialogRegions[i].width, coverDialogRegions[i].height)
											&& nameBuffer.length() < 8) {
										nameBuffer.append(GameState.digitStrings[i]);
										SoundManager.play("sound00.mp3");
										return;
									}
								}
								// Letter keys follow the digit keys: if digitStrings has 10
								// entries, letter 0 uses region 10.
								int firstLetterKey = GameState.digitStrings.length;
								for (int i = 0; i < GameState.letterStrings.length; i++) {
									if (Collision.pointInRect(x, y, coverDialogRegions[firstLetterKey + i].x,
											coverDialogRegions[firstLetterKey + i].y, coverDialogRegions[firstLetterKey + i].width,
											coverDialogRegions[firstLetterKey + i].height) && nameBuffer.length() < 8) {
										nameBuffer.append(GameState.letterStrings[i]);
										SoundManager.play("sound00.mp3");
										return;
									}
								}
								return;
							}
							// cancel
							nameBuffer.delete(0, nameBuffer.length());
							nameBuffer = null;
							nameEntryMode = false;
							SoundManager.play("sound00.mp3");
						}
					} else if (Collision.pointInRect(x, y, coverPlayerRegions[7].x, coverPlayerRegions[7].y,
							coverPlayerRegions[7].width, coverPlayerRegions[7].height)) {
						GameState.cancelPressed = true;
						SoundManager.play("sound00.mp3");
					} else if (Collision.pointInRect(x, y, coverPlayerRegions[8].x, coverPlayerRegions[8].y,
							coverPlayerRegions[8].width, coverPlayerRegions[8].height)) {
						GameState.confirmPressed = true;
						SoundManager.play("sound00.mp3");
					} else if (Collision.pointInRect(x, y, coverPlayerRegions[selectedPlayer + 4].x,
							coverPlayerRegions[selectedPlayer + 4].y, coverPlayerRegions[selectedPlayer + 4].width,
							coverPlayerRegions[selectedPlayer + 4].height)) {
						GameState.deletePressed = true;
						SoundManager.play("sound00.mp3");
					}
				} else if (showingBattle) {
					if (Collision.pointInRect(x, y, battleRegions[1].x, battleRegions[1].y, battleRegions[1].width,
							battleRegions[1].height)) {
						GameState.closePressed = true;
						SoundManager.play("sound00.mp3");
					}
				} else if (Collision.pointInRect(x, y, coverMenuRegions[0].x, coverMenuRegions[0].y,
						coverMenuRegions[0].width, coverMenuRegions[0].height)) {
					GameState.startPressed = true;
					SoundManager.play("sound00.mp3");
				} else if (Collision.pointInRect(x, y, coverMenuRegions[1].x, coverMenuRegions[1].y,
						coverMenuRegions[1].width, coverMenuRegions[1].height)) {
					if (GameState.isAutoFight) {
						GameState.battlePressed = true;
						SoundManager.play("sound00.mp3");
					}
				} else if (Collision.pointInRect(x, y, coverMenuRegions[2].x, coverMenuRegions[2].y,
						coverMenuRegions[2].width, coverMenuRegions[2].height)) {
					// The player-name region opens the list on press rather than on release,
					// starting on the current slot, or slot 0 when there is none.
					showingPlayers = true;
					if (GameState.currentSlot >= 0) {
						selectedPlayer = GameState.currentSlot;
					} else {
						selectedPlayer = 0;
					}
					if (GameState.inputTexts[selectedPlayer].equals("")) {
						nameSelected = false;
					} else {
						nameSelected = true;
					}
					SoundManager.play("sound00.mp3");
				} else if (Collision.pointInRect(x, y, coverMenuRegions[3].x, coverMenuRegions[3].y,
						coverMenuRegions[3].width, coverMenuRegions[3].height)) {
					GameState.achievementPressed = true;
					SoundManager.play("sound00.mp3");
				} else if (Collision.pointInRect(x, y, coverMenuRegions[4].x, coverMenuRegions[4].y,
						coverMenuRegions[4].width, coverMenuRegions[4].height)) {
					GameState.settingsPressed = true;
					SoundManager.play("sound00.mp3");
				} else if (Collision.pointInRect(x, y, coverMenuRegions[5].x, coverMenuRegions[5].y,
						coverMenuRegions[5].width, coverMenuRegions[5].height)) {
					GameState.soldierPressed = true;
					SoundManager.play("sound00.mp3");
				}
			} else if (state == 3) {
				// dragDirX is cleared on every press, so only movement during this touch can start
				// a snap.
				dragDirX = 0;
				if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y,
						GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
					GameState.returnPressed = true;
					SoundManager.play("sound00.mp3");
				} else if (Collision.pointInRect(x, y, helpRegions[1].x, helpRegions[1].y, helpRegions[1].width,
						helpRegions[1].height)) {
					dragging = true;
				}
				if (dragging) {
					dragStartX = x;
					snapSpeed = 4.0F;
					bounceSpeed = 8.0F;
				}
			} else if (state == 4) {
				if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y,
						GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
					GameState.returnPressed = true;
					SoundManager.play("sound00.mp3");
				}
			} else if (state == 5) {
				if (!GameState.isShopOpen && !showingNotice) {
					dragDirY = 0;
					if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[2].x, GameState.topImageGroup0Frames[2].y,
							GameState.topImageGroup0Frames[2].width, GameState.topImageGroup0Frames[2].height)) {
						GameState.shopPressed = true;
						SoundManager.play("sound00.mp3");
					} else if (!Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x,
							GameState.topImageGroup0Frames[0].y, GameState.topImageGroup0Frames[0].width,
							GameState.topImageGroup0Frames[0].height)) {
						if (Collision.pointInRect(x, y, achievementRegionsA[6].x, achievementRegionsA[6].y,
								achievementRegionsA[6].width, achievementRegionsA[6].height)) {
							dragging = true;
							// A press on an unlocked row's reward button stops the drag, so
							// tapping the button does not scroll the list.
							for (int i = 0; i < 4; i++) {
								if (GameState.achievementUnlocked[achievementPage][i]
										&& Collision.pointInRect(x, y,
												achievementRegionsA[6].x + achievementRegionsB[i * 6 + 3].x,
												achievementRegionsA[6].y + achievementRegionsB[i * 6 + 3].y + scrollY
														+ bounceY,
												achievementRegionsB[i * 6 + 3].width,
												achievementRegionsB[i * 6 + 3].height)) {
									dragging = false;
									achievementRow = i;
									if (!GameState.achievementClaimed[achievementPage][i]) {
										GameState.rewardPressed = true;
									}
									SoundManager.play("sound00.mp3");
									break;
								}
							}
						} else {
							// page tabs
							for (int i = 0; i < 6; i++) {
								if (Collision.pointInRect(x, y, achievementRegionsA[i].x, achievementRegionsA[i].y,
										achievementRegionsA[i].width, achievementRegionsA[i].height)) {
									// Changing tab returns the list to the top; bounceY is left as
									// it is.
									achievementPage = i;
									scrollY = 0.0F;
									SoundManager.play("sound00.mp3");
									break;
								}
							}
						}
					} else {
						GameState.returnPressed = true;
						SoundManager.play("sound00.mp3");
					}
					if (dragging) {
						dragStartY = y;
						snapSpeed = 4.0F;
						bounceSpeed = 8.0F;
					}
				} else if (GameState.isShopOpen) {
					GameState.shopScreen.onTap(x, y);
				} else if (showingNotice && Collision.pointInRect(x, y, noticeRegions[1].x, noticeRegions[1].y,
						noticeRegions[1].width, noticeRegions[1].height)) {
					GameState.closePressed = true;
					SoundManager.play("sound00.mp3");
				}
			} else if (state == 6) {
				dragDirX = 0;
				if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y,
						GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
					GameState.returnPressed = true;
					SoundManager.play("sound00.mp3");
				} else if (Collision.pointInRect(x, y, soldierPanelRegions[5].x, soldierPanelRegions[5].y,
						soldierPanelRegions[5].width, soldierPanelRegions[5].height)) {
					// The tabs rebuild the sprites on press and reset the scroll to the first
					// entry.
					buildSoldierSprites(0);
					updateSoldierInfo();
					SoundManager.play("sound00.mp3");
				} else if (Collision.pointInRect(x, y, soldierPanelRegions[6].x, soldierPanelRegions[6].y,
						soldierPanelRegions[6].width, soldierPanelRegions[6].height)) {
					buildSoldierSprites(1);
					updateSoldierInfo();
					SoundManager.play("sound00.mp3");
				} else if (Collision.pointInRect(x, y, soldierPanelRegions[0].x, soldierPanelRegions[0].y,
						soldierPanelRegions[0].width, soldierPanelRegions[0].height)) {
					dragging = true;
				}
				// Each drag starts the snap and bounce speeds afresh at 4 and 8.
				if (dragging) {
					dragStartX = x;
					snapSpeed = 4.0F;
					bounceSpeed = 8.0F;
				}
			}
		}
	}

	/**
	 * Commits a release: loading starts the movie, the movie reveals or uses the skip button, the
	 * cover and achievement screens go to their helpers, and help and soldiers finish drags and
	 * handle return.
	 */
	@Override
	public final void touchUp(float x, float y) {
		if (state == 1) {
			// The rectangle is the whole design area, so once loading is done a tap inside the
			// screen starts the movie and music track 0.
			if (loadingShowTouch
					&& Collision.pointInRect(x, y, 0.0F, 0.0F, DisplayConfig.designWidth, DisplayConfig.designHeight)) {
				System.out.println("\u70b9\u51fb loadingShowTouch = " + loadingShowTouch);
				setState(7);
				MusicManager.stopAll();
				MusicManager.play(0);
			}
		} else if (state == 7) {
			// the first tap reveals the skip button, a tap on it skips the movie
			if (!tapSeen) {
				tapSeen = true;
				blinkCounter = 0;
			} else if (Collision.pointInRect(x, y, DisplayConfig.designWidth - 70, DisplayConfig.designHeight - 70, 70.0F,
					70.0F)) {
				setState(2);
			}
		} else if (state == 2) {
			onCoverTouchUp(x, y);
		} else if (state == 3) {
			if (dragDirX != 0 && scrollX > -(helpRegions[1].width * 5.0F) && scrollX < 0.0F) {
				if (dragDirX == -1) {
					// Snap distance to the next page in the drag's direction: with 400-pixel pages
					// and scrollX -900, a leftward drag snaps 300 to -1200 and a rightward one 100
					// back to -800.
					snapX = helpRegions[1].width - Math.abs(scrollX) % helpRegions[1].width;
				} else if (dragDirX == 1) {
					snapX = Math.abs(scrollX) % helpRegions[1].width;
				}
				if (snapX != 0.0F) {
					snapping = true;
				}
			}
			// Overscroll is clamped into [-5w, 0], the page follows the clamped scroll, and
			// bounceX then animates back to zero.
			if (bounceX != 0.0F || scrollX > 0.0F || scrollX < -(helpRegions[1].width * 5.0F)) {
				if (scrollX > 0.0F) {
					scrollX = 0.0F;
				}
				if (scrollX < -(helpRegions[1].width * 5.0F)) {
					scrollX = -(helpRegions[1].width * 5.0F);
				}
				helpPage = (int) Math.abs(scrollX / helpRegions[1].width);
				bouncing = bounceX != 0.0F;
			}
			dragging = false;
			GameState.returnPressed = false;
			if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y,
					GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
				setState(2);
			}
		} else if (state == 4) {
			GameState.returnPressed = false;
			if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y,
					GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
				setState(2);
			}
			// States 5 and 6 are part of the same chain, so a state entered during this release
			// does not handle it too.
		} else if (state == 5) {
			onAchievementTouchUp(x, y);
		} else if (state == 6) {
			// Same snap as the help pages, with the limit set by soldierCount - 1 cells.
			if (dragDirX != 0 && scrollX > -(soldierPanelRegions[9].width * (soldierCount - 1)) && scrollX < 0.0F) {
				if (dragDirX == -1) {
					snapX = soldierPanelRegions[9].width - Math.abs(scrollX) % soldierPanelRegions[9].width;
				} else if (dragDirX == 1) {
					snapX = Math.abs(scrollX) % soldierPanelRegions[9].width;
				}
				if (snapX != 0.0F) {
					snapping = true;
				}
			}
			if (bounceX != 0.0F || scrollX > 0.0F
					|| scrollX < -(soldierPanelRegions[9].width * (soldierCount - 1))) {
				if (scrollX > 0.0F) {
					scrollX = 0.0F;
				}
				if (scrollX < -(soldierPanelRegions[9].width * (soldierCount - 1))) {
					scrollX = -(soldierPanelRegions[9].width * (soldierCount - 1));
				}
				// The index follows the clamped scroll and the text is refreshed, so a release
				// past the end still shows the end entry.
				soldierIndex = (int) Math.abs(scrollX / soldierPanelRegions[9].width);
				updateSoldierInfo();
				bouncing = bounceX != 0.0F;
			}
			dragging = false;
			GameState.returnPressed = false;
			if (Collision.pointInRect(x, y, GameState.topImageGroup0Frames[0].x, GameState.topImageGroup0Frames[0].y,
					GameState.topImageGroup0Frames[0].width, GameState.topImageGroup0Frames[0].height)) {
				setState(2);
			}
		}
	}
}
