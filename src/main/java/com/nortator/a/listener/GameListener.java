package com.nortator.a.listener;

/**
 * Receives lifecycle changes, pointer and key input, and sound events.
 */
public interface GameListener
{
	void onStart();
	void onPause2();
	void onResume2();
	void onStop();
	void onDestroy2();

	void onPointer(float x, float y);
	void onKey(int keyCode);
	void onSound(String event);
	
}
