package app.core;

import com.badlogic.gdx.Gdx;
import game.core.GameOptions;

/**
 * Base of the battle map: release frees what a loaded map holds, readRecords reads the data of a
 * named map object.
 */
public abstract class BaseMap {

	public void release() {
	}

	protected byte[] readRecords(String name) {
		return Gdx.files.internal(GameOptions.mapDir + name).readBytes();
	}
}
