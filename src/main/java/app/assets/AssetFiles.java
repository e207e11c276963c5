package app.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Asset files are internal files; a missing internal file is looked up on the classpath.
 */
public final class AssetFiles {

	public static FileHandle get(String path) {
		return Gdx.files.internal(path);
	}
}
