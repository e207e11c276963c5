/*
 * Plain data for one hero, with public fields and no logic.
 */
package com.nortator.game.data;

/**
 * Filled by HeroLoader in Hero.bin order.
 */
public final class HeroRecord {
	public int id;
	public String name;
	/**
	 * Vehicle and SupportUnit use this twice: appended to GameOptions.spriteDir as the sheet path,
	 * and alone as the image name.
	 */
	public String spriteFile;
	public int attackBonus;
	public String description;
	public int[] soldierIds;
	public String animName;
	/**
	 * The starting and maximum energy of a SupportUnit and of a kind-2 Vehicle.
	 */
	public int hpBase;
	public int hpGrowth;
	public int defenseBase;
	public int defenseGrowth;
	public int attackMin;
	public int attackMax;
	public int attackGrowth;
	public int rangeLevel;
	public int throwLevel;
	public int[] hitFrameList;
	public int[] attackFrameList;
	public int[] footprintList;
	public int stunValue;
	public int gravityValue;
	public int shakeValue;
	public int sortOrder;
}
