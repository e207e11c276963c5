/*
 * Static display, audio, touch and save settings shared across the game. The audio managers write
 * the music and sound switches, and TouchHandler writes the touch fields.
 */
package game.core;

public final class DisplayConfig extends GameOptions{
	
	public static int centerX = 400;
	public static int centerY = 240;
	public static int designWidth = 800,designHeight=480;
	public static int screenWidth = 800,screenHeight=480;
	public static int actualWidth,actualHeight;
	public static float scaleX,scaleY;
	public static boolean fullscreen,vsync;
	//music control
	public static boolean musicEnabled=true;
	//sound control
	public static boolean soundEnabled=true;

	//touch control	
	public static boolean touchActive,dragging;
	/**
	 * -1 marks a coordinate with no current touch.
	 */
	public static float touchStartX=-1,touchStartY=-1,touchX=-1,touchY=-1, prevTouchX=-1,prevTouchY=-1;		
	public static float secondStartX=-1,secondStartY=-1,secondX=-1,secondY=-1, prevSecondX=-1,prevSecondY=-1;
	public static void setActualSize(int w, int h) {
		actualWidth=w;actualHeight=h;
		// The scale factors map the design size to the actual size. For example, 1600x960 against
		// 800x480 gives 2.0 on both axes.
		scaleX=(float)actualWidth/designWidth;scaleY=(float)actualHeight/designHeight;
	}
	
	//save
	public static String saveDir="/sdcard/ExampleStudio/";
	public static String appName = "thethreekingdoms";
	public static long lastSaveTime=0;
	public static short saveSlot=0, saveCount=0;
}
