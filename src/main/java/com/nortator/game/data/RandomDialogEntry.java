package com.nortator.game.data;

/**
 * One row of RandomDialogText.bin: a numeric id and its text.
 */
public final class RandomDialogEntry {
    public int id;
    public String text;
}
