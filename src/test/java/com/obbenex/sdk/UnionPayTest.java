/*
 * Checks that UnionPayUtil.pay starts the UnionPay PayActivity from the given activity and passes
 * the order number in the "tn" extra.
 */
package com.obbenex.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obbenex.sdk.pay.UnionPayUtil;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionPayTest {

	@Test
	public void payStartsThePayScreenWithTheOrder() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnionPayUtil.pay(game, "order-42");
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
		// The order string is passed through unchanged.
		assertEquals("order-42", started.getStringExtra("tn"));
	}
}
