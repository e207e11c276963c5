/*
 * One HeroUpgrade.bin row, with an id and value filled by HeroUpgradeData.load.
 */
package com.nortator.game.data;

public final class HeroUpgradeEntry {
    public int id;
    public int value;
}
