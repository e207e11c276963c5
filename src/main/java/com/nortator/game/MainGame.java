/*
 * Sets up the game and runs each frame: two stages of the same design size, their input wiring, a
 * two-pass draw and a frame-rate cap. create() must run before render() or any stage handler,
 * because it assigns the stages, topGraphics and renderer that those methods dereference. Input
 * runs through an outer multiplexer that tries the inner one first (top stage, then bottom stage)
 * and the pan gesture detector second. MainGame's own InputProcessor methods all return false and
 * do nothing. TopStage calls the key methods, but MainGame itself is never registered as a
 * processor.
 */
package com.nortator.game;

import app.stage.GameStage;
import gfx.render.batch.Batch;
import com.nortator.a.listener.GameListener;
import game.core.DisplayConfig;
import game.core.GameOptions;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;

public final class MainGame implements ApplicationListener,
        InputProcessor {
    /**
     * Set by the constructor, so it refers to the most recently built game.
     */
    public static MainGame instance;
    /**
     * When true, render() prints the measured frame rate at most once every 10 seconds.
     */
    public static boolean showFps;
    public GameStage topStage;
    public GameStage bottomStage;
    public OrthographicCamera topGraphics;
    public GameMain renderer;
    PanHandler gestureListener;
    GestureDetector gestureDetector;
    private InputMultiplexer inputMultiplexer;
    public GameListener host;

    private long lastFrameTime;
    private long lastFpsTime;
    /**
     * Target frames per second, where 0 means no cap.
     */
    private int fpsLimit;
    /**
     * Integer division truncates, so 60 fps gives 16 ms, which is about 62.5 frames per second.
     */
    private int frameDelayMs;

    public MainGame(GameListener host) {
        inputMultiplexer = new InputMultiplexer();
        fpsLimit = 60;
        frameDelayMs = 1000 / fpsLimit;
        instance = this;
        this.host = host;
    }

    /**
     * Processors are queried in the order they are added, so the top stage sees events before the
     * bottom stage.
     */
    private void addLayer(InputProcessor processor) {
        inputMultiplexer.addProcessor(processor);
    }

    @Override
    public final boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public final boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public final boolean keyTyped(char character) {
        return false;
    }

    @Override
    public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public final boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public final boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public final void create() {
        DisplayConfig.setActualSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        fpsLimit = GameOptions.targetFps;
        // Guards the division by zero. Because render() only sleeps when fpsLimit > 0, a zero or
        // negative option leaves the frame rate uncapped.
        frameDelayMs = fpsLimit == 0 ? 0 : (1000 / fpsLimit);

        topStage = new TopStage(this, DisplayConfig.designWidth, DisplayConfig.designHeight, new Batch());
        // Kept so both stages' touch handlers can refresh this camera before converting
        // coordinates.
        topGraphics = topStage.getCamera();
        bottomStage = new BottomStage(this, DisplayConfig.designWidth, DisplayConfig.designHeight, new Batch());
        // Only the bottom camera is centred on the design centre, and the top camera keeps its
        // default position.
        bottomStage.getCamera().position.x = DisplayConfig.centerX;
        bottomStage.getCamera().position.y = DisplayConfig.centerY;
        addLayer(topStage);
        addLayer(bottomStage);
        renderer = new GameMain();
        gestureListener = new PanHandler(this);
        gestureDetector = new GestureDetector(gestureListener);
        InputMultiplexer multiplexer = new InputMultiplexer();
        // stage input goes in ahead of the gesture detector
        multiplexer.addProcessor(inputMultiplexer);
        multiplexer.addProcessor(gestureDetector);
        // Replaces any input processor that was installed before.
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public final void resize(int width, int height) {
    }

    @Override
    public final void render() {
        GL20 gl = Gdx.graphics.getGL20();
        gl.glClear(16384);
        gl.glEnable(3042);
        // Both stages act before either batch draws.
        topStage.act();
        bottomStage.act();

        Batch topBatch = topStage.getCanvas();
        // The renderer updates once per frame, so the top and bottom passes draw the same state.
        renderer.update();
        topBatch.prepare();
        topBatch.begin();
        renderer.clearAndDraw(topBatch);
        topBatch.end();

        Batch bottomBatch = bottomStage.getCanvas();
        bottomBatch.prepare();
        bottomBatch.begin();
        renderer.renderFrame(bottomBatch);
        bottomBatch.end();

        // cap the frame rate; when the frame took too long, yield only briefly
        long frameElapsed = System.currentTimeMillis() - lastFrameTime;
        if(fpsLimit > 0) {
            if(frameElapsed < frameDelayMs) {
                try {
                    // An interrupt is only printed, and the frame carries on.
                    Thread.sleep(frameDelayMs - frameElapsed);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Thread.sleep(0L, 1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // This is read after sleeping, so the next frame's measurement leaves out this frame's
        // sleep.
        lastFrameTime = System.currentTimeMillis();

        // lastFpsTime starts at 0, so the first print comes on the first frame after showFps is
        // turned on.
        if(showFps && System.currentTimeMillis() - lastFpsTime > 10000) {
            System.out.println("fps=" + Gdx.graphics.getFramesPerSecond());
            lastFpsTime = System.currentTimeMillis();
        }

        // Undoes the capability enabled at the start of render(), so no frame begins with it
        // already on.
        gl.glDisable(3042);
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void dispose() {
    }
}
