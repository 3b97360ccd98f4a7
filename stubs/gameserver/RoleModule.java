package gameserver;

import com.qq.engine.net.Packet;

import java.util.Random;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the role module 1 that the client's
 * xyj.net.handler.RoleHandler speaks, as far as creating a role and entering the game with it,
 * and the chat's quick phrases.
 */
class RoleModule implements GameServer.Module {

	static final int MODULE = 1;
	/** Longest role name, in characters. */
	static final int NAME_LENGTH = 12;
	/** Roles on one page of the world's role list. */
	static final int PAGE_SIZE = 8;
	private static final String[] FAMILY = { "Jade", "Iron", "Gold", "Mist", "Fire", "Wind", "Snow", "Moon" };
	/** Random names fit the 8 letters of the role creation's name box: 4 + 4, or 6 and two digits. */
	static final int RANDOM_NAME_LENGTH = 8;
	private static final String[][] GIVEN = { { "Wolf", "Bear", "Sage", "Monk", "Ox", "Boar", "Ape", "Hawk" },
			{ "Swan", "Iris", "Fern", "Lily", "Wren", "Doe", "Dove", "Rose" } };

	private final GameServer server;
	private final Random random = new Random();

	RoleModule(GameServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		if (in.getModule() != MODULE) {
			return false;
		}
		switch (in.getType()) {
		case 17:
			create(s, in);
			return true;
		case 71:
			randomName(s, in);
			return true;
		case 18:
			enter(s, in);
			return true;
		case 81:
			allRoles(s, in);
			return true;
		case 56:
			phrases(s, in);
			return true;
		case 64:
			savePhrase(s, in);
			return true;
		}
		return false;
	}

	private boolean nameTaken(String name) {
		for (Role r : server.roles.values()) {
			if (r.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates a role of the signed-in account; the reply is read by RoleHandler.resCreate.
	 */
	private void create(Session s, Packet in) {
		String name = in.decodeString().trim();
		byte gender = in.decodeByte();
		String error = null;
		if (s.account == null) {
			error = "Please sign in first";
		} else if (name.length() == 0) {
			error = "The name is empty";
		} else if (name.length() > NAME_LENGTH) {
			error = "The name is too long";
		} else if (nameTaken(name)) {
			error = "That name is taken";
		}
		Packet p = new Packet(80);
		if (error == null) {
			Role r = new Role();
			r.id = server.nextRoleId++;
			r.account = s.account;
			r.name = name;
			r.gender = gender;
			server.world.outfit(r);
			// the level new roles start at: the system property gameserver.level (default 1)
			r.level = Integer.getInteger("gameserver.level", 1).shortValue();
			// and the gold they start with: gameserver.gold (default none)
			r.gold = Integer.getInteger("gameserver.gold", 0);
			// with the system property gameserver.newhand, the role fights the newhand's battles first
			if (Boolean.getBoolean("gameserver.newhand")) {
				NewhandModule.arm(r);
			}
			server.roles.put(r.id, r);
			s.account.roles.add(r);
			p.setId(r.id);
		} else {
			p.setOption(1);
			p.enter(error);
		}
		s.send(in, p);
	}

	/**
	 * A name of the gender's list that no role has yet; read by RoleHandler.resRandomName.
	 */
	private void randomName(Session s, Packet in) {
		String[] given = GIVEN[in.decodeByte() == 0 ? 0 : 1];
		String name;
		do {
			name = FAMILY[random.nextInt(FAMILY.length)] + given[random.nextInt(given.length)];
			if (nameTaken(name)) {
				name = name.substring(0, Math.min(name.length(), RANDOM_NAME_LENGTH - 2)) + random.nextInt(100);
			}
		} while (nameTaken(name));
		Packet p = new Packet(72);
		p.enter(name);
		s.send(in, p);
	}

	/**
	 * One page of the other roles online (the Friends view's Online tab, the chat's role list); read
	 * by RoleHandler.resAllRoleList.
	 */
	private void allRoles(Session s, Packet in) {
		int pageIndex = Math.max(0, in.decodeInt());
		java.util.List<Role> others = new java.util.ArrayList<Role>();
		for (Role r : server.roles.values()) {
			if (r != s.role && server.isOnline(r)) {
				others.add(r);
			}
		}
		int pages = Math.max(1, (others.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int from = Math.min(pageIndex, pages - 1) * PAGE_SIZE;
		int to = Math.min(others.size(), from + PAGE_SIZE);
		Packet p = new Packet(82);
		p.enter(pages);
		p.enter(from / PAGE_SIZE);
		p.enter((byte) (to - from));
		for (Role r : others.subList(from, to)) {
			r.writePeople(p, server.isOnline(r));
		}
		s.send(in, p);
	}

	/**
	 * The world's quick phrases of the list that the option names (the square's or the battle's);
	 * read by RoleHandler.resShortInputStr.
	 */
	private void phrases(Session s, Packet in) {
		byte type = in.getOption();
		String[] list = type >= 0 && type < server.world.phrases.length ? server.world.phrases[type] : new String[0];
		if (type == 0 && s.role != null && s.role.phrases != null) {
			list = s.role.phrases;
		}
		Packet p = new Packet(57);
		p.setOption(type);
		p.enter((byte) list.length);
		for (String phrase : list) {
			p.enter(phrase);
		}
		s.send(in, p);
	}

	/**
	 * Keeps the edited phrase of the square's list (the only one the client saves) for the role;
	 * read by RoleHandler.resResetShortInput.
	 */
	private void savePhrase(Session s, Packet in) {
		int index = in.decodeByte();
		String text = in.decodeString();
		String[] square = server.world.phrases[0];
		boolean done = s.role != null && index >= 0 && index < square.length;
		if (done) {
			if (s.role.phrases == null) {
				s.role.phrases = square.clone();
			}
			s.role.phrases[index] = text;
		}
		s.send(in, MallModule.answer(65, done, done ? "Quick phrase saved" : "No such quick phrase"));
	}

	/**
	 * Enters the game with a role of the signed-in account; read by RoleHandler.resRoleLogin.
	 */
	private void enter(Session s, Packet in) {
		Role r = server.roles.get(in.decodeInt());
		Packet p = new Packet(21);
		if (r == null || s.account == null || r.account != s.account) {
			p.setOption(1);
			p.enter("No such role");
		} else {
			s.role = r;
			s.account.lastRoleId = r.id;
			p.setOption(r.newhand ? 2 : 0); // 2: into the newhand's battles (NewhandModule)
			r.writeHero(p);
		}
		s.send(in, p);
		if (s.role == r) {
			server.entered(s);
		}
	}
}
