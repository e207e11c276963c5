/*
 * Brings up libGDX headless and swaps in Mockito stubs for Gdx.graphics and the GL bindings, so
 * game code that builds shaders and reads the screen size runs with no GPU. GameHarness.start
 * calls this before each game start.
 */
package com.nortator.game;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import java.nio.IntBuffer;

/** Starts libGDX once per test JVM without a window; GL and graphics are Mockito mocks: shaders report as built and the window is 800x480. */
final class GdxTestSupport {
    private static boolean started;

    private GdxTestSupport() {
    }

    /**
     * Synchronized, and the flag is set at the end, so the JVM's only headless app is created by
     * the first call.
     */
    static synchronized void start() {
        if (started) {
            return;
        }
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative rate keeps the headless loop from rendering, so frames advance only when the
        // harness calls render.
        config.updatesPerSecond = -1;
        new HeadlessApplication(new ApplicationAdapter() { }, config);
        // stubOnly skips recording calls, which would otherwise pile up over thousands of frames.
        GL20 gl = mock(GL20.class, withSettings().stubOnly());
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(call -> {
            ((IntBuffer) call.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        // Link status reads 1 but other program queries, such as active attribute and uniform
        // counts, read 0, so no attributes or uniforms are fetched.
        doAnswer(call -> {
            ((IntBuffer) call.getArgument(2)).put(0, call.<Integer>getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        Graphics graphics = mock(Graphics.class, withSettings().stubOnly());
        when(graphics.getGL20()).thenReturn(gl);
        when(graphics.getWidth()).thenReturn(800);
        when(graphics.getHeight()).thenReturn(480);
        when(graphics.getBackBufferWidth()).thenReturn(800);
        when(graphics.getBackBufferHeight()).thenReturn(480);
        // A fixed delta makes every render one 60 fps frame, so frame counts in the tests map to
        // fixed game time.
        when(graphics.getDeltaTime()).thenReturn(1f / 60);
        Gdx.graphics = graphics;
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        started = true;
    }
}
