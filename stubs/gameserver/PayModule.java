package gameserver;

import com.google.gson.JsonObject;
import com.qq.engine.net.Packet;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;

import gameserver.GameServer.Session;
import webapi.WebApi;

/**
 * Part of the game-server stand-in (see GameServer): payments and what follows from them, for the
 * client's xyj.net.handler.PayHandler (module 24) and the VIP requests of its ItemHandler (module 8)
 * and PodiumHandler (module 18). The gold a role buys comes from the web API's record of its card
 * payments (webapi.WebApi, in the same process), credited once each when the client asks for its
 * recharge; the gold bought in all gives the VIP level, the first payment the first-pay award, a
 * large payment a tuhao pack, a VIP level a daily gift and its VIP pack. A gift code is given once
 * the web API has activated it for the role. Items given are copies of the world's templates.
 */
class PayModule implements GameServer.Module {

	static final int ITEM = 8, PODIUM = 18, PAY = 24;
	/** Gold per unit of money paid, as the client's pay view shows it (Channel.PAY_RATE). */
	static final int GOLD_PER_UNIT = 10;
	/** Gold bought in all from which each VIP level (1 to 12) starts. */
	static final int[] VIP_GOLD = { 100, 300, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000, 1000000 };
	/** Silver of the daily VIP gift per VIP level. */
	static final int DAILY_SILVER = 50;
	/** Gold of one payment from which it earns a tuhao pack, and the silver in that pack. */
	static final int TUHAO_GOLD = 1000, TUHAO_SILVER = 500;
	/** Items as {template id, count}: of the first-pay award, a gift code, the daily gift and a tuhao pack. */
	static final int[][] FIRST_PAY_ITEMS = { { 102, 1 }, { 152, 1 }, { 153, 1 }, { 151, 5 } };
	static final int[][] GIFT_CODE_ITEMS = { { 161, 3 }, { 151, 2 } };
	static final int[][] DAILY_ITEMS = { { 161, 1 } };
	static final int[][] TUHAO_ITEMS = { { 152, 1 } };
	/** Gift types of PayHandler.reqAwardLibao (xyj.data.role.vip.VipLibao). */
	static final byte GIFT_DAILY = 1, GIFT_TUHAO = 2;
	/** First-pay states (xyj.data.pay.FristPayDatas): not paid, award to take, award taken. */
	static final byte FIRST_NOT_PAID = 0, FIRST_AWARD = 1, FIRST_TAKEN = 2;
	/** How long a gift code that the web API has not yet seen activated is waited for, in ms. */
	static final int GIFT_CODE_WAIT = 3000;

	/** What the stand-in keeps of one role's payments. */
	static class Payer {
		final HashSet<String> credited = new HashSet<String>();
		final HashSet<String> giftCodes = new HashSet<String>();
		byte firstPay = FIRST_NOT_PAID;
		byte tuhaoPacks;
		long dailyTakenOn = -1;
		/** The highest VIP level whose VIP pack the role has received. */
		byte packTaken;
	}

	private final GameServer server;
	private final HashMap<Integer, Payer> payers = new HashMap<Integer, Payer>();

	PayModule(GameServer server) {
		this.server = server;
	}

	static byte vipLevel(int bought) {
		byte level = 0;
		while (level < VIP_GOLD.length && bought >= VIP_GOLD[level]) {
			level++;
		}
		return level;
	}

	/** The items of the VIP pack of a level: strengthen stones and potions, as many as the level. */
	static int[][] packItems(int level) {
		return level > VIP_GOLD.length ? new int[0][] : new int[][] { { 151, level }, { 161, level } };
	}

	private Payer payer(Role r) {
		Payer p = payers.get(r.id);
		if (p == null) {
			p = new Payer();
			payers.put(r.id, p);
		}
		return p;
	}

	private static boolean dailyOpen(Role r, Payer payer) {
		return vipLevel(r.bought) > 0 && payer.dailyTakenOn != LocalDate.now().toEpochDay();
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (r == null) {
			return false;
		}
		switch (GameServer.Module.key(in)) {
		case PAY << 8 | 1:
			giftState(s, in, r);
			return true;
		case PAY << 8 | 3:
			takeGift(s, in, r);
			return true;
		case PAY << 8 | 5:
			firstPay(s, in, r);
			return true;
		case PAY << 8 | 24:
			recharge(s, in, r);
			return true;
		case ITEM << 8 | 97:
			vipData(s, in, r);
			return true;
		case ITEM << 8 | 99:
			takePack(s, in, r);
			return true;
		case ITEM << 8 | 101:
			vipIntros(s, in);
			return true;
		case PODIUM << 8 | 37:
			giftCode(s, in, r);
			return true;
		}
		return false;
	}

	/**
	 * Puts copies of the items into the role's bag and pushes the bag; a bag without a free cell
	 * for each of them that no stack of its kind takes gets none.
	 * 
	 * @return what was given, or null when the bag is full
	 */
	private String give(Session s, Role r, int[][] items) {
		int free = 0;
		for (int i = 0; i < r.bagCells; i++) {
			free += r.bag[i] == null ? 1 : 0;
		}
		for (int[] item : items) {
			// an item that goes onto a stack of its kind takes no cell
			if (server.world.templates.get((short) item[0]).stack == 1 || r.countOf(item[0]) == 0) {
				free--;
			}
		}
		if (free < 0) {
			return null;
		}
		StringBuilder given = new StringBuilder();
		for (int[] item : items) {
			Item added = server.world.item(item[0], item[1]);
			r.addItem(added);
			given.append(given.length() > 0 ? ", " : "").append(item[1]).append(" ").append(added.name);
		}
		s.push(ITEM, ItemModule.bag(r));
		return given.toString();
	}

	private void writeItems(Packet p, int[][] items) {
		p.enter((byte) items.length);
		for (int[] item : items) {
			server.world.item(item[0], item[1]).write(p);
		}
	}

	/**
	 * 24/1 -> 24/2 (VipLibao.parse): the four gifts' texts (first pay, recharge, daily, tuhao),
	 * whether the daily gift is open and the tuhao packs held.
	 */
	private void giftState(Session s, Packet in, Role r) {
		Payer payer = payer(r);
		Packet p = new Packet(2);
		p.enter("Your first payment earns the first-pay award.");
		p.enter("Every unit paid buys " + GOLD_PER_UNIT + " gold and as much VIP experience.");
		// the gift popup's lines ("/m") break between words, not before "day." or inside "silver"
		p.enter("VIP members take " + DAILY_SILVER + " silver per/mVIP level and a potion/mevery day.");
		p.enter("Each payment of " + TUHAO_GOLD + " gold/mor more earns a tuhao pack:/m" + TUHAO_SILVER + " silver and a ruby.");
		p.enter(dailyOpen(r, payer));
		p.enter(payer.tuhaoPacks);
		s.send(in, p);
	}

	/**
	 * 24/3 -> 24/4 (PayHandler.resAwardLibao): takes the daily gift or a tuhao pack (option 1
	 * refuses); the silver follows as a property update, the items as the bag.
	 */
	private void takeGift(Session s, Packet in, Role r) {
		Payer payer = payer(r);
		byte type = in.getOption();
		String message;
		String given = null;
		if (type == GIFT_DAILY && dailyOpen(r, payer)) {
			given = give(s, r, DAILY_ITEMS);
			if (given != null) {
				int silver = DAILY_SILVER * vipLevel(r.bought);
				r.silver += silver;
				payer.dailyTakenOn = LocalDate.now().toEpochDay();
				given = silver + " silver, " + given;
			}
			message = given == null ? "The bag is full" : "Daily VIP gift: " + given;
		} else if (type == GIFT_DAILY) {
			message = vipLevel(r.bought) == 0 ? "The daily gift is for VIP members" : "Today's gift has been taken";
		} else if (type == GIFT_TUHAO && payer.tuhaoPacks > 0) {
			given = give(s, r, TUHAO_ITEMS);
			if (given != null) {
				r.silver += TUHAO_SILVER;
				payer.tuhaoPacks--;
			}
			message = given == null ? "The bag is full" : "Tuhao pack: " + TUHAO_SILVER + " silver, " + given;
		} else {
			message = "No tuhao pack to take";
		}
		Packet p = new Packet(4);
		p.setOption(given == null ? 1 : 0);
		p.enter(dailyOpen(r, payer));
		p.enter(payer.tuhaoPacks);
		p.enter(ServicesModule.lines(message));
		s.send(in, p);
		if (given != null) {
			RoleUpdate.push(s, r, RoleUpdate.SILVER);
		}
	}

	/**
	 * 24/5 -> 24/6 (FristPayDatas.parse): type 0 asks for the state and its award, type 1 takes the
	 * award (the new state, then the message of option 2).
	 */
	private void firstPay(Session s, Packet in, Role r) {
		Payer payer = payer(r);
		if (in.decodeByte() == 0) {
			Packet p = new Packet(6);
			p.enter(payer.firstPay);
			if (payer.firstPay != FIRST_TAKEN) {
				writeItems(p, FIRST_PAY_ITEMS);
			}
			s.send(in, p);
			return;
		}
		String message;
		if (payer.firstPay == FIRST_AWARD) {
			String given = give(s, r, FIRST_PAY_ITEMS);
			if (given != null) {
				payer.firstPay = FIRST_TAKEN;
				Packet state = new Packet(6);
				state.setOption(1);
				state.enter(payer.firstPay);
				s.send(in, state);
			}
			message = given == null ? "The bag is full" : "First-pay award: " + given;
		} else {
			message = payer.firstPay == FIRST_TAKEN ? "The first-pay award has been taken" : "Pay once to earn the first-pay award";
		}
		Packet p = new Packet(6);
		p.setOption(2);
		p.enter(message);
		s.send(in, p);
	}

	/**
	 * 24/24 -> 24/25 (PayHandler.resRecharge): credits the role's card payments that the web API
	 * has recorded and the stand-in has not credited yet, then pushes the gold and VIP level.
	 */
	private void recharge(Session s, Packet in, Role r) {
		Payer payer = payer(r);
		int gold = 0;
		for (JsonObject t : WebApi.cardPayments(r.account.name)) {
			if (t.get("characterid").getAsString().equals(String.valueOf(r.id))
					&& payer.credited.add(t.get("transactionid").getAsString())) {
				int bought = Integer.parseInt(t.get("moneyamount").getAsString()) * GOLD_PER_UNIT;
				gold += bought;
				if (bought >= TUHAO_GOLD) {
					payer.tuhaoPacks++;
				}
			}
		}
		Packet p = new Packet(25);
		if (gold == 0) {
			p.setOption(1);
			p.enter("No payment has arrived");
			s.send(in, p);
			return;
		}
		r.gold += gold;
		r.bought += gold;
		p.enter("You received " + gold + " gold, VIP " + vipLevel(r.bought));
		s.send(in, p);
		RoleUpdate.push(s, r, RoleUpdate.GOLD | RoleUpdate.VIP);
		if (payer.firstPay == FIRST_NOT_PAID) {
			payer.firstPay = FIRST_AWARD;
			Packet first = new Packet(6);
			first.setOption(1);
			first.enter(payer.firstPay);
			s.push(PAY, first);
		}
	}

	/**
	 * 8/97 -> 8/98 (VipData.initData): the VIP level, the gold bought and the gold of the next
	 * level, the gold still missing for it, then the next VIP pack.
	 */
	private void vipData(Session s, Packet in, Role r) {
		byte level = vipLevel(r.bought);
		int next = VIP_GOLD[Math.min(level, VIP_GOLD.length - 1)];
		Packet p = new Packet(98);
		p.enter(level);
		p.enter(r.bought);
		p.enter(next);
		p.enter(Math.max(0, next - r.bought));
		writePack(p, payer(r));
		s.send(in, p);
	}

	/** The next VIP pack as VipPacksData.init reads it: its VIP level and items. */
	private void writePack(Packet p, Payer payer) {
		p.enter((byte) (payer.packTaken + 1));
		writeItems(p, packItems(payer.packTaken + 1));
	}

	/**
	 * 8/99 -> 8/100 (ItemHandler.resVipReceivePacks): takes the next VIP pack once the VIP level
	 * reaches it; then the pack after it follows.
	 */
	private void takePack(Session s, Packet in, Role r) {
		Payer payer = payer(r);
		int level = payer.packTaken + 1;
		String given = null;
		String message;
		if (level > VIP_GOLD.length) {
			message = "Every VIP pack has been taken";
		} else if (vipLevel(r.bought) < level) {
			message = "The pack is for VIP " + level;
		} else {
			given = give(s, r, packItems(level));
			message = given == null ? "The bag is full" : "VIP " + level + " pack: " + given;
		}
		Packet p = new Packet(100);
		p.setOption(given == null ? 1 : 0);
		p.enter(message);
		if (given != null) {
			payer.packTaken++;
			writePack(p, payer);
		}
		s.send(in, p);
	}

	/**
	 * 8/101 -> 8/102 (VipData.parseVipIntros): what each VIP level brings, from the stand-in's rules.
	 */
	private void vipIntros(Session s, Packet in) {
		Packet p = new Packet(102);
		p.enter((byte) VIP_GOLD.length);
		for (int i = 0; i < VIP_GOLD.length; i++) {
			// "/m" starts a line (Styles.STR_ENTER), so no word is broken where the intro wraps
			p.enter("From " + VIP_GOLD[i] + " gold bought:/ma daily gift of " + DAILY_SILVER * (i + 1)
					+ " silver/mand a potion, and the VIP " + (i + 1) + "/mpack: " + (i + 1) + " stones and potions.");
		}
		s.send(in, p);
	}

	/**
	 * 18/37 -> 18/38 (PodiumHandler.resJHMDuiHuan): the code's gift, once the web API has activated
	 * the code for this role (the SDK's request runs beside this one, so an unused code is waited
	 * for a moment).
	 */
	private void giftCode(Session s, Packet in, Role r) {
		String code = in.decodeString();
		String character = WebApi.giftCodeCharacter(code);
		long end = System.currentTimeMillis() + GIFT_CODE_WAIT;
		while ("".equals(character) && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
			character = WebApi.giftCodeCharacter(code);
		}
		String message;
		if (character == null || character.isEmpty()) {
			message = "The code " + code + " is not valid";
		} else if (!character.equals(String.valueOf(r.id)) || payer(r).giftCodes.contains(code)) {
			message = "The code " + code + " has been used";
		} else {
			String given = give(s, r, GIFT_CODE_ITEMS);
			if (given != null) {
				payer(r).giftCodes.add(code);
			}
			message = given == null ? "The bag is full" : "Code " + code + ": " + given;
		}
		Packet p = new Packet(38);
		p.enter(message);
		s.send(in, p);
	}
}
