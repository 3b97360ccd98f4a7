package webapi;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * STAND-IN (see WebApiServer): the commands of the sign-in and payment web API, done on a small
 * in-memory state of accounts, sessions, phone cards, gift codes, activated devices and push ids.
 * Every answer is {"status": "1" or a negative code, "message": ..., "data": {...}}, with the
 * field names of com.qualara.mobilesdk's params and models. A game server of the same process
 * reads its records through the static methods: sign-ins, card payments and used gift codes.
 */
public class WebApi {
	private static final String OK = "1";
	private static final String FAILED = "-1";
	private static final String SESSION_EXPIRED = "-2";

	private static class Account {
		String userId;
		String userName;
		String md5Pass;
		String email;
		String token;
		String serverId;
		long balance;
		final List<JsonObject> transactions = new ArrayList<JsonObject>();
	}

	/** Every WebApi of this process, for isSignedIn. */
	private static final List<WebApi> INSTANCES = new ArrayList<WebApi>();

	private final Map<String, Account> accountsByName = new HashMap<String, Account>();
	private final Map<String, Account> accountsById = new HashMap<String, Account>();
	/** Card key (vendor:serial:code) to its amount; a used card is removed. */
	private final Map<String, Long> cards = new HashMap<String, Long>();
	/** Gift codes not used yet. */
	private final Set<String> giftCodes = new HashSet<String>();
	/** Used gift codes, each to the character it was activated for. */
	private final Map<String, String> usedGiftCodes = new HashMap<String, String>();
	private final Set<String> orderIds = new HashSet<String>();
	private final Set<String> activatedDevices = new HashSet<String>();
	private final Set<String> pushIds = new HashSet<String>();
	private final SecureRandom random = new SecureRandom();

	public WebApi() {
		synchronized (INSTANCES) {
			INSTANCES.add(this);
		}
	}

	/** Takes this WebApi out of the process's records once its server has closed. */
	void close() {
		synchronized (INSTANCES) {
			INSTANCES.remove(this);
		}
	}

	/**
	 * The check a game server makes of a login: true when a WebApi of this process has the user
	 * signed in with that token.
	 */
	public static boolean isSignedIn(String userName, String token) {
		synchronized (INSTANCES) {
			for (WebApi api : INSTANCES) {
				synchronized (api) {
					Account account = api.accountsByName.get(userName.toLowerCase());
					if (account != null && account.token != null && account.token.equals(token)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The record a game server credits payments from: copies of the card payments of the user,
	 * each with the character it was made for, oldest first.
	 */
	public static List<JsonObject> cardPayments(String userName) {
		List<JsonObject> payments = new ArrayList<JsonObject>();
		synchronized (INSTANCES) {
			for (WebApi api : INSTANCES) {
				synchronized (api) {
					Account account = api.accountsByName.get(userName.toLowerCase());
					if (account == null) {
						continue;
					}
					for (JsonObject t : account.transactions) {
						if (t.has("characterid")) {
							payments.add(t.deepCopy());
						}
					}
				}
			}
		}
		return payments;
	}

	/**
	 * What a game server asks of a gift code: the character it was activated for, "" while it is
	 * still unused, or null when no WebApi of this process knows it.
	 */
	public static String giftCodeCharacter(String code) {
		synchronized (INSTANCES) {
			for (WebApi api : INSTANCES) {
				synchronized (api) {
					if (api.usedGiftCodes.containsKey(code)) {
						return api.usedGiftCodes.get(code);
					}
					if (api.giftCodes.contains(code)) {
						return "";
					}
				}
			}
		}
		return null;
	}

	/** A gift code the API will accept once. */
	public synchronized void addGiftCode(String code) {
		giftCodes.add(code);
	}

	/** A phone card of the vendor worth amount, accepted once. */
	public synchronized void addCard(String vendor, String serial, String code, long amount) {
		cards.put(vendor + ":" + serial + ":" + code, amount);
	}

	public synchronized JsonObject handle(JsonObject request) {
		String cmd = request.has("cmd") ? request.get("cmd").getAsString() : "";
		JsonObject data = request.has("data") ? request.getAsJsonObject("data") : new JsonObject();
		JsonObject answer;
		if (text(data, "appid").isEmpty() || text(data, "appSecret").isEmpty()) {
			answer = answer(FAILED, "Missing app credentials", null);
		} else if ("REGISTER".equals(cmd)) {
			answer = register(data);
		} else if ("LOGIN".equals(cmd)) {
			answer = login(data);
		} else if ("FORGOTPASSEMAIL".equals(cmd)) {
			answer = forgotPass(data);
		} else if ("ACTIVESERVICE".equals(cmd)) {
			boolean isNew = activatedDevices.add(text(data, "appid") + "/" + text(data, "clientdevice"));
			answer = answer(OK, isNew ? "Service activated on this device" : "Service already active on this device", null);
		} else if ("GCMREGISTERID".equals(cmd)) {
			answer = text(data, "devicetoken").isEmpty() ? answer(FAILED, "Missing device token", null)
					: answer(OK, pushIds.add(text(data, "devicetoken")) ? "Device registered for push messages"
							: "Device already registered", null);
		} else {
			Account account = accountsById.get(text(data, "userid"));
			if (account == null || account.token == null || !account.token.equals(text(data, "token"))) {
				answer = answer(SESSION_EXPIRED, "Your session has expired, please log in again", null);
			} else {
				answer = handleSessionCommand(cmd, data, account);
			}
		}
		System.out.println("webapi: " + cmd + " -> " + answer.get("status").getAsString() + " "
				+ answer.get("message").getAsString());
		return answer;
	}

	private JsonObject handleSessionCommand(String cmd, JsonObject data, Account account) {
		if ("CHANGEPASS".equals(cmd)) {
			if (!account.md5Pass.equals(text(data, "currentmd5pass"))) {
				return answer(FAILED, "Current password is wrong", null);
			}
			if (text(data, "newrawpass").isEmpty()) {
				return answer(FAILED, "Please enter a new password", null);
			}
			account.md5Pass = md5(text(data, "newrawpass"));
			return answer(OK, "Password changed", null);
		} else if ("LOGOUT".equals(cmd)) {
			account.token = null;
			return answer(OK, "Logged out", null);
		} else if ("SELECTSERVER".equals(cmd)) {
			account.serverId = text(data, "serverid");
			return answer(OK, "Server " + account.serverId + " selected", null);
		} else if ("PAYCARD".equals(cmd)) {
			return payCard(data, account);
		} else if ("GETTRANSACTION".equals(cmd)) {
			JsonArray list = new JsonArray();
			for (int i = account.transactions.size() - 1; i >= 0; i--) {
				list.add(account.transactions.get(i));
			}
			JsonObject result = new JsonObject();
			result.add("transactions", list);
			return answer(OK, list.size() + " transaction(s)", result);
		} else if ("GETPROFILE".equals(cmd)) {
			JsonObject result = new JsonObject();
			result.addProperty("email", account.email == null ? "" : account.email);
			result.addProperty("balance", String.valueOf(account.balance));
			return answer(OK, "Profile of " + account.userName, result);
		} else if ("GIFTCODE".equals(cmd)) {
			String code = text(data, "giftcode");
			if (!giftCodes.remove(code)) {
				return answer(FAILED, "Gift code " + code + " is not valid or already used", null);
			}
			usedGiftCodes.put(code, text(data, "characterid"));
			return answer(OK, "Gift code " + code + " activated for character " + text(data, "characterid"),
					new JsonObject());
		} else if ("ANDROIDIAP".equals(cmd)) {
			if (!orderIds.add(text(data, "orderid"))) {
				return answer(FAILED, "Order " + text(data, "orderid") + " was already reported", null);
			}
			addTransaction(account, "GOOGLE", text(data, "productid"));
			return answer(OK, "Purchase of " + text(data, "productid") + " received", new JsonObject());
		}
		return answer(FAILED, "Unknown command " + cmd, null);
	}

	private JsonObject register(JsonObject data) {
		String userName = text(data, "username");
		if (userName.isEmpty() || text(data, "rawpass").isEmpty()) {
			return answer(FAILED, "Please enter an account name and a password", null);
		}
		if (accountsByName.containsKey(userName.toLowerCase())) {
			return answer(FAILED, "Account " + userName + " already exists", null);
		}
		Account account = new Account();
		account.userId = String.valueOf(100000 + accountsById.size() + 1);
		account.userName = userName;
		account.md5Pass = md5(text(data, "rawpass"));
		account.email = text(data, "email").isEmpty() ? null : text(data, "email");
		accountsByName.put(userName.toLowerCase(), account);
		accountsById.put(account.userId, account);
		return answer(OK, "Account " + userName + " registered", startSession(account));
	}

	private JsonObject login(JsonObject data) {
		Account account = accountsByName.get(text(data, "username").toLowerCase());
		if (account == null) {
			return answer(FAILED, "Account " + text(data, "username") + " does not exist", null);
		}
		if (!account.md5Pass.equals(text(data, "md5pass"))) {
			return answer(FAILED, "Wrong password", null);
		}
		return answer(OK, "Welcome " + account.userName, startSession(account));
	}

	/**
	 * Sets a new random password and "mails" it: the mail is written to the log.
	 */
	private JsonObject forgotPass(JsonObject data) {
		Account account = accountsByName.get(text(data, "username").toLowerCase());
		if (account == null) {
			return answer(FAILED, "Account " + text(data, "username") + " does not exist", null);
		}
		if (account.email == null) {
			return answer(FAILED, "Account " + account.userName + " has no e-mail address", null);
		}
		String newPass = Integer.toString(random.nextInt(Integer.MAX_VALUE), 36);
		account.md5Pass = md5(newPass);
		System.out.println("webapi: mail to " + account.email + ": new password of " + account.userName
				+ " is " + newPass);
		return answer(OK, "A new password has been sent to the e-mail of " + account.userName, null);
	}

	private JsonObject payCard(JsonObject data, Account account) {
		String vendor = text(data, "vendor");
		Long amount = cards.remove(vendor + ":" + text(data, "cardserial") + ":" + text(data, "cardcode"));
		if (amount == null) {
			return answer(FAILED, "The card is not valid or already used", null);
		}
		account.balance += amount;
		JsonObject transaction = addTransaction(account, vendor, String.valueOf(amount));
		transaction.addProperty("characterid", text(data, "characterid"));
		JsonObject result = new JsonObject();
		result.add("transactionid", transaction.get("transactionid"));
		result.addProperty("moneyamount", String.valueOf(amount));
		return answer(OK, "Paid " + amount + " with " + vendor + " card", result);
	}

	private JsonObject addTransaction(Account account, String vendor, String moneyAmount) {
		JsonObject transaction = new JsonObject();
		transaction.addProperty("transactionid", account.userId + "-" + (account.transactions.size() + 1));
		transaction.addProperty("transactiontime", now());
		transaction.addProperty("vendor", vendor);
		transaction.addProperty("moneyamount", moneyAmount);
		account.transactions.add(transaction);
		return transaction;
	}

	/**
	 * A new token for the account; the answer is the session fields MBZUserSession reads.
	 */
	private JsonObject startSession(Account account) {
		account.token = UUID.randomUUID().toString();
		JsonObject session = new JsonObject();
		session.addProperty("userid", account.userId);
		session.addProperty("username", account.userName);
		session.addProperty("token", account.token);
		session.addProperty("logintime", now());
		session.addProperty("isactiveemail", false);
		session.addProperty("isactivemobile", false);
		return session;
	}

	private static JsonObject answer(String status, String message, JsonObject data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		answer.addProperty("message", message);
		if (data != null) {
			answer.add("data", data);
		}
		return answer;
	}

	private static String text(JsonObject data, String name) {
		JsonElement value = data.get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
