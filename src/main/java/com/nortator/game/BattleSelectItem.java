/*
 * Loads the ubattleselect atlas for each item and takes frame 0's region 2 as the reference slot,
 * using its width and horizontal centre. draw scales and fades the item by its horizontal distance
 * from that centre. When the item is both selected and unlocked, draw layers a frame under and a
 * frame over its unit frame.
 */
package com.nortator.game;

import engine.anim.Animation;
import engine.sprite.Button;

import gfx.render.batch.Batch;

import game.core.DisplayConfig;
import game.core.GameOptions;

/**
 * One entry of a horizontally scrolled unit picker; unitIndex picks its frames and its
 * GameState.chapterUnlocked flag.
 */
public final class BattleSelectItem {
    private float itemWidth;
    private Animation atlas;
    private float centerX;
    private int unitIndex;

    public BattleSelectItem(int unitIndex) {
        this.unitIndex = unitIndex;
        // atlas is an instance field, so it is still null here and every item loads its own atlas.
        if (atlas == null) {
            atlas = new Animation(GameOptions.spriteDir + "ubattleselect", "ubattleselect");
            Button[] regions = atlas.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            itemWidth = regions[2].width;
            float left = regions[2].x;
            centerX = regions[2].width / 2f + left;
        }
    }

    public final void draw(Batch batch, int selectedIndex, float x, float y) {
        // Items fade and shrink the further they are from the centre slot.
        float scale = 1f - Math.abs(x - centerX) / itemWidth * 0.3f;
        batch.setColor(1f, 1f, 1f, scale);
        if (selectedIndex == unitIndex && GameState.chapterUnlocked[unitIndex]) {
            atlas.getFrame(2).draw(batch, x, y, 0f, scale, scale);
        }

        // Unlocked units use frames 11 and up, locked ones frames 18 and up, offset by unitIndex;
        // for example, unitIndex 2 unlocked draws frame 13.
        int frameBase = GameState.chapterUnlocked[unitIndex] ? 11 : 18;
        atlas.getFrame(frameBase + unitIndex).draw(batch, x, y, 0f, scale, scale);
        if (selectedIndex == unitIndex && GameState.chapterUnlocked[unitIndex]) {
            atlas.getFrame(1).draw(batch, x, y, 0f, scale, scale);
        }

        // Restores full opacity so later draws on the shared batch are not faded.
        batch.setColor(1f, 1f, 1f, 1f);
    }
}
