package com.nortator.a.farm;

import com.nortator.game.data.GrainSiteLoader;

import engine.anim.Animation;
import engine.sprite.Button;
import game.core.GameOptions;

/**
 * A farm plot at one GrainSite record. lane is that record's index; a farmer placed on the plot
 * walks between it and the left edge and hands in amount grain per trip. level 1 means a farmer
 * works it; state 1 or 2 shows the tilled highlight while a farmer card is dragged over it.
 */
public final class FarmPlot {
	public int offsetX;
	public int offsetY;
	public int lane;
	public int level;
	public int state;
	public int amount;
	public Button[] frames;
	public Animation groundImage;
	public Animation tilledImage;

	public FarmPlot(int site) {
		lane = site;
		offsetX = GrainSiteLoader.records[site].x;
		offsetY = GrainSiteLoader.records[site].y;
		amount = GrainSiteLoader.records[site].amount;
		groundImage = new Animation(GameOptions.spriteDir + "farmland", "farmland");
		groundImage.setAction(0, -1);
		tilledImage = new Animation(GameOptions.spriteDir + "farmland", "farmland");
		frames = groundImage.getFrame(0).regions;
	}
}
