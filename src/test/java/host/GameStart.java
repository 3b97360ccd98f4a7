/*
 * Starts the game server on its configured port and the sign-in web API on the endpoint's port,
 * both on 127.0.0.1. It then runs GameSession through JUnit in this process, prints any failure
 * traces, and exits with 0 or 1.
 */
package host;

import gameserver.GameServer;

import java.io.IOException;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import webapi.WebApiServer;

/**
 * The start command: starts the stand-in servers on 127.0.0.1, runs the game (GameSession) under
 * Robolectric, which reads its commands from standard input, and ends the process when the session
 * ends.
 * <p>
 * mvn -q test-compile exec:java -Dexec.mainClass=host.GameStart
 */
public class GameStart {

	public static void main(String[] args) throws IOException {
		// The game server's port is the first line of assets/xiyou/xconfig.ini, as the game's.
		GameServer.start();
		// The sign-in web API: the SDK's endpoint setting (webapi.endpoint) names its address.
		String endpoint = System.getProperty("webapi.endpoint", "127.0.0.1:7710");
		// Writes the default endpoint back into the system property, so code in this process that
		// reads the property sees the same address the API listens on.
		System.setProperty("webapi.endpoint", endpoint);
		WebApiServer.start(Integer.parseInt(endpoint.substring(endpoint.indexOf(':') + 1)));
		// Returns only after the session has read its last command or its last activity has
		// finished.
		Result result = JUnitCore.runClasses(GameSession.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Robolectric's main thread is no daemon: without exit the process would stay.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
