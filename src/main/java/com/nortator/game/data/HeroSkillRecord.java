/*
 * Plain data for one hero skill; every field is public, and frameSize stays null until a value is
 * assigned.
 */
package com.nortator.game.data;

/**
 * Filled by HeroSkillLoader in HeroSkill.bin order.
 */
public final class HeroSkillRecord {
	public int id;
	public String name;
	public String description;
	public int cost;
	public int power;
	public int areaMode;
	public int targetMode;
	public String animName;
	public int[] frameSize;
	public int duration;
	public int skillType;
}
