/*
 * One StoryText.bin row: an id and its UTF text from StoryTextData.load.
 */
package com.nortator.game.data;

public final class StoryTextEntry {
    public int id;
    public String text;
}
