package com.nortator.game;

import app.stage.GameStage;
import app.scene.stage.StageInputMultiplexer;
import render.draw.batch.Batch;
import com.nortator.a.listener.GameListener;
import game.core.DisplayConfig;
import game.core.GameOptions;

import com.badlogic.gdx.g;

/**
 * Each construction replaces the static instance, so other code always reaches the most recently
 * built game.
 */
public final class MainGame implements com.badlogic.gdx.c_2,
        com.badlogic.gdx.p {
    public static MainGame instance;
    public static boolean showFps;
    public GameStage topStage;
    public GameStage bottomStage;
    public com.badlogic.gdx.graphics.j topGraphics;
    public GameMain renderer;
    PanHandler gestureListener;
    com.badlogic.gdx.d.a_2 gestureDetector;
    private StageInputMultiplexer inputMultiplexer;
    public GameListener host;

    private long lastFrameTime;
    private long lastFpsTime;
    private int fpsLimit;
    private int frameDelayMs;

    public MainGame(GameListener host) {
        inputMultiplexer = new StageInputMultiplexer();
        fpsLimit = 60;
        // With the default of 60 this gives 16 ms, because integer division drops the remainder.
        frameDelayMs = 1000 / fpsLimit;
        instance = this;
        this.host = host;
    }

    private void addLayer(com.badlogic.gdx.p processor) {
        inputMultiplexer.addProcessor(processor);
    }

    @Override
    public final boolean a(int keycode) {
        return false;
    }

    @Override
    public final boolean b(int keycode) {
        return false;
    }

    @Override
    public final boolean a(char character) {
        return false;
    }

    @Override
    public final boolean a(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean b(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean a(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public final void a() {
        DisplayConfig.setActualSize(g.b.d(), g.b.e());
        fpsLimit = GameOptions.targetFps;
        // A target of 0 means no cap, and this check avoids dividing by zero. A target of 30 gives
        // 33 ms.
        frameDelayMs = fpsLimit == 0 ? 0 : (1000 / fpsLimit);

        // Both stages' touch handlers call into topGraphics, so it must be set before input is
        // registered below.
        topStage = new TopStage(this, DisplayConfig.designWidth, DisplayConfig.designHeight, new Batch());
        topGraphics = topStage.getCamera();
        bottomStage = new BottomStage(this, DisplayConfig.designWidth, DisplayConfig.designHeight, new Batch());
        bottomStage.getCamera().a.a = DisplayConfig.centerX;
        bottomStage.getCamera().a.b = DisplayConfig.centerY;
        addLayer(topStage);
        addLayer(bottomStage);
        renderer = new GameMain();
        gestureListener = new PanHandler(this);
        gestureDetector = new com.badlogic.gdx.d.a_2(gestureListener);
        com.badlogic.gdx.o multiplexer = new com.badlogic.gdx.o();
        // stage input goes in ahead of the gesture detector
        multiplexer.a(inputMultiplexer);
        multiplexer.a(gestureDetector);
        g.d.a(multiplexer);
    }

    @Override
    public final void b() {
        // Both stages act first, then the renderer updates once, so the top and bottom layers draw
        // the same state.
        com.badlogic.gdx.graphics.c_2 gl = g.b.b();
        gl.glClear(16384);
        gl.glEnable(3042);
        topStage.act();
        bottomStage.act();

        Batch topBatch = topStage.getCanvas();
        renderer.update();
        topBatch.prepare();
        topBatch.begin();
        renderer.drawTop(topBatch);
        topBatch.end();

        Batch bottomBatch = bottomStage.getCanvas();
        bottomBatch.prepare();
        bottomBatch.begin();
        renderer.drawBottom(bottomBatch);
        bottomBatch.end();

        // cap the frame rate; when the frame took too long, yield only briefly
        long frameElapsed = System.currentTimeMillis() - lastFrameTime;
        if(fpsLimit > 0) {
            if(frameElapsed < frameDelayMs) {
                try {
                    Thread.sleep(frameDelayMs - frameElapsed);
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the frame carries on.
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
        lastFrameTime = System.currentTimeMillis();

        // This prints at most once every 10 s. Because lastFpsTime starts at 0, the first frame
        // prints straight away.
        if(showFps && System.currentTimeMillis() - lastFpsTime > 10000) {
            System.out.println("fps=" + g.b.g());
            lastFpsTime = System.currentTimeMillis();
        }

        // This undoes the enable at the start of the frame, so that setting never carries outside
        // it.
        gl.glDisable(3042);
    }
}
