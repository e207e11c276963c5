package app.map;

import game.core.GameState;
import game.core.MainGame;
import gfx.render.batch.Batch;

/**
 * A screen that game.core.MainGame runs as its GameState. init shows it; the world layer is drawn
 * by render and the fixed overlay by drawOverlay. The first pointer presses, drags and releases
 * with onPress, onDrag and release; the second pointer uses handleTouch2 (press), handleTouch
 * (drag) and handleTouch3 (release).
 */
public class BaseScreen implements GameState {
	public final LoadingBar loadingBar = new LoadingBar();

	public BaseScreen(MainGame game) {
	}

	public void show() {
	}

	public void render(Batch batch) {
	}

	public void onPress(float x, float y) {
	}

	public void onDrag(float x, float y) {
	}

	public void release() {
	}

	public void handleTouch(float x, float y) {
	}

	public void handleTouch2(float x, float y) {
	}

	public void handleTouch3(float x, float y) {
	}

	public void init() {
		show();
	}

	public void update() {
	}

	public void draw(Batch batch) {
		render(batch);
	}

	public void drawOverlay(Batch batch) {
	}

	public void dispose() {
	}

	public void touchDown(float x, float y) {
		onPress(x, y);
	}

	public void touchUp(float x, float y) {
		release();
	}

	public void touchDragged(float x, float y) {
		onDrag(x, y);
	}

	public void secondTouchDown(float x, float y) {
		handleTouch2(x, y);
	}

	public void secondTouchUp(float x, float y) {
		handleTouch3(x, y);
	}

	public void secondTouchDragged(float x, float y) {
		handleTouch(x, y);
	}

	/**
	 * The spinning loading indicator that MainGame.drawLoading draws.
	 */
	public static final class LoadingBar {
		public void reset() {
			MainGame.loadingOffset = 0;
		}
	}
}
