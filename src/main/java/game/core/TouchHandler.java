/*
 * Records the first and second touch into DisplayConfig's shared fields. MainGame calls these
 * through super before passing each event on to its current scene.
 */
package game.core;

import java.util.Vector;

public abstract class TouchHandler  {

    public void touchDown(float x, float y, int pointer) {
    	DisplayConfig.touchStartX=x;
    	DisplayConfig.touchStartY=y;
    	DisplayConfig.touchX=x;
    	DisplayConfig.touchY=y;
    	// A new press clears the drag flag; only a later drag event sets it again.
    	DisplayConfig.dragging=false;
    	DisplayConfig.touchActive=true;
	}
	public void touchUp(float x, float y, int pointer) {
    	// Lifting resets the current position to -1 but keeps the start point.
    	DisplayConfig.touchX=-1;
    	DisplayConfig.touchY=-1;
		DisplayConfig.touchActive=false;
	}

	public void touchDragged(float x, float y, int pointer) {
    	// The previous position is saved before being overwritten, so callers can take the drag
    	// delta from the previous and current values.
    	DisplayConfig.prevTouchX=DisplayConfig.touchX;
    	DisplayConfig.prevTouchY=DisplayConfig.touchY;
    	DisplayConfig.touchX=x;
    	DisplayConfig.touchY=y;
    	DisplayConfig.dragging=true;
	}
	public void secondTouchDown(float x, float y, int pointer) {
		DisplayConfig.secondStartX=x;
    	DisplayConfig.secondStartY=y;
    	DisplayConfig.secondX=x;
    	DisplayConfig.secondY=y;
	}
	public void secondTouchUp(float x, float y, int pointer) {
    	DisplayConfig.secondX=-1;
    	DisplayConfig.secondY=-1;
	}
	public void secondTouchDragged(float x, float y, int pointer) {
    	DisplayConfig.prevSecondX=DisplayConfig.secondX;
    	DisplayConfig.prevSecondY=DisplayConfig.secondY;
    	DisplayConfig.secondX=x;
    	DisplayConfig.secondY=y;
	}
	public static int frame=0;
	static Vector listeners=new Vector();
	
	
}
