package com.nortator.billing;

import com.nortator.game.GameState;

/**
 * Stand-in for the platform's SMS billing. There is no payment service on the desktop, so every
 * request is answered unpaid through the fields game.core.MainGame.update reads: the pay code in
 * smsNum, the answer in lastSelectedIndex (0 = failed) and isChapterLocked to deliver it. Nothing
 * is credited and the licence gate stays closed.
 */
public final class BillingStandIn {

	private static boolean answerPaid;

	public static void pay(int code) {
		GameState.smsNum = code;
		GameState.lastSelectedIndex = answerPaid ? 1 : 0;
		GameState.isChapterLocked = true;
	}

	/**
	 * For tests only: makes the following requests answer paid (true) or unpaid (false). No
	 * program code calls it.
	 */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}
}
