package com.nortator.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsLogosThenLoadsEveryTableThenMovieThenCover() throws Exception {
        GameHarness harness = GameHarness.start();
        GameScreen front = harness.toCover();
        assertSame(front, harness.game.renderer.state);
        assertEquals(2, front.state);
        assertNotNull(GameState.fontRegular);
    }
}
