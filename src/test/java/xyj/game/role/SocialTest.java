package xyj.game.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.service.picPick.PictureZoomActivity;
import android.service.picPick.TransferActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import xyj.data.item.BagItems;
import xyj.data.role.HeroData;
import xyj.data.role.avatar.CharmRankingVo;
import xyj.game.GameController;
import xyj.game.SquareTestCase;
import xyj.game.commonui.RoleListPopBox;
import xyj.game.commonui.items.ItemsBox;
import xyj.game.popbox.SeeItemTipBox;
import xyj.game.popbox.TipFlag;
import xyj.game.role.email.EmailView;
import xyj.game.role.email.write.EmailWriteView;
import xyj.game.role.friend.FriendEmotionView;
import xyj.game.role.friend.FriendPhoto;
import xyj.game.role.friend.FriendRosterView;
import xyj.game.role.friend.FriendView;
import xyj.game.role.friend.photos.AvatarLayer;
import xyj.game.square.guild.GuildListView;
import xyj.game.square.guild.GuildView;
import xyj.game.square.auction.AuctionBag;
import xyj.game.square.chat.ChatView;
import xyj.game.square.chat.contact.RecentlyRoleList;
import xyj.game.square.chat.msg.ChatMessageItem;
import xyj.game.square.chat.msg.ChatMessages;
import xyj.game.square.chat.msg.ChatMsgListView;
import xyj.game.square.chat.shortcut.ShortcutPopbox;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.MailHandler;
import xyj.net.handler.RoleHandler;
import xyj.service.uploadpic.QQPicPickService;
import xyj.window.WaitingShow;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.UIEditor;

/**
 * Friends, the photo wall, mail and chat, from the city square through the game's views and the
 * stand-in's answers. New roles start at level 15, where the photo wall opens and a guild may be
 * founded, with 100 gold for a charged mail.
 */
public class SocialTest extends SquareTestCase {

	private final RoleHandler roles = HandlerManage.getRoleHandler();
	private final MailHandler mail = HandlerManage.getMailHandler();

	@BeforeClass
	public static void photoLevel() {
		System.setProperty("gameserver.level", "15");
		System.setProperty("gameserver.gold", "100");
	}

	@AfterClass
	public static void clearLevel() {
		System.clearProperty("gameserver.level");
		System.clearProperty("gameserver.gold");
	}

	private boolean onScreen(String text) {
		return shows(GameController.getInstance(), text);
	}

	/** Types into the edit box of the layout's widget. */
	private void type(int widget, String text) {
		node(node(current(), UIEditor.class).getWidget(widget).layer, EditTextLable.class).setText(text);
	}

	/** Types into the popup's name box and presses the action key its keyboard shows (Done). */
	private void confirm(String name) {
		type(4, name);
		EditText box = node(current(), EditTextLable.class).getEditText();
		EditorInfo info = new EditorInfo();
		box.onCreateInputConnection(info);
		assertEquals("no action key", 0, info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION);
		box.onEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
	}

	/**
	 * Taps once no request is awaited (the waiting overlay takes every touch), then lets the game
	 * tell the tap from a double tap.
	 */
	@Override
	protected void tap(float x, float y) {
		long end = System.currentTimeMillis() + 10000;
		while (WaitingShow.isShowing && System.currentTimeMillis() < end) {
			frames(1);
		}
		super.tap(x, y);
		frames(6);
	}

	/** Taps the button of the layout's widget on the view on top. */
	private void press(int widget) {
		tap(node(current(), UIEditor.class).getWidget(widget).layer);
	}

	/** Runs frames until the view is on top and its opening has played. */
	private void opened(Class<?> view) throws Exception {
		runUntil(view.getSimpleName(), () -> view.isInstance(current()));
		frames(10);
	}

	/** Picks the bag's item of this cell in the item box that opens, and puts it in from its tip. */
	private void putIn(int cell) throws Exception {
		opened(AuctionBag.class);
		tap(node(current(), ItemsBox.class).getGridNode(cell));
		runUntil("the item's tip", () -> !(current() instanceof AuctionBag));
		frames(10);
		tap(10);
	}

	/** How many of the item of this name the bag holds. */
	private static int count(String name) {
		return BagItems.getInstance().getItemByFilter(iv -> name.equals(iv.getItemBase().getName())).getCount();
	}

	/** How many healing potions the bag holds. */
	private static int potions() {
		return count("Healing Potion");
	}

	/** The image of the photo wall's first slot, or null. */
	private Image photo() {
		AvatarLayer slot = node(current(), AvatarLayer.class);
		return slot != null ? slot.getImg() : null;
	}

	@Test
	public void friendsListDetailsAddBlockDelete() throws Exception {
		enterSquare("wukong");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_FRIENDS);
		opened(FriendView.class);
		runUntil("the world's roles", () -> roles.peopleVoList.size() == 3);
		tap(250, 320);
		runUntil("Erlang's details", () -> roles.rDetData != null && "Erlang".equals(roles.rDetData.name) && onScreen("Erlang"));
		assertEquals(30, roles.rDetData.level);
		// the weapon Erlang wears
		tap(600, 200);
		runUntil("the weapon's tip", () -> current() instanceof SeeItemTipBox && onScreen("Iron Blade"));
		tap(1100, 650);
		opened(FriendView.class);

		press(9);
		runUntil("Erlang befriended", () -> roles.rDetData.relation == 2 && onScreen("Erlang is now your friend"));
		tap(260, 150);
		runUntil("the friend list", () -> roles.friendsListOption == 0 && roles.peopleVoList.size() == 1);
		press(11);
		runUntil("Erlang blocked", () -> roles.rDetData.relation == 3);
		runUntil("the friend list emptied", () -> onScreen("You have no friends yet."));
		tap(410, 150);
		runUntil("the block list", () -> roles.peopleVoList.size() == 1 && "Erlang".equals(roles.peopleVoList.get(0).name));
		tap(250, 320);
		press(11);
		runUntil("the block list emptied", () -> onScreen("Your block list is empty."));
	}

	@Test
	public void searchAndPhotoWall() throws Exception {
		enterSquare("bajie");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_FRIENDS);
		opened(FriendView.class);
		runUntil("the world's roles", () -> roles.peopleVoList.size() == 3);
		node(current(), EditTextLable.class).setText("Nobody");
		press(6);
		runUntil("no one found", () -> onScreen("No player has that name."));
		node(current(), EditTextLable.class).setText(HeroData.getInstance().name);
		press(6);
		runUntil("the role itself found", () -> roles.peopleVoList.size() == 1);

		tap(250, 320);
		runUntil("the own details", () -> roles.rDetData != null && roles.rDetData.id == HeroData.getInstance().id);
		press(13);
		tap(640, 310);
		assertEquals(TransferActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// what the crop screen hands back
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(200, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		QQPicPickService.getInstance().getCallback().pickPicCallback(jpeg.toByteArray(), 1, true);
		runUntil("the uploaded photo", () -> photo() != null);

		// shown again, the photo wall downloads it
		press(13);
		press(13);
		runUntil("the downloaded photo", () -> photo() != null);

		// the wall's info is saved as it closes, and shown on the role's details asked for again
		node(current(), FriendPhoto.class).eAge.setText("33");
		press(13);
		runUntil("the info saved", () -> onScreen("Your photo wall's info is saved"));
		press(6);
		tap(250, 320);
		press(13);
		runUntil("the saved age", () -> node(current(), FriendPhoto.class) != null
				&& "33".equals(node(current(), FriendPhoto.class).eAge.getText()));
		// the photo deleted
		tap(640, 310);
		tap(1);
		opened(MessageBox.class);
		tap(MessageBox.BTN_OK);
		runUntil("the photo deleted", () -> photo() == null && onScreen("Photo deleted"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPictureThatIsNoPictureClosesTheCrop() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.jpg");
		Files.write(file.toPath(), "not a picture".getBytes());
		TransferActivity.picPath = file.getPath();
		ActivityController<PictureZoomActivity> crop = Robolectric.buildActivity(PictureZoomActivity.class).setup();
		assertTrue(crop.get().isFinishing());
		crop.pause().stop().destroy();
	}

	@Test
	public void charmsOnThePhotoWall() throws Exception {
		enterSquare("wujing");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_FRIENDS);
		opened(FriendView.class);
		runUntil("the world's roles", () -> roles.peopleVoList.size() == 3);
		// a flower to Erlang from his photo wall
		tap(250, 320);
		runUntil("Erlang's details", () -> roles.rDetData != null && "Erlang".equals(roles.rDetData.name));
		press(13);
		press(9);
		opened(FriendEmotionView.class);
		press(4);
		runUntil("the flower given", () -> onScreen("You gave Erlang a Flower for 100 copper: charm +10") && onScreen("120"));
		// an egg to Baigu, whose record shows it
		tap(250, 400);
		runUntil("Baigu's details", () -> "Baigu".equals(roles.rDetData.name) && !WaitingShow.isShowing);
		press(13);
		press(11);
		opened(FriendEmotionView.class);
		press(4);
		runUntil("the egg given", () -> onScreen("You gave Baigu an Egg for 100 copper: charm +10"));
		press(12);
		opened(FriendEmotionView.class);
		assertTrue(onScreen(HeroData.getInstance().name + " admired this player, and this player gained 10 charm"));
		press(4);
		// the ranking: both at 120 charm, Erlang the first to come
		opened(FriendView.class);
		tap(node(node(current(), FriendPhoto.class), UIEditor.class).getWidget(24).layer);
		opened(FriendRosterView.class);
		List<CharmRankingVo> ranking = HandlerManage.getAvatarHandler().rankingVos;
		assertEquals("Erlang", ranking.get(0).name);
		assertEquals("Baigu", ranking.get(1).name);
		assertEquals(120, ranking.get(1).charmValue);
		assertEquals(2, ranking.get(1).adoreCount);
		assertTrue(onScreen("Baigu"));
		press(3);
		opened(FriendView.class);
	}

	@Test
	public void mailReadWriteAndSent() throws Exception {
		enterSquare("shaseng");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_EMAIL);
		opened(EmailView.class);
		runUntil("the inbox and its newest mail", () -> mail.receiveListDatas.size() == 3 && onScreen("Come and find me in the square."));
		int before = potions();

		// the welcome mail's attachments: the potions into the bag
		tap(225, 235);
		runUntil("the welcome mail", () -> mail.mailData.title.equals("Welcome") && mail.mailData.propDatas.size() == 2);
		tap(680, 420);
		opened(SeeItemTipBox.class);
		tap(TipFlag.FLAG_SHOUQU);
		runUntil("the potions taken", () -> mail.mailData.propDatas.size() == 1 && potions() == before + 5);

		press(17);
		opened(EmailWriteView.class);
		type(29, "Greetings");
		press(6);
		runUntil("the empty receiver refused", () -> onScreen("Enter the receiver's name"));
		type(28, "Nobody");
		press(6);
		runUntil("the unknown receiver refused", () -> onScreen("No role is named Nobody"));
		type(28, "Baigu");
		press(6);
		runUntil("the mail sent and put on the sent list", () -> current() instanceof EmailView && mail.sendMailOption == 0
				&& mail.sendListDatas.size() == 1);
		tap(240, 38);
		runUntil("the sent list", () -> onScreen("Greetings"));

		// the inbox mails deleted, after the query for those with an attachment left
		tap(90, 38);
		press(14);
		press(12);
		opened(MessageBox.class);
		tap(MessageBox.BTN_OK);
		runUntil("the mails deleted", () -> mail.receiveListDatas.isEmpty() && onScreen("3 mails deleted"));
		// the inbox asked for again
		tap(240, 38);
		tap(90, 38);
		runUntil("the empty inbox", () -> !WaitingShow.isShowing && mail.receiveListDatas.isEmpty());
	}

	@Test
	public void mailAnItemForAPriceAndBuyOne() throws Exception {
		enterSquare("baigujing");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_EMAIL);
		opened(EmailView.class);
		runUntil("the inbox", () -> mail.receiveListDatas.size() == 3);

		// Baigu's sapphire for 20 of the role's gold, which goes to Baigu
		tap(225, 335);
		runUntil("the charged mail", () -> mail.mailData.title.equals("For sale") && onScreen("Pay to collect: 20 Gold"));
		tap(680, 420);
		opened(SeeItemTipBox.class);
		tap(TipFlag.FLAG_SHOUQU);
		runUntil("the sapphire bought", () -> HeroData.getInstance().gold == 80 && count("Sapphire") == 2);

		// Reply fills in Baigu and RE:For sale, without their hints; Write's empty fields keep theirs
		press(15);
		opened(EmailWriteView.class);
		UIEditor ue = node(current(), UIEditor.class);
		assertFalse(ue.getWidget(25).layer.isVisible() || ue.getWidget(26).layer.isVisible());
		press(5);
		opened(EmailView.class);
		// the bag's bronze sword to Baigu for 30 gold
		press(17);
		opened(EmailWriteView.class);
		assertTrue(node(current(), UIEditor.class).getWidget(25).layer.isVisible());
		type(28, "Baigu");
		type(29, "A sword");
		press(8);
		type(19, "30");
		tap(340, 537); // the item slot
		putIn(1);
		opened(EmailWriteView.class);
		press(6);
		runUntil("the sword mailed", () -> current() instanceof EmailView && mail.sendListDatas.size() == 1
				&& mail.sendListDatas.get(0).needpay == 1);
		assertNull(BagItems.getInstance().getByKey((short) 1));
	}

	@Test
	public void chatOnThreeChannels() throws Exception {
		enterSquare("tangseng");
		// a guild of its own for its channel
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_GUILD);
		opened(GuildListView.class);
		tap(11);
		runUntil("the founding box", () -> !(current() instanceof GuildListView));
		frames(10);
		node(current(), EditTextLable.class).setText("JadeHall");
		tap(2);
		settle("the guild founded", () -> current() instanceof GuildView && "JadeHall".equals(HeroData.getInstance().guildName));
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_CHAT);
		opened(ChatView.class);
		ChatMessages messages = ChatMessages.getInstance();
		int before = messages.size();
		type(7, "Hello square");
		press(16);
		runUntil("the square's message", () -> messages.size() == before + 1);
		tap(115, 60);
		type(7, "Hello world");
		press(16);
		runUntil("the world's message", () -> messages.size() == before + 2);
		assertTrue(messages.getByIndex(messages.size() - 1).getChatMsg().endsWith("Hello world"));
		assertEquals(1, messages.getByIndex(messages.size() - 1).getChannel());
		tap(275, 60);
		type(7, "Hello guild");
		press(16);
		runUntil("the guild's message", () -> messages.size() == before + 3);
		assertTrue(messages.getByIndex(before + 2).getChatMsg().endsWith("Hello guild"));
		assertEquals(3, messages.getByIndex(before + 2).getChannel());

		press(16);
		runUntil("the empty message's tip", () -> onScreen("Type a message before/msending."));
		frames(10);
		assertEquals(before + 3, messages.size());
	}

	@Test
	public void anItemShownInChatIsLookedUp() throws Exception {
		enterSquare("erlang");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_CHAT);
		opened(ChatView.class);
		// the bag's bronze sword put in, and sent with words
		press(26);
		putIn(1);
		opened(ChatView.class);
		type(7, "look");
		press(16);
		ChatMessages messages = ChatMessages.getInstance();
		runUntil("the sword's message", () -> !WaitingShow.isShowing && messages.size() > 0
				&& messages.getByIndex(messages.size() - 1).getChatMsg().endsWith("look<ITEM=0|65382|"
						+ HeroData.getInstance().id + "|[Bronze Sword]>"));
		frames(10);
		// its tag tapped in the list: the sword's tip
		int row = messages.getCurrentFilterMessage().size() - 1;
		ChatMessageItem item = (ChatMessageItem) node(node(current(), ChatMsgListView.class), ListView.class).getListItem(row);
		assertEquals(0, item.getKey());
		tap(find(item, row));
		opened(SeeItemTipBox.class);
		assertTrue(shows(current(), "Bronze Sword"));
	}

	@Test
	public void aQuickPhraseIsSaved() throws Exception {
		enterSquare("nezha");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_CHAT);
		opened(ChatView.class);
		press(15);
		runUntil("the quick phrases", () -> shows(GameController.getInstance(), "Hello, everyone!"));
		ShortcutPopbox box = node(GameController.getInstance(), ShortcutPopbox.class);
		ButtonLayer buttons = node(box, ButtonLayer.class);
		tap(find(buttons, 2));
		tap(find(node(box, ListView.class), 1));
		node(box, EditTextLable.class).setText("Meet me at the well");
		tap(find(buttons, 1));
		runUntil("the saved phrase", () -> shows(box, "Meet me at the well") && shows("Quick phrase saved"));
		assertFalse(shows(box, "Hello, everyone!"));
		// closed by a tap beside it, and opened again
		tap(200, 600);
		runUntil("the list closed", () -> node(GameController.getInstance(), ShortcutPopbox.class) == null);
		press(15);
		runUntil("the saved phrase again", () -> shows(GameController.getInstance(), "Meet me at the well"));
	}

	/** Back in the chat, sends a private message, waits for it in the private channel, then opens the contacts. */
	private void sendPrivate(String text) throws Exception {
		ChatMessages messages = ChatMessages.getInstance();
		opened(ChatView.class);
		type(7, text);
		press(16);
		runUntil(text, () -> messages.size() > 0 && messages.getByIndex(messages.size() - 1).getChannel() == 5
				&& messages.getByIndex(messages.size() - 1).getChatMsg().endsWith(text));
		press(6);
	}

	@Test
	public void recentContactsAndFriendList() throws Exception {
		enterSquare("guanyin");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_CHAT);
		opened(ChatView.class);
		// private chat with no receiver: the recent contacts, and from them the role list
		tap(595, 60);
		press(6);
		opened(RecentlyRoleList.class);
		// a typed name confirmed with the keyboard's action key: Nobody is refused, Baigu gets it
		confirm("Nobody");
		opened(ChatView.class);
		type(7, "Hello Nobody");
		press(16);
		runUntil("the refusal", () -> onScreen("No role is named Nobody"));
		press(6);
		opened(RecentlyRoleList.class);
		confirm("Baigu");
		sendPrivate("Hello Baigu");
		opened(RecentlyRoleList.class);
		press(5);
		opened(RoleListPopBox.class);
		runUntil("the roles", () -> onScreen("Shaseng"));
		// the stand-in's Shaseng picked: the private message is delivered, and he is a recent contact
		RoleListPopBox list = (RoleListPopBox) current();
		int row = 0;
		while (!"Shaseng".equals(list.getRole(row).name)) {
			row++;
		}
		tap(find(node(list, ListView.class), row));
		sendPrivate("Hello Shaseng");
		opened(RecentlyRoleList.class);
		assertTrue(shows(current(), "Shaseng"));
		press(5);
		opened(RoleListPopBox.class);
		tap(8);
		opened(ChatView.class);
		press(6);
		opened(RecentlyRoleList.class);
		press(6);
		opened(ChatView.class);
	}
}
