package com.nortator.game.data;

/**
 * Filled by HeroTalentLoader; level is read before name, unlike ArmsType.
 */
public final class HeroTalentRecord {
	public int id;
	public int level;
	public String name;
	public String description;
}
