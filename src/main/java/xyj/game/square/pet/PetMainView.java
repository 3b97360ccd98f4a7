/*
 * Runs the pet screen: it shows the pet's stats, trains them for copper or gold with a
 * save-or-discard step, and levels up two equipment sides (SB and SJ) one or three times. create_2
 * wraps construction in a LoadActivity. init builds the UIEditor, whose UIWidgetInit callbacks
 * store widget references in a PetMainLable holder. eventCallback turns presses into requests on
 * the pet handler, and update polls the handler's flags each frame to redraw from the replies. The
 * methods share mPmd, nowSelectSBSJ, bInitFlag, bShowSaveOrNo and bAllLimited, and most redraws
 * need mPmd and the holder's widgets to be set already.
 */
package xyj.game.square.pet;

import android.util.Log;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Color;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import java.text.DecimalFormat;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.game.commonui.DownloadImageLable;
import xyj.game.commonui.property.HeroPropertyUIFactory;
import xyj.game.square.menu.MenuBtns;
import xyj.game.square.pet.popbox.PetSkillView;
import xyj.net.handler.HandlerManage;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.resource.download.DownloadImage;
import xyj.utils.styles.Styles;
import xyj.utils.styles.lable.StylesLable;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.ProgressBar;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

// 幻兽主界面
public class PetMainView extends PetBaseActivity implements IEventCallback,
		IUIWidgetInit {

	/**
	 * Widget keys that updateSBSJDetail grays and enables together from the remaining three-times
	 * count. Key 31 is the button that opens the three-times confirmation box in eventCallback,
	 * and 79 is the sprite UIWidgetInit grays for VIP below 3.
	 */
	private static short	pThreePeiyangKeys[] = {31,79};//三次培养
	/**
	 * Keys for the one-time level-up. Pressing 104 sends reqPetWeaponLevelup with option 0, and
	 * 109 is its text sprite. Both follow nSbLeftOneTimes or nSjLeftOneTimes for the selected
	 * side.
	 */
	private static short	pOnePeiyangKeys[] = {104,109};//一次培養


	/**
	 * Latest detail taken from the pet handler. It is replaced each time update sees
	 * bPetMainDetail, and almost every handler reads it.
	 */
	public PetMainDetail			mPmd				= null;
	/**
	 * Selected side, 0 or 1. Only the tab layer events set it. updateSBSJDetail,
	 * updateSBSJ_Buttons and showSBSJ_Miaoshu read it, and the level-up requests use it to choose
	 * nShenbing or nShenjia.
	 */
	public int						nowSelectSBSJ;								// 0 左边神兵 1 右边神甲
	/**
	 * Side that was last drawn. The tab handler compares it with nowSelectSBSJ so that tapping the
	 * already selected tab does not redraw the detail.
	 */
	public int						nowSelectSBSJOld;							// 0 左边神兵 1 右边神甲

	/**
	 * Created around the widget-37 sprite in UIWidgetInit. It is ticked in update and filled with
	 * the exp ratio in updateSBSJDetail.
	 */
	private ProgressBar				mProgessBar;

	/**
	 * Size of the widget-74 background sprite, captured once. updatePetMainDetail uses it to
	 * centre all five stat texts, so it assumes the five backgrounds share this size.
	 */
	private float					m_nowspWidth, m_nowspHeight;

	private MessageBox				mbCoin, mbGold, mbSave, mbNoSave;
	/**
	 * eventCallback tells which box fired by comparing the sender with these references, so each
	 * one is reassigned before it is shown.
	 */
	private MessageBox				mb,mbThreePeiyang;
	/**
	 * Holds the images and the editor resource loaded through loaderManager. It must exist before
	 * UIEditor.create, because UIWidgetInit builds boxes, bars and icons from its images.
	 */
	private PetMainRes				petMainRes;
	/**
	 * Filled by UIWidgetInit with references to editor widgets. Every update method writes through
	 * it, so its fields stay null until the editor has been created in init.
	 */
	private PetMainLable			tPetMainLable;

	private HeroPropertyUIFactory	mHeroPropertyUIFactory;

	/**
	 * Reply to the last save-or-discard request, read by updatePetMainSaveOrNo.
	 */
	private PetSave					mSaveOrNo;
	/**
	 * True while a training result is waiting to be saved or discarded. It is set after a training
	 * request or when a detail reports byHaveSaveOrNo 0, and cleared in updatePetMainSaveOrNo.
	 * While it is true, switching pets is refused and the save and discard buttons are ungrayed.
	 */
	private boolean					bShowSaveOrNo;
	/**
	 * X of the widget-66 text after its 5-pixel shift. Keys 80, 81 and 82 reuse it, so the four
	 * add texts line up only when key 66 is initialised before them.
	 */
	private float					nowAttPosionX;
	/**
	 * X of the copper cost text after its 30-pixel shift to the left. Key 99 reuses it, so it
	 * depends on key 98 being initialised first.
	 */
	private float					nowXiaoHaoPX;
	/**
	 * True while there is no detail yet. It makes most editor buttons do nothing until update
	 * receives a non-null detail.
	 */
	private boolean					bInitFlag;
	

	/**
	 * Read once in init. Below 3, the three-times controls are grayed and disabled and show their
	 * VIP texts instead of counts.
	 */
	private byte					nVipLevel;

	/**
	 * Rebuilt inside widget 99 on every detail update, replacing whatever children that widget
	 * had.
	 */
	private StylesLable				goldCustLable;

	/**
	 * Wraps widgets 44 and 45. Its events carry value 0 or 1, which eventCallback maps to
	 * nowSelectSBSJ.
	 */
	private TabLayer				sbsjBtnLayer;
	
	/**
	 * Result of the last level-up. Option 0 shows strTsy as a message and requests the detail
	 * again; option 1 shows strMsg in a tip box.
	 */
	private PetWeaponLevelupVo 		mPetWeaponLevelup;
	

	/**
	 * Returns the loading wrapper from create_2 typed as a Layer, so callers get the LoadActivity
	 * rather than the view itself.
	 */
	public static Layer create() {
		return create_2();
	}

	/**
	 * load() constructs and initialises the view. loading() reports the view's progress and reads
	 * pv, so it depends on load() having run first.
	 */
	public static Activity create_2() {
		return LoadActivity.create(new ILoading() {
			PetMainView	pv	= null;

			@Override
			public float loading() {
				return pv.getLoadProgress();
			}

			@Override
			public Activity load() {
				pv = new PetMainView();
				pv.init();
				return pv;
			}
		});
	}

	/**
	 * Builds the screen in an order its callbacks need. The currency labels come first because
	 * UIWidgetInit places them into widgets 41 to 43. The resources and the label holder come next
	 * because the widget callbacks use both. The editor is created last. If the handler already
	 * caches a detail, a fresh one is requested for that pet id; otherwise bInitFlag keeps the
	 * buttons inert until a detail arrives.
	 */
	@Override
	protected void init() {
		super.init();
		// Marks menu entry 11 as opening while this screen loads; onResume clears it again.
		MenuBtns.setOpening(11, true);

		nVipLevel = HeroData.getInstance().vipLevel;
		Log.d("now player viplevel is ", " Vip Level:" + nVipLevel);
		

		mHeroPropertyUIFactory = HeroPropertyUIFactory.create();

		mHeroPropertyUIFactory.createGoldLayer();
		mHeroPropertyUIFactory.createTongBiLayer();
		mHeroPropertyUIFactory.createYinBiLayer();
		
		

		petMainRes = new PetMainRes(loaderManager);

		tPetMainLable = new PetMainLable();

		// Only the cached pet id is used here. The labels are filled later, when update picks up
		// the reply to this request.
		mPmd = HandlerManage.getPetHandler().getPmd();
		bInitFlag = false;
		if (mPmd == null) {
			bInitFlag = true;
		} else {
			HandlerManage.getPetHandler().reqPetMainDetail(mPmd.nNowId);
		}
		
		bShowSaveOrNo = false;



		// Creating the editor calls UIWidgetInit for its widgets, which fills tPetMainLable. The
		// lines below already rely on btShenBin and btShenJia being set.
		ue = UIEditor.create(petMainRes.ueRes, this);
		ue.setEventCallback(this);
		// Centres the editor in the activity. For example, a width of 960 and an editor width of
		// 800 give x = 480 - 400 = 80.
		ue.setPosition(size.width / 2.0f - ue.getSize().width / 2.0f, size.height
				/ 2.0f - ue.getSize().height / 2.0f);
		addChild(ue);
		
		nowSelectSBSJ = 0;
		nowSelectSBSJOld = nowSelectSBSJ;
		
		// The tab layer is added to the tag-1000 node at widget 44's z-order, so it draws at the
		// same depth as the buttons it wraps.
		int order = ue.getWidget(44).layer.getZOrder();
		sbsjBtnLayer = ue.getTabLayer(new short[][] { { 44 }, { 45 }}, this);
		ue.getChildByTag(1000).addChild(sbsjBtnLayer, order);
		// Both tabs start unselected; updateSBSJDetail selects the open side once a detail
		// arrives.
		tPetMainLable.btShenBin.unselected();
		tPetMainLable.btShenJia.unselected();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MenuBtns.setOpening(11, false); //菜单更新
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		final String logTag = " petMainView eventCallback:";
		if (result.event == 1 && sender == mb) { // 取消

			Log.d(logTag," CANCEL !!!");
		}

		if (result.event == 0) { // 是的
			if (sender == ue) { // event from ue

				switch (result.value) {
				// Save (27) and discard (28) send a request only while a result is pending: byte 0
				// saves and byte 1 discards. The reply comes back through bPetSaveOrNo in update.
				case 27: // 保存
					if (!bInitFlag && bShowSaveOrNo) {
						HandlerManage.getPetHandler().reqPetSaveOrNo((byte) 0);
					}

					break;


				case 25: // 铜钱培养
					if (!bInitFlag) {
						// bAllLimited is recomputed by every detail, training and save update.
						// Once every stat has reached nLimited, training is refused with a tip.
						if (bAllLimited) {
							mb = MessageBox.createTip(Strings
									.getString(R.string.pet_notNeedleveup));
							show(mb);
						} else {
							if (mPmd != null) {
								// Copper is deducted locally as soon as the request is sent. The
								// pending state is set before setPeiYangBtn so that save and
								// discard ungray while both training buttons gray out.
								if (HeroData.getInstance().copper >= mPmd.nNeedUseCopperCoin) {
									HandlerManage
											.getPetHandler()
											.reqPetMainTraining((byte) 0);

									HeroData.getInstance().copper -= mPmd.nNeedUseCopperCoin;
									bShowSaveOrNo = true;
									setPeiYangBtn(false);
								} else {
									mb = MessageBox.createTip(Strings
											.getString(R.string.pet_notEnoughCopper));
									show(mb);
								}
							}
						}

					}
					break;
				case 28: // 不保存
					if (!bInitFlag && bShowSaveOrNo) {
						HandlerManage.getPetHandler().reqPetSaveOrNo((byte) 1);
					}

					break;
				// Same flow as copper training, using gold, nNeedUseGoldCoin and byte 1 as the
				// training type.
				case 26: // 金币培养
					if (!bInitFlag) {
						if (bAllLimited) {
							mb = MessageBox.createTip(Strings
									.getString(R.string.pet_notNeedleveup));
							show(mb);
						} else {
							if (mPmd != null) {
								if (HeroData.getInstance().gold >= mPmd.nNeedUseGoldCoin) {
									HandlerManage
											.getPetHandler()
											.reqPetMainTraining((byte) 1);

									HeroData.getInstance().gold -= mPmd.nNeedUseGoldCoin;
									bShowSaveOrNo = true;
									setPeiYangBtn(false);
								} else {
									mb = MessageBox.createTip(Strings
											.getString(R.string.pet_notEnoughGold));
									show(mb);
								}
							}
						}

					}

					break;
					
					
				// One-time level-up of the selected side, sent only from hero level 25; below that
				// the press does nothing here. The reply is handled in update through
				// bPetWeaponLevelup.
				case 104:
					if (!bInitFlag) {
						if (stHeroLevel >= 25) {
							int nowId = 0;
							if (nowSelectSBSJ == 0) {
								nowId = mPmd.nShenbing; // 升级神兵
							} else if (nowSelectSBSJ == 1) {
								nowId = mPmd.nShenjia; // 升级神甲
							}
							HandlerManage.getPetHandler().reqPetWeaponLevelup(nowId,(byte)0);//一次升級
						}
					}
					break;
				// Three-times level-up asks for confirmation first. The request is sent when that
				// box reports event 0, in the last branch of this method.
				case 31:
					if (!bInitFlag) {
						if (stHeroLevel < 25) {
							mb = MessageBox.createTip(Strings.getString(R.string.pet_needLevel25B));
							show(mb);
						} else {
							mbThreePeiyang = MessageBox.createQuery(Strings.getString(R.string.pet_Comfirm_now3));
							mbThreePeiyang.setIEventCallback(this);
							show(mbThreePeiyang);
						}
					}
					break;
					
				// Switching to the pet switch screen is refused while a training result is
				// unsaved.
				case 52:
					if(bShowSaveOrNo){
						mb = MessageBox.createTip(Strings.getString(R.string.pet_needaskSave));
						show(mb);
					}else{
						show(PetSwitchView.create_2());
					}
					break;

				case 53:
					//传承
					if (!bInitFlag) {
						// Proceeds only when byCanTradition is 0. The reply sets
						// bPetTraditionView, which update turns into either a message or the
						// tradition screen.
						if (mPmd.byCanTradition == 0) {
							HandlerManage.getPetHandler().reqPetTraditionView();
						}else{
							mb = MessageBox.createTip(Strings.getString(R.string.pet_noTradition));
							show(mb);
						}
					}
					break;

				case 54://修行
					if (!bInitFlag) {
						// Opens the cultivation screen only from hero level 18.
						if(stHeroLevel >= 18){//role level <  18 can't view 幻兽修行
							show(PetXiuXianView.create_2());
						}else{
							mb = MessageBox.createTip(Strings.getString(R.string.pet_needLevel30));
							show(mb);
						}
					}
					break;

				// Keys 30, 32, 33 and 34 show the description of tiers 1 to 4. Both sides' texts
				// are passed, and showSBSJ_Miaoshu picks the one for the selected side.
				case 30:
					if (mPmd != null) {
						showSBSJ_Miaoshu(result.value, mPmd.strSbMiaoshu,
								mPmd.strSjMiaoshu,1);
					}
					break;
				case 32:
					if (mPmd != null) {
						showSBSJ_Miaoshu(result.value, mPmd.strSbMiaoshu2,
								mPmd.strSjMiaoshu2,2);
					}
					break;
				case 33:
					if (mPmd != null) {
						showSBSJ_Miaoshu(result.value, mPmd.strSbMiaoshu3,
								mPmd.strSjMiaoshu3,3);
					}
					break;
				case 34:
					if (mPmd != null) {
						showSBSJ_Miaoshu(result.value, mPmd.strSbMiaoshu4,
								mPmd.strSjMiaoshu4,4);
					}
					break;
				// Key 55 leaves the screen.
				case 55:
					this.back();
					break;
				}
			} else if (sender == mb) {
				Log.d(logTag, " OK !!!");
			} else if (sender == mbCoin) {

			} else if (sender == mbGold) {

			} else if (sender == mbSave) {

			} else if (sender == mbNoSave) {

			} else if (sender == sbsjBtnLayer) {

				// A tab switches the side only when a detail exists and that side is open, so a
				// locked side keeps the previous selection. The detail is redrawn only when the
				// side actually changes.
				if (result.value == 0) {
					if (!bInitFlag && mPmd != null){

					    if(mPmd.nsbOpen){
							//神兵背景
							nowSelectSBSJ = 0;
							if (nowSelectSBSJOld != nowSelectSBSJ) {
								updateSBSJDetail(mPmd);
								nowSelectSBSJOld = nowSelectSBSJ;
							}

					    }
						
					}
				} else if (result.value == 1) {
					if (!bInitFlag && mPmd != null){
						if(mPmd.nsjOpen){
						//神甲背景
						nowSelectSBSJ = 1;
						if (nowSelectSBSJOld != nowSelectSBSJ) {
							updateSBSJDetail(mPmd);
							nowSelectSBSJOld = nowSelectSBSJ;
						}
						}
						
					}
				}
			}else if(sender == mbThreePeiyang){
				// Confirmed three-times level-up for the selected side with byte 1. The hero-level
				// check was made before the box was shown.
				int nowId = 0;
				if (nowSelectSBSJ == 0) {
					nowId = mPmd.nShenbing; // 升级神兵
				} else if (nowSelectSBSJ == 1) {
					nowId = mPmd.nShenjia; // 升级神甲
				}
				HandlerManage.getPetHandler().reqPetWeaponLevelup(nowId,(byte)1);//三次升級
				
			}
		}
	}

	/**
	 * Grays the four tier buttons by the selected side's level, with thresholds 21, 41, 61 and 81.
	 * For example, level 45 ungrays tiers 1 and 2 and leaves 3 and 4 gray. The same four buttons
	 * serve both sides; only the level that is read changes.
	 */
	private void updateSBSJ_Buttons() {
		if (nowSelectSBSJ == 0) { // 神兵
			if (mPmd.nsbLevel >= 21) {
				tPetMainLable.btShenBin01.setGray(false);
			} else {
				tPetMainLable.btShenBin01.setGray(true);
			}

			if (mPmd.nsbLevel >= 41) {
				tPetMainLable.btShenBin02.setGray(false);
			} else {
				tPetMainLable.btShenBin02.setGray(true);
			}

			if (mPmd.nsbLevel >= 61) {
				tPetMainLable.btShenBin03.setGray(false);
			} else {
				tPetMainLable.btShenBin03.setGray(true);
			}

			if (mPmd.nsbLevel >= 81) {
				tPetMainLable.btShenBin04.setGray(false);
			} else {
				tPetMainLable.btShenBin04.setGray(true);
			}

		} else {

			if (mPmd.nsjLevel >= 21) {
				tPetMainLable.btShenBin01.setGray(false);
			} else {
				tPetMainLable.btShenBin01.setGray(true);
			}

			if (mPmd.nsjLevel >= 41) {
				tPetMainLable.btShenBin02.setGray(false);
			} else {
				tPetMainLable.btShenBin02.setGray(true);
			}

			if (mPmd.nsjLevel >= 61) {
				tPetMainLable.btShenBin03.setGray(false);
			} else {
				tPetMainLable.btShenBin03.setGray(true);
			}

			if (mPmd.nsjLevel >= 81) {
				tPetMainLable.btShenBin04.setGray(false);
			} else {
				tPetMainLable.btShenBin04.setGray(true);
			}
		}
	}
	
	
	/**
	 * Shows a PetSkillView at the pressed widget's position, with the selected side's text and the
	 * tier's unlock level. nsel 1 to 4 maps to 21, 41, 61 and 81, the same thresholds as
	 * updateSBSJ_Buttons. Nothing is shown for an unknown widget key or a locked side.
	 */
	private void showSBSJ_Miaoshu(int ueKey,String sbShow,String sjShow,int nsel){
		UEWidget wi = ue.getWidget(ueKey);
		if(wi!=null){
				Rectangle rect = wi.getRect();
				
				String nowShow ;
				int skillLevel;
				boolean open;
				if(nowSelectSBSJ == 0){
					nowShow = sbShow;
					skillLevel = mPmd.nsbLevel;
					open = mPmd.nsbOpen;
				}else{
					nowShow = sjShow;
					skillLevel = mPmd.nsjLevel;
					open = mPmd.nsjOpen;
				}
				if(open){
					// The default of 21 covers any nsel outside 1 to 4.
					int limitLevel = 21;
					switch(nsel){
					case 1:
						limitLevel = 21;
						break;
					case 2:
						limitLevel = 41;
						break;
					case 3:
						limitLevel = 61;
						break;
					case 4:
						limitLevel = 81;
						break;
					}
					PetSkillView pv = PetSkillView.create(nowShow,limitLevel,petMainRes.imgPetSkillTipIcon);
				    pv.setPosition(rect.x,rect.y);
				    pv.setAnchor(18);
					show(pv);
				}
		}

	}

	/**
	 * True only when every stat has reached its limit. Each of updatePetMainDetail,
	 * updatePetMainAdd and updatePetMainSaveOrNo starts it at true and clears it at the first stat
	 * below the limit.
	 */
	private boolean				bAllLimited;

	/**
	 * Enables or disables both training buttons and their text sprites together. It then sets the
	 * gray state of the save and discard pair from bShowSaveOrNo, so callers must update that flag
	 * before calling.
	 */
	private void setPeiYangBtn(boolean b) {
		if (b) {
			tPetMainLable.nowCoppoperButton.setGray(false);
			tPetMainLable.spLabelCopperBtnButtonTxt.setGray(false);
			tPetMainLable.nowCoppoperButton.setEnabled(true);
			tPetMainLable.nowGoldButton.setGray(false);
			tPetMainLable.spLabelGoldBtnButtonTxt.setGray(false);
			tPetMainLable.nowGoldButton.setEnabled(true);

		} else {
			tPetMainLable.nowCoppoperButton.setGray(true);
			tPetMainLable.spLabelCopperBtnButtonTxt.setGray(true);
			tPetMainLable.nowCoppoperButton.setEnabled(false);
			tPetMainLable.nowGoldButton.setGray(true);
			tPetMainLable.spLabelGoldBtnButtonTxt.setGray(true);
			tPetMainLable.nowGoldButton.setEnabled(false);

		}

		if (!bShowSaveOrNo) {
			tPetMainLable.nowSaveButton.setGray(true);
			tPetMainLable.nowNoSaveButton.setGray(true);
			tPetMainLable.spLabelSaveTxt.setGray(true);
			tPetMainLable.spLabelNoSaveTxt.setGray(true);
		} else {
			tPetMainLable.nowSaveButton.setGray(false);
			tPetMainLable.nowNoSaveButton.setGray(false);
			tPetMainLable.spLabelSaveTxt.setGray(false);
			tPetMainLable.spLabelNoSaveTxt.setGray(false);
		}
	}

	/**
	 * Called for each editor widget while the editor is created. By key, it either decorates the
	 * widget's layer (boxes, bars, currency labels, icon sprites) or casts the layer to its
	 * expected type and stores it in tPetMainLable. The casts assume the layer type the resource
	 * gives each key.
	 */
	@Override
	public void UIWidgetInit(UEWidget widget) {
		BoxesLable bl;
		BarLable bar;
		TextLable tl;
		Rectangle rect = widget.getRect();
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(petMainRes.imgBox01, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);

			break;
		case 1:
			bl = BoxesLable.create(petMainRes.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);

			break;
		case 2:
			bl = BoxesLable.create(petMainRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);

			break;
		case 5:
			bl = BoxesLable.create(petMainRes.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);

			break;

		case 23: // 头戴图标
			// Stored in the holder but not written by any shown update method.
			Sprite spLabelIcon = (Sprite) widget.layer;
			tPetMainLable.spLabelIcon = spLabelIcon;

			break;

		case 25:
			Button nowCoppoperButton = (Button) widget.layer;
			tPetMainLable.nowCoppoperButton = nowCoppoperButton;
			break;

		case 72:
			Sprite spLabelSaveTxt = (Sprite) widget.layer;
			tPetMainLable.spLabelSaveTxt = spLabelSaveTxt;
			break;

		case 73:
			Sprite spLabelNoSaveTxt = (Sprite) widget.layer;
			tPetMainLable.spLabelNoSaveTxt = spLabelNoSaveTxt;
			break;

		case 70:
			Sprite spLabelCopperBtnButtonTxt = (Sprite) widget.layer;
			tPetMainLable.spLabelCopperBtnButtonTxt = spLabelCopperBtnButtonTxt;
			break;

		case 71:
			Sprite spLabelGoldBtnButtonTxt = (Sprite) widget.layer;
			tPetMainLable.spLabelGoldBtnButtonTxt = spLabelGoldBtnButtonTxt;
			break;

		case 26:
			Button nowGoldButton = (Button) widget.layer;
			tPetMainLable.nowGoldButton = nowGoldButton;
			break;

		case 43:
			// Each currency label sits just right of its widget and is centred vertically. For a
			// 30×20 widget, the position is (32, 10).
			tl = mHeroPropertyUIFactory.tongBiLable;
			tl.setPosition(rect.w + 2, rect.h / 2);
			tl.setAnchor(40);
			widget.layer.addChild(tl);
			break;
		case 42:
			tl = mHeroPropertyUIFactory.yinBiLable;
			tl.setPosition(rect.w + 2, rect.h / 2);
			tl.setAnchor(40);
			widget.layer.addChild(tl);
			break;
		case 41:
			tl = mHeroPropertyUIFactory.goldLable;
			tl.setPosition(rect.w + 2, rect.h / 2);
			tl.setAnchor(40);
			widget.layer.addChild(tl);
			break;
		case 27:
			Button nowSaveButton = (Button) widget.layer;
			tPetMainLable.nowSaveButton = nowSaveButton;

			break;

		case 28:
			Button nowNoSaveButton = (Button) widget.layer;
			tPetMainLable.nowNoSaveButton = nowNoSaveButton;

			break;

		case 37: // 经验进度条
			// The ProgressBar built here is ticked every frame in update.
			Sprite spNowSpriteBfb = (Sprite) widget.layer;
			tPetMainLable.spNowSpriteBfb = spNowSpriteBfb;
			mProgessBar = ProgressBar.create(tPetMainLable.spNowSpriteBfb);
			break;

		case 44:
			ButtonSprite btShenBin = (ButtonSprite) widget.layer;
			tPetMainLable.btShenBin = btShenBin;

			break;

		case 35: // 神兵神甲图标的layer
			// Hidden from the start. updateSBSJDetail still adds the selected side's skill icon to
			// it under tag 22.
			Node ndSBSJicon = widget.layer;
			tPetMainLable.ndSBSJicon = ndSBSJicon;
			ndSBSJicon.setVisible(false);

			break;
		case 45:
			ButtonSprite btShenJia = (ButtonSprite) widget.layer;
			tPetMainLable.btShenJia = btShenJia;
			break;
		case 46:
			// Placeholder at the widget centre. update and updateSBSJDetail add downloaded skill
			// icons to it under tag 20, and to the key-47 sprite under tag 21.
			Sprite spNowsbicon = Sprite.create(petMainRes.imgBtnItem1);
			widget.layer.addChild(spNowsbicon);
			spNowsbicon.setPosition(rect.w / 2, rect.h / 2);
			tPetMainLable.ndSBicon = spNowsbicon;
			break;
		case 47:
			Sprite spNowsjicon = Sprite.create(petMainRes.imgBtnItem1);
			widget.layer.addChild(spNowsjicon);
			spNowsjicon.setPosition(rect.w / 2, rect.h / 2);
			tPetMainLable.ndSJicon = spNowsjicon;
			break;

		// Keys 48 to 51 each get a bar as wide as their widget.
		case 48:
			bar = BarLable.create(petMainRes.imgBar, rect.w);
			widget.layer.addChild(bar);

			break;

		case 49:
			bar = BarLable.create(this.petMainRes.imgBar, rect.w);
			widget.layer.addChild(bar);
			break;

		case 50:
			bar = BarLable.create(this.petMainRes.imgBar, rect.w);
			widget.layer.addChild(bar);

			break;
		case 51:
			bar = BarLable.create(this.petMainRes.imgBar, rect.w);
			widget.layer.addChild(bar);
			break;

		case 61: // atttxt
			TextLable txtLableAt = (TextLable) widget.layer;
			tPetMainLable.txtLableAt = txtLableAt;
			txtLableAt.setText("0");
			break;
		case 62: // deftxt
			TextLable txtLableDef = (TextLable) widget.layer;
			txtLableDef.setText("0");
			tPetMainLable.txtLableDef = txtLableDef;
			break;
		case 63: // dextxt
			TextLable txtLableDex = (TextLable) widget.layer;
			txtLableDex.setText("0");
			tPetMainLable.txtLableDex = txtLableDex;
			break;
		case 64: // luktxt
			TextLable txtLableLuck = (TextLable) widget.layer;
			txtLableLuck.setText("0");
			tPetMainLable.txtLableLuck = txtLableLuck;
			break;
		case 65: // hptxt
			TextLable txtLableHp = (TextLable) widget.layer;
			txtLableHp.setText("0");
			tPetMainLable.txtLableHp = txtLableHp;
			break;

		case 66: // attadd
			TextLable txtLableAtAdd = (TextLable) widget.layer;
			txtLableAtAdd.setText("0");
			// Moved 5 to the right, for example from X 200 to 205. Keys 80 to 82 are then placed
			// at 205 so all four add texts align.
			nowAttPosionX = txtLableAtAdd.getPositionX();
			nowAttPosionX = nowAttPosionX + 5;
			txtLableAtAdd.setPositionX(nowAttPosionX);
			txtLableAtAdd.setTextColor(Color.WHITE.toIntBits());
			tPetMainLable.txtLableAtAdd = txtLableAtAdd;
			break;
		case 80: // defadd
			TextLable txtLableDefAdd = (TextLable) widget.layer;
			txtLableDefAdd.setText("0");
			txtLableDefAdd.setPositionX(nowAttPosionX);
			txtLableDefAdd.setTextColor(16777215);
			tPetMainLable.txtLableDefAdd = txtLableDefAdd;
			break;
		case 81: // dexadd
			TextLable txtLableDexAdd = (TextLable) widget.layer;
			txtLableDexAdd.setText("0");
			txtLableDexAdd.setPositionX(nowAttPosionX);
			txtLableDexAdd.setTextColor(16777215);
			tPetMainLable.txtLableDexAdd = txtLableDexAdd;
			break;
		case 82: // lukadd
			TextLable txtLableLuckAdd = (TextLable) widget.layer;
			txtLableLuckAdd.setText("0");
			txtLableLuckAdd.setPositionX(nowAttPosionX);
			txtLableLuckAdd.setTextColor(16777215);
			tPetMainLable.txtLableLuckAdd = txtLableLuckAdd;
			break;

		case 74: // attbg
			Sprite spAttackBg = (Sprite) widget.layer;
			tPetMainLable.spAttackBg = spAttackBg;
			// The size captured here is used to centre all five stat values in
			// updatePetMainDetail.
			m_nowspWidth = spAttackBg.getWidth();
			m_nowspHeight = spAttackBg.getHeight();
			break;
		case 75: // defbg
			Sprite spDefBg = (Sprite) widget.layer;
			tPetMainLable.spDefBg = spDefBg;
			break;
		case 76: // dexbg
			Sprite spDexBg = (Sprite) widget.layer;
			tPetMainLable.spDexBg = spDexBg;
			break;
		case 77: // lukbg
			Sprite spLuckBg = (Sprite) widget.layer;
			tPetMainLable.spLuckBg = spLuckBg;
			break;
		case 78: // hpbg
			Sprite spHPBg = (Sprite) widget.layer;
			tPetMainLable.spHPBg = spHPBg;
			break;
		case 79: // spThreePeiyang
			Sprite spLabelButtonTxt = (Sprite)widget.layer;
			// Grayed for VIP below 3, together with button 31 and the VIP texts at keys 100 and
			// 103.
			if(nVipLevel < 3){
				spLabelButtonTxt.setGray(true);
			}
			break;
		case 83:
			TextLable txtLableGoldCoin = (TextLable) widget.layer;
			txtLableGoldCoin.setText("");
			break;

		case 84:
			TextLable txtLableSilverCoin = (TextLable) widget.layer;

			txtLableSilverCoin.setText("");
			break;

		case 85:
			TextLable txtLableCopperCoin = (TextLable) widget.layer;
			txtLableCopperCoin.setText("");
			break;
		case 86:
			TextLable txtLablesbTxt = (TextLable) widget.layer;
			txtLablesbTxt.setStroke(false);
			tPetMainLable.txtLablesbTxt = txtLablesbTxt;

			break;
		case 30:
			ButtonSprite btShenBin01 = (ButtonSprite) widget.layer;
			btShenBin01.setGray(true);
			tPetMainLable.btShenBin01 = btShenBin01;

			break;
		case 31:
			Button nowButton = (Button) widget.layer;
			if(nVipLevel < 3){
				nowButton.setGray(true);
				nowButton.setEnabled(false);
			}
			break;
		case 32:
			ButtonSprite btShenBin02 = (ButtonSprite) widget.layer;
			btShenBin02.setGray(true);
			tPetMainLable.btShenBin02 = btShenBin02;

			break;
		case 33:
			ButtonSprite btShenBin03 = (ButtonSprite) widget.layer;
			btShenBin03.setGray(true);
			tPetMainLable.btShenBin03 = btShenBin03;

			break;
		case 34:
			ButtonSprite btShenBin04 = (ButtonSprite) widget.layer;
			btShenBin04.setGray(true);
			tPetMainLable.btShenBin04 = btShenBin04;

			break;

		case 87:
			TextLable txtLablesjTxt = (TextLable) widget.layer;
			txtLablesjTxt.setStroke(false);
			txtLablesjTxt.setText(Strings.getString(R.string.pet_tip2));
			tPetMainLable.txtLablesjTxt = txtLablesjTxt;

			break;

		case 88: // 神兵等级文字
			TextLable txtpetDetailSBLevel = (TextLable) widget.layer;
			txtpetDetailSBLevel.setStroke(false);
			txtpetDetailSBLevel.setText("0");
			tPetMainLable.txtpetDetailSBLevel = txtpetDetailSBLevel;

			break;
		case 89: // 神甲等级
			TextLable txtpetDetailSJLevel = (TextLable) widget.layer;
			txtpetDetailSJLevel.setStroke(false);
			txtpetDetailSJLevel.setText("0");
			tPetMainLable.txtpetDetailSJLevel = txtpetDetailSJLevel;
			break;

		case 90:
			TextLable txtLablesbTxtsh = (TextLable) widget.layer;
			txtLablesbTxtsh.setStroke(false);
			tPetMainLable.txtLablesbTxtDamage = txtLablesbTxtsh;
			break;
	

		case 91:
			TextLable txtLablesjTxtsh = (TextLable) widget.layer;
			txtLablesjTxtsh.setStroke(false);
			tPetMainLable.txtLablesjTxtArmor = txtLablesjTxtsh;
			// Keeps the resource's original armor caption so updateSBSJDetail can restore it after
			// a locked side has replaced it with nsjOpenMsg.
			tPetMainLable.txtArmorStr = txtLablesjTxtsh.getText();
			break;
	
		case 92:
			TextLable txtpetDetailSBdamage = (TextLable) widget.layer;
			txtpetDetailSBdamage.setStroke(false);
			txtpetDetailSBdamage.setText("0");
			tPetMainLable.txtpetDetailSBdamage = txtpetDetailSBdamage;
			break;
			
		case 107:
			TextLable dat = (TextLable) widget.layer;
			tPetMainLable.txtLablesbTxtAttack = dat;
		break;
		
		case 93:
			TextLable txtpetDetailSBdamageadd = (TextLable) widget.layer;
			txtpetDetailSBdamageadd.setStroke(false);
			txtpetDetailSBdamageadd.setText("0");
			tPetMainLable.txtpetDetailSBattack = txtpetDetailSBdamageadd;
			break;
		case 108:
			TextLable defenset = (TextLable) widget.layer;
			tPetMainLable.txtLablesjTxtDefense = defenset;
		break;

		case 94:
			TextLable txtpetDetailSJdamage = (TextLable) widget.layer;
			txtpetDetailSJdamage.setStroke(false);
			txtpetDetailSJdamage.setText("0");
			tPetMainLable.txtpetDetailSJArmor = txtpetDetailSJdamage;
			break;
		case 95:
			TextLable txtpetDetailSJdamageadd = (TextLable) widget.layer;
			txtpetDetailSJdamageadd.setStroke(false);
			txtpetDetailSJdamageadd.setText("0");
			tPetMainLable.txtpetDetailSJDefense = txtpetDetailSJdamageadd;
			break;
		case 96:
			TextLable txtpetDetailExp = (TextLable) widget.layer;
			txtpetDetailExp.setText("0.0%");
			tPetMainLable.txtpetDetailExp = txtpetDetailExp;
			break;

		case 97:
			TextLable txtpetDetailStatus = (TextLable) widget.layer;
			txtpetDetailStatus.setText(Strings.getString(R.string.pet_tip4));

			txtpetDetailStatus.setStroke(false);
			tPetMainLable.txtpetDetailStatus = txtpetDetailStatus;
			txtpetDetailStatus.setVisible(false);
			break;
		case 98:
			TextLable txtLableCopperCoinConsume = (TextLable) widget.layer;
			txtLableCopperCoinConsume.setText(Strings.format(
					R.string.pet_coppercost, 0));
			txtLableCopperCoinConsume.setTextSize(26);
			txtLableCopperCoinConsume.setStroke(false);
			// Moved 30 to the left, for example from X 300 to 270. Key 99 then reuses that X.
			nowXiaoHaoPX = txtLableCopperCoinConsume.getPositionX();
			nowXiaoHaoPX = nowXiaoHaoPX - 30;
			txtLableCopperCoinConsume.setPositionX(nowXiaoHaoPX);
			tPetMainLable.txtLableCopperCoinConsume = txtLableCopperCoinConsume;
			break;
		case 99:
			TextLable txtLableGoldCoinConsume = (TextLable) widget.layer;
			txtLableGoldCoinConsume.setText(Strings.format(R.string.pet_goldcost, 0));
			txtLableGoldCoinConsume.setPositionX(nowXiaoHaoPX);
			txtLableGoldCoinConsume.setStroke(false);
			txtLableGoldCoinConsume.setBold(true);
			// The gold cost text is also raised by 3. updatePetMainDetail later replaces this
			// widget's children with a styled label.
			txtLableGoldCoinConsume.setPositionY(txtLableGoldCoinConsume
						.getPositionY() - 3);
			tPetMainLable.txtLableGoldCoinConsume = txtLableGoldCoinConsume;
			break;

		case 100: // 三次培育
			TextLable txtpetDetailThreeUse = (TextLable) widget.layer;
			txtpetDetailThreeUse.setStroke(false);
			// Below VIP 3 the text explains the restriction; otherwise it shows the three-times
			// gold cost, which updateSBSJDetail later overwrites with the side's own cost.
			if(nVipLevel < 3){	
				txtpetDetailThreeUse.setText(Strings.getString(R.string.pet_tip5));
			}else{
				txtpetDetailThreeUse.setText(Strings.format(R.string.pet_goldcost,100));
			}
			tPetMainLable.txtpetDetailThreeUse = txtpetDetailThreeUse;
			break;
		case 101: // 消耗神石
			TextLable txtpetDetailOneUse = (TextLable) widget.layer;
			txtpetDetailOneUse.setText(Strings.format(R.string.pet_shenshicost, 100));
			txtpetDetailOneUse.setStroke(false);
			tPetMainLable.txtpetDetailOneUse = txtpetDetailOneUse;
			break;
			
		case 102: // 一次培育
			TextLable txtpetDetailOneLeft = (TextLable) widget.layer;
			txtpetDetailOneLeft.setText(Strings.getString(R.string.pet_tip6));
			txtpetDetailOneLeft.setStroke(false);
			tPetMainLable.txtpetDetailOneLeft = txtpetDetailOneLeft;
			break;
		case 109: 
			Sprite spOneButtonTxt = (Sprite)widget.layer;
			tPetMainLable.spOneButtonTxt = spOneButtonTxt;
			break;
			
		case 103: // 三次培育
			TextLable txtpetDetailOneThree = (TextLable) widget.layer;
			if(nVipLevel < 3){	
				txtpetDetailOneThree.setText(Strings.getString(R.string.pet_tip7));
			}else{
				txtpetDetailOneThree.setText(Strings.getString(R.string.pet_tip6));
			}
			txtpetDetailOneThree.setStroke(false);
			tPetMainLable.txtpetDetailOneThreeLeft = txtpetDetailOneThree;
			break;
		case 104: // 一次培育
			Button nowOneButton = (Button) widget.layer;
			tPetMainLable.nowOneButton = nowOneButton;
			break;
		case 105:
			TextLable txtPetName = (TextLable) widget.layer;
			txtPetName.setText(" ");
			txtPetName.setStroke(false);
			tPetMainLable.txtPetName = txtPetName;
			break;
		case 106:
			TextLable txtpetDetailName = (TextLable) widget.layer;
			txtpetDetailName.setText(" ");
			txtpetDetailName.setStroke(false);
			tPetMainLable.txtpetDetailName = txtpetDetailName;
			break;
		case 111:
			// Stored only for the VN region. Elsewhere nodePetIcon stays null, and
			// updatePetMainDetail hangs the pet portrait on the name text instead.
			if(Region.isVN() ){
				tPetMainLable.nodePetIcon = widget.layer;
			}
			break;
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		if (mProgessBar != null) {
			mProgessBar.update(dt);
		}
		
		
		if (HandlerManage.getPetHandler().bPetMainDetail) {// 幻兽详情
			HandlerManage.getPetHandler().bPetMainDetail = false;

			mPmd = HandlerManage.getPetHandler().getPmd();
			// A non-null detail clears bInitFlag, which enables the buttons. Stats, side detail
			// and pending-save state are redrawn in that order.
			if (mPmd != null) {
				bInitFlag = false;
				
				updatePetMainDetail(mPmd);
				updateSBSJDetail(mPmd);


				updateSaveOrNo();
				// Equipment slot key 4 on the hero data gets the pet's icon name.
				HeroData.getInstance().setEquipDataKey((byte) 4, mPmd.strIcon);

				// Both skill icons are downloaded as "<skill id>.png" with type 19; for example,
				// id 3005 gives "3005.png". Removing the old child by tag 21 or 20 first keeps one
				// icon per slot.
				DownloadImage di = new DownloadImage(
						(byte) 19, new StringBuilder()
								.append(mPmd.nSJSkillid).append(".png")
								.toString());
				DownloadImageLable nowDl = DownloadImageLable.create(di);
				nowDl.setPosition(tPetMainLable.ndSJicon.getWidth() / 2.0f,
						tPetMainLable.ndSJicon.getHeight() / 2.0f);
				nowDl.setTag(21);
				tPetMainLable.ndSJicon.removeChildByTag(21);
				tPetMainLable.ndSJicon.addChild(nowDl);

				di = new DownloadImage((byte) 19,
						new StringBuilder().append(mPmd.nSBSkillid)
								.append(".png").toString());
				nowDl = DownloadImageLable.create(di);
				nowDl.setPosition(tPetMainLable.ndSBicon.getWidth() / 2.0f,
						tPetMainLable.ndSBicon.getHeight() / 2.0f);
				nowDl.setTag(20);
				tPetMainLable.ndSBicon.removeChildByTag(20);
				tPetMainLable.ndSBicon.addChild(nowDl);

			}

		}
		

		if (HandlerManage.getPetHandler().bPetMainTraining) { // 幻兽培养
			HandlerManage.getPetHandler().bPetMainTraining = false;
			updatePetMainAdd();

		}

		
		if (HandlerManage.getPetHandler().bPetSaveOrNo) { // 幻兽是否保存


			HandlerManage.getPetHandler().bPetSaveOrNo = false;
			mSaveOrNo = HandlerManage.getPetHandler().getpSave();

			updatePetMainSaveOrNo();

		}
		

		// Redraws only the name and HP from mPmd, without a full detail pass.
		if(HandlerManage.getPetHandler().bNeedUpdatePmdHP){
			HandlerManage.getPetHandler().bNeedUpdatePmdHP = false;
		
			tPetMainLable.txtpetDetailName.setText(mPmd.strpetName);			
			tPetMainLable.txtLableHp.setText(mPmd.nHp+"");
			
		}

		
		if(HandlerManage.getPetHandler().bPetTradition){//传承结果返回
		    HandlerManage.getPetHandler().bPetTradition = false;
			
		    PetChuanChengMsgVo nowTradition = HandlerManage.getPetHandler().getpPetTradition();
		    // A null result text shows nothing.
		    if(nowTradition.strTraditionResult != null){
				mb = MessageBox.createTip(nowTradition.strTraditionResult);
				show(mb);
				
		    }	    
		}
		
		if (HandlerManage.getPetHandler().bPetWeaponLevelup) {
			HandlerManage.getPetHandler().bPetWeaponLevelup = false;

			mPetWeaponLevelup = HandlerManage.getPetHandler().getpPetWeaponLevelup();
			// On option 0 the detail is requested again, so the level, exp and counts redraw when
			// that reply arrives.
			if(mPetWeaponLevelup.option == 0){
			    MessageManager.getInstance().addMessageItem(new MessageItemString(mPetWeaponLevelup.strTsy));
	            HandlerManage.getPetHandler().reqPetMainDetail(mPmd.nNowId);
		    }else if(mPetWeaponLevelup.option == 1){
				mb = MessageBox.createTip(mPetWeaponLevelup.strMsg);
				show(mb);
			    
		    }

		}
		
	
		if (HandlerManage.getPetHandler().bPetTraditionView) { // 传承要切到查看传承界面
			HandlerManage.getPetHandler().bPetTraditionView = false;	
			// Option 1 only shows the handler's tipMsg; any other option opens the tradition
			// screen.
			if(HandlerManage.getPetHandler().getpPetTraditionSrc().option == 1){
				Debug.d(getClass().getSimpleName(), "Can not Tradition  !!!!");
				MessageManager.getInstance().addMessageItem(new MessageItemString(HandlerManage.getPetHandler().getpPetTraditionSrc().tipMsg));
				
	    	}else{
		    	show(PetChuanChengView.create_2());    
	    	}
		}

	}

	/**
	 * Applies the detail's pending-save flag. byHaveSaveOrNo 0 means an unsaved training result
	 * exists: the Buffer values are shown as signed gains, capped stats show the full text
	 * instead, and the screen switches to save-or-discard mode. Any other value only refreshes the
	 * gray state of the save and discard pair from bShowSaveOrNo.
	 */
	private void updateSaveOrNo() {
		if (mPmd.byHaveSaveOrNo == 0) {
			String showWords = Strings.getString(R.string.pet_full);
			// nowValue starts at BufferAT; each later branch loads its own buffer before using it.
			int nowValue = mPmd.BufferAT;

			if (mPmd.nAttackSrc >= mPmd.nLimited) {
				setTxtLableColor(tPetMainLable.txtLableAtAdd, ""
						+ showWords, 16750899);
			} else {

				// Positive values get a plus sign: 7 gives "+7", -3 gives "-3" and 0 gives "0".
				tPetMainLable.txtLableAtAdd
						.setText((nowValue > 0 ? "+" + nowValue : nowValue)
								+ "");

				setTextColorFromValue(tPetMainLable.txtLableAtAdd, nowValue);
			}

			if (mPmd.nDefenseSrc >= mPmd.nLimited) {
				setTxtLableColor(tPetMainLable.txtLableDefAdd, ""
						+ showWords, 16750899);
			} else {
				nowValue = mPmd.BufferDF;
				tPetMainLable.txtLableDefAdd
						.setText((nowValue > 0 ? "+" + nowValue : nowValue)
								+ "");

				setTextColorFromValue(tPetMainLable.txtLableDefAdd, nowValue);
			}

			if (mPmd.nAgilitySrc >= mPmd.nLimited) {
				setTxtLableColor(tPetMainLable.txtLableDexAdd, ""
						+ showWords, 16750899);
			} else {
				nowValue = mPmd.BufferDX;
				tPetMainLable.txtLableDexAdd
						.setText((nowValue > 0 ? "+" + nowValue : nowValue)
								+ "");

				setTextColorFromValue(tPetMainLable.txtLableDexAdd, nowValue);
			}

			if (mPmd.nLuckSrc >= mPmd.nLimited) {
				setTxtLableColor(tPetMainLable.txtLableLuckAdd , ""
						+ showWords, 16750899);
			} else {
				nowValue = mPmd.BufferLK;
				tPetMainLable.txtLableLuckAdd
						.setText((nowValue > 0 ? "+" + nowValue : nowValue)
								+ "");

				setTextColorFromValue(tPetMainLable.txtLableLuckAdd, nowValue);
			}

			// The flag is set before setPeiYangBtn because that method reads it to ungray save and
			// discard.
			bShowSaveOrNo = true;
			setPeiYangBtn(false);
		} else {
			if (!bShowSaveOrNo) {
				tPetMainLable.nowSaveButton.setGray(true);
				tPetMainLable.nowNoSaveButton.setGray(true);
				tPetMainLable.spLabelSaveTxt.setGray(true);
				tPetMainLable.spLabelNoSaveTxt.setGray(true);

			} else {
				tPetMainLable.nowSaveButton.setGray(false);
				tPetMainLable.nowNoSaveButton.setGray(false);
				tPetMainLable.spLabelSaveTxt.setGray(false);
				tPetMainLable.spLabelNoSaveTxt.setGray(false);
			}

		}

	}

	/**
	 * Redraws both sides' values and lock state, then fills exp, counts, costs and icons for the
	 * selected side, and finally gates the one-time and three-times controls. Both tabs are
	 * unselected first and only a selected side that is open is reselected, so a locked selected
	 * side leaves no tab selected.
	 */
	private void updateSBSJDetail(PetMainDetail pmd) {
		tPetMainLable.btShenBin.unselected();
		tPetMainLable.btShenJia.unselected();

		tPetMainLable.txtpetDetailSBdamage.setText(pmd.nsbDamage + "");
		tPetMainLable.txtpetDetailSBattack.setText(pmd.nsbAttack + "");
		tPetMainLable.txtpetDetailSBLevel.setText(pmd.nsbLevel + Strings.getString(R.string.pet_tip8));
		tPetMainLable.txtpetDetailSJArmor.setText(pmd.nsjArmor + "");
		tPetMainLable.txtpetDetailSJDefense.setText(pmd.nsjDefense + "");
		tPetMainLable.txtpetDetailSJLevel.setText(pmd.nsjLevel + Strings.getString(R.string.pet_tip8));

		boolean isSelectedSB ;
		if(nowSelectSBSJ==0){
			isSelectedSB = true;
		}else {
			isSelectedSB = false;
		}

		if (!pmd.nsbOpen) {//神兵没有解锁
			tPetMainLable.btShenBin.setGray(true);
			tPetMainLable.btShenBin.setEnabled(false);
			tPetMainLable.ndSBicon.setGray(true);
			tPetMainLable.txtpetDetailSBdamage.setVisible(false);
			tPetMainLable.txtpetDetailSBattack.setGray(true);
			tPetMainLable.txtpetDetailSBLevel.setGray(true);
			tPetMainLable.txtLablesbTxt.setGray(true);
			tPetMainLable.txtLablesbTxtAttack.setGray(true);
			tPetMainLable.txtLablesbTxtDamage.setGray(true);
		
			// Moves the caption 3 down and shows the unlock message in its place.
			tPetMainLable.txtLablesbTxtDamage.setPositionY(
					tPetMainLable.txtLablesbTxtDamage.getPositionY()+3);
			tPetMainLable.txtLablesbTxtDamage.setText(pmd.nsbOpenMsg);

			tPetMainLable.nowOneButton.setGray(true);//神兵没有开启，培养按钮全部变灰
			tPetMainLable.spOneButtonTxt.setGray(true);
		} else {//神兵开启了
			// These colors depend only on which side is selected; the SJ side below uses the same
			// pair of values.
			int sbColor;
			if(isSelectedSB){
				sbColor = 15851929;//着色也要区分一下
			}else{
				sbColor = 16764006;
			}
			tPetMainLable.txtLablesbTxt.setTextColor(isSelectedSB?16710636:15851929);
			tPetMainLable.txtpetDetailSBLevel.setTextColor(isSelectedSB?16710636:15851929);

			tPetMainLable.txtLablesbTxtDamage.setTextColor(sbColor);
			tPetMainLable.txtLablesbTxtAttack.setTextColor(sbColor);
			tPetMainLable.txtpetDetailSBdamage.setTextColor(sbColor);
			tPetMainLable.txtpetDetailSBattack.setTextColor(sbColor);
			
			if(isSelectedSB){
				tPetMainLable.btShenBin.selected(false);
				tPetMainLable.btShenJia.unselected();
			}
		}

		// The SJ gray and enabled states come straight from nsjOpen, whatever the selection.
		tPetMainLable.btShenJia.setGray(!pmd.nsjOpen);
		tPetMainLable.btShenJia.setEnabled(pmd.nsjOpen);
		tPetMainLable.ndSJicon.setGray(!pmd.nsjOpen);
		tPetMainLable.txtpetDetailSJArmor.setVisible(pmd.nsjOpen);
		
		tPetMainLable.txtpetDetailSJDefense.setGray(!pmd.nsjOpen);
		tPetMainLable.txtpetDetailSJLevel.setGray(!pmd.nsjOpen);
		tPetMainLable.txtLablesjTxt.setGray(!pmd.nsjOpen);
		tPetMainLable.txtLablesjTxtArmor.setGray(!pmd.nsjOpen);
		tPetMainLable.txtLablesjTxtDefense.setGray(!pmd.nsjOpen);
		
		if (!pmd.nsjOpen) {//神甲没有解锁
			// When locked, the caption goes 3 below the armor value and shows nsjOpenMsg. When
			// open, the caption is set level with the value and txtArmorStr is restored.
			tPetMainLable.txtLablesjTxtArmor.setPositionY(
					tPetMainLable.txtpetDetailSJArmor.getPositionY()+3);
			tPetMainLable.txtLablesjTxtArmor.setText(pmd.nsjOpenMsg);
	    }else{
	    	
	    	int sjColor;
			if(isSelectedSB){
				sjColor = 15851929;//着色也要区分一下
			}else{
				sjColor = 16764006;
			}
			tPetMainLable.txtLablesjTxt.setTextColor(isSelectedSB?16710636:15851929);
			tPetMainLable.txtpetDetailSJLevel.setTextColor(isSelectedSB?16710636:15851929);
	    	
	    	tPetMainLable.txtLablesjTxtArmor.setTextColor(sjColor);
	    	tPetMainLable.txtLablesjTxtArmor.setPositionY(
					tPetMainLable.txtpetDetailSJArmor.getPositionY());
	    	tPetMainLable.txtLablesjTxtArmor.setText(tPetMainLable.txtArmorStr);
	    	
	    	tPetMainLable.txtLablesjTxtDefense.setTextColor(sjColor);
	    	tPetMainLable.txtpetDetailSJArmor.setTextColor(sjColor);
	    	tPetMainLable.txtpetDetailSJDefense.setTextColor(sjColor);
	    	
	    	if(!isSelectedSB){
	    		tPetMainLable.btShenJia.selected(false);
				tPetMainLable.btShenBin.unselected();
        	}
	    	
	    }	
		
		if (isSelectedSB) {//神兵选中
			if (pmd.nsbOpen) {//神兵已开启
				
				DownloadImage di = new DownloadImage(
						(byte) 19, new StringBuilder()
								.append(pmd.nSBSkillid).append(".png")
								.toString());
				DownloadImageLable nowDl = DownloadImageLable.create(di);
				nowDl.setPosition(tPetMainLable.ndSBicon.getWidth() / 2.0f,
						tPetMainLable.ndSBicon.getHeight() / 2.0f);
				nowDl.setTag(20);
				tPetMainLable.ndSBicon.removeChildByTag(20);
				tPetMainLable.ndSBicon.addChild(nowDl);
				
				if (pmd.nsbBytejihuo ==0){
					tPetMainLable.txtpetDetailStatus.setText("["
							+ Strings.getString(R.string.pet_tip4) + "]");
				}else{
					tPetMainLable.txtpetDetailStatus
					.setText("["
							+ Strings.getString(R.string.pet_tip10)
							+ "]");
					
				}
				
				// Exp ratio as a fraction, shown with two decimals: 150 of 400 gives 0.375 and the
				// text "37.50%".
				float flNowExp = pmd.nsbCurrexp / (float) pmd.nsbExp;

				DecimalFormat myformat = new DecimalFormat("#0.00");

				mProgessBar.setProgress(flNowExp);
				Debug.w("mPmd2.nsbCurrexp (): "+pmd.nsbCurrexp);
				Debug.w("mPmd2.nsbExp (): "+pmd.nsbExp);

				tPetMainLable.txtpetDetailExp.setText(myformat
						.format(flNowExp * 100) + "%");
				
				tPetMainLable.txtpetDetailOneLeft.setText(Strings.format(
						R.string.pet_tip9,
						pmd.nSbLeftOneTimes));
				
				// A cost of 0 shows the pet_tip21 text instead of a cost.
				if (pmd.nsbXiaohao == 0) {
					tPetMainLable.txtpetDetailOneUse.setText(Strings.format(
							R.string.pet_tip21));
				} else {
					
					tPetMainLable.txtpetDetailOneUse.setText(Strings
							.format(R.string.pet_shenshicost,
									pmd.nsbXiaohao));
				}
				
				
				di = new DownloadImage((byte) 19,
						new StringBuilder().append(pmd.nSBSkillid)
								.append(".png").toString());
				nowDl = DownloadImageLable.create(di);
				
				// Third copy of the skill icon, at the fixed point (51, 46) in the widget-35 node
				// under tag 22.
				nowDl.setPosition(51, 46);

				nowDl.setTag(22);
				tPetMainLable.ndSBSJicon.removeChildByTag(22);
				tPetMainLable.ndSBSJicon.addChild(nowDl);

			} else {//神兵没有开启
				tPetMainLable.txtpetDetailOneLeft.setText("");
				tPetMainLable.txtpetDetailOneUse.setText(pmd.nsbOpenMsg);

			}

		}

		// Mirrors the SB branch, except that a cost of 0 or less leaves the cost text empty. When
		// SJ is selected but locked, this branch is skipped and the exp and count texts keep their
		// previous values.
		if (!isSelectedSB&&pmd.nsjOpen) {
			DownloadImage di = new DownloadImage(
					(byte) 19, new StringBuilder()
							.append(pmd.nSJSkillid).append(".png").toString());
			DownloadImageLable nowDl = DownloadImageLable.create(di);
			nowDl.setPosition(tPetMainLable.ndSJicon.getWidth() / 2.0f,
					tPetMainLable.ndSJicon.getHeight() / 2.0f);
			nowDl.setTag(21);
			tPetMainLable.ndSJicon.removeChildByTag(21);
			tPetMainLable.ndSJicon.addChild(nowDl);
			if (pmd.nsjByteskill ==0){
				tPetMainLable.txtpetDetailStatus.setText("["
						+ Strings.getString(R.string.pet_tip4) + "]");
			}else{
				tPetMainLable.txtpetDetailStatus
				.setText("["
						+ Strings.getString(R.string.pet_tip10)
						+ "]");
				
			}
			float flNowExp = pmd.nsjCurrexp / (float) pmd.nsjExp;
			mProgessBar.setProgress(flNowExp);
			DecimalFormat myformat = new DecimalFormat("#0.00");
			tPetMainLable.txtpetDetailExp.setText(myformat
					.format(flNowExp * 100) + "%");

			
			tPetMainLable.txtpetDetailOneLeft.setText(Strings.format(
					R.string.pet_tip9,
					pmd.nSjLeftOneTimes));

			if (pmd.nsjXiaohao>0) {

				tPetMainLable.txtpetDetailOneUse.setText(Strings
						.format(R.string.pet_shenshicost, pmd.nsjXiaohao));
			} else {
				tPetMainLable.txtpetDetailOneUse.setText("");
			}
			
			di = new DownloadImage((byte) 19,
					new StringBuilder().append(pmd.nSJSkillid).append(".png")
							.toString());
			nowDl = DownloadImageLable.create(di);
			nowDl.setPosition(51, 46);

			nowDl.setTag(22);
			tPetMainLable.ndSBSJicon.removeChildByTag(22);
			tPetMainLable.ndSBSJicon.addChild(nowDl);

		}
		
		boolean threeOpen;
		// Three-times is open only with VIP 3 or more and the selected side open. For example, VIP
		// 4 with the side open and 2 left ungrays widgets 31 and 79 and enables the button; with 0
		// left, both are grayed and the button is disabled.
		if(nVipLevel < 3 || !(isSelectedSB?pmd.nsbOpen:pmd.nsjOpen))
			threeOpen = false;
		else
			threeOpen = true;

		int threeTimes = isSelectedSB?pmd.nSbLeftThreeTimes:pmd.nSjLeftThreeTimes;
		for(int i = 0; i < pThreePeiyangKeys.length;i++){
			UEWidget wi = ue.getWidget(pThreePeiyangKeys[i]);
			if(wi != null && wi.layer != null){
				wi.layer.setGray(!(threeOpen && threeTimes >= 1));
				if(wi.layer instanceof Button){
					Button btn = (Button)wi.layer;
					btn.setEnabled(threeOpen && threeTimes > 0);
				}
			}
		}

		// The one-time controls depend only on the remaining count, with no VIP check.
		int oneTimes = isSelectedSB?pmd.nSbLeftOneTimes:pmd.nSjLeftOneTimes;
		for(int i = 0; i < pOnePeiyangKeys.length;i++){
			UEWidget wi = ue.getWidget(pOnePeiyangKeys[i]);
			if(wi != null && wi.layer != null ){
				wi.layer.setGray(!(oneTimes >= 1));
				if(wi.layer instanceof Button){
					Button btn = (Button)wi.layer;
					btn.setEnabled(oneTimes > 0);
				}
			}
		}

		// When open, shows the remaining three-times count and its gold cost. When closed with SB
		// locked, both texts are hidden. When closed with SB open, the texts keep what they
		// already held.
		if(threeOpen){
			tPetMainLable.txtpetDetailOneThreeLeft.setText(Strings.format(
					R.string.pet_tip9,
					isSelectedSB?pmd.nSbLeftThreeTimes:pmd.nSjLeftThreeTimes));
			tPetMainLable.txtpetDetailThreeUse.setText(Strings.format(
					R.string.pet_goldcost,
					isSelectedSB?pmd.nSbJinBi:pmd.nSjJinBi));
		}else if(!pmd.nsbOpen){
			tPetMainLable.txtpetDetailOneThreeLeft.setVisible(false);
			tPetMainLable.txtpetDetailThreeUse.setVisible(false);
		}

		// Run last, so the tier buttons follow the side chosen above.
		updateSBSJ_Buttons();
		
	}


	/**
	 * Applies the save-or-discard reply. The four stats are shown from mSaveOrNo and written back
	 * into the handler's cached detail, so later redraws use them. The pending state then ends and
	 * the training buttons are enabled again.
	 */
	private void updatePetMainSaveOrNo() {
		PetMainDetail nowPmd = HandlerManage.getPetHandler().getPmd();
		tPetMainLable.txtLableAt.setText("" + mSaveOrNo.nowAt);
		tPetMainLable.txtLableDef.setText("" + mSaveOrNo.nowdf);
		tPetMainLable.txtLableDex.setText("" + mSaveOrNo.nowdx);
		tPetMainLable.txtLableLuck.setText("" + mSaveOrNo.nowlk);

		nowPmd.nAttack = mSaveOrNo.nowAt;
		nowPmd.nDefense = mSaveOrNo.nowdf;
		nowPmd.nAgility = mSaveOrNo.nowdx;
		nowPmd.nLuck = mSaveOrNo.nowlk;

		PetMainDetail pmd = HandlerManage.getPetHandler().getPmd();
		String showWords = Strings.getString(R.string.pet_full);
		bAllLimited = true;
		// A gain over the source that reaches nLimited shows the full text. For example, nowAt 130
		// with nowAtSrc 100 and nLimited 30 gives 30 ≥ 30, which is full; otherwise the add text
		// is cleared to white.
		if (mSaveOrNo.nowAt - mSaveOrNo.nowAtSrc >= pmd.nLimited) {
			setTxtLableColor(tPetMainLable.txtLableAtAdd, ""
					+ showWords, 16750899);
		} else {
			setTxtLableColor(tPetMainLable.txtLableAtAdd, "",
					Color.WHITE.toIntBits());
			bAllLimited = false;
		}

		if (mSaveOrNo.nowdf - mSaveOrNo.nowdfSrc >= pmd.nLimited) {
			setTxtLableColor(tPetMainLable.txtLableDefAdd, ""
					+ showWords, 16750899);
		} else {
			setTxtLableColor(tPetMainLable.txtLableDefAdd, "",
					Color.WHITE.toIntBits());
			bAllLimited = false;
		}

		if (mSaveOrNo.nowdx - mSaveOrNo.nowdxSrc >= pmd.nLimited) {
			setTxtLableColor(tPetMainLable.txtLableDexAdd, ""
					+ showWords, 16750899);
		} else {
			setTxtLableColor(tPetMainLable.txtLableDexAdd, "",
					Color.WHITE.toIntBits());
			bAllLimited = false;
		}

		if (mSaveOrNo.nowlk - mSaveOrNo.nowlkSrc >= pmd.nLimited) {
			setTxtLableColor(tPetMainLable.txtLableLuckAdd, ""
					+ showWords, 16750899);
		} else {
			setTxtLableColor(tPetMainLable.txtLableLuckAdd, "",
					Color.WHITE.toIntBits());
			bAllLimited = false;
		}

		// Cleared before setPeiYangBtn so that save and discard are grayed again.
		bShowSaveOrNo = false;
		setPeiYangBtn(true);
	}

	/**
	 * Sets the text and the color together; used both for the full marker and for clearing an add
	 * text.
	 */
	private void setTxtLableColor(TextLable txtLable, String string, int intBits) {
		txtLable.setText(string);
		txtLable.setTextColor(intBits);
	}

	/**
	 * Latest training reply. Its nAttack, nDefense, nAgility and nLuck are the proposed gains,
	 * compared together with the nowXSrc values.
	 */
	private PetChuanChengVo	mTraining;

	/**
	 * Shows the proposed gains from a training reply. A stat whose source plus gain reaches
	 * nLimited shows the full text; for example, 25 + 6 against a limit of 30 is full. Otherwise
	 * the signed gain is shown, colored by its sign. bAllLimited ends true only when all four are
	 * full, and the pending state was already set when the request was sent.
	 */
	private void updatePetMainAdd() {
		mTraining = HandlerManage.getPetHandler().getpTraining();
		bAllLimited = true;
		String showWords = Strings.getString(R.string.pet_full);
		if (mTraining.nowAtSrc + mTraining.nAttack >= mTraining.nLimited) {

			tPetMainLable.txtLableAtAdd.setText(showWords);
			tPetMainLable.txtLableAtAdd.setTextColor(16750899);
		} else {
			int nowValue = mTraining.nAttack;

			tPetMainLable.txtLableAtAdd
					.setText((nowValue > 0 ? "+" + nowValue : nowValue) + "");
			setTextColorFromValue(tPetMainLable.txtLableAtAdd, nowValue);
			bAllLimited = false;
		}

		if (mTraining.nowdfSrc + mTraining.nDefense >= mTraining.nLimited) {
			tPetMainLable.txtLableDefAdd.setText(showWords);
			tPetMainLable.txtLableDefAdd.setTextColor(16750899);
		} else {
			int nowValue = mTraining.nDefense;

			tPetMainLable.txtLableDefAdd
					.setText((nowValue > 0 ? "+" + nowValue : nowValue) + "");
			setTextColorFromValue(tPetMainLable.txtLableDefAdd, nowValue);
			bAllLimited = false;
		}

		if (mTraining.nowdxSrc + mTraining.nAgility >= mTraining.nLimited) {
			tPetMainLable.txtLableDexAdd.setText(showWords);
			tPetMainLable.txtLableDexAdd.setTextColor(16750899);
		} else {
			int nowValue = mTraining.nAgility;
			tPetMainLable.txtLableDexAdd
					.setText((nowValue > 0 ? "+" + nowValue : nowValue) + "");
			setTextColorFromValue(tPetMainLable.txtLableDexAdd, nowValue);
			bAllLimited = false;
		}

		if (mTraining.nowlkSrc + mTraining.nLuck >= mTraining.nLimited) {
			tPetMainLable.txtLableLuckAdd.setText(showWords);
			tPetMainLable.txtLableLuckAdd.setTextColor(16750899);
		} else {
			int nowValue = mTraining.nLuck;
			tPetMainLable.txtLableLuckAdd
					.setText((nowValue > 0 ? "+" + nowValue : nowValue) + "");
			setTextColorFromValue(tPetMainLable.txtLableLuckAdd, nowValue);
			bAllLimited = false;
		}

	}

	/**
	 * Green for a gain, white for zero, and the fixed color -65536 for a loss.
	 */
	private void setTextColorFromValue(TextLable txtLableAtAdd, int nowValue) {
		if (nowValue > 0) {
			txtLableAtAdd.setTextColor(Color.GREEN.toIntBits());
		} else if (nowValue == 0) {
			txtLableAtAdd.setTextColor(Color.WHITE.toIntBits());
		} else {
			txtLableAtAdd.setTextColor(-65536);
		}
	}

	/**
	 * Writes the five stat values, marks capped stats and recomputes bAllLimited from the source
	 * values, sets the names and the copper cost, and rebuilds the gold cost label and the pet
	 * portrait.
	 */
	private void updatePetMainDetail(PetMainDetail pmd) {

		Log.d("updatePetMainDetail():  ", "Pet Main View update!!!!!");

		String showWords = Strings.getString(R.string.pet_full);

		int nowAnchor = 96;
		tPetMainLable.txtLableAt.setText("" + pmd.nAttack);
		PointF nowFPxy = tPetMainLable.spAttackBg.getPosition();
		// Each value is centred on its background: position (100, 50) with a 60×24 sprite gives
		// (130, 62).
		tPetMainLable.txtLableAt.setPosition(nowFPxy.x+m_nowspWidth/2.0f, nowFPxy.y+m_nowspHeight/2.0f);
		tPetMainLable.txtLableAt.setAnchor(nowAnchor);
		tPetMainLable.txtLableDef.setText("" + pmd.nDefense);
		nowFPxy = tPetMainLable.spDefBg.getPosition();
		tPetMainLable.txtLableDef.setPosition(nowFPxy.x+m_nowspWidth/2.0f, nowFPxy.y+m_nowspHeight/2.0f);
		tPetMainLable.txtLableDef.setAnchor(nowAnchor);
		tPetMainLable.txtLableDex.setText("" + pmd.nAgility);
		nowFPxy = tPetMainLable.spDexBg.getPosition();
		tPetMainLable.txtLableDex.setPosition(nowFPxy.x+m_nowspWidth/2.0f, nowFPxy.y+m_nowspHeight/2.0f);
		tPetMainLable.txtLableDex.setAnchor(nowAnchor);
		tPetMainLable.txtLableLuck.setText("" + pmd.nLuck);
		nowFPxy = tPetMainLable.spLuckBg.getPosition();
		tPetMainLable.txtLableLuck.setPosition(nowFPxy.x+m_nowspWidth/2.0f, nowFPxy.y+m_nowspHeight/2.0f);
		tPetMainLable.txtLableLuck.setAnchor(nowAnchor);
		tPetMainLable.txtLableHp.setText("" + pmd.nHp);
		nowFPxy = tPetMainLable.spHPBg.getPosition();
		tPetMainLable.txtLableHp.setPosition(nowFPxy.x+m_nowspWidth/2.0f, nowFPxy.y+m_nowspHeight/2.0f);
		tPetMainLable.txtLableHp.setAnchor(nowAnchor);

		bAllLimited = true;
		if (pmd.nAttackSrc >= pmd.nLimited) {
			setTxtLableColor(tPetMainLable.txtLableAtAdd, "" + showWords,
					16750899);
		} else {
			setTxtLableColor(tPetMainLable.txtLableAtAdd, "", 16777215);
			bAllLimited = false;
		}

		if (pmd.nDefenseSrc >= pmd.nLimited) {
			setTxtLableColor(tPetMainLable.txtLableDefAdd, ""
					+ showWords, 16750899);
		} else {
			setTxtLableColor(tPetMainLable.txtLableDefAdd, "", 16777215);
			bAllLimited = false;
		}

		if (pmd.nAgilitySrc >= pmd.nLimited) {
			setTxtLableColor(tPetMainLable.txtLableDexAdd, ""
					+ showWords, 16750899);
		} else {
			setTxtLableColor(tPetMainLable.txtLableDexAdd, "", 16777215);
			bAllLimited = false;
		}

		if (pmd.nLuckSrc >= pmd.nLimited) {
			setTxtLableColor(tPetMainLable.txtLableLuckAdd, ""
					+ showWords, 16750899);
		} else {
			setTxtLableColor(tPetMainLable.txtLableLuckAdd, "", 16777215);
			bAllLimited = false;
		}

		tPetMainLable.txtPetName.setText("" + pmd.strpetName);
		tPetMainLable.txtpetDetailName.setText("" + pmd.petDetailName);

		String strCopper = Strings.format(R.string.pet_coppercost,
				new StringBuilder().append(pmd.nNeedUseCopperCoin).toString());
		tPetMainLable.txtLableCopperCoinConsume.setText(strCopper);

		// Widget 99's children are removed, and a StylesLable with the gold amount in its own
		// color is added in their place, moved 5 down. The plain text set in UIWidgetInit is not
		// in the child list, so it is not removed here.
		UEWidget wi = ue.getWidget(99);
		wi.layer.removeAll();

		String str = Strings.format(
				R.string.pet_goldcost,
				Styles.getColorString(16757550, new StringBuilder()
						.append(pmd.nNeedUseGoldCoin).toString()));
		GFont font = GFont.create(26, 15851929);
		font.setBold(true);
		goldCustLable = StylesLable.create(str, font, 219, 27, -1);
		float nowgclY = goldCustLable.getPositionY();
		goldCustLable.setPositionY(nowgclY + 5);
		wi.layer.addChild(goldCustLable);

		// The portrait is downloaded as "<strIcon>_icon2.png" with z-order -1. Tag 10 lets the
		// next update replace it. In the VN region with nodePetIcon set, it is centred there;
		// otherwise it sits at the fixed point (112, 122) under the pet name text.
		DownloadImage di = new DownloadImage((byte) 19,
				new StringBuilder().append(pmd.strIcon).append("_icon2.png")
						.toString());
		DownloadImageLable nowDl = DownloadImageLable.create(di);
		nowDl.setZOrder(-1);
		nowDl.setTag(10);
		if(Region.isVN() && tPetMainLable.nodePetIcon != null){
		    nowDl.setPosition(tPetMainLable.nodePetIcon.getWidth() / 2.0f,
				tPetMainLable.nodePetIcon.getHeight() / 2.0f);
		    tPetMainLable.nodePetIcon.removeChildByTag(10);
		    tPetMainLable.nodePetIcon.addChild(nowDl);
		}else{
			nowDl.setPosition(112.0f, 122.0f);
			tPetMainLable.txtPetName.removeChildByTag(10);
			tPetMainLable.txtPetName.addChild(nowDl);
		}

	}

	/**
	 * After the base cleanup, releases the currency factory, resets the menu's current open flag
	 * to -1 and drops the editor reference.
	 */
	@Override
	public void clean() {
		super.clean();
		mHeroPropertyUIFactory.clean();
		mHeroPropertyUIFactory = null;
		MenuBtns.setCurrentOpenFlag(-1);
		ue = null;
	}

}
