/*
 * A libGDX stage that relays touch down, up and drag events for pointers 0 and 1 to the renderer.
 * Each handler refreshes the top stage's camera, converts the screen point through one shared
 * Vector2, and then calls the matching renderer method. The same touch also reaches the top stage,
 * because both stages sit in one input multiplexer and return false.
 */
package com.nortator.game;

import app.stage.GameStage;
import gfx.render.batch.Batch;
import game.core.DisplayConfig;

import com.badlogic.gdx.math.Vector2;

/**
 * Forwards touches to the renderer's second-touch methods in stage coordinates, with the vertical
 * axis flipped like the top stage.
 */
final class BottomStage extends GameStage {
    /**
     * The owning game, which supplies the top camera and the renderer that receives the converted
     * touches.
     */
    final MainGame game;
    /**
     * Scratch vector reused by every handler, so a converted point is only valid until the next
     * event.
     */
    final Vector2 point;

    BottomStage(MainGame game, float width, float height, Batch batch) {
        super(width, height, batch);
        point = new Vector2();
        this.game = game;
    }

    @Override
    public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only pointers 0 and 1 reach the renderer, and any further finger is ignored here.
        if (pointer <= 1) {
            game.topGraphics.update();
            screenToStageCoordinates(point.set(screenX, screenY));
            // With a design height of 480, a stage y of 100 reaches the renderer as 380.
            game.renderer.secondTouchDown(point.x, DisplayConfig.designHeight - point.y, pointer);
        }
        // Returning false lets the multiplexer pass the event on to the gesture detector.
        return false;
    }

    @Override
    public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer <= 1) {
            game.topGraphics.update();
            screenToStageCoordinates(point.set(screenX, screenY));
            game.renderer.secondTouchUp(point.x, DisplayConfig.designHeight - point.y, pointer);
        }
        return false;
    }

    @Override
    public final boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer <= 1) {
            game.topGraphics.update();
            screenToStageCoordinates(point.set(screenX, screenY));
            game.renderer.secondTouchDragged(point.x, DisplayConfig.designHeight - point.y, pointer);
        }
        return false;
    }
}
