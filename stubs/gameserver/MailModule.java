package gameserver;

import com.qq.engine.net.Packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the mail module 4 that the client's
 * xyj.net.handler.MailHandler speaks: sending (an item sent leaves the sender's bag, and may be
 * charged for in gold), the inbox and the sent list, reading a mail, looking at and taking its
 * attachments (into the bag, which is then pushed as ItemHandler.resUpdateBagItems reads it; a
 * charged one for its price, which goes to the sender), deleting mails. Each role finds the
 * world's welcome mails (World.welcome) in its inbox when it first enters.
 */
class MailModule implements GameServer.Module {

	static final int MODULE = 4;
	/** Mail types of xyj.data.mail.MailData: text only, with items that cost nothing, with items charged for. */
	static final byte PLAIN = 1, ITEMS = 2, CHARGED = 3;
	/** What a charged mail's price is paid in (ItemValue.getMoneyType). */
	static final byte GOLD = 1;
	/** Days a mail is kept, unread and read (xyj.data.mail.MailListData). */
	static final byte UNREAD_LIFE = 30, READ_LIFE = 7;
	/** Who the game's own mail comes from. */
	static final String SYSTEM = "System";

	/** One mail; the same object sits in the sender's outbox and the receiver's inbox. */
	static class Mail {
		int id;
		/** The sender, null for the game's own mail. */
		Role sender;
		Role receiver;
		String title;
		String content;
		String time;
		boolean read;
		/** The attachments, each keyed by its place in the mail. */
		final ArrayList<Item> items = new ArrayList<Item>();
		/** Gold the receiver pays the sender to take the attachments, 0 for none. */
		int price;

		byte type() {
			return items.isEmpty() ? PLAIN : price > 0 ? CHARGED : ITEMS;
		}

		Item item(int key) {
			for (Item item : items) {
				if (item.key == key) {
					return item;
				}
			}
			return null;
		}
	}

	private final GameServer server;
	private int nextMailId = 1;
	/** Roles that got the welcome mails. */
	private final HashSet<Integer> welcomed = new HashSet<Integer>();

	MailModule(GameServer server) {
		this.server = server;
	}

	/**
	 * Puts a new mail into the receiver's inbox and the sender's outbox.
	 */
	Mail deliver(Role sender, Role receiver, String title, String content, Item... items) {
		Mail m = new Mail();
		m.id = nextMailId++;
		m.sender = sender;
		m.receiver = receiver;
		m.title = title;
		m.content = content;
		m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		for (Item item : items) {
			item.key = (short) m.items.size();
			m.items.add(item);
		}
		receiver.inbox.add(m);
		if (sender != null) {
			sender.outbox.add(m);
		}
		return m;
	}

	@Override
	public void entered(Session s) {
		if (welcomed.add(s.role.id)) {
			server.world.welcome(this, s.role);
		}
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (in.getModule() != MODULE || r == null) {
			return false;
		}
		switch (in.getType()) {
		case 1: // reqSendMail -> resSendMail
			send(s, in);
			return true;
		case 3: // reqMailList -> resMailList
			s.send(in, list(4, 1, r.inbox));
			return true;
		case 19: // reqPreSendList -> resPreSendList
			s.send(in, list(20, 1, r.outbox));
			return true;
		case 5: // reqMailInfo -> resMailInfo
			info(s, in);
			return true;
		case 23: // reqAccessInfo -> resAccessInfo
			itemInfo(s, in);
			return true;
		case 9: // reqGetSingleAccess -> resGetSingleAccess (type 16)
			takeOne(s, in);
			return true;
		case 34: // reqGetAllAccess -> resGetAllAccess
			takeAll(s, in);
			return true;
		case 17: // reqDeleAllMail -> resDeleAllMail
			delete(s, in);
			return true;
		}
		return false;
	}

	/**
	 * A list reply (option 1: the whole list, newest first; option 2: mails to put on top), as
	 * resMailList and resPreSendList read it.
	 */
	private static Packet list(int type, int option, List<Mail> mails) {
		Packet p = new Packet(type);
		p.setOption(option);
		p.enter(mails.size());
		for (int i = mails.size() - 1; i >= 0; i--) {
			Mail m = mails.get(i);
			// xyj.data.mail.MailListData
			p.enter(m.id);
			p.enter(m.type());
			p.enter(m.type() == CHARGED ? (byte) 1 : (byte) 0); // whether it is to be paid for
			p.enter(m.items.isEmpty() ? (byte) 0 : (byte) 1);
			p.enter(m.title);
			p.enter(m.read ? (byte) 1 : (byte) 0);
			p.enter(m.sender != null ? m.sender.id : 0);
			p.enter(m.sender != null ? m.sender.name : SYSTEM);
			p.enter(m.read ? READ_LIFE : UNREAD_LIFE);
		}
		return p;
	}

	private static Mail find(List<Mail> mails, int id) {
		for (Mail m : mails) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	/**
	 * A mail of the inbox (option 0) or the sent list (option 1) as xyj.data.mail.MailData reads
	 * it; reading an inbox mail marks it read.
	 */
	private void info(Session s, Packet in) {
		boolean sent = in.getOption() == 1;
		Mail m = find(sent ? s.role.outbox : s.role.inbox, in.decodeInt());
		Packet p = new Packet(6);
		if (m == null) {
			p.setOption(1);
			p.enter("No such mail");
		} else {
			if (!sent) {
				m.read = true;
			}
			p.enter(m.sender != null ? m.sender.id : 0);
			p.enter(m.sender != null ? m.sender.name : SYSTEM);
			p.enter(m.receiver.name);
			p.enter(m.title);
			p.enter(m.content);
			p.enter(m.time);
			p.enter(m.type());
			if (m.type() == CHARGED) {
				p.enter(GOLD);
				p.enter(m.price);
			}
			if (!m.items.isEmpty()) {
				// xyj.data.mail.PropData of each attachment
				p.enter((byte) m.items.size());
				for (Item item : m.items) {
					p.enter(item.key);
					p.enter((byte) item.count);
					p.enter((int) item.id);
					p.enter((int) item.imgIndex);
					p.enter(item.name);
				}
			}
		}
		s.send(in, p);
	}

	/**
	 * An attachment of a mail of the inbox (option 0) or the sent list, as xyj.data.item.ItemValue
	 * reads it.
	 */
	private void itemInfo(Session s, Packet in) {
		Mail m = find(in.getOption() == 1 ? s.role.outbox : s.role.inbox, in.decodeInt());
		Item item = m != null ? m.item(in.decodeShort()) : null;
		Packet p = new Packet(24);
		if (item == null) {
			p.setOption(1);
		} else {
			item.write(p);
		}
		s.send(in, p);
	}

	/**
	 * Moves the attachments into the role's bag, as long as it has room; the bag cells that
	 * changed are put into the list.
	 * 
	 * @return false when the bag is full
	 */
	private static boolean take(Role r, Mail m, Item item, List<Item> changed) {
		Item held = r.addItem(item.copy(item.count));
		if (held == null) {
			return false;
		}
		m.items.remove(item);
		changed.add(held);
		return true;
	}

	/**
	 * Takes one attachment of an inbox mail (option 0, with the attachment's key) into the bag; a
	 * charged mail's price goes from the receiver's gold to the sender's.
	 */
	private void takeOne(Session s, Packet in) {
		boolean inbox = in.getOption() == 0;
		Mail m = find(inbox ? s.role.inbox : s.role.outbox, in.decodeInt());
		Item item = m != null && inbox ? m.item(in.decodeShort()) : null;
		List<Item> changed = new ArrayList<Item>();
		Packet p = new Packet(16);
		if (!inbox) {
			p.setOption(1);
			p.enter("Only the receiver takes the attachments");
		} else if (item == null) {
			p.setOption(1);
			p.enter("No such attachment");
		} else if (s.role.gold < m.price) {
			p.setOption(1);
			p.enter("Taking it costs " + m.price + " gold");
		} else if (!take(s.role, m, item, changed)) {
			p.setOption(1);
			p.enter("Your bag is full");
		} else {
			p.enter(ServicesModule.lines("You took " + item.name + " x" + item.count + (m.price > 0 ? " for " + m.price + " gold" : "")));
			pay(s, m);
		}
		s.send(in, p);
		if (!changed.isEmpty()) {
			s.push(ItemModule.ITEM, ItemModule.changed(changed.toArray(new Item[0])));
		}
	}

	/**
	 * Takes every attachment of the inbox mails whose ids the request lists ("12;30;") into the
	 * bag, until it is full.
	 */
	private void takeAll(Session s, Packet in) {
		List<Item> changed = new ArrayList<Item>();
		boolean full = false;
		for (String id : in.decodeString().split(";")) {
			Mail m = id.length() > 0 ? find(s.role.inbox, Integer.parseInt(id)) : null;
			while (m != null && m.price == 0 && !m.items.isEmpty() && !full) {
				full = !take(s.role, m, m.items.get(0), changed);
			}
		}
		Packet p = new Packet(35);
		if (full) {
			p.setOption(1);
			p.enter("Your bag is full");
		} else {
			p.enter(changed.isEmpty() ? "Nothing to take" : "Attachments taken");
		}
		s.send(in, p);
		if (!changed.isEmpty()) {
			s.push(ItemModule.ITEM, ItemModule.changed(changed.toArray(new Item[0])));
		}
	}

	/** Pays a charged mail's price from its receiver's gold to its sender's, and tells both that play. */
	private void pay(Session s, Mail m) {
		if (m.price == 0) {
			return;
		}
		s.role.gold -= m.price;
		m.sender.gold += m.price;
		m.price = 0;
		for (Session other : server.sessions) {
			if (other.role == s.role || other.role == m.sender) {
				RoleUpdate.push(other, other.role, RoleUpdate.GOLD);
			}
		}
	}

	/**
	 * Deletes the mails whose ids the request lists ("12;30;") from the inbox (option 0) or the
	 * sent list (option 1); a sent mail stays in its receiver's inbox and the other way round.
	 */
	private void delete(Session s, Packet in) {
		List<Mail> mails = in.getOption() == 1 ? s.role.outbox : s.role.inbox;
		int deleted = 0;
		for (String id : in.decodeString().split(";")) {
			Mail m = id.length() > 0 ? find(mails, Integer.parseInt(id)) : null;
			if (m != null) {
				mails.remove(m);
				deleted++;
			}
		}
		Packet p = new Packet(18);
		if (deleted == 0) {
			p.setOption(1);
			p.enter("No such mail");
		} else {
			p.enter(deleted == 1 ? "Mail deleted" : deleted + " mails deleted");
		}
		s.send(in, p);
	}

	/**
	 * Sends a mail to the role of the request's id or name, with count of a bag item (which leaves
	 * the bag, its cell update 8/7) free or for a price. The new mail is then put on top of the
	 * sender's sent list, and of the receiver's inbox if it plays.
	 */
	private void send(Session s, Packet in) {
		byte receiveType = in.decodeByte();
		Role to = null;
		String name = "";
		if (receiveType == 1) {
			to = server.roles.get(in.decodeInt());
		} else {
			name = in.decodeString().trim();
			for (Role r : server.roles.values()) {
				if (r.name.equals(name)) {
					to = r;
				}
			}
		}
		String title = in.decodeString().trim();
		String content = in.decodeString();
		byte type = in.decodeByte();
		int price = 0;
		if (type == CHARGED) {
			in.decodeByte(); // what it is paid in: gold, the only one the write view offers
			price = in.decodeInt();
		}
		Item item = type == PLAIN ? null : s.role.item(in.decodeShort());
		int count = type == PLAIN ? 0 : in.decodeByte();
		String error = null;
		if (to == null) {
			error = name.length() == 0 && receiveType != 1 ? "Enter the receiver's name" : "No role is named " + name;
		} else if (to == s.role) {
			error = "You can't mail yourself";
		} else if (title.length() == 0) {
			error = "Enter a title";
		} else if (type != PLAIN && (item == null || count < 1 || count > item.count)) {
			error = "You don't have that item";
		} else if (item != null && item.bind) {
			error = "A bound item can't be sent";
		} else if (type == CHARGED && price <= 0) {
			error = "Enter a price";
		}
		Packet p = new Packet(2);
		if (error != null) {
			p.setOption(1);
			p.enter(error);
			s.send(in, p);
			return;
		}
		Mail m;
		if (item == null) {
			m = deliver(s.role, to, title, content);
		} else {
			Item sent = item;
			if (count < item.count) {
				item.count -= count;
				sent = item.copy(count);
			} else {
				s.role.bag[item.key] = null;
			}
			Packet cell = new Packet(7);
			cell.setId(item.key);
			cell.enter(sent == item ? 0 : item.count);
			s.push(ItemModule.ITEM, cell);
			m = deliver(s.role, to, title, content, sent);
			m.price = price;
		}
		p.enter("Mail sent to " + to.name);
		s.send(in, p);
		List<Mail> one = new ArrayList<Mail>();
		one.add(m);
		s.send(in, list(20, 2, one));
		for (Session other : server.sessions) {
			if (other.role == to) {
				other.send(in, list(4, 2, one));
			}
		}
	}
}
