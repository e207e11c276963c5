package com.nortator.game;

import game.core.DisplayConfig;
import game.core.GameOptions;
import java.io.File;
import java.nio.file.Files;

/** Starts the game as the desktop launcher does, on a fresh save folder, and drives it frame by frame. */
final class GameHarness {
    final MainGame game;

    private GameHarness(MainGame game) {
        this.game = game;
    }

    static GameHarness start() throws Exception {
        GdxTestSupport.start();
        File saveDir = Files.createTempDirectory("save").toFile();
        DisplayConfig.saveDir = saveDir.getPath() + "/";
        return restart();
    }

    /** Starts the game again on the save folder of the last start, as a second launch would. */
    static GameHarness restart() {
        GameOptions.targetFps = 0;
        GameState.isShopOpen = false;
        MainGame game = new MainGame(new DesktopHost());
        game.create();
        return new GameHarness(game);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            game.render();
        }
    }

    /** A press and release at a design-screen point (y down), through both stages as the input multiplexer sends it. */
    void tap(float x, float y) {
        game.renderer.touchDown(x, y, 0);
        game.renderer.secondTouchDown(x, y, 0);
        frames(1);
        game.renderer.touchUp(x, y, 0);
        game.renderer.secondTouchUp(x, y, 0);
        frames(1);
    }

    /** A press at (x0,y0), a move to (x1,y1) in ten steps and a release there, through both stages. */
    void drag(float x0, float y0, float x1, float y1) {
        game.renderer.touchDown(x0, y0, 0);
        game.renderer.secondTouchDown(x0, y0, 0);
        for (int i = 1; i <= 10; i++) {
            float x = x0 + (x1 - x0) * i / 10;
            float y = y0 + (y1 - y0) * i / 10;
            game.renderer.touchDragged(x, y, 0);
            game.renderer.secondTouchDragged(x, y, 0);
        }
        game.renderer.touchUp(x1, y1, 0);
        game.renderer.secondTouchUp(x1, y1, 0);
        frames(1);
    }

    /** Runs until the front screen shows the cover (state 2): logos, loading, the tap that starts the movie, skip. */
    GameScreen toCover() {
        GameScreen front = game.renderer.stageState;
        for (int i = 0; i < 2000 && front.state != 1; i++) {
            frames(1);
        }
        for (int i = 0; i < 2000 && !front.loadingShowTouch; i++) {
            frames(1);
        }
        tap(400, 240);
        tap(400, 240);
        tap(DisplayConfig.designWidth - 35, DisplayConfig.designHeight - 35);
        return front;
    }

    /** The touch regions of a shipped sheet's frame, placed around the screen centre as the screens place them. */
    static engine.sprite.Button[] regions(String sheet, int frame) {
        return new engine.anim.Animation(GameOptions.spriteDir + sheet, sheet).getFrame(frame)
                .getRegions(DisplayConfig.centerX, DisplayConfig.centerY);
    }

    /** A tap at the centre of a region. */
    void tap(engine.sprite.Button region) {
        tap(region.x + region.width / 2, region.y + region.height / 2);
    }
}
