/*
 * The stage for the primary view. Unlike the bottom stage, it relays touches from every pointer to
 * the renderer's main touch methods. It also copies key events to the game before the stage
 * handles them.
 */
package com.nortator.game;

import app.stage.GameStage;
import gfx.render.batch.Batch;
import game.core.DisplayConfig;

import com.badlogic.gdx.math.Vector2;

/**
 * Character and key input goes to the game first and then to the stage. Touches are turned into
 * stage coordinates and handed to the renderer's touch methods.
 */
final class TopStage extends GameStage {
    final MainGame game;
    /**
     * Shared scratch vector, overwritten by each touch event.
     */
    final Vector2 point;

    TopStage(MainGame game, float width, float height, Batch batch) {
        super(width, height, batch);
        point = new Vector2();
        this.game = game;
    }
    @Override
    public final boolean keyTyped(char character) {
        game.keyTyped(character);
        // The game's key methods do nothing and their result is ignored, so the superclass result
        // alone decides whether the multiplexer stops here.
        return super.keyTyped(character);
    }

    @Override
    public final boolean keyDown(int keycode) {
        game.keyDown(keycode);
        return super.keyDown(keycode);
    }

    @Override
    public final boolean keyUp(int keycode) {
        game.keyUp(keycode);
        return super.keyUp(keycode);
    }

    @Override
    public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // topGraphics is this stage's own camera, so its matrices are current before the point is
        // converted.
        game.topGraphics.update();
        screenToStageCoordinates(point.set(screenX, screenY));
        // There is no pointer limit here. With a design height of 480, a stage y of 30 arrives as
        // 450.
        game.renderer.touchDown(point.x, DisplayConfig.designHeight - point.y, pointer);
        // False lets the bottom stage handle the same touch next, and after it the gesture
        // detector.
        return false;
    }

    @Override
    public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
        game.topGraphics.update();
        screenToStageCoordinates(point.set(screenX, screenY));
        game.renderer.touchUp(point.x, DisplayConfig.designHeight - point.y, pointer);
        return false;
    }

    @Override
    public final boolean touchDragged(int screenX, int screenY, int pointer) {
        game.topGraphics.update();
        screenToStageCoordinates(point.set(screenX, screenY));
        game.renderer.touchDragged(point.x, DisplayConfig.designHeight - point.y, pointer);
        return false;
    }
}
