package gameserver;

import com.qq.engine.net.Packet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;

import gameserver.GameServer.Account;
import gameserver.GameServer.Session;
import webapi.WebApi;

/**
 * Part of the game-server stand-in (see GameServer): the sign-in module 0 that the client's
 * xyj.net.handler.LoginHandler speaks. Each reply is laid out as that handler's res... method reads it.
 */
class LoginModule implements GameServer.Module {

	static final int MODULE = 0;
	/** The client version this server takes: a lower main.sub gets the update answer. */
	static final byte VERSION_MAIN = 3, VERSION_SUB = 31;
	static final String UPDATE_LINK = "http://127.0.0.1/update";
	static final int NOTICE_PAGE = 3;
	/** Login type of a sign-in SDK session (xyj.channel.MBZChannel.LOGIN_TYPE_SDK). */
	static final byte SDK_LOGIN = 1;

	private final GameServer server;
	private final SecureRandom random = new SecureRandom();
	/** Notices as title and text, newest first. */
	final ArrayList<String[]> notices = new ArrayList<String[]>();
	/** Tips shown while loading. */
	final ArrayList<String> tips = new ArrayList<String>();

	LoginModule(GameServer server) {
		this.server = server;
		notices.add(new String[] { "Notice", "Server " + GameServer.SERVER_NAME + " is open" });
		tips.add("Sign in every day for a reward");
		tips.add("VIPs restore spent stamina");
	}

	@Override
	public boolean handle(Session s, Packet in) throws IOException {
		if (in.getModule() != MODULE) {
			return false;
		}
		switch (in.getType()) {
		case 0: // head frame of a new connection: nothing to answer
		case 240: // device id report: no answer
			return true;
		case 248:
			checkVersion(s, in);
			return true;
		case 48:
			notice(s, in);
			return true;
		case 96:
			Packet p = new Packet(97);
			p.enter((byte) tips.size());
			for (String tip : tips) {
				p.enter(tip);
			}
			s.send(in, p);
			return true;
		case 16:
			login(s, in);
			return true;
		case 18:
			register(s, in);
			return true;
		case 28:
			serverList(s, in);
			return true;
		case 20:
			roleList(s, in);
			return true;
		case 209:
			download(s, in);
			return true;
		}
		return false;
	}

	private void checkVersion(Session s, Packet in) {
		byte main = in.decodeByte();
		byte sub = in.decodeByte();
		boolean old = main < VERSION_MAIN || (main == VERSION_MAIN && sub < VERSION_SUB);
		Packet p = new Packet(249);
		p.setOption(old ? 1 : 0);
		if (old) {
			p.enter(UPDATE_LINK);
			p.enter(VERSION_MAIN);
			p.enter(VERSION_SUB);
			p.enter(0);
		}
		s.send(in, p);
	}

	private void notice(Session s, Packet in) {
		int from = in.getOption() * NOTICE_PAGE;
		int to = Math.max(from, Math.min(notices.size(), from + NOTICE_PAGE));
		Packet p = new Packet(49);
		p.enter((byte) (to - from));
		for (int i = from; i < to; i++) {
			p.enter(notices.get(i)[0]);
			p.enter(notices.get(i)[1]);
		}
		s.send(in, p);
	}

	/** Gives the account a new token and writes what resLogin and resRegister read after it. */
	private void signIn(Session s, Account a, Packet p) {
		a.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		s.account = a;
		p.setId(a.userId);
		p.enter(a.token);
		p.enter(a.lastServerId);
		p.enter(a.lastRoleId);
		p.enter((short) 0); // lastRoleLocation
	}

	/**
	 * Signs in with account and password, or (login type SDK_LOGIN) with the name and token of a
	 * session of the sign-in SDK's web API, which makes the account on its first sign-in.
	 */
	private void login(Session s, Packet in) {
		String name = in.decodeString();
		String password = in.decodeString();
		boolean sdk = in.decodeByte() == SDK_LOGIN;
		Account a = server.accounts.get(name);
		String error = null;
		if (sdk) {
			if (!WebApi.isSignedIn(name, password)) {
				error = "The SDK sign-in has expired, please sign in again";
			} else if (a == null) {
				a = new Account();
				a.userId = server.nextUserId++;
				a.name = name;
				server.accounts.put(name, a);
			}
		} else if (a == null) {
			error = "No such account";
		} else if (a.password == null || !a.password.equals(password)) {
			error = "Wrong password";
		}
		Packet p = new Packet(17);
		if (error != null) {
			p.setOption(1);
			p.enter(error);
		} else {
			signIn(s, a, p);
			p.enter(false); // no UC session id
		}
		s.send(in, p);
	}

	private void register(Session s, Packet in) {
		String name = in.decodeString();
		String password = in.decodeString();
		ArrayList<String[]> errors = new ArrayList<String[]>();
		if (name.length() < 6) {
			errors.add(new String[] { "1", "The account needs at least 6 characters" });
		} else if (server.accounts.containsKey(name)) {
			String free = name;
			for (int i = 1; server.accounts.containsKey(free); i++) {
				free = name + i;
			}
			// RegisterView offers the trailing word as the account to take instead
			errors.add(new String[] { "1", "That account is taken, try " + free });
		}
		if (password.length() < 6) {
			errors.add(new String[] { "2", "The password needs at least 6 characters" });
		}
		Packet p = new Packet(19);
		if (errors.isEmpty()) {
			Account a = new Account();
			a.userId = server.nextUserId++;
			a.name = name;
			a.password = password;
			server.accounts.put(name, a);
			signIn(s, a, p);
		} else {
			p.setOption(1);
			p.enter((byte) errors.size());
			for (String[] e : errors) {
				p.enter(Byte.parseByte(e[0]));
				p.enter(e[1]);
			}
		}
		s.send(in, p);
	}

	private void serverList(Session s, Packet in) {
		Packet p = new Packet(29);
		p.enter((short) 1);
		p.enter(GameServer.SERVER_ID);
		p.enter(GameServer.SERVER_NAME);
		p.enter(0x7f000001); // 127.0.0.1
		p.enter(server.port);
		p.enter((byte) 1); // open
		p.enter((byte) 2); // new
		s.send(in, p);
	}

	/**
	 * Sends the named files of the server's file store (GameServer.files: folder of the rms id,
	 * then the name), in the layout com.qq.engine.net.ResInfo reads; a file the store lacks comes
	 * back empty. The option echoes the request's key.
	 */
	private void download(Session s, Packet in) throws IOException {
		in.decodeByte(); // request kind
		int count = in.decodeByte();
		Packet p = new Packet(210);
		p.setOption(in.getOption());
		p.enter((byte) count);
		for (int i = 0; i < count; i++) {
			File file = new File(server.files, in.decodeByte() + File.separator + in.decodeString());
			byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			p.enter(bytes.length);
			p.enter(bytes);
		}
		s.send(in, p);
	}

	/**
	 * The game server's role list: the token binds this connection to the account.
	 */
	private void roleList(Session s, Packet in) {
		String token = in.decodeString();
		byte main = in.decodeByte();
		byte sub = in.decodeByte();
		Account a = server.accountByToken(in.getId(), token);
		Packet p = new Packet(21);
		if (main < VERSION_MAIN || (main == VERSION_MAIN && sub < VERSION_SUB)) {
			p.setOption(2);
			p.enter("This version is too old, please update");
			p.enter(UPDATE_LINK);
		} else if (a == null) {
			p.setOption(3);
			p.enter("The sign-in has expired, please sign in again");
		} else {
			s.account = a;
			a.lastServerId = GameServer.SERVER_ID;
			if (a.roles.isEmpty()) {
				p.setOption(1);
			} else {
				p.enter((short) a.roles.size());
				for (Role r : a.roles) {
					r.writeVo(p);
				}
			}
		}
		s.send(in, p);
	}
}
