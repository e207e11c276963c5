package com.nortator.a.listener;

/**
 * Receives lifecycle changes, pointer and key input, and sound events. The game also calls it to
 * pay, to save and load progress and save slots, and to show messages.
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

	// Starts a payment for the pay code; the answer comes back through GameState.
	void pay(int code);
	void dismiss();
	void refresh();

	// Progress of the save slot GameState.currentSlot.
	void saveData();
	void loadData();
	void resetData();
	// Slot names, slot flags and currentSlot.
	void saveSlots();

	void handleTouch(float x, float y);
	void showMessage(String message);
	void onStageChanged();
	
}
