package platform.hooks;

/**
 * Stand-in for the platform's startup hooks, which GameMain calls while it builds its screens.
 * Nothing reads a result of them and the desktop has nothing to do here.
 */
public final class StartupHooks {

	public static void init() {
	}

	public static void start() {
	}
}
