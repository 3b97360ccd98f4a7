/*
 * Creates each client network handler once, on first request, and keeps it in a static field so
 * every caller shares the same instance. Each getter passes its handler a fixed protocol type
 * number. registerHandler goes through every getter and passes each result to NetSystem, which
 * also creates any handler that does not exist yet. After that, callers such as screens use these
 * getters to send requests and read the state that the registered instances hold.
 */
package xyj.net.handler;

import xyj.net.NetSystem;

public class HandlerManage {

	/**
	 * Each field caches one handler. All 22 start null and are filled by their getter on first
	 * call.
	 */
	private static LoginHandler loginHandler;
	private static RoleHandler roleHandler;
	private static TaskHandler taskHandler;
	private static SkillHandler skillHandler;
	private static RoomHandler roomHandler;
	private static BattleHandler battleHandler;
	private static PveHandler pveHandler;
	private static ItemHandler itemHandler;
	private static AttachHandler attachHandler;
	private static SociatyHandler sociatyHandler;
	private static MailHandler mailHandler;
	private static FameHallHandler fameHallHandler;
	private static AuctionHandler auctionHandler;
	private static ElementHandler elementHandler;
	private static PodiumHandler podiumHandler;
	private static PayHandler payHandler;
	private static InvitedFriHandler invitedHandler;
	private static AvatarHandler avatarHandler;
	private static WeddingHandler weddingHandler;
	private static PetHandler petHandler;
	private static TowerHandler towerHandler;
	private static AwardHandler awardHandler;

	/**
	 * Returns the cached handler, creating it with protocol type 0 on the first call. Later calls
	 * return the same object, so state stored on a handler is seen by every caller. The other
	 * getters follow the same pattern.
	 */
	public static LoginHandler getLoginHandler() {
		if (loginHandler == null) {
			loginHandler = new LoginHandler(0);
		}
		return loginHandler;
	}

	public static RoleHandler getRoleHandler() {
		if (roleHandler == null) {
			roleHandler = new RoleHandler(1);
		}
		return roleHandler;
	}

	public static TaskHandler getTaskHandler() {
		if (taskHandler == null) {
			taskHandler = new TaskHandler(2);
		}
		return taskHandler;
	}

	/**
	 * The number passed is the protocol type, not the getter's position: Skill gets 7 while Room
	 * gets 3. In this class each getter passes a different number (0–11, 14, 16 and 18–25), so
	 * changing one can collide with another.
	 */
	public static SkillHandler getSkillHandler() {
		if (skillHandler == null) {
			skillHandler = new SkillHandler(7);
		}
		return skillHandler;
	}

	public static RoomHandler getRoomHandler() {
		if (roomHandler == null) {
			roomHandler = new RoomHandler(3);
		}
		return roomHandler;
	}

	public static BattleHandler getBattleHandler() {
		if (battleHandler == null) {
			battleHandler = new BattleHandler(5);
		}
		return battleHandler;
	}

	public static PveHandler getPveHandler() {
		if (pveHandler == null) {
			pveHandler = new PveHandler(6);
		}
		return pveHandler;
	}

	public static ItemHandler getItemHandler() {
		if (itemHandler == null) {
			itemHandler = new ItemHandler(8);
		}
		return itemHandler;
	}

	public static AttachHandler getAttachHandler() {
		if (attachHandler == null) {
			attachHandler = new AttachHandler(10);
		}
		return attachHandler;
	}

	public static SociatyHandler getSociatyHandler() {
		if (sociatyHandler == null) {
			sociatyHandler = new SociatyHandler(11);
		}
		return sociatyHandler;
	}

	public static MailHandler getMailHandler() {
		if (mailHandler == null) {
			mailHandler = new MailHandler(4);
		}
		return mailHandler;
	}

	public static FameHallHandler getFameHallHandler() {
		if (fameHallHandler == null) {
			fameHallHandler = new FameHallHandler(16);
		}
		return fameHallHandler;
	}

	public static AuctionHandler getAuctionHandler() {
		if (auctionHandler == null) {
			auctionHandler = new AuctionHandler(9);
		}
		return auctionHandler;
	}

	public static ElementHandler getElementHandler() {
		if (elementHandler == null) {
			elementHandler = new ElementHandler(14);
		}
		return elementHandler;
	}

	public static PodiumHandler getPodiumHandler() {
		if (podiumHandler == null) {
			podiumHandler = new PodiumHandler(18);
		}
		return podiumHandler;
	}

	public static PayHandler getPayHandler() {
		if (payHandler == null) {
			payHandler = new PayHandler(24);
		}
		return payHandler;
	}

	public static InvitedFriHandler getInvitedHandler() {
		if (invitedHandler == null) {
			invitedHandler = new InvitedFriHandler(19);
		}
		return invitedHandler;
	}

	public static AvatarHandler getAvatarHandler() {
		if (avatarHandler == null) {
			avatarHandler = new AvatarHandler(20);
		}
		return avatarHandler;
	}

	public static WeddingHandler getWeddingHandler() {
		if (weddingHandler == null) {
			weddingHandler = new WeddingHandler(21);
		}
		return weddingHandler;
	}
	
	public static PetHandler getPetHandler() {
		if (petHandler == null) {
			petHandler = new PetHandler(22);
		}
		return petHandler;
	}
	
	public static TowerHandler getTowerHandler() {
		if (towerHandler == null) {
			towerHandler = new TowerHandler(23);
		}
		return towerHandler;
	}
	
	public static AwardHandler getAwardHandler() {
		if (awardHandler == null) {
			awardHandler = new AwardHandler(25);
		}
		return awardHandler;
	}
	
	/**
	 * Registers all 22 handlers through their getters, so the objects given to NetSystem are the
	 * same ones later returned by the getters. Calling this twice passes the same instances again.
	 */
	public static void registerHandler() {
		NetSystem.registerHandler(getLoginHandler());
		NetSystem.registerHandler(getRoleHandler());
		NetSystem.registerHandler(getTaskHandler());
		NetSystem.registerHandler(getSkillHandler());
		NetSystem.registerHandler(getRoomHandler());
		NetSystem.registerHandler(getBattleHandler());
		NetSystem.registerHandler(getItemHandler());
		NetSystem.registerHandler(getAttachHandler());
		NetSystem.registerHandler(getSociatyHandler());
		NetSystem.registerHandler(getPveHandler());
		NetSystem.registerHandler(getMailHandler());
		NetSystem.registerHandler(getFameHallHandler());
		NetSystem.registerHandler(getAuctionHandler());
		NetSystem.registerHandler(getElementHandler());
		NetSystem.registerHandler(getPodiumHandler());
		NetSystem.registerHandler(getPayHandler());
		NetSystem.registerHandler(getInvitedHandler());
		NetSystem.registerHandler(getAvatarHandler());
		NetSystem.registerHandler(getWeddingHandler());
		NetSystem.registerHandler(getPetHandler());
		NetSystem.registerHandler(getTowerHandler());
		NetSystem.registerHandler(getAwardHandler());
	}

	public static void destroyBattleHandler() {

	}
}
