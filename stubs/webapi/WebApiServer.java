/*
 * Serves one encrypted JSON command per connection on the loopback address. An accept thread hands
 * each socket to its own daemon worker. The worker gathers bytes until they Base64-decode,
 * DESede-decrypt and parse as a JSON object, so a partial read simply waits for more. It passes
 * that object to the shared WebApi and writes the answer back, wrapped the same way, as one line
 * before closing. start seeds the gift codes and also the cards, skipping entries without exactly
 * four colon-separated parts.
 */
package webapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * STAND-IN for the sign-in and payment web API that com.qualara.mobilesdk.task.BaseTask calls,
 * which can't be had (not the original: only what the SDK's own calls need). It listens on
 * 127.0.0.1 and speaks BaseTask's protocol: the client writes one request
 * {"cmd": ..., "data": {...}} as Base64 of Triple DES (DESede/ECB/PKCS5, the SDK's shared key)
 * without a line end, and reads one answer line wrapped the same way. WebApi does the work of each
 * command from its in-memory state.
 * <p>
 * The port is the first argument, else the system property webapi.port, else 7710. Gift codes
 * and phone cards the API accepts can be given with the system properties webapi.giftcodes
 * ("CODE,CODE") and webapi.cards ("VENDOR:serial:code:amount,..."); without them it takes
 * GIFT_CODES and CARDS.
 */
public class WebApiServer {
	/** The key BaseTask wraps its requests with. */
	private static final byte[] SHARED_KEY = "REPLACE_WITH_24_CHAR_KEY".getBytes(StandardCharsets.UTF_8);
	private static final int READ_TIMEOUT = 20000;
	/** The gift codes and phone cards the API has unless the settings name others. */
	static final String GIFT_CODES = "PEACH2024,PEACH2025,LOTUS88";
	static final String CARDS = "VIETTEL:11112222:33334444:10,VIETTEL:11113333:33335555:30,"
			+ "VIETTEL:11114444:33336666:100,MOBIFONE:55556666:77778888:30";

	private final ServerSocket serverSocket;
	private final WebApi api = new WebApi();

	private WebApiServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	/**
	 * Starts listening on 127.0.0.1:port (0 picks a free port) with a daemon accept thread, taking
	 * the gift codes and cards of the settings webapi.giftcodes and webapi.cards.
	 */
	public static WebApiServer start(int port) throws IOException {
		final WebApiServer server = new WebApiServer(port);
		Thread acceptThread = new Thread(new Runnable() {
			@Override
			public void run() {
				server.acceptLoop();
			}
		}, "webapi-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
		for (String code : System.getProperty("webapi.giftcodes", GIFT_CODES).split(",")) {
			if (!code.isEmpty()) {
				server.getApi().addGiftCode(code);
			}
		}
		for (String card : System.getProperty("webapi.cards", CARDS).split(",")) {
			String[] parts = card.split(":");
			if (parts.length == 4) {
				server.getApi().addCard(parts[0], parts[1], parts[2], Long.parseLong(parts[3]));
			}
		}
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("webapi.port", "7710"));
		WebApiServer server = start(port);
		System.out.println("webapi: listening on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** The state and commands behind this server. */
	public WebApi getApi() {
		return api;
	}

	public void close() throws IOException {
		api.close();
		serverSocket.close();
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread worker = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, "webapi-conn");
				worker.setDaemon(true);
				worker.start();
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					System.out.println("webapi: accept failed: " + e);
				}
			}
		}
	}

	/**
	 * The request has no end marker: bytes are gathered until they unwrap into a whole JSON
	 * object, then the answer goes back as one line and the connection is closed.
	 */
	private void serve(Socket socket) {
		try {
			socket.setSoTimeout(READ_TIMEOUT);
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			JsonObject request = null;
			int count;
			while (request == null && (count = in.read(buffer)) > 0) {
				received.write(buffer, 0, count);
				request = unwrap(received.toString("US-ASCII").trim());
			}
			if (request != null) {
				JsonObject answer = api.handle(request);
				OutputStream out = socket.getOutputStream();
				out.write((wrap(answer.toString()) + "\n").getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
		} catch (Exception e) {
			System.out.println("webapi: connection failed: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * @return the request, or null while the text is not yet a whole wrapped JSON object
	 */
	private static JsonObject unwrap(String text) {
		try {
			String json = new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)),
					StandardCharsets.UTF_8);
			return JsonParser.parseString(json).getAsJsonObject();
		} catch (Exception e) {
			return null;
		}
	}

	private static String wrap(String json) throws Exception {
		return Base64.getEncoder().encodeToString(
				cipher(Cipher.ENCRYPT_MODE).doFinal(json.getBytes(StandardCharsets.UTF_8)));
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(SHARED_KEY, "DESede"));
		return cipher;
	}
}
