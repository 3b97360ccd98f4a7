/*
 * Uses a loopback ServerSocket as the game server and opens NetSystem's game connection to it
 * directly. The tests read raw Packets from the accepted socket and write replies back to it.
 * Replies are parsed only when frame work runs, so runFramesUntil pumps GGamePerform until a
 * condition holds. NetSystem's state is static, so tearDown closes the connection and clears the
 * timeout flag before the next test.
 */
package com.qq.engine.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.calterel.teendukybansung.R;
import com.qq.engine.GameDriver;
import com.qq.engine.graphics.GGamePerform;
import com.qq.engine.net.socket.WriteThread;

import xyj.data.welcome.TipsData;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.LoginHandler;

/**
 * The game connection over a loopback socket: frames reach the registered handler's parse on the
 * frame loop, and a refused or dropped connection raises the timeout NetSystem reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnPoolTest {

	private ServerSocket server;

	@Before
	public void setUp() throws Exception {
		// An activity is needed because the timeout descriptions are read from its string
		// resources.
		GameDriver.ANDROID_ACTIVITY = Robolectric.buildActivity(Activity.class).get();
		// Port 0 lets the system pick a free port; address() reads it back.
		server = new ServerSocket(0);
	}

	@After
	public void tearDown() throws Exception {
		NetSystem.close();
		NetSystem.setNetTimeout(false);
		server.close();
	}

	private String address() {
		return "127.0.0.1:" + server.getLocalPort();
	}

	/** Runs frame-loop work until the condition holds. */
	private void runFramesUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// The wait gives up after ten seconds and fails the test. It sleeps 10 ms between passes
		// so the socket threads can run.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			GGamePerform.getInstance().runAll();
			Thread.sleep(10);
		}
	}

	@Test
	public void aFrameOverLoopbackReachesTheRegisteredHandlersParse() throws Exception {
		final LoginHandler login = HandlerManage.getLoginHandler();
		NetSystem.registerHandler(login);
		// The hero id is sent as the packet id, as the check for 4242 below shows.
		WriteThread.setHeroID(4242);
		NetSystem.getGameConn().openDirect(address(), false);
		assertTrue(NetSystem.checkOpened(address()));
		login.reqTips();

		// The connection already completed in the listen backlog, so openDirect and the request
		// can both happen before accept.
		Socket client = server.accept();
		Packet request = Packet.read(new DataInputStream(client.getInputStream()));
		assertEquals(0, request.getModule());
		assertEquals(96, request.getType());
		assertEquals(4242, request.getId());

		Packet reply = new Packet(97);
		reply.setModule(0);
		// The reply is type 97 and carries a count byte followed by that many strings.
		reply.enter((byte) 2);
		reply.enter("first tip");
		reply.enter("second tip");
		reply.write(new DataOutputStream(client.getOutputStream()));
		client.getOutputStream().flush();

		// tipsEnable is set only by the handler's parse, which runs on frame work and not on the
		// socket thread.
		runFramesUntil(() -> login.tipsEnable);
		assertArrayEquals(new String[] { "first tip", "second tip" }, TipsData.tips);
		client.close();
	}

	@Test
	public void aRefusedConnectionGivesTheOpenFailureDescription() throws Exception {
		String refused = address();
		// The port is closed before connecting, so the open is refused.
		server.close();
		NetSystem.getGameConn().openDirect(refused, false);
		runFramesUntil(() -> NetSystem.isNetTimeout());
		assertTrue(NetSystem.isOpenConnectFailure());
		assertFalse(NetSystem.checkOpened(refused));
		// A refused open is reported as an open failure with the net_timeout5 text.
		assertEquals(GameDriver.ANDROID_ACTIVITY.getString(R.string.net_timeout5), NetSystem.getTimeDesc());
	}

	@Test
	public void aDroppedConnectionTimesOutButClosingDoesNot() throws Exception {
		NetSystem.getGameConn().openDirect(address(), false);
		// Accepting and closing at once drops a connection that had opened, which is reported with
		// net_timeout1 and not as an open failure.
		server.accept().close();
		runFramesUntil(() -> NetSystem.isNetTimeout());
		assertFalse(NetSystem.isOpenConnectFailure());
		assertEquals(GameDriver.ANDROID_ACTIVITY.getString(R.string.net_timeout1), NetSystem.getTimeDesc());

		NetSystem.getGameConn().openDirect(address(), false);
		assertFalse(NetSystem.isNetTimeout());
		Socket client = server.accept();
		NetSystem.close();
		// Closing from the game side ends the stream for the server, which reads -1.
		assertEquals(-1, client.getInputStream().read());
		Thread.sleep(100);
		// Even after a pause, a close the game made itself does not raise the timeout.
		assertFalse(NetSystem.isNetTimeout());
		client.close();
	}
}
