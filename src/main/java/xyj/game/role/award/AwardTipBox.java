/*
 * Shows a two-tab award popup: one tab lists system awards (JL) and the other lists energy awards
 * (ZS). init builds both lists and loads the UIEditor layout, whose UIWidgetInit callback fills
 * the content area, the tab icon and the tip animation points. It then requests the award list.
 * Each frame, update polls flags on the shared AwardHandler and rebuilds rows from AwardArray.
 * eventCallback routes taps from the layout, the tabs, the lists and the confirmation box. The JL
 * list grows eight rows at a time through the IDownloadMore callbacks.
 */
package xyj.game.role.award;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.data.award.AwardArray;
import xyj.data.award.AwardSystemValue;
import xyj.data.award.AwardTiliValue;
import xyj.data.award.AwardValue;
import xyj.data.role.HeroData;
import xyj.game.commonui.DownloadImageLable;
import xyj.net.handler.AwardHandler;
import xyj.net.handler.HandlerManage;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.control.scroll.ScrollLayer;
import xyj.window.control.scroll.downloadmore.IDownloadMore;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class AwardTipBox extends PopBox implements IDownloadMore, IUIWidgetInit {

	private AwardRes awardRes;
	
	private Node layer;
	private Rectangle rectBg;
	
	private Node tiliButton;
	private UIEditor ue;
	private MessageBox mb;
	
	private BoxesLable blBg;
	
	private TabLayer tabLayer;
	/**
	 * Each inner array lists the widget keys of one tab: tab 0 uses key 4 and tab 1 uses key 5.
	 */
	private short[][] tabkeys;
	/**
	 * Selected tab: 0 for the JL list and any other value for the ZS list. update(true) reads it
	 * to refresh only the visible list.
	 */
	private int flag;
	
	private AwardHandler awardHandler;
	private ArrayList<AwardSystemValue> awardListJL;
	private ArrayList<AwardTiliValue> awardListZS;
	
	private ListView listViewJL;
	private ListView listViewZS;
	private TextLable tl1, tl2;
	
	/**
	 * Reported by downloadOver. update(false) sets it to true once a page has been added.
	 */
	private boolean showMore;
	/**
	 * Number of JL rows currently built, never above the JL list size after update runs.
	 */
	private int showCount;
	private byte type;
	/**
	 * type and index keep the pending claim while the confirmation box is open, so getAward(true)
	 * can find the same row.
	 */
	private int index;
	
	private String[] tips;
	
	/**
	 * Filled by widget keys 9 and 10 while the layout is set up. Both must exist before the
	 * animation loop in init runs.
	 */
	private PointF[] pointAnimi;
	private AnimiSprite[] animiTip;
	
	public static Layer create() {
		return create_2();
	}
	
	public static AwardTipBox create_2() {
		AwardTipBox award = new AwardTipBox();
		award.init();
		return award;
	}
	
	@Override
	protected void init() {
		super.init();
		
		awardHandler = HandlerManage.getAwardHandler();
		awardRes = new AwardRes(loaderManager);
		
		tips = Strings.getStringArray(R.array.award_tips);
		
		// The lists are created before the UIEditor because widget 7 adds both of them to its
		// layer.
		listViewJL = ListView.create(SizeF.create(576, 430), 0, listItemJL,
				this);
		listViewJL.setHasScrollBar(false);
		listViewJL.setIEventCallback(this);
		listViewJL.setDownloadMore(this);
		listViewJL.setPosition(8, 8);
		
		listViewZS = ListView.create(SizeF.create(576, 400), 0, listItemZS, this);
		listViewZS.setHasScrollBar(false);
		listViewZS.setIEventCallback(this);
		listViewZS.setPosition(8, 8);
		listViewZS.setVisible(false);
		
		pointAnimi = new PointF[2];
		
		// The layout is built before the animation loop, because only UIWidgetInit fills
		// pointAnimi.
		ue = UIEditor.create(awardRes.ueRes, this);
		ue.setEventCallback(this);
		addChild(ue);
		
		tabkeys = new short[][]{{4},{5}};
		tabLayer = ue.getTabLayer(tabkeys, this);
		addChild(tabLayer);
		
		animiTip = new AnimiSprite[2];
		
		for(int i = 0; i < animiTip.length; i++) {
			animiTip[i] = AnimiSprite.create(AnimiInfo.create("animi/citysquare/tx_ui_gantanhaofudong"));
			// Offsets the animation 16 pixels from the top-left corner of its marker widget.
			animiTip[i].setPosition(pointAnimi[i].x + 16, pointAnimi[i].y + 16);
			animiTip[i].setDuration(3);
			animiTip[i].start(true);
			animiTip[i].setVisible(false);
			addChild(animiTip[i]);
		}
		
		// Clearing the flag before the request means update reacts only to the reply to this
		// request.
		awardHandler.awardListEnable = false;
		awardHandler.reqAwardList();
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		
		// Runs every frame, so the tip animations track AwardArray's flags without any event.
		checkTip();
		
		if(awardHandler.awardListEnable) {
			// Each flag is reset as it is read, so one server reply is handled once.
			awardHandler.awardListEnable = false;
			
			showMore = false;
			// Resetting showCount to 0 before update(false) adds eight rows, so a fresh list
			// always starts with one page.
			showCount = 0;
			
			if(awardHandler.awardListOption == 0) {
				// The ZS tab icon stays gray while that tab is closed to the player.
				tiliButton.setGray(!AwardArray.getInstance().isOpenZS);
				update(false);
			}
		}
		
		if(awardHandler.getAwardEnable) {
			awardHandler.getAwardEnable = false;
			
			// Options 0 and 2 always refresh. Option 3 refreshes only when the claim succeeded,
			// and any other option is ignored.
			if(awardHandler.getAwardOption == 0 || awardHandler.getAwardOption == 2) {
				update(true);
			} else if(awardHandler.getAwardOption == 3) {
				if(awardHandler.getAwardSucceed) {
					update(true);
				}
			}
		}
	}
	
	/**
	 * With isGot true, rebuilds the visible list after a claim and keeps the JL row count. With
	 * isGot false, adds a page of eight JL rows and rebuilds the ZS list. Example with 20 JL
	 * awards: showCount goes 8, 16, then 20 on successive calls.
	 */
	private void update(boolean isGot) {
		awardListJL = AwardArray.getInstance().awardListJL;
		awardListZS = AwardArray.getInstance().awardListZS;
		
		if(isGot) {
			if(flag == 0) {
				// A claim may shrink the JL list, so the count is clamped before rows are rebuilt.
				if(showCount > awardListJL.size()) {
					showCount = awardListJL.size();
				}
				listViewJL.resumeItems(showCount);
			} else {
				listViewZS.resumeItems(awardListZS.size());
				tl1.setText(tips[1]);
				tl2.setText(String.format(tips[2], AwardArray.getInstance().canGetCountZS));
			}
		} else {
			showCount += 8;
			if(showCount > awardListJL.size()) {
				showCount = awardListJL.size();
			}
			listViewJL.resumeItems(showCount);
			listViewZS.resumeItems(awardListZS.size());
			
			showMore = true;
			tl1.setText(tips[1]);
			tl2.setText(String.format(tips[2], AwardArray.getInstance().canGetCountZS));
		}
		
	}
	
	private void checkTip() {
		animiTip[0].setVisible(AwardArray.hasAwardJL);
		animiTip[1].setVisible(AwardArray.hasAwardZS);
	}
	
	/**
	 * Builds one JL row. The detail button sends index*2 and the claim button sends index*2+1, so
	 * row 3 sends 6 and 7. The row background, title and tip colours change with canGet.
	 */
	IListItem listItemJL = new IListItem() {
		
		@Override
		public Node listItem(int index) {
			Layer layer = new Layer();
			
			AwardSystemValue award = awardListJL.get(index);
			
			Sprite sp = Sprite.create(award.canGet ? awardRes.itemBg01 : awardRes.itemBg02);
			layer.setContentSize(sp.getWidth(), sp.getHeight());
			
			DownloadImageLable diImage = DownloadImageLable.create(award.di);
			diImage.setAnchor(40);
			diImage.setPosition(13, sp.getHeight()/2.0f);
			sp.addChild(diImage);
			
			Button buttonDetail = Button.create(index*2);
			buttonDetail.setContentSize(94, 94);
			buttonDetail.setAnchor(40);
			buttonDetail.setPosition(13, sp.getHeight()/2.0f);
			layer.addChild(buttonDetail, 5);
			
			// The text is laid out with a 2000-pixel width and then shown through a 300-wide
			// horizontal auto-scrolling layer, so long titles scroll instead of wrapping.
			MultiTextLable title = MultiTextLable.create(award.title, 2000);
			title.setTextSize(25);
			title.setTextColor(award.canGet ? 0x8b482a : 0xff3c3c);
			title.setAnchor(40);
			title.setPosition(0, title.getHeight()/2.0f);
			title.setTextBold(true);
			
			ScrollLayer titleScrollLayer = ScrollLayer.create(SizeF.create(300, title.getHeight()), 1);
			// The extra 20 pixels let the scroll run a little past the end of the text.
			titleScrollLayer.setTouchContentSize(SizeF.create(title.getWidth() + 20, title.getHeight()));
			titleScrollLayer.setAnchor(40);
			titleScrollLayer.setPosition(120, 25);
			titleScrollLayer.setScrollAuto(true);
			titleScrollLayer.setScrollAutoSpeedX(1.5f);
			titleScrollLayer.addScrollChild(title);
			sp.addChild(titleScrollLayer);
			
			MultiTextLable condition = MultiTextLable.create(award.condition, 2000);
			condition.setTextSize(25);
			condition.setTextColor(award.canGet ? 0x564b55 : 0xdfdfdf);
			condition.setAnchor(40);
			condition.setPosition(0, condition.getHeight()/2.0f);
			condition.setTextBold(true);
			
			ScrollLayer conditionScrollLayer = ScrollLayer.create(SizeF.create(300, condition.getHeight()), 1);
			conditionScrollLayer.setTouchContentSize(SizeF.create(condition.getWidth() + 20, condition.getHeight()));
			conditionScrollLayer.setAnchor(40);
			conditionScrollLayer.setPosition(120, 60);
			conditionScrollLayer.setScrollAuto(true);
			conditionScrollLayer.setScrollAutoSpeedX(1.5f);
			conditionScrollLayer.addScrollChild(condition);
			sp.addChild(conditionScrollLayer);
			
			TextLable tip = TextLable.create(tips[0], GFont.create(25, award.canGet ? 0x8b482a : 0xff3c3c)); 
			tip.setAnchor(40);
			tip.setPosition(120, 95);
			tip.setStroke(false);
			tip.setBold(true);
			sp.addChild(tip);
			
			TextLable exp = TextLable.create(award.exp1 + "/" + award.exp2, GFont.create(25, 0xf1e199));
			exp.setAnchor(96);
			// The progress text sits further right when Region.isTL() is true.
			exp.setPosition(Region.isTL() ? 345 : 270, 95);
			exp.setStroke(false);
			exp.setBold(true);
			sp.addChild(exp);
			
			// Claimable rows get a claim button, and the others show the in-progress image in its
			// place.
			if(award.canGet) {
				Button button = awardRes.getButton01(index*2+1);
				button.setAnchor(96);
				button.setPosition(sp.getWidth()-button.getWidth()+30, sp.getHeight()/2.0f);
				layer.addChild(button, 5);
			} else {
				Sprite sping = Sprite.create(awardRes.tiping);
				sping.setAnchor(96);
				sping.setPosition(sp.getWidth()-sping.getWidth()+30, sp.getHeight()/2.0f);
				layer.addChild(sping, 5);
			}
			
			sp.setPosition(sp.getWidth()/2.0f, sp.getHeight()/2.0f);
			layer.addChild(sp);
			
			return layer;
		}
	};
	
	/**
	 * Builds one ZS row. These rows have no detail button, and the claim button sends the plain
	 * row index. Rows that cannot be claimed get no button at all.
	 */
	IListItem listItemZS = new IListItem() {
		
		@Override
		public Node listItem(int index) {
			Layer layer = new Layer();
			
			AwardTiliValue award = awardListZS.get(index);
			
			Sprite sp = Sprite.create(award.canGet ? awardRes.itemBg03 : awardRes.itemBg04);
			layer.setContentSize(sp.getWidth(), sp.getHeight());
			
			DownloadImageLable diImage = DownloadImageLable.create(award.di);
			diImage.setAnchor(40);
			diImage.setPosition(17, sp.getHeight()/2.0f);
			sp.addChild(diImage);
			
			Sprite spIconBound = Sprite.create(awardRes.iconBound);
			spIconBound.setPosition(59, sp.getHeight()/2.0f);
			sp.addChild(spIconBound);
			
			TextLable title = TextLable.create(award.title, GFont.create(25, award.canGet ? 0xfff7b3 : 0xf8d186));
			title.setAnchor(96);
			title.setPosition(235, 28);
			title.setStroke(false);
			title.setBold(true);
			sp.addChild(title);
			
			TextLable condition = TextLable.create(award.condition, GFont.create(25, award.canGet ? 0x564b55 : 0xdfdfdf));
			condition.setAnchor(40);
			condition.setPosition(0, condition.getHeight()/2.0f);
			condition.setStroke(false);
			condition.setBold(true);
			
			ScrollLayer conditionScrollLayer = ScrollLayer.create(SizeF.create(300, condition.getHeight()), 1);
			conditionScrollLayer.setTouchContentSize(SizeF.create(condition.getWidth() + 20, condition.getHeight()));
			conditionScrollLayer.setAnchor(40);
			conditionScrollLayer.setPosition(130, 65);
			conditionScrollLayer.setScrollAuto(true);
			conditionScrollLayer.setScrollAutoSpeedX(1.5f);
			conditionScrollLayer.addScrollChild(condition);
			sp.addChild(conditionScrollLayer);
			
			TextLable tip = TextLable.create(award.detail, GFont.create(25, award.canGet ? 0x8b482a : 0xff3c3c)); 
			tip.setAnchor(40);
			tip.setPosition(130, 93);
			tip.setStroke(false);
			tip.setBold(true);
			sp.addChild(tip);
			
			if(award.canGet) {
				ButtonSprite bs = awardRes.getButton(index);
				bs.setAnchor(96);
				bs.setPosition(sp.getWidth()-bs.getWidth()+25, sp.getHeight()/2.0f);
				layer.addChild(bs, 5);
			}
			
			sp.setPosition(sp.getWidth()/2.0f, sp.getHeight()/2.0f);
			layer.addChild(sp);
			
			return layer;
		}
	};
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 is handled. Values of 0 and above are taps, and negative values come from
		// the confirmation box.
		if(result.event == 0) {
			if(result.value > -1) {
				if(sender == ue) {
					// Value 6 from the layout is the close control.
					if(result.value == 6) {
						back();
					}
				} else if(sender == tabLayer) {
					// Tapping tab 1 while ZS is closed switches back to tab 0 and shows the level
					// at which it opens.
					if(result.value == 1 && !AwardArray.getInstance().isOpenZS) {
						tabLayer.setSelectBtn(0);
						MessageManager.getInstance().addMessageItem(new MessageItemString(Strings.format(R.string.user_level_open, new Object[]{AwardArray.getInstance().openLevelZS})));
					} else {
						hangeBlBgSize(result.value);
					}
				} else if(sender == listViewJL) {
					// even values open the detail, odd values claim the award
					int value = result.value/2;
					int mod = result.value%2;
					
					if(mod == 0) {
						showDetail((byte)0, value);
					} else {
						type = 0;
						index = value;
						getAward(false);
					}
				} else if(sender == listViewZS) {
					type = 1;
					// ZS buttons carry the plain row index, so no split is needed.
					index = result.value;
					getAward(false);
				}
			} else {
				if(sender == mb) {
					// Only -1 from the box confirms the claim. mb is cleared on every negative
					// result so a later box is tracked afresh.
					if(result.value == -1) {
						getAward(true);
					}
					
					mb = null;
				}
			}
		}
	}
	
	private void showDetail(byte type, int index) {
		AwardValue award = null;
		if(type == 0) {
			award = awardListJL.get(index);
		} else if(type == 1) {
			award = awardListZS.get(index);
		}
		
		if(award != null) {
			show(AwardDetailTipBox.create(type, award.detail));
		}
	}
	
	/**
	 * check is false for a fresh tap and true after confirmation. A fresh ZS claim first opens a
	 * box: a tip when energy is full, otherwise a query showing current energy and its percentage.
	 * JL claims and confirmed ZS claims go straight to reqGetAward. Rows that cannot be claimed
	 * only show tips[3].
	 */
	private void getAward(boolean check) {
		AwardValue award = null;
		if(type == 0) {
			award = awardListJL.get(index);
		} else if(type == 1) {
			award = awardListZS.get(index);
		}
		
		if(award != null) {
			if(award.canGet) {
				if(type == 1 && !check) {
					if(HeroData.getInstance().tili >= HeroData.getInstance().tiliMax) {
						mb = MessageBox.createTip(Strings.getString(R.string.trustee_tip14));
					} else {
						// Integer percentage: tili 59 with tiliMax 120 gives 5900/120 = 49.
						mb = MessageBox.createQuery(Strings.format(R.string.trustee_tip13, new Object[]{HeroData.getInstance().tili,
								HeroData.getInstance().tili*100/HeroData.getInstance().tiliMax}));
					}
					mb.setIEventCallback(this);
					show(mb);
				} else {
					awardHandler.reqGetAward(type, award.id);
				}
				
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItemString(tips[3]));
			}
		}
	}
	
	/**
	 * Switches tabs by swapping the background and the visible list. The ZS background is 30
	 * shorter to leave room for the two count labels. Example: a 500-high area gives a 470
	 * background with the labels at y 485.
	 */
	private void hangeBlBgSize(int flag) {
		this.flag = flag;
		
		// Tag -77 marks the background added by widget 7, so exactly that node is replaced.
		layer.removeChildByTag(-77);
		blBg = BoxesLable.create(awardRes.imgBox03, new RectangleF(0, 0, rectBg.w, rectBg.h - (flag == 0 ? 0 : 30)));
		blBg.setTag(-77);
		layer.addChild(blBg, -1);
		
		listViewJL.setVisible(flag == 0);
		listViewZS.setVisible(flag != 0);
		tl1.setVisible(flag != 0);
		tl2.setVisible(flag != 0);
		tl1.setText(tips[1]);
		tl2.setText(String.format(tips[2], AwardArray.getInstance().canGetCountZS));
	}

	/**
	 * Called for each layout widget. Keys 0 and 1 get framed backgrounds, key 5 is the ZS tab
	 * icon, and key 7 is the content area holding both lists and the count labels. Keys 9 and 10
	 * mark the tip animation positions.
	 */
	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		
		BoxesLable bl;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(awardRes.imgBox04, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(awardRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 5: //善缘兑换的精力图标
			tiliButton = widget.layer;
			// Gray until the award list reply reports that ZS is open.
			tiliButton.setGray(true);
			break;
		case 7: //内容列表
			layer = widget.layer;
			rectBg = widget.getRect();
			blBg = BoxesLable.create(awardRes.imgBox03, new RectangleF(0, 0, rectBg.w, rectBg.h));
			blBg.setTag(-77);
			layer.addChild(blBg, -1);
			layer.addChild(listViewJL);
			layer.addChild(listViewZS);
			
			tl1 = TextLable.create("", GFont.create(25, 0xf1e199));
			tl2 = TextLable.create("", GFont.create(25, 0xf1e199));
			tl1.setVisible(false);
			tl2.setVisible(false);
			tl1.setStroke(false);
			tl2.setStroke(false);
			tl1.setBold(true);
			tl2.setBold(true);
			tl1.setAnchor(40);
			tl2.setAnchor(48);
			// tl1 sits at the left edge and tl2 at the right edge, both 15 pixels above the bottom
			// of the content area.
			tl1.setPosition(5, rectBg.h - 15);
			tl2.setPosition(rectBg.w - 5, rectBg.h - 15);
			
			layer.addChild(tl1);
			layer.addChild(tl2);
			
			break;
		case 9:
			pointAnimi[0] = PointF.create(rect.x, rect.y);
			break;
		case 10:
			pointAnimi[1] = PointF.create(rect.x, rect.y);
			break;

		default:
			break;
		}
	}

	@Override
	public void downloadMore() {
		// A new page is added only while JL rows remain unbuilt. update(false) then sets showMore
		// back to true.
		if(showCount < awardListJL.size()) {
			showMore = false;
			update(false);
		}
	}

	@Override
	public boolean downloadOver() {
		return showMore;
	}
	
}
