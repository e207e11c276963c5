/*
 * The callbacks a scene implements for MainGame: setup and teardown, a per-frame update, two draw
 * passes, and press, release and drag for the first and second touch.
 */
package game.core;

import gfx.render.batch.Batch;

public interface GameState {
	public void init();
	public void update();
	public void draw(Batch canvas);
	public void drawOverlay(Batch canvas);
	public void dispose();
	public void touchDown(float x, float y);
	public void touchUp(float x, float y);
	public void touchDragged(float x, float y);
	public void secondTouchDown(float x2, float y2);
	public void secondTouchUp(float x2, float y2);
	public void secondTouchDragged(float x2, float y2);
}
