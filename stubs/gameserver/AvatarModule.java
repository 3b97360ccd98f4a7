package gameserver;

import com.qq.engine.net.Packet;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the photo wall's info and the charms of the
 * client's xyj.net.handler.AvatarHandler (module 20). A role saves its wall's info (age, gender,
 * constellation, motto) and deletes its photos; a gift of the world's charm shop (World.gifts:
 * flowers that cheer, eggs that admire) is paid for by its sender and raises the receiver's charm,
 * which orders the charm ranking, and is recorded with the receiver. The role's own wall is pushed
 * after its entry (20/2), which xyj.data.role.avatar.SelfAvatar waits for.
 */
class AvatarModule implements GameServer.Module {

	static final int MODULE = 20;
	/** Rows of a page of the charm ranking and of the charm records. */
	static final int PAGE = 10;
	/** Kinds of gift, the record's type: a flower cheers (boost), an egg admires (adore). */
	static final byte FLOWER = 0, EGG = 1;
	/** Price codes of a gift (CharmDatas.CharmData.payType). */
	static final byte COPPER = 0, GOLD = 1;
	/** The ranking's change of place (FriendRosterView's icons): down, the same, up. */
	static final byte DOWN = 0, SAME = 1, UP = 2;
	/** The highest age that a wall takes (the client's box takes three digits). */
	static final int MAX_AGE = 120;

	/** A gift of the charm shop. */
	static class Gift {
		final int id;
		final byte kind;
		final String name;
		final int price;
		final byte payType;
		/** Copper that the sender gets back. */
		final int back;
		final int charm;

		Gift(int id, byte kind, String name, int price, byte payType, int back, int charm) {
			this.id = id;
			this.kind = kind;
			this.name = name;
			this.price = price;
			this.payType = payType;
			this.back = back;
			this.charm = charm;
		}
	}

	/** What a sender gave a role. */
	static class Record {
		final String sender;
		final byte kind;
		final int charm;

		Record(String sender, byte kind, int charm) {
			this.sender = sender;
			this.kind = kind;
			this.charm = charm;
		}
	}

	private final GameServer server;

	AvatarModule(GameServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		if (s.role == null || in.getModule() != MODULE) {
			return false;
		}
		switch (in.getType()) {
		case 3: // reqSaveInfo -> resSaveInfo
			save(s, in);
			return true;
		case 7: // reqDelAvatar -> resDelAvatar
			deletePhoto(s, in);
			return true;
		case 19: // reqRanking -> resRanking
			ranking(s, in);
			return true;
		case 25: // reqCharmSendRecord -> resCharmSendRecord, which the handler reads as type 32
			records(s, in);
			return true;
		case 33: // reqSendCharm -> resSendCharm
			send(s, in);
			return true;
		case 37: // reqBuyCharmData -> resBuyCharmData: the shop as CharmDatas.parse reads it
			Packet p = new Packet(38);
			for (byte kind : new byte[] { FLOWER, EGG }) {
				for (Gift g : server.world.gifts) {
					if (g.kind == kind) {
						p.enter(g.id);
						p.enter(g.name);
						p.enter(g.price);
						p.enter(g.payType);
						p.enter(g.back);
						p.enter(g.charm);
					}
				}
			}
			s.send(in, p);
			return true;
		}
		return false;
	}

	@Override
	public void entered(Session s) {
		Packet p = new Packet(2);
		writeAvatar(server, p, s.role);
		s.push(MODULE, p);
	}

	/**
	 * Writes the role's wall as xyj.data.role.avatar.AvatarData reads it: partner (its spouse's
	 * name), age, gender, constellation, boost, adore, charm, its place on the ranking and the
	 * change, motto, then each photo slot's state (1 a photo, 2 none).
	 */
	static void writeAvatar(GameServer server, Packet p, Role r) {
		int place = ranking(server).indexOf(r) + 1;
		Role spouse = server.wedding.spouse(r);
		p.enter(spouse != null ? spouse.name : "");
		p.enter(r.age);
		p.enter(r.wallGender < 0 ? r.gender : r.wallGender);
		p.enter(r.constellation);
		p.enter(r.boost);
		p.enter(r.adore);
		p.enter(r.charm);
		p.enter(place);
		p.enter(change(r.charmPlace, place));
		p.enter(r.motto);
		p.enter((byte) FriendModule.PHOTO_SLOTS);
		for (byte[] photo : r.photos) {
			p.enter(photo != null ? (byte) 1 : (byte) 2);
		}
	}

	/** Every role, the most charming first (the first to come first among equals). */
	static List<Role> ranking(GameServer server) {
		List<Role> all = new ArrayList<Role>(server.roles.values());
		all.sort((a, b) -> a.charm != b.charm ? b.charm - a.charm : a.id - b.id);
		return all;
	}

	private static byte change(int before, int now) {
		return before == 0 || before == now ? SAME : now < before ? UP : DOWN;
	}

	/** The gift raises the receiver's charm and its boost or adore, and is recorded with it. */
	static void give(Gift g, Role from, Role to) {
		to.charm += g.charm;
		if (g.kind == FLOWER) {
			to.boost++;
		} else {
			to.adore++;
		}
		to.charmRecords.add(0, new Record(from.name, g.kind, g.charm));
	}

	/** Pages are counted from 1; the reply's option is the next page, or this one at the last. */
	private static <T> List<T> page(List<T> all, int page, Packet reply) {
		int pages = Math.max(1, (all.size() + PAGE - 1) / PAGE);
		page = Math.max(1, Math.min(page, pages));
		reply.setOption(page < pages ? page + 1 : page);
		return all.subList((page - 1) * PAGE, Math.min(all.size(), page * PAGE));
	}

	private void save(Session s, Packet in) {
		Role r = s.role;
		short age = in.decodeShort();
		byte gender = in.decodeByte();
		byte constellation = in.decodeByte();
		String motto = in.decodeString().trim();
		Packet p = new Packet(4);
		if (age < 0 || age > MAX_AGE) {
			p.setOption(1);
			p.enter("An age is from 0 to " + MAX_AGE);
		} else {
			r.age = age;
			r.wallGender = gender;
			r.constellation = constellation;
			r.motto = motto;
			p.enter("Your photo wall's info is saved");
			p.enter(age);
			p.enter(gender);
			p.enter(constellation);
			p.enter(motto);
		}
		s.send(in, p);
	}

	private void deletePhoto(Session s, Packet in) {
		int slot = in.getOption();
		boolean held = slot >= 0 && slot < FriendModule.PHOTO_SLOTS && s.role.photos[slot] != null;
		Packet p = new Packet(8);
		if (held) {
			s.role.photos[slot] = null;
		} else {
			p.setOption(1);
		}
		p.enter((byte) slot);
		p.enter(held ? "Photo deleted" : "There is no photo there");
		s.send(in, p);
	}

	/**
	 * A page of the ranking: name, boost, adore, charm and change of each row. The places shown
	 * are those that the next ranking's changes are counted from.
	 */
	private void ranking(Session s, Packet in) {
		List<Role> all = ranking(server);
		Packet p = new Packet(20);
		List<Role> rows = page(all, in.getOption(), p);
		p.enter((byte) rows.size());
		for (Role r : rows) {
			p.enter(r.name);
			p.enter(r.boost);
			p.enter(r.adore);
			p.enter(r.charm);
			p.enter(change(r.charmPlace, all.indexOf(r) + 1));
		}
		for (int i = 0; i < all.size(); i++) {
			all.get(i).charmPlace = i + 1;
		}
		s.send(in, p);
	}

	/** A page of what the role of the request's id was given: sender, kind and charm of each. */
	private void records(Session s, Packet in) {
		Role of = server.roles.get(in.decodeInt());
		Packet p = new Packet(32);
		List<Record> rows = page(of != null ? of.charmRecords : new ArrayList<Record>(), in.decodeInt(), p);
		p.enter(rows.size());
		for (Record r : rows) {
			p.enter(r.sender);
			p.enter(r.kind);
			p.enter((short) r.charm);
		}
		s.send(in, p);
	}

	/**
	 * The gift of the option's id to the role of the request's id: the sender pays its price and
	 * gets its copper back; the answer holds the receiver's charm, boost and adore.
	 */
	private void send(Session s, Packet in) {
		Role r = s.role;
		Gift g = null;
		for (Gift each : server.world.gifts) {
			if (each.id == in.getOption()) {
				g = each;
			}
		}
		Role to = server.roles.get(in.decodeInt());
		String currency = g != null && g.payType == GOLD ? "gold" : "copper";
		String refusal = to == null || g == null ? "There is no such role or gift"
				: to == r ? "You can't give yourself charm"
						: (g.payType == GOLD ? r.gold : r.copper) < g.price ? "Not enough " + currency + " for " + g.name : null;
		Packet p = new Packet(34);
		if (refusal != null) {
			p.setOption(1);
			p.enter(refusal);
			s.send(in, p);
			return;
		}
		if (g.payType == GOLD) {
			r.gold -= g.price;
		} else {
			r.copper -= g.price;
		}
		r.copper += g.back;
		give(g, r, to);
		p.enter(to.charm);
		p.enter(to.boost);
		p.enter(to.adore);
		p.enter("You gave " + to.name + " " + g.name + " for " + g.price + " " + currency + ": charm +" + g.charm);
		s.send(in, p);
		RoleUpdate.push(s, r, RoleUpdate.COPPER | RoleUpdate.GOLD);
	}
}
