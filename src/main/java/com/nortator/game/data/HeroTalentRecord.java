package com.nortator.game.data;

/**
 * Filled by HeroTalentLoader; chance is read before name, unlike ArmsType.
 */
public final class HeroTalentRecord {
	public int id;
	public int chance;
	public String name;
	public String description;
}
