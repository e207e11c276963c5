package com.nortator.game.data;

/**
 * One row of RandomDialogText.bin: a numeric key and its line.
 */
public final class RandomDialogEntry {
    public int key;
    public String line;
}
