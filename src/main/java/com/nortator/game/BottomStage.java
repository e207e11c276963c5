package com.nortator.game;

import app.stage.GameStage;
import render.draw.batch.Batch;
import game.core.DisplayConfig;

import com.badlogic.gdx.math.i;

/**
 * Forwards touches to the renderer's bottom-layer methods in stage coordinates, with the vertical
 * axis flipped like the top stage.
 */
final class BottomStage extends GameStage {
    final MainGame game;
    final i point;

    BottomStage(MainGame game, float width, float height, Batch batch) {
        super(width, height, batch);
        point = new i();
        this.game = game;
    }

    @Override
    public final boolean a(int screenX, int screenY, int pointer, int button) {
        // Only pointers 0 and 1 reach the renderer. Further fingers are dropped, but the method
        // still returns false.
        if (pointer <= 1) {
            game.topGraphics.a();
            screenToStage(point.a(screenX, screenY));
            game.renderer.bottomTouchDown(point.g, DisplayConfig.designHeight - point.h, pointer);
        }
        return false;
    }

    @Override
    public final boolean b(int screenX, int screenY, int pointer, int button) {
        if (pointer <= 1) {
            game.topGraphics.a();
            screenToStage(point.a(screenX, screenY));
            game.renderer.bottomTouchUp(point.g, DisplayConfig.designHeight - point.h, pointer);
        }
        return false;
    }

    @Override
    public final boolean a(int screenX, int screenY, int pointer) {
        if (pointer <= 1) {
            game.topGraphics.a();
            screenToStage(point.a(screenX, screenY));
            game.renderer.bottomTouchDragged(point.g, DisplayConfig.designHeight - point.h, pointer);
        }
        return false;
    }
}
