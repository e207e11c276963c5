package com.badlogic.gdx.graphics.glutils;

import java.nio.FloatBuffer;

public interface p extends com.badlogic.gdx.utils.Disposable {

	FloatBuffer a ();

	void a (final ShaderProgram shader);

	void a (float[] vertices, int i);

	/**
	 * Overrides dispose declared by the supertype; b(ShaderProgram) is a separate method.
	 */
	@Override
	void dispose ();

	void b (final ShaderProgram shader);

	void c ();

	void d ();
}
