/*
 * Checks what TalkingDataServer sends to the analytics calls. The calls are read back as text
 * lines from TalkingDataGA.CALLS, in call order. The channel and that record are static, so both
 * are reset before and after every test.
 */
package com.tendcloud.tenddata;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyj.region.Region;
import xyj.service.TalkingDataServerBase;
import xyj.service.channel.Channel;
import xyj.service.channel.ChannelServer;
import xyj.talkingdata.TalkingDataServer;

/**
 * What the game's TalkingDataServer reports to the analytics stand-in, read from its record.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkingDataServerTest {

	@Before
	@After
	public void tearDown() {
		ChannelServer.channel = null;
		TalkingDataGA.CALLS.clear();
	}

	@Test
	public void loginWithoutChannelIsAnAnonymousAccount() {
		// Constructing it is all it takes for getInstance to return it.
		new TalkingDataServer();
		TalkingDataServerBase.getInstance().loginSuccess(42);

		// With no channel the middle part of the account id is 0, giving the region, then 0, then
		// the player id 42.
		String uid = Region.CURRENT_REGION + "_0_42";
		assertEquals(Arrays.asList("TDGAAccount.setAccount " + uid,
				"TDGAAccount.setAccountType " + uid + " ANONYMOUS"), TalkingDataGA.CALLS);
	}

	@Test
	public void chargeIsRequestedInYuanBeforeItSucceeds() {
		Channel channel = new Channel() {
			@Override
			public String getPayType() {
				return "card";
			}
		};
		channel.channelID = 1003;
		ChannelServer.channel = channel;

		// 650 is reported as 6.5 CNY (650 / 100), and the request line for the order comes before
		// its success line.
		new TalkingDataServer().resChargeSuccess(650, "order-1");

		assertEquals(Arrays.asList(
				"TDGAVirtualCurrency.onChargeRequest order-1 10元宝 6.5 CNY 6.5 card",
				"TDGAVirtualCurrency.onChargeSuccess order-1"), TalkingDataGA.CALLS);
	}
}
