/*
 * Slides an achievement panel (window sheet frame 17) from one panel height away into its rest
 * position, holds it there, slides it back and then marks itself done. slide() moves it once per
 * call and does nothing until animating is set. render() draws the panel, the achievement icon and
 * the name of the matching table entry as centred, wrapped text, and stops drawing once done.
 */
package com.nortator.game;

import com.nortator.game.data.StaticTables;

import game.core.DisplayConfig;
import engine.sprite.Button;
import gfx.render.batch.Batch;

public final class AchievementPopup {
	public boolean animating;
	public boolean done;
	int frameCounter;
	public int stage;
	public int index;
	int offsetY;
	int panelHeight;
	Button[] textRegions;

	public AchievementPopup(int aStage, int aIndex) {
		stage = aStage;
		index = aIndex;
		panelHeight = (int) GameState.windowSheet.getFrame(17).getBounds().height;
		offsetY = (-panelHeight);
	}

	public final void slide() {
		if ((!done) && (animating)) {
			// At rest offsetY is clamped to 0 and frameCounter counts calls; after 31 of them the
			// panel moves back 5 per call until it passes -panelHeight.
			if (frameCounter > 30) {
				offsetY -= 5;
				if (offsetY < -panelHeight) {
					offsetY = (-panelHeight);
					animating = false;
					done = true;
					frameCounter = 0;
				}
			} else {
				offsetY += 5;
				if (offsetY >= 0) {
					offsetY = 0;
					frameCounter += 1;
				}
			}
		}
	}

	public final void render(Batch batch) {
		if (done)
			return;
		textRegions = GameState.windowSheet.getFrame(17).getRegions(0, 0);
		GameState.windowSheet.getFrame(17).draw(batch, DisplayConfig.centerX,
				DisplayConfig.centerY + offsetY, 0.0F, 1, 1);
		// Icons are four per stage starting at frame 18, e.g. stage 2, index 1 draws frame 27.
		GameState.windowSheet.getFrame(stage * 4 + index + 18).draw(batch,
				DisplayConfig.centerX + textRegions[0].x,
				DisplayConfig.centerY + textRegions[0].y + offsetY, 0.0F, 1, 1);
		float textX = DisplayConfig.centerX + textRegions[1].x;
		float textY = DisplayConfig.centerY + textRegions[1].y + offsetY;
		float textWidth = textRegions[1].width;

		GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		GameState.fontRegular.getData().setScale(1.0F);
		for (int i = 0; i < StaticTables.tables.length; i++) {
			if ((StaticTables.tables[i].id == stage)
					&& (StaticTables.tables[i].index == index)) {
				GameState.fontRegular.draw(batch, "\u60a8\u83b7\u5f97\u4e86 "
						+ StaticTables.tables[i].nameA + " \u6210\u5c31", textX,
						DisplayConfig.designHeight - textY, textWidth,
						com.badlogic.gdx.utils.Align.center, true);
				break;
			}
		}
		GameState.fontRegular.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
	}
}
