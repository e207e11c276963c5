/*
 * Drives a shop pay request through BillingStandIn and checks how the game takes the answer on the
 * next frame. BillingStandIn.answerPaid is static, like GameState, so the @After hook resets it to
 * unpaid.
 */
package com.nortator.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.nortator.billing.BillingStandIn;
import org.junit.After;
import org.junit.Test;

public class PayTest {

    @After
    public void answerUnpaidAgain() {
        BillingStandIn.answerPaidForTest(false);
    }

    @Test
    public void copperPackIsAskedForButTheUnpaidAnswerCreditsNothingAndTheLicenceStaysClosed() throws Exception {
        GameHarness harness = ShopTest.coverWithPlayer();
        GameState.gold = 100;
        ShopTest.openShop(harness);
        // Region 4 of the first shop page is the copper pack. Confirming with 100 gold raises pay
        // code 1. One frame later the unpaid answer is taken: gold stays 100, and the lock and
        // answer index are reset.
        harness.tap(GameHarness.regions("ushop", 0)[4]);
        harness.tap(GameState.windowGroup1Frames[2]);
        harness.frames(1);
        assertEquals(1, GameState.smsNum);
        assertEquals(100, GameState.gold);
        assertFalse(GameState.isChapterLocked);
        assertEquals(-1, GameState.lastSelectedIndex);
        assertFalse(GameState.inputFlags[GameState.currentSlot]);
        assertFalse(GameState.isFirstRun);
    }

    @Test
    public void aFullCopperStockAsksForNoPayment() throws Exception {
        GameHarness harness = ShopTest.coverWithPlayer();
        GameState.gold = 999999;
        // Setting -1 first means any pay request at all would change smsNum.
        GameState.smsNum = -1;
        ShopTest.openShop(harness);
        harness.tap(GameHarness.regions("ushop", 0)[4]);
        harness.tap(GameState.windowGroup1Frames[2]);
        assertEquals(-1, GameState.smsNum);
        assertEquals(999999, GameState.gold);
    }

    @Test
    public void paidAnswerCreditsThePack() throws Exception {
        GameHarness harness = ShopTest.coverWithPlayer();
        GameState.ingots = 7;
        BillingStandIn.answerPaidForTest(true);
        // Code 3 answered paid adds 500 ingots: 7 + 500 = 507.
        MainGame.instance.host.pay(3);
        harness.frames(1);
        assertEquals(507, GameState.ingots);
        assertFalse(GameState.isChapterLocked);
    }
}
