package gameserver;

import com.qq.engine.net.Packet;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the game's server, which can't be had (not the original: only what lets the
 * client's own code run). It listens on 127.0.0.1, speaks the client's frames
 * (com.qq.engine.net.Packet) and answers each request from its own in-memory state: accounts,
 * their tokens and roles. One process plays both the login address and the one game server that
 * its server list names. Requests it has no answer for are logged and left unanswered.
 * <p>
 * The port comes from the first line ("host:port") of assets/xiyou/xconfig.ini, the setting the
 * client connects by, or from the first argument. Files the client downloads are read from the
 * folder of the system property gameserver.files (default stubs/gameserver/files).
 */
public class GameServer {

	/** The ids and name of the one game server in the server list. */
	static final short SERVER_ID = 1;
	static final String SERVER_NAME = "S1";

	final int port;
	final File files = new File(System.getProperty("gameserver.files", "stubs/gameserver/files"));
	private final ServerSocket serverSocket;
	private final Object lock = new Object();
	/** Runs the sessions' scheduled tasks (Session.schedule). */
	private final Timer timer = new Timer("GameServer tasks", true);

	final HashMap<String, Account> accounts = new HashMap<String, Account>();
	final HashMap<Integer, Role> roles = new HashMap<Integer, Role>();
	final ArrayList<Session> sessions = new ArrayList<Session>();
	int nextUserId = 10001;
	int nextRoleId = 20001;

	/** The world's own state, set up once as the server starts. */
	final World world = new World(this);
	/** The parts that answer requests, asked in turn; SquareModule last, as the others take over its cases. */
	final ArrayList<Module> modules = new ArrayList<Module>();
	/** Battles: every way into one calls battle.start. */
	final BattleModule battle = new BattleModule(this);
	/** Marriages: the photo wall names a role's spouse. */
	final WeddingModule wedding = new WeddingModule(this);

	/** A part of the stand-in: it answers the requests of its modules. */
	interface Module {
		/**
		 * Answers the request if it is this part's; false leaves it to the next part.
		 */
		boolean handle(Session s, Packet in) throws IOException;

		/**
		 * Called once the role of the session has entered the game (after the answer to its
		 * login): pushes what the real server sends unasked.
		 */
		default void entered(Session s) {
		}

		/** The request's module and type in one number, as the parts' cases write them (MODULE << 8 | type). */
		static int key(Packet in) {
			return in.getModule() << 8 | in.getType();
		}
	}

	/** An account and what the server keeps for it. */
	static class Account {
		int userId;
		String name;
		String password;
		String token;
		short lastServerId;
		int lastRoleId;
		final ArrayList<Role> roles = new ArrayList<Role>();
	}

	/** One connection and who signed in on it. */
	class Session {
		final Socket socket;
		private final DataOutputStream out;
		Account account;
		Role role;
		/** The tasks scheduled on this connection that have not run yet. */
		private final ArrayList<TimerTask> tasks = new ArrayList<TimerTask>();

		Session(Socket socket) throws IOException {
			this.socket = socket;
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		/**
		 * Sends a reply of the module the request came in on.
		 */
		void send(Packet request, Packet reply) {
			reply.setModule(request.getModule());
			synchronized (out) {
				try {
					reply.write(out);
					out.flush();
				} catch (IOException e) {
					close();
				}
			}
		}

		/**
		 * Sends a packet of the module unasked.
		 */
		void push(int module, Packet p) {
			Packet from = new Packet();
			from.setModule(module);
			send(from, p);
		}

		/**
		 * Shows the text on the client for three seconds (AttachHandler.resTipMessage).
		 */
		void tip(String text) {
			Packet p = new Packet(255);
			p.setOption(1);
			p.setId(3000);
			p.enter(text);
			push(ChatModule.MODULE, p);
		}

		/**
		 * Runs the task after the delay, as a request's answer runs, unless it is cancelled first;
		 * the connection's end cancels it.
		 */
		void schedule(final TimerTask task, long millis) {
			tasks.add(task);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					synchronized (lock) {
						if (tasks.remove(task)) {
							task.run();
						}
					}
				}
			}, millis);
		}

		/** Cancels the task if it has not run yet. */
		void cancel(TimerTask task) {
			if (tasks.remove(task)) {
				task.cancel();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private GameServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		this.port = serverSocket.getLocalPort();
		modules.add(new LoginModule(this));
		modules.add(new RoleModule(this));
		modules.add(battle);
		modules.add(new ItemModule(this));
		modules.add(new TowerModule(this));
		modules.add(new SkillModule(this));
		modules.add(new TaskModule(this));
		modules.add(new PetModule(this));
		modules.add(new PayModule(this));
		modules.add(new FriendModule(this));
		modules.add(new MailModule(this));
		modules.add(new AvatarModule(this));
		modules.add(new NewhandModule(this)); // before RoomModule: it takes the newhand's start
		modules.add(new RoomModule(this)); // before ChatModule: it takes the room's channel
		modules.add(new ChatModule(this));
		modules.add(new ServicesModule(this));
		modules.add(new MallModule(this)); // before SmithyModule: both take 8/26, each for its own goods
		modules.add(new AuctionModule(this));
		modules.add(new GuildModule(this));
		modules.add(new SmithyModule(this));
		modules.add(new LeitaiModule(this));
		modules.add(wedding);
		modules.add(new CompetitionModule(this));
		modules.add(new SquareModule(this));
	}

	/**
	 * Starts listening on 127.0.0.1:port (0 picks a free port) on daemon threads.
	 */
	public static GameServer start(int port) throws IOException {
		final GameServer server = new GameServer(port);
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				server.accept();
			}
		}, "GameServer " + server.port);
		accept.setDaemon(true);
		accept.start();
		return server;
	}

	/**
	 * Starts on the port of xconfig.ini's first line.
	 */
	public static GameServer start() throws IOException {
		return start(configuredPort());
	}

	static int configuredPort() throws IOException {
		InputStream in = GameServer.class.getResourceAsStream("/assets/xiyou/xconfig.ini");
		if (in == null) {
			throw new IOException("assets/xiyou/xconfig.ini is not on the class path");
		}
		String first = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n")[0].trim();
		in.close();
		return Integer.parseInt(first.substring(first.lastIndexOf(':') + 1));
	}

	public int getPort() {
		return port;
	}

	/**
	 * Whether a session plays the role now, or the stand-in plays it (World.others).
	 */
	boolean isOnline(Role role) {
		if (world.others.contains(role)) {
			return true;
		}
		synchronized (lock) {
			for (Session s : sessions) {
				if (s.role == role) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The session that plays the role, or null.
	 */
	Session session(Role role) {
		synchronized (lock) {
			for (Session s : sessions) {
				if (s.role == role) {
					return s;
				}
			}
		}
		return null;
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		timer.cancel();
		synchronized (lock) {
			for (Session s : sessions) {
				s.close();
			}
		}
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread reader = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, "GameServer session");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket socket) {
		Session session = null;
		try {
			session = new Session(socket);
			synchronized (lock) {
				sessions.add(session);
			}
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				Packet request = Packet.read(in);
				synchronized (lock) {
					if (!answer(session, request)) {
						log("no answer to module " + request.getModule() + " type " + request.getType());
					}
				}
			}
		} catch (IOException e) {
			// the client closed the connection
		} finally {
			synchronized (lock) {
				sessions.remove(session);
				if (session != null) {
					for (TimerTask task : new ArrayList<TimerTask>(session.tasks)) {
						session.cancel(task);
					}
				}
			}
			if (session != null) {
				session.close();
			}
		}
	}

	private boolean answer(Session session, Packet request) throws IOException {
		for (Module m : modules) {
			if (m.handle(session, request)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lets each part push what follows the role's entry into the game.
	 */
	void entered(Session session) {
		for (Module m : modules) {
			m.entered(session);
		}
	}

	/**
	 * @return the account that holds this token, or null
	 */
	Account accountByToken(int userId, String token) {
		for (Account a : accounts.values()) {
			if (a.userId == userId && a.token != null && a.token.equals(token)) {
				return a;
			}
		}
		return null;
	}

	static void log(String message) {
		System.out.println("[gameserver] " + message);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
		GameServer server = start(port);
		log("listening on 127.0.0.1:" + server.port);
		Thread.currentThread().join();
	}
}
