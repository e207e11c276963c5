/*
 * A game state whose callbacks all do nothing. Subclasses can override only what they need, since
 * unlike NullGameState it is not final.
 */
package game.core;

import gfx.render.batch.Batch;

public class EmptyGameState implements GameState {

	public void init() {
	}

	public void update() {
	}

	public void draw(Batch canvas) {
	}

	public void touchDown(float x, float y) {
	}

	public void touchUp(float x, float y) {
	}

	public void touchDragged(float x, float y) {
	}

	public void secondTouchDown(float x2, float y2) {
	}

	public void secondTouchUp(float x2, float y2) {
	}

	public void secondTouchDragged(float x2, float y2) {
	}

	public void drawOverlay(Batch canvas) {
	}
	
	public void dispose(){
	}
}
