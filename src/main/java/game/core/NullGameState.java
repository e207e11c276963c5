/*
 * A final game state that ignores every callback. MainGame starts with one, so state is never null
 * before the first setState.
 */
package game.core;

import gfx.render.batch.Batch;

public final class NullGameState implements GameState {

	public final void init() {
	}
	public final void update() {
	}
	public final void draw(Batch canvas) {
	}
	public final void drawOverlay(Batch canvas) {
	}
	public final void dispose() {
	}
	public final void touchDown(float x, float y) {
	}
	public final void touchUp(float x, float y) {
	}
	public final void touchDragged(float x, float y) {
	}
	public final void secondTouchDown(float x2, float y2) {
	}
	public final void secondTouchUp(float x2, float y2) {
	}
	public final void secondTouchDragged(float x2, float y2) {
	}

}
