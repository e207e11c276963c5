/*
 * Draws one entry of a vertically scrolled list from the ufreemode atlas, scaled and faded by its
 * distance from the centre of frame 0's region 1. The selected, unlocked entry gets frame 2
 * beneath and frame 1 above. It also gets its 1-based number and a clipped, tier-coloured name
 * label laid out from frame 1's regions. Entries that are not unlocked get frame 3 drawn on top as
 * an overlay.
 */
package com.nortator.game;

import engine.anim.Animation;
import engine.sprite.Button;

import gfx.render.batch.Batch;

import com.nortator.battle.BattleScene;
import com.nortator.game.data.EnemyTeamLoader;

import game.core.DisplayConfig;
import game.core.GameOptions;

public final class FreeModeItem {
    private int slot;
    private Button[] infoRegions;
    private Animation atlas;
    private Button[] regions;
    private float baseY;
    private float scrollRange;
    private int index;

    public FreeModeItem(int index, int slot) {
        this.index = index;
        this.slot = slot;
        if (atlas == null) {
            atlas = new Animation(GameOptions.spriteDir + "ufreemode", "ufreemode");
            regions = atlas.getFrame(0).getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
            infoRegions = atlas.getFrame(1).regions;
            // scrollRange is the distance at which scale reaches 0.7; an entry exactly scrollRange
            // from baseY draws at 70% size and alpha.
            scrollRange = regions[1].height - 30f;
            baseY = regions[1].y + regions[1].height / 2f;
        }
    }

    public final void draw(Batch batch, int lockedIndex, float x, float y) {
        // Items fade and shrink the further they are from the centre of the list.
        float scale = 1f - Math.abs(y - baseY) / scrollRange * 0.3f;
        batch.setColor(1f, 1f, 1f, scale);
        if (lockedIndex == index && GameState.progressUnlocked[index]) {
            atlas.getFrame(2).draw(batch, x, y, 0f, scale, scale);
        }

        // Entries that are locked or already claimed use frames from 10, the rest frames from 4,
        // offset by slot; for example, slot 3 unlocked and unclaimed draws frame 7.
        int frameBase = !GameState.progressUnlocked[index] || GameState.progressClaimed[index] ? 10 : 4;
        atlas.getFrame(frameBase + slot).draw(batch, x, y, 0f, scale, scale);
        if (lockedIndex == index && GameState.progressUnlocked[index]) {
            atlas.getFrame(1).draw(batch, x, y, 0f, scale, scale);
            // The info region offsets are multiplied by scale so the number label stays aligned as
            // the entry shrinks.
            BattleScene.drawStyledText(batch, (x + (infoRegions[1].x * scale)), (y + (infoRegions[1].y * scale)), infoRegions[1].width, infoRegions[1].height, index + 1 + "", 10, scale, scale, true);
            float boxX = infoRegions[0].x;
            float boxY = infoRegions[0].y;
            float boxWidth = infoRegions[0].width;
            float boxHeight = infoRegions[0].height;
            // Centres a 45-unit text band in the box; for example, a box 85 high gives an offset
            // of 20.
            float textOffset = (boxHeight - 45f) / 2f;
            // Clips to the name box so wrapped text cannot spill outside it.
            batch.setClip(((int)(x + boxX)), ((int)(y + boxY)), ((int)boxWidth), ((int)boxHeight));
            String tier = "";
            // Indexes 0-19 get a white suffix, 20-39 a green one and 40-59 a red one. At 60 or
            // more the suffix stays empty and the font colour is not set here.
            if (index < 20) {
                tier = "(普通)";
                GameState.fontBold.setColor(1f, 1f, 1f, 1f);
            } else if (index < 40) {
                tier = "(精英)";
                GameState.fontBold.setColor(0f, 1f, 0f, 1f);
            } else if (index < 60) {
                tier = "(史诗)";
                GameState.fontBold.setColor(1f, 0f, 0f, 1f);
            }

            GameState.fontBold.getData().setScale(scale);
            // Names repeat every 20 entries because the record is 42 + index % 20; for example,
            // indexes 5, 25 and 45 all read record 47. The y coordinate is subtracted from
            // designHeight before it reaches the font.
            GameState.fontBold.draw(batch, EnemyTeamLoader.records[42 + index % 20].name + tier, x + boxX, DisplayConfig.designHeight - (y + boxY + textOffset), boxWidth, com.badlogic.gdx.utils.Align.center, true);
            GameState.fontBold.setColor(1f, 1f, 1f, 1f);
            // Resets the clip to the full design area for later drawing.
            batch.setClip(0, 0, DisplayConfig.designWidth, DisplayConfig.designHeight);
        }

        if (!GameState.progressUnlocked[index]) {
            atlas.getFrame(3).draw(batch, x, y, 0f, scale, scale);
        }

        batch.setColor(1f, 1f, 1f, 1f);
    }
}
