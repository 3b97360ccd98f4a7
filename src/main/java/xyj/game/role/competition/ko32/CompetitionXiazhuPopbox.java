/*
 * Lets the player back one of the two roles in a battle node. The box shows both portraits around
 * a looping VS animation, with a support button under each. A choice stores its callback value and
 * sends reqCompetXiazhu. Update polls the handler and, on option 0, writes hasXiazhu and xiazhuId
 * into the shared CompetData, then switches the box to its after-bet layout via initXiazhu. If
 * hasXiazhu is already set when the box opens, that layout is shown at once.
 */
package xyj.game.role.competition.ko32;

import com.calterel.teendukybansung.R;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.data.competition.BattleNode;
import xyj.data.competition.CompetData;
import xyj.game.role.competition.CompetitionCommonRes;
import xyj.game.role.competition.popbox.CompetitionPopBox;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.PodiumHandler;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;

public class CompetitionXiazhuPopbox extends CompetitionPopBox {

	/**
	 * Marks the support text sprites so initXiazhu can strip the one on button1.
	 */
	private final int TAG = 1;
	
	private RolePortrait rp1;
	private RolePortrait rp2;

	private PodiumHandler podiumHandler;
	
	private BattleNode battleNode;
	private AnimiSprite vsAni;
	
	/**
	 * Remembers which choice was sent; update sets xiazhuId from this value, not from the reply.
	 */
	private int callbackFlag;
	private TextLable tl;
	
	public static CompetitionXiazhuPopbox create(BattleNode battleNode) {
		CompetitionXiazhuPopbox cr = new CompetitionXiazhuPopbox();
		cr.init(battleNode);
		return cr;
	}

	/**
	 * The title and battleNode must be set before super.init() builds the box: initContentLayer
	 * and initBottomBtn read battleNode.
	 */
	protected void init(BattleNode battleNode) {
		title = Sprite.create(CompetitionCommonRes.imgTitleXiazhu);
		this.battleNode = battleNode;
		super.init();

		podiumHandler = HandlerManage.getPodiumHandler();
	}

	protected void initContentLayer() {
		super.initContentLayer();

		
		vsAni = AnimiSprite.create(AnimiInfo
				.create("animi/room/tx_ui_vsfire"));
		vsAni.setDuration(3);
		vsAni.setPosition(contentLayer.getWidth() / 2f,
				contentLayer.getHeight() / 2f);
		vsAni.start(true);
		contentLayer.addChild(vsAni);

		// Both portraits take gender, equipment, name, fight and winRate from their side's role.
		// They sit a quarter width in from each edge, pushed 30 pixels outward.
		rp1 = RolePortrait.create(battleNode.battleNode1.role.gender,
				battleNode.battleNode1.role.equipData,
				battleNode.battleNode1.role.name, battleNode.battleNode1.role.fight,
				battleNode.battleNode1.role.winRate);
		rp2 = RolePortrait.create(battleNode.battleNode2.role.gender,
				battleNode.battleNode2.role.equipData,
				battleNode.battleNode2.role.name, battleNode.battleNode2.role.fight,
				battleNode.battleNode2.role.winRate);

		rp1.setPosition(contentLayer.getWidth() / 4f - 30,
				contentLayer.getHeight() / 2f);
		rp2.setPosition(contentLayer.getWidth() * 3 / 4f + 30,
				contentLayer.getHeight() / 2f);
		rp1.setAnchor(96);
		rp2.setAnchor(96);

		contentLayer.addChild(rp1);
		contentLayer.addChild(rp2);
	}

	protected void initBottomBtn() {
		super.initBottomBtn();

		if (CompetData.getInstance().hasXiazhu) {
			initXiazhu();
		} else {
			// Without a bet, the two buttons are moved to the quarter points, one under each
			// portrait, and each is labelled with the support text.
			button1.setPositionX(contentLayer.getWidth() / 4f);

			Sprite sp = Sprite.create(CompetitionCommonRes.imgBtnTextZhichi);
			sp.setPosition(button1.getWidth() / 2f, button1.getHeight() / 2f);
			sp.setTag(TAG);
			button1.addChild(sp);

			button2.setPositionX(contentLayer.getWidth() * 3 / 4f);

			sp = Sprite.create(CompetitionCommonRes.imgBtnTextZhichi);
			sp.setPosition(button2.getWidth() / 2f, button2.getHeight() / 2f);
			sp.setTag(TAG);
			button2.addChild(sp);

			button2.setVisible(true);
		}

	}

	/**
	 * Switches to the after-bet layout: button1 loses its tagged support text, moves to the centre
	 * and shows the close text, and button2 is hidden. It is reached from initBottomBtn, or from
	 * update after a successful reply.
	 */
	private void initXiazhu() {

		button1.removeChildByTag(TAG);
		button1.setPositionX(contentLayer.getWidth() / 2f);

		Sprite sp = Sprite.create(CompetitionCommonRes.imgBtnTextGuangbi);
		sp.setPosition(button1.getWidth() / 2f, button1.getHeight() / 2f);
		button1.addChild(sp);

		button2.setVisible(false);
		
		tl = TextLable.create(Strings
				.getString(R.string.compet_yi_zhichi), GFont.create(
				27, 0xFFFFCC));
		tl.setBold(true);
		tl.setAnchor(96);

		// The "already supported" label goes over whichever side matches xiazhuId; if neither role
		// matches, no label is added.
		if (CompetData.getInstance().xiazhuId == battleNode.battleNode1.role.id) {
			tl.setPosition(size.width / 4f - 30, button1
					.getPositionY()
					- 10 + 14);
			addChild(tl);
			
		} else if(CompetData.getInstance().xiazhuId == battleNode.battleNode2.role.id){
			tl.setPosition(size.width * 3 / 4f + 30, button1
					.getPositionY()
					- 10 + 14);
			addChild(tl);
		}
	}

	protected void bottomBtnCallback(int callbackValue) {
		super.bottomBtnCallback(callbackValue);

		callbackFlag = callbackValue;
		if (CompetData.getInstance().hasXiazhu) {
			// After a bet, button1 is only the close button.
			closeBox();
			return;
		}
		// A value of 4 backs the first role and 6 the second; any other value sends nothing.
		if (callbackValue == 4) {
			podiumHandler.reqCompetXiazhu(battleNode.battleNode1.role.id);
			
		} else if (callbackValue == 6) {
			podiumHandler.reqCompetXiazhu(battleNode.battleNode2.role.id);
		}
	}

	public void update(float dt) {
		super.update(dt);

		if (podiumHandler.competXiazhuEnable) {
			podiumHandler.competXiazhuEnable = false;
			// Only option 0 records the bet; any other option leaves the support buttons in place
			// for another choice.
			if(podiumHandler.competXiazhuOption == 0){
				CompetData.getInstance().hasXiazhu = true;

				if (callbackFlag == 4) {
					CompetData.getInstance().xiazhuId = battleNode.battleNode1.role.id;

				} else if (callbackFlag == 6) {
					CompetData.getInstance().xiazhuId = battleNode.battleNode2.role.id;
				}
				
				initXiazhu();
			}
		}
	}
}
