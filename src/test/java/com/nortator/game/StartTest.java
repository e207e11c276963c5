/*
 * Checks the start sequence on GameScreen. Loading is state 1, the movie is state 7 and the cover
 * is state 2. Loading waits for a tap once loadingShowTouch is set, and the movie ends either by
 * skip or by running out.
 */
package com.nortator.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.Color;
import game.core.DisplayConfig;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsLogosThenLoadsEveryTableThenMovieThenCover() throws Exception {
        // The table, sound and music loaders print a failure and carry on, so a failed load shows only on stderr.
        PrintStream err = System.err;
        // Stderr is captured because failed loads only print there. The finally block restores it
        // even if start throws, so other tests keep their stderr.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true, "UTF-8"));
        GameScreen front;
        GameHarness harness;
        try {
            harness = GameHarness.start();
            front = harness.toCover();
        } finally {
            System.setErr(err);
        }
        assertEquals("", printed.toString("UTF-8"));
        assertSame(front, harness.game.renderer.state);
        assertEquals(2, front.state);
        // previousState 7 shows the cover was reached from the movie.
        assertEquals(7, front.previousState);
        assertNotNull(GameState.fontRegular);
        // The black clear and the transitions' fills leave images untinted on both layers.
        assertEquals(Color.WHITE, harness.game.topStage.getCanvas().getColor());
        assertEquals(Color.WHITE, harness.game.bottomStage.getCanvas().getColor());
    }

    @Test
    public void loadingWaitsForATapAtFullAndTheMovieSkipsOnlyOnceTheSkipButtonShows() throws Exception {
        GameHarness harness = GameHarness.start();
        GameScreen front = harness.game.renderer.stageState;
        while (front.state != 1) {
            harness.frames(1);
        }
        harness.frames(2);
        // A tap before loadingShowTouch leaves loading in state 1.
        harness.tap(400, 240);
        assertEquals(1, front.state);
        while (!GameScreen.loadingShowTouch) {
            harness.frames(1);
        }
        harness.tap(400, 240);
        assertEquals(7, front.state);
        float skip = DisplayConfig.designWidth - 35;
        // The first tap at the skip spot, 35 units in from the bottom-right corner, leaves the
        // movie running; the repeated tap opens the cover.
        harness.tap(skip, DisplayConfig.designHeight - 35);
        assertEquals(7, front.state);
        harness.tap(skip, DisplayConfig.designHeight - 35);
        assertEquals(2, front.state);
    }

    @Test
    public void theMovieUnskippedRunsToItsEndAndOpensTheCover() throws Exception {
        GameHarness harness = GameHarness.start();
        GameScreen front = harness.game.renderer.stageState;
        while (front.state != 1 || !GameScreen.loadingShowTouch) {
            harness.frames(1);
        }
        harness.tap(400, 240);
        int frames = 0;
        // The 10000-frame cap turns a movie that never ends into a failed assertion instead of a
        // hang.
        while (front.state == 7 && frames < 10000) {
            harness.frames(1);
            frames++;
        }
        assertEquals(2, front.state);
    }
}
