package gameserver;

import com.qq.engine.net.Packet;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the friend requests of the role module 1
 * that the client's xyj.net.handler.RoleHandler speaks (friend and block lists, a role's details,
 * befriending, blocking, the search by name) and the photo wall's upload and download. Each
 * reply is laid out as the handler's res... method reads it.
 */
class FriendModule implements GameServer.Module {

	static final int MODULE = 1;
	/** Slots of a role's photo wall. */
	static final int PHOTO_SLOTS = 3;
	/** The image index that asks for a role's small avatar (xyj.resource.avatar.AvatarDownloadBin). */
	static final byte SMALL_AVATAR = 10;
	/** Side of the small avatar (xyj.game.commonui.SmallAvatarLable), in pixels. */
	static final int AVATAR_SIZE = 73;
	/** Largest photo taken, in bytes. */
	static final int PHOTO_MAX = 512 * 1024;
	/** Relations of xyj.data.citysuqare.RDetData: none, friend, blocked. */
	static final byte NONE = 1, FRIEND = 2, BLOCKED = 3;
	/** Roles on one page of the friend and block lists. */
	static final int PAGE_SIZE = 8;
	/** The titles of the guild posts (GuildModule.LEADER, DEPUTY, MEMBER; the client's guild_member_job). */
	static final String[] POSTS = { "Leader", "Deputy", "Member" };

	private final GameServer server;

	FriendModule(GameServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (in.getModule() != MODULE || r == null) {
			return false;
		}
		switch (in.getType()) {
		case 34: // reqFriendsList -> resFriendsList
			list(s, in, r.friends, "You have no friends yet.");
			return true;
		case 52: // reqBlackList -> resBlackList
			list(s, in, r.blocked, "Your block list is empty.");
			return true;
		case 36: // reqFriendsDetail -> resFriendsDetail
			detail(s, in);
			return true;
		case 38: // reqMakeFriends -> resMakeFriends
			relate(s, in, FRIEND, true);
			return true;
		case 48: // reqDeleteFriends -> resDeleteFriends
			relate(s, in, FRIEND, false);
			return true;
		case 50: // reqAddBlackList -> resAddBlackList
			relate(s, in, BLOCKED, true);
			return true;
		case 54: // reqDeleteFromBlackList -> resDeleteFromBlackList
			relate(s, in, BLOCKED, false);
			return true;
		case 66: // reqSearchRole -> resSearchRole
			search(s, in);
			return true;
		case 241: // reqUploadAvatar -> resUploadAvatar
			upload(s, in);
			return true;
		case 243: // reqDownLoadAvatar -> resDownLoadAvatar
			download(s, in);
			return true;
		}
		return false;
	}

	/**
	 * One page of the roles of the ids; an empty list is answered with option 1 and its text.
	 */
	private void list(Session s, Packet in, Collection<Integer> ids, String empty) {
		int pageIndex = Math.max(0, in.decodeInt());
		List<Role> roles = new ArrayList<Role>();
		for (int id : ids) {
			roles.add(server.roles.get(id));
		}
		Packet p = new Packet(in.getType() + 1);
		if (roles.isEmpty()) {
			p.setOption(1);
			p.enter(empty);
		} else {
			int pages = (roles.size() + PAGE_SIZE - 1) / PAGE_SIZE;
			int from = Math.min(pageIndex, pages - 1) * PAGE_SIZE;
			int to = Math.min(roles.size(), from + PAGE_SIZE);
			p.enter(pages);
			p.enter(roles.size());
			p.enter(from / PAGE_SIZE);
			p.enter((byte) (to - from));
			for (Role r : roles.subList(from, to)) {
				r.writePeople(p, server.isOnline(r));
			}
		}
		s.send(in, p);
	}

	private static byte relation(Role of, Role to) {
		return of.friends.contains(to.id) ? FRIEND : of.blocked.contains(to.id) ? BLOCKED : NONE;
	}

	/**
	 * A role's details as xyj.data.citysuqare.RDetData(Packet) reads them, seen by the session's
	 * role.
	 */
	private void detail(Session s, Packet in) {
		Role r = server.roles.get(in.decodeInt());
		Packet p = new Packet(37);
		if (r == null) {
			p.setOption(1);
			p.enter("No such role");
			s.send(in, p);
			return;
		}
		GuildModule.Member post = r.guild != null ? r.guild.member(r) : null;
		p.setId(r.id);
		p.enter(r.name);
		p.enter(post != null ? POSTS[post.post - 1] : ""); // title: the post in its guild
		p.enter(r.gender);
		p.enter(r.level);
		p.enter(r.guild != null ? r.guild.name : "");
		p.enter(server.world.ladder.indexOf(r) + 1); // rank: the place on the leitai's ladder, 0 off it
		p.enter(r.fighting());
		ItemModule.writeWorn(p, r);
		r.writeEquip(p);
		p.enter(GameServer.SERVER_NAME);
		p.enter(r.exp);
		p.enter(r.maxExp());
		p.enter(""); // honour
		p.enter(r.wins);
		p.enter(""); // distance
		p.enter(relation(s.role, r));
		AvatarModule.writeAvatar(server, p, r);
		p.enter(PayModule.vipLevel(r.bought));
		s.send(in, p);
	}

	/**
	 * Befriends or blocks (add) the role of the request's id, or undoes it; a role is either a
	 * friend or blocked, never both. The reply's option and text are read by the res... method
	 * of the request.
	 */
	private void relate(Session s, Packet in, byte relation, boolean add) {
		Role me = s.role;
		Role r = server.roles.get(in.decodeInt());
		String error = null;
		if (r == null) {
			error = "No such role";
		} else if (r == me) {
			error = "That is yourself";
		} else if (add && relation(me, r) == relation) {
			error = relation == FRIEND ? r.name + " is your friend already" : r.name + " is blocked already";
		} else if (!add && relation(me, r) != relation) {
			error = relation == FRIEND ? r.name + " is not your friend" : r.name + " is not blocked";
		}
		Packet p = new Packet(in.getType() + 1);
		if (error != null) {
			p.setOption(1);
			p.enter(error);
		} else if (add) {
			me.friends.remove(r.id);
			me.blocked.remove(r.id);
			(relation == FRIEND ? me.friends : me.blocked).add(r.id);
			p.enter(relation == FRIEND ? r.name + " is now your friend" : r.name + " is blocked");
		} else {
			(relation == FRIEND ? me.friends : me.blocked).remove(r.id);
			p.enter(relation == FRIEND ? r.name + " is no longer your friend" : r.name + " is no longer blocked");
		}
		s.send(in, p);
	}

	/**
	 * The roles whose name holds the text, in the scope of the request's index: 1 every role, 2
	 * the friends, 3 the blocked roles. None found is answered with option 1.
	 */
	private void search(Session s, Packet in) {
		byte scope = in.decodeByte();
		String text = in.decodeString().trim().toLowerCase(Locale.ROOT);
		List<Role> found = new ArrayList<Role>();
		for (Role r : server.roles.values()) {
			boolean inScope = scope == 2 ? s.role.friends.contains(r.id) : scope == 3 ? s.role.blocked.contains(r.id) : true;
			if (inScope && text.length() > 0 && r.name.toLowerCase(Locale.ROOT).contains(text)) {
				found.add(r);
			}
		}
		Packet p = new Packet(67);
		if (found.isEmpty()) {
			p.setOption(1);
		} else {
			p.enter(found.size());
			for (Role r : found) {
				r.writePeople(p, server.isOnline(r));
			}
		}
		s.send(in, p);
	}

	/**
	 * Puts the image into a slot of the role's photo wall.
	 */
	private void upload(Session s, Packet in) {
		int slot = in.decodeByte();
		int length = in.decodeInt();
		byte[] image = length > 0 && length <= PHOTO_MAX ? in.decodeBytes(length) : null;
		Packet p = new Packet(242);
		if (slot < 0 || slot >= PHOTO_SLOTS) {
			p.setOption(1);
			p.enter("No such photo slot");
		} else if (image == null) {
			p.setOption(1);
			p.enter(length > 0 ? "The picture is too large" : "The picture is empty");
		} else {
			s.role.photos[slot] = image;
			p.enter("Photo uploaded");
			p.enter(slot);
		}
		s.send(in, p);
	}

	/**
	 * The middle square of the photo, scaled to the small avatar's size; null for no photo or
	 * one that doesn't decode.
	 */
	static byte[] thumbnail(byte[] photo) {
		try {
			BufferedImage image = photo == null ? null : ImageIO.read(new ByteArrayInputStream(photo));
			if (image == null) {
				return null;
			}
			int side = Math.min(image.getWidth(), image.getHeight());
			BufferedImage small = new BufferedImage(AVATAR_SIZE, AVATAR_SIZE, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = small.createGraphics();
			g.drawImage(image, 0, 0, AVATAR_SIZE, AVATAR_SIZE, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2,
					(image.getWidth() + side) / 2, (image.getHeight() + side) / 2, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The image of a slot of a role's photo wall; the small avatar is the first photo. No image
	 * is answered with none.
	 */
	private void download(Session s, Packet in) {
		int slot = in.getOption();
		Role r = server.roles.get(in.decodeInt());
		byte[] image = null;
		if (r != null) {
			if (slot == SMALL_AVATAR) {
				for (int i = 0; i < PHOTO_SLOTS && image == null; i++) {
					image = thumbnail(r.photos[i]);
				}
			} else if (slot >= 0 && slot < PHOTO_SLOTS) {
				image = r.photos[slot];
			}
		}
		Packet p = new Packet(244);
		p.enter(image != null ? image.length : 0);
		if (image != null) {
			p.enter(image);
		}
		s.send(in, p);
	}
}
