/*
 * Static game-wide options: debug and feature flags, frame timing, and resource folders derived
 * from resourceRoot.
 */
package game.core;

import engine.render.canvas.TextAlign;

public class GameOptions {
	
	public static boolean debugTrace = false;
	public static boolean showFps=false;
	public static boolean cheatsEnabled=false;

	public static boolean lowMemoryTextures=false;

	public static boolean enableSound=true;

	public static boolean enableCheats=false;

	public static int targetFps=30;
	/**
	 * This is computed once when the class loads, so a later change to targetFps leaves it as it
	 * is. For example, 30 fps gives 33 ms by integer division.
	 */
	public static int frameMillis = 1000/targetFps;
	public static boolean paused=false;
	public static String resourceRoot="ttk/";
	
	/**
	 * Each folder path is built from resourceRoot when the class loads, so changing resourceRoot
	 * afterwards does not move them.
	 */
	public static String avatarDir=resourceRoot+"avatar/", 
	scriptDir=resourceRoot+"script/",
	spriteDir=resourceRoot+"sprite/", achievementDir=resourceRoot+"ach/",
	fontDir=resourceRoot+"font/",imageDir=resourceRoot+"img/",
	mapDir=resourceRoot+"map/",defDir=resourceRoot+"def/",
	soundDir=resourceRoot+"sound/",physicsDir=resourceRoot+"physics/",
	particleDir=resourceRoot+"particle/", sceneDir=resourceRoot+"scene/",
	baseDir=resourceRoot,addDir=resourceRoot+"add/",uiDir=resourceRoot+"ui/",
	xmlDir=resourceRoot+"xml/", settingsFile=resourceRoot+"setting.ini",
	dataDir=resourceRoot, debugFile=resourceRoot+"debug.property", packDir=resourceRoot+"pack/";
	
	public static int state=0,count=0;
	public static TextAlign alignLeft=TextAlign.of(0),
	alignCenter=TextAlign.of(16),
	alignTop=TextAlign.of(8),
	alignDefault=TextAlign.of(0);

}
