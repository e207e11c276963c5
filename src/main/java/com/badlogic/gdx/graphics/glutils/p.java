package com.badlogic.gdx.graphics.glutils;

import java.nio.FloatBuffer;

public interface p extends com.badlogic.gdx.utils.e {

	FloatBuffer a ();

	void a (final l shader);

	void a (float[] vertices, int i);

	/**
	 * Overrides the parameterless b declared by the supertype; b(l) is a separate overload.
	 */
	@Override
	void b ();

	void b (final l shader);

	void c ();

	void d ();
}
