/*
 * Moves the player's saved progress between the static fields of GameState and binary files.
 * DataOutputStream writes the files and DataInputStream reads them back in exactly the same field
 * order. No lengths or format marks are stored, so the layout is fixed by the array sizes
 * GameState holds at each call, and reading works only when they match the sizes used for writing.
 * The constructor and saveSlots handle the slot list. saveData, loadData and resetData act on
 * whichever slot GameState.currentSlot names at the moment of the call.
 */
package com.nortator.game;

import com.nortator.a.listener.GameListener;
import com.nortator.billing.BillingStandIn;
import game.core.DisplayConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The desktop host. The slot list is kept in slots.dat and each slot's progress in slot<n>.dat,
 * both under DisplayConfig.saveDir, which must be set before the host is built: the constructor
 * reads the slot list back, and the progress of the current slot with it. Payments go to the
 * billing stand-in.
 */
public final class DesktopHost implements GameListener {

	/**
	 * With no slots.dat, GameState keeps its values and no progress is loaded. Otherwise each of
	 * the inputTexts.length entries is read as a UTF string then a boolean, and one int for
	 * currentSlot follows them.
	 */
	public DesktopHost() {
		File file = new File(DisplayConfig.saveDir, "slots.dat");
		if (!file.exists()) {
			return;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			for (int i = 0; i < GameState.inputTexts.length; i++) {
				GameState.inputTexts[i] = in.readUTF();
				GameState.inputFlags[i] = in.readBoolean();
			}
			GameState.currentSlot = in.readInt();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Only a non-negative slot loads progress, and it must also be below inputTexts.length
		// because it indexes that array. playerName is set first; loadData then picks its file
		// from currentSlot.
		if (GameState.currentSlot >= 0) {
			GameState.playerName = GameState.inputTexts[GameState.currentSlot];
			loadData();
		}
	}

	@Override
	public void pay(int code) {
		BillingStandIn.pay(code);
	}

	@Override
	public void saveSlots() {
		// mkdirs creates saveDir when it is missing, and its result is not checked. If the folder
		// still can't be used, the FileOutputStream below fails with an IOException that the
		// handler catches.
		new File(DisplayConfig.saveDir).mkdirs();
		// The file is rewritten from the start. writeUTF takes at most 65535 encoded bytes per
		// name. It throws NullPointerException on a null entry, which the IOException handler does
		// not catch.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(DisplayConfig.saveDir, "slots.dat")))) {
			for (int i = 0; i < GameState.inputTexts.length; i++) {
				out.writeUTF(GameState.inputTexts[i]);
				out.writeBoolean(GameState.inputFlags[i]);
			}
			out.writeInt(GameState.currentSlot);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The name comes from the current slot, so slot 2 gives saveDir + "slot2.dat". Changing
	 * currentSlot before saveData or loadData switches the file they use.
	 */
	private static File slotFile() {
		return new File(DisplayConfig.saveDir, "slot" + GameState.currentSlot + ".dat");
	}

	/**
	 * Every write here needs a matching read at the same place in loadData; adding, removing or
	 * reordering one breaks every existing slot file. With the array sizes resetData sets, the
	 * file is 1386 bytes, 840 of them the 7x10x3 ints of stageResults.
	 */
	@Override
	public void saveData() {
		new File(DisplayConfig.saveDir).mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(slotFile()))) {
			out.writeInt(GameState.gold);
			out.writeInt(GameState.ingots);
			writeFlags(out, GameState.heroAvailable);
			writeFlags(out, GameState.heroUnlocked);
			writeInts(out, GameState.heroLevels);
			writeInts(out, GameState.heroExp);
			out.writeInt(GameState.selectedHero);
			writeInts(out, GameState.upgradeLevels);
			writeInts(out, GameState.cardIds);
			writeFlags(out, GameState.cardSelected);
			writeFlags(out, GameState.cardLocked);
			writeFlags(out, GameState.dailyFlags);
			writeFlags(out, GameState.soldierEvolved);
			writeFlags(out, GameState.soldierNewFlag);
			writeInts(out, GameState.targetCardSlotSoldierCardId);
			writeFlags(out, GameState.targetCardSlotVisible);
			writeFlags(out, GameState.chapterUnlocked);
			// Outer lengths also come from GameState: col is written one row after another, and
			// stageResults row by row, then cell by cell.
			for (int i = 0; i < GameState.col.length; i++) {
				writeFlags(out, GameState.col[i]);
			}
			for (int i = 0; i < GameState.stageResults.length; i++) {
				for (int j = 0; j < GameState.stageResults[i].length; j++) {
					writeInts(out, GameState.stageResults[i][j]);
				}
			}
			out.writeInt(GameState.tileLevel);
			out.writeInt(GameState.levelCount);
			out.writeInt(GameState.difficulty);
			writeFlags(out, GameState.tutorialFinished);
			writeFlags(out, GameState.progressUnlocked);
			writeFlags(out, GameState.progressClaimed);
			out.writeInt(GameState.hintIndex);
			// The three achievement arrays are interleaved row by row rather than written one
			// after another, and loadData reads them in the same way.
			for (int i = 0; i < GameState.achievementUnlocked.length; i++) {
				writeFlags(out, GameState.achievementUnlocked[i]);
				writeFlags(out, GameState.achievementClaimed[i]);
				writeFlags(out, GameState.achievementShown[i]);
			}
			out.writeBoolean(GameState.isAutoFight);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the file saveData wrote, into the arrays GameState holds. A slot without a file keeps
	 * the values it has.
	 */
	@Override
	public void loadData() {
		File file = slotFile();
		if (!file.exists()) {
			return;
		}
		// Arrays are filled in place, so each GameState array must already exist with the length
		// it had when the file was written. Scalars are reassigned.
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			GameState.gold = in.readInt();
			GameState.ingots = in.readInt();
			readFlags(in, GameState.heroAvailable);
			readFlags(in, GameState.heroUnlocked);
			readInts(in, GameState.heroLevels);
			readInts(in, GameState.heroExp);
			GameState.selectedHero = in.readInt();
			readInts(in, GameState.upgradeLevels);
			readInts(in, GameState.cardIds);
			readFlags(in, GameState.cardSelected);
			readFlags(in, GameState.cardLocked);
			readFlags(in, GameState.dailyFlags);
			readFlags(in, GameState.soldierEvolved);
			readFlags(in, GameState.soldierNewFlag);
			readInts(in, GameState.targetCardSlotSoldierCardId);
			readFlags(in, GameState.targetCardSlotVisible);
			readFlags(in, GameState.chapterUnlocked);
			for (int i = 0; i < GameState.col.length; i++) {
				readFlags(in, GameState.col[i]);
			}
			for (int i = 0; i < GameState.stageResults.length; i++) {
				for (int j = 0; j < GameState.stageResults[i].length; j++) {
					readInts(in, GameState.stageResults[i][j]);
				}
			}
			GameState.tileLevel = in.readInt();
			GameState.levelCount = in.readInt();
			GameState.difficulty = in.readInt();
			readFlags(in, GameState.tutorialFinished);
			readFlags(in, GameState.progressUnlocked);
			readFlags(in, GameState.progressClaimed);
			GameState.hintIndex = in.readInt();
			for (int i = 0; i < GameState.achievementUnlocked.length; i++) {
				readFlags(in, GameState.achievementUnlocked[i]);
				readFlags(in, GameState.achievementClaimed[i]);
				readFlags(in, GameState.achievementShown[i]);
			}
			GameState.isAutoFight = in.readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the saved progress back to the values GameState starts with.
	 */
	@Override
	public void resetData() {
		GameState.gold = 0;
		GameState.ingots = 0;
		// New arrays replace the old ones instead of being cleared, so code still holding a
		// previous array keeps its old contents. Nothing is written here; the reset reaches disk
		// only when saveData runs.
		GameState.heroAvailable = new boolean[]{true, false, false, false, false, false};
		GameState.heroUnlocked = new boolean[]{true, false, false, false, false, false};
		GameState.heroLevels = new int[6];
		GameState.heroExp = new int[6];
		GameState.selectedHero = 0;
		GameState.upgradeLevels = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 5, 5, 5, 5, 5};
		GameState.cardIds = new int[]{GameState.cardId0, GameState.cardId1, GameState.cardId2, GameState.cardId3,
				GameState.cardId4, GameState.cardId5, GameState.cardId6, GameState.cardId7, GameState.cardId8};
		GameState.cardSelected = new boolean[9];
		GameState.cardLocked = new boolean[9];
		GameState.dailyFlags = new boolean[2];
		GameState.soldierEvolved = new boolean[15];
		GameState.soldierNewFlag = new boolean[15];
		GameState.targetCardSlotSoldierCardId = new int[]{-1, -1, -1, -1, -1, -1, -1};
		GameState.targetCardSlotVisible = new boolean[7];
		GameState.chapterUnlocked = new boolean[]{true, false, false, false, false, false, false};
		// Only col[0][0], progressUnlocked[0], the first hero and the first chapter start true;
		// every other flag starts false.
		GameState.col = new boolean[7][10];
		GameState.col[0][0] = true;
		GameState.stageResults = new int[7][10][3];
		GameState.tileLevel = 0;
		GameState.levelCount = 0;
		GameState.difficulty = 0;
		GameState.tutorialFinished = new boolean[7];
		GameState.progressUnlocked = new boolean[60];
		GameState.progressUnlocked[0] = true;
		GameState.progressClaimed = new boolean[60];
		GameState.hintIndex = 0;
		GameState.achievementUnlocked = new boolean[6][4];
		GameState.achievementClaimed = new boolean[6][4];
		GameState.achievementShown = new boolean[6][4];
		GameState.isAutoFight = false;
	}

	/**
	 * No length prefix is written. The reader takes the count from the array it fills, so both
	 * sides must use arrays of the same size.
	 */
	private static void writeInts(DataOutputStream out, int[] values) throws IOException {
		for (int i = 0; i < values.length; i++) {
			out.writeInt(values[i]);
		}
	}

	private static void writeFlags(DataOutputStream out, boolean[] values) throws IOException {
		for (int i = 0; i < values.length; i++) {
			out.writeBoolean(values[i]);
		}
	}

	/**
	 * Stops with EOFException if the stream ends before values is full, leaving the earlier
	 * elements overwritten.
	 */
	private static void readInts(DataInputStream in, int[] values) throws IOException {
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readInt();
		}
	}

	private static void readFlags(DataInputStream in, boolean[] values) throws IOException {
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readBoolean();
		}
	}

	// War mode floor progress is part of the slot's progress.
	@Override
	public void onStageChanged() {
		// Each call rewrites the whole slot file, not just the stage that changed.
		saveData();
	}

	@Override
	public void showMessage(String message) {
		System.out.println(message);
	}

	// The pay UI and the cover overlay are platform screens the desktop does not have.
	@Override
	public void dismiss() {
	}

	@Override
	public void refresh() {
	}

	/**
	 * Touches, pointer moves, keys and sound events passed to the host are ignored on desktop.
	 */
	@Override
	public void handleTouch(float x, float y) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onPause2() {
	}

	@Override
	public void onResume2() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy2() {
	}

	@Override
	public void onPointer(float x, float y) {
	}

	@Override
	public void onKey(int keyCode) {
	}

	@Override
	public void onSound(String event) {
	}
}
