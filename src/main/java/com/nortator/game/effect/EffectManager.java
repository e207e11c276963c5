package com.nortator.game.effect;

import com.nortator.a.sprite.Sprite;

import java.util.Vector;

/**
 * The battle's free-flying effect sprites (the random wood/stone drops). reset frees them all.
 */
public final class EffectManager extends Vector<Sprite> {

	public void reset() {
		for (int i = 0; i < size(); i++) {
			get(i).dispose();
		}
		removeAllElements();
	}
}
