package com.nortator.game;

import app.stage.GameStage;
import render.draw.batch.Batch;
import game.core.DisplayConfig;

import com.badlogic.gdx.math.i;

/**
 * Character and key input goes to the game first and then to the stage. Touches are turned into
 * stage coordinates and handed to the renderer's top-layer methods.
 */
final class TopStage extends GameStage {
    final MainGame game;
    final i point;

    TopStage(MainGame game, float width, float height, Batch batch) {
        super(width, height, batch);
        point = new i();
        this.game = game;
    }
    @Override
    public final boolean a(char character) {
        game.a(character);
        return super.a(character);
    }

    @Override
    public final boolean a(int keycode) {
        game.a(keycode);
        return super.a(keycode);
    }

    @Override
    public final boolean b(int keycode) {
        game.b(keycode);
        return super.b(keycode);
    }

    @Override
    public final boolean a(int screenX, int screenY, int pointer, int button) {
        game.topGraphics.a();
        screenToStage(point.a(screenX, screenY));
        // The vertical coordinate is flipped against designHeight: with 480, a stage value of 100
        // becomes 380.
        game.renderer.topTouchDown(point.g, DisplayConfig.designHeight - point.h, pointer);
        // This always returns false, whatever the renderer does with the touch.
        return false;
    }

    @Override
    public final boolean b(int screenX, int screenY, int pointer, int button) {
        game.topGraphics.a();
        screenToStage(point.a(screenX, screenY));
        game.renderer.topTouchUp(point.g, DisplayConfig.designHeight - point.h, pointer);
        return false;
    }

    @Override
    public final boolean a(int screenX, int screenY, int pointer) {
        game.topGraphics.a();
        screenToStage(point.a(screenX, screenY));
        game.renderer.topTouchDragged(point.g, DisplayConfig.designHeight - point.h, pointer);
        return false;
    }
}
