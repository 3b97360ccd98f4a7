/*
 * Turns a view flag into navigation. jumpView asks SystemOpenManager whether the view is open,
 * showing its tip if not, then either switches the game controller or creates the view's activity,
 * calls backToTop on the current controller and shows it. The created activity is returned,
 * replaced by getLoadActivity's result when it is a LoadActivity, and null is returned whenever
 * nothing was created. The singleton's isCanJump flag can block all jumps, and clean discards the
 * instance so the next getInstance builds a fresh one with jumping enabled again.
 */
package xyj.game.view;

import xyj.data.role.HeroData;
import xyj.game.GameController;
import xyj.game.role.autopush.AutoPushView;
import xyj.game.role.award.AwardTipBox;
import xyj.game.role.challenge.ChallengeView;
import xyj.game.role.email.EmailView;
import xyj.game.role.friend.FriendView;
import xyj.game.role.leaderboard.LeaderboardView;
import xyj.game.role.self.SelfView;
import xyj.game.role.self.sell.RoleSellView;
import xyj.game.role.skill.SkillView;
import xyj.game.role.task.TaskView;
import xyj.game.role.vip.VipView;
import xyj.game.role.wealth.WealthView;
import xyj.game.room.trustee.HuoliView;
import xyj.game.room.trustee.TrusteeView;
import xyj.game.square.MenuActivity;
import xyj.game.square.activity.ActivityView;
import xyj.game.square.auction.AuctionView;
import xyj.game.square.chat.ChatView;
import xyj.game.square.fristpay.FristPayView;
import xyj.game.square.guild.GuildListView;
import xyj.game.square.guild.GuildView;
import xyj.game.square.jhm.JHMDuiHuanView;
import xyj.game.square.mall.MallView;
import xyj.game.square.match.MatchView;
import xyj.game.square.menu.TopMenuBtns;
import xyj.game.square.onlinegift.OnlineGiftView;
import xyj.game.square.pay.PayView;
import xyj.game.square.pet.PetJiuGuanView;
import xyj.game.square.pet.PetMainDetail;
import xyj.game.square.pet.PetMainView;
import xyj.game.square.set.SettingView;
import xyj.game.square.sign.SignView;
import xyj.game.square.smithy.DujinView;
import xyj.game.square.smithy.SmithyView;
import xyj.game.square.topview.stamina.StaminaActivity;
import xyj.game.square.towerin.TowerInView;
import xyj.game.square.ttower.TTowerView;
import xyj.net.handler.HandlerManage;
import xyj.service.channel.ChannelServer;
import xyj.window.Activity;
import xyj.window.Controller;
import xyj.window.LoadActivity;

public class ViewJump {

	private static ViewJump instance;
	/**
	 * Read once when the singleton is built; after clean, the next instance reads
	 * GameController.getInstance() again.
	 */
	private GameController gameController = GameController.getInstance();
	/**
	 * While false, jumpView returns null at once and skips both the open check and its tip.
	 */
	private boolean isCanJump = true;

	public static ViewJump getInstance() {
		if (instance == null) {
			instance = new ViewJump();
		}
		return instance;
	}

	private ViewJump() {

	}

	public void jumpView(int viewFlag, Object... ob) {
	}
	
	/**
	 * A call with only a flag binds here rather than to the varargs overload, because Java prefers
	 * fixed-arity methods. Returns null when jumping is blocked, the view is closed, the flag has
	 * no case, or the case switches controllers instead of creating an activity.
	 */
	public Activity jumpView(int viewFlag) {
		Activity activity = null;
		if (isCanJump) {
			// Taken before the open check, so every case acts on the controller that was current
			// when jumpView was called.
			Controller controller = gameController.getCurrentController();
			// The one-argument checkOpen shows the closed view's tip, so a refused jump still
			// gives the player a message.
			boolean open = SystemOpenManager.getInstance().checkOpen(viewFlag);
			if (open) {
				switch (viewFlag) {
				// Controller-switching case: if the current flag is not 2, it moves to controller
				// 2; otherwise it only calls backToTop. activity stays null, so the caller gets
				// null either way.
				case ViewFlag.FLAG_ARENA:// 竞技场
					if (gameController.getFlag() != 2)
						gameController.gotoController((byte) 2);
					else
						controller.backToTop();
					break;
				// Most cases follow this order: create the activity, call backToTop on the current
				// controller, then show it. PET, PAY and SDK_PAY call backToTop before creating.
				case ViewFlag.FLAG_BAG:// 背包
					activity = SelfView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_SKILL:// 技能
					activity = SkillView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_AUCTION:// 拍卖
					activity = AuctionView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_GUILD:// 公会
					// When HeroData reports a guild, GuildView opens; otherwise the guild list
					// opens, built with a null argument.
					if (HeroData.getInstance().isHasSociaty())
						activity = GuildView.create_2();
					else
						activity = GuildListView.create(null);
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_TASK:// 任务
					activity = TaskView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_PET:// 宠物
					// A non-null pet detail from the pet handler opens PetMainView; otherwise the
					// player lands in PetJiuGuanView, the same screen FLAG_LIANYAOHU opens.
					controller.backToTop();
					PetMainDetail mPmd = HandlerManage.getPetHandler()
							.getPmd();
					if (mPmd != null)
						activity = PetMainView.create_2();
					else
						activity = PetJiuGuanView.create_2();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_FRIENDS:// 好友
					activity = FriendView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_TTOWER_INNER:// 封天台
					activity = TowerInView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_VIP:// VIP
					activity = VipView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_WEALTH:// 财富
					activity = WealthView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_LEADERBOARD:// 排行榜
					activity = LeaderboardView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_SIGN:// 签到
					activity = SignView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_LIANYAOHU:// 炼妖壶
					activity = PetJiuGuanView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_EMAIL:// 邮件
					activity = EmailView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_MALL: // 商城
					activity = MallView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_TUI_SONG:// 自动推送
					activity = AutoPushView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				// FLAG_LIANHUN opens TTowerView, while FLAG_TTOWER_INNER above opens TowerInView.
				case ViewFlag.FLAG_LIANHUN:// 炼魂
					activity = TTowerView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_SET:// 设置
					activity = SettingView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_ACTIVITY:// 活动
					activity = ActivityView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_PAY: // 充值
					controller.backToTop();
					activity = PayView.create_2();	
					controller.show(activity);
					break;
				case ViewFlag.FLAG_TILI:// 体力
					activity = StaminaActivity.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				// Same shape as the arena case, but with controller flag 3.
				case ViewFlag.FLAG_DUP:// 副本
					if (gameController.getFlag() != 3){
						gameController.gotoController((byte) 3);
					}else{
						controller.backToTop();
					}
					break;
				// Same shape again, comparing against flag 0 and switching through
				// jumpToCitySquare.
				case ViewFlag.FLAG_CITYSQUARE:// 主城
					if (gameController.getFlag() != 0)
						gameController.jumpToCitySquare();
					else
						controller.backToTop();
					break;
				case ViewFlag.FLAG_MENU:// 功能菜单
					activity = MenuActivity.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_CHAT:// 聊天
					activity = ChatView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_AWARD:// 领奖
					activity = AwardTipBox.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				// The tab index passed to SmithyView.create does not follow flag order: strength
				// 0, append 1, inlay 2, melting 3, extend 4.
				case ViewFlag.FLAG_SMITHY_STRENGTH:// 强化
					activity = SmithyView.create((byte) 0);
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_SMITHY_INLAY:// 镶嵌
					activity = SmithyView.create((byte) 2);
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_SMITHY_APPEND:// 追加
					activity = SmithyView.create((byte) 1);
					controller.backToTop();
					controller.show(activity);	
					break;
				case ViewFlag.FLAG_SMITHY_MELTING:// 熔炼
					activity = SmithyView.create((byte) 3);
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_SMITHY_EXTEND:// 洗练
					activity = SmithyView.create((byte) 4);
					controller.backToTop();
					controller.show(activity);
					break;
				// Unlike the other smithy flags, this one builds a separate DujinView activity.
				case ViewFlag.FLAG_SMITHY_DUJIN:// 装备独尽
					activity = DujinView.createActivity();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_YUELAO:
					activity = MatchView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_ONLINEGIFT:
					// Passes whatever the static TopMenuBtns.canGet holds at the moment of the
					// jump.
					activity = OnlineGiftView.create(TopMenuBtns.canGet);
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_LEITAI:
					activity = ChallengeView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_SELL:
					activity = RoleSellView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_JHM:
					activity = JHMDuiHuanView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_TRUSTEE:
					activity = TrusteeView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_HUOLI:
					activity = HuoliView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				case ViewFlag.FLAG_FRIST_PAY:
					activity = FristPayView.create_2();
					controller.backToTop();
					controller.show(activity);
					break;
				// No show call here: the channel service gets the controller and supplies the
				// activity, which is returned like the others.
				case ViewFlag.FLAG_SDK_PAY:
					controller.backToTop();
					activity = ChannelServer.channel.gotoPayView(controller);
					break;	
				}
				// A LoadActivity is swapped for the activity from getLoadActivity, so callers
				// receive that one rather than the object the case created.
				if (activity != null && activity instanceof LoadActivity)
					activity = ((LoadActivity) activity).getLoadActivity();
			}
		}
		return activity;
	}

	public boolean isCanJump() {
		return isCanJump;
	}

	/**
	 * Setting false makes every later jumpView return null until it is set back to true; a new
	 * instance after clean also starts at true.
	 */
	public void setCanJump(boolean isCanJump) {
		this.isCanJump = isCanJump;
	}
	
	/**
	 * Only clears the static reference; a ViewJump someone still holds keeps its own isCanJump and
	 * controller.
	 */
	public void clean(){
		instance = null;
	}

}
