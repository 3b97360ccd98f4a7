/*
 * Shows a pop-up panel for the hero's stamina (tili), with current and maximum counts, a fill bar,
 * state text, description lines from the PVE handler and a restore button. init builds a
 * TrusteeRes and a UIEditor. The editor calls back into UIWidgetInit for each widget key, which
 * creates labels and stores layers in fields that initDate and updateTime then fill. update
 * re-runs updateTime whenever the handler raises trusteeHuifuEnable. A restore press goes through
 * huifu, which either jumps to another view or opens a MessageBox. The box's answer comes back
 * through eventCallback, which may send reqTrusteeHuifu.
 */
package xyj.game.room.trustee;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.game.square.smithy.popbox.HelpTipBox;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.PveHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.button.Button;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class HuoliView extends PopBox implements IEventCallback,IUIWidgetInit {
	private TextLable tlHuoliState;

	private Sprite spBarHuoli;

	private TextLable tlDesc0;
	private MultiTextLable mlDesc1;
	private TextLable tlDesc2;
	private TextLable tlDesc3;
	private TextLable tlDesc4;
	private TextLable tlCountCur;// 当前体力
	private TextLable tlCountMax;// 体力上限
	private Sprite spKaitong;// 立即开通
	private Sprite spHuifu;// 立即回复
	private Button button;
	
	public static final byte TYPE_ONE = 1;
	public static final byte TYPE_TWO = 2;
	public static final byte TYPE_THREE = 3;
	public static final byte TYPE_FOUR = 4;
	
	/**
	 * Mode shared by every instance and read by updateTime and huifu; nothing in this class
	 * assigns it. TYPE_FOUR greys out the restore controls, TYPE_ONE makes restore jump to view
	 * 17, and TYPE_TWO and TYPE_THREE open confirmation boxes.
	 */
	public static byte type;

	/**
	 * Box opened by huifu. eventCallback only reacts to events whose sender is this box and clears
	 * it afterwards, so answers from an older box are ignored.
	 */
	private MessageBox messageBox;

	private UIEditor uiEditor;
	private TrusteeRes trusteeRes;

	public static Layer create() {
		return create_2();
	}

	public static Activity create_2() {
		// load builds and initialises the view when the loader calls it; loading reports that
		// view's own load progress.
		return LoadActivity.create(new ILoading() {
			HuoliView view = null;
			@Override
			public float loading() {
				return view.getLoadProgress();
			}

			@Override
			public Activity load() {
				view = new HuoliView();
				view.init();
				return view;
			}
		});
	}
	
	private PveHandler pveHandler;
	
	/**
	 * Selects between two layouts: 47 and 48 change which widgets are hidden, the texts and
	 * colours, and the byte sent with reqTrusteeHuifu.
	 */
	private int viewFlag ;
	
	@Override
	protected void init() {
		super.init();
		
		// Must be set before UIEditor.create below, because UIWidgetInit reads it while widgets
		// are built.
		viewFlag = 48;
		
		pveHandler = HandlerManage.getPveHandler();
		trusteeRes = new TrusteeRes(loaderManager);
		uiEditor = UIEditor.create(trusteeRes.ueRes, this);
		uiEditor.setEventCallback(this);
		addChild(uiEditor);

		// The count labels are created in UIWidgetInit but not attached to a widget layer there,
		// so they are added to the view itself. This and initDate rely on the editor having
		// already run UIWidgetInit for every widget.
		addChild(tlCountCur);
		addChild(tlCountMax);

		initDate();
	}
	
	/**
	 * Entries 2 to 4 of huoliDesc are written once; entries 0 and 1 change with stamina and are
	 * refreshed in updateTime.
	 */
	private void initDate(){
		tlDesc2.setText(pveHandler.huoliDesc[2]);
		tlDesc3.setText(pveHandler.huoliDesc[3]);
		tlDesc4.setText(pveHandler.huoliDesc[4]);

		updateTime();
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		// The flag is cleared as it is read, so each raise causes one refresh.
		if(pveHandler.trusteeHuifuEnable){
			pveHandler.trusteeHuifuEnable = false;
			updateTime();
		}
	}
	
	private void updateTime(){
		tlDesc0.setText(pveHandler.huoliDesc[0]);
		mlDesc1.setText(pveHandler.huoliDesc[1]);
		tlCountCur.setText(""+HeroData.getInstance().tili);
		tlCountMax.setText("/"+HeroData.getInstance().tiliMax);
		// Fill fraction is stored as a negative value: tili 30 of tiliMax 60 gives -0.5, while 90
		// of 60 gives -1.5 and is clamped to -1.
		float per = (float)HeroData.getInstance().tili * -1/HeroData.getInstance().tiliMax;
		if(per < -1f){
			per = -1f;
		}
		spBarHuoli.setPery(per);
		
		// Only more than 5 stamina shows trustee_tip4, so a tili of exactly 5 already shows
		// trustee_tip5.
		tlHuoliState.setText(Strings.getString(HeroData.getInstance().tili>5?R.string.trustee_tip4:R.string.trustee_tip5));
		
		setButtonGray(type == TYPE_FOUR);
	}

	/**
	 * 置灰
	 * 
	 * @param gray
	 */
	private void setButtonGray(boolean gray) {
		button.setGray(gray);
		button.setEnabled(!gray);
		spHuifu.setGray(gray);
		spHuifu.setGray(gray);
	}
	
	/**
	 * Types other than one to three do nothing here. For type three, a gold shortage (huoliGold
	 * above the hero's gold) takes priority and only that box is shown.
	 */
	private void huifu(){
		boolean hasBox = false;
		if(type == TYPE_ONE){
			ViewJump.getInstance().jumpView(17);	
		}	
		if(type == TYPE_TWO || type == TYPE_THREE){
			if(type == TYPE_THREE){
				//金币不足
				if(pveHandler.huoliGold > HeroData.getInstance().gold){
					messageBox = MessageBox.createQuery(Strings.getString(R.string.trustee_tip8));
					hasBox = true;
				}
			}
			
			if(!hasBox){
				// Below maximum, the query shows current stamina and its percentage by integer
				// division: 30 of 60 gives 50, and 59 of 60 gives 98.
				if(HeroData.getInstance().tili < HeroData.getInstance().tiliMax){
					messageBox = MessageBox.createQuery(String.format(Strings.getString(R.string.trustee_tip9), HeroData.getInstance().tili,HeroData.getInstance().tili*100/HeroData.getInstance().tiliMax));
					hasBox = true;			
				}else{
					// At full stamina only an informational tip is shown. Answering it sends
					// nothing, because eventCallback checks tili against tiliMax again.
					if(viewFlag == 47){
						messageBox =  MessageBox.createTip(Strings.getString(R.string.trustee_tip10));
					}else if(viewFlag == 48){
						messageBox =  MessageBox.createTip(Strings.getString(R.string.trustee_tip11));
					}
					hasBox = true;			
				}
			}
		}
		if(hasBox){
			messageBox.setIEventCallback(this);
			show(messageBox);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Event 0 carries both kinds of input: non-negative values are widget keys from the
		// editor, and negative values are answers from the message box.
		if (result.event == 0) {
			/** 按钮 */
			if (result.value > -1) {
				if (sender == uiEditor) {
					
					switch (result.value) {
						case 10:{//返回
							back();
							break;
						}
						case 11:{//立即回复
							huifu();						
							break;
						}
						case 18: {//活力说明
							show(HelpTipBox.create((byte) 2,trusteeRes.imgTitleHuoli));
							break;
						}
						case 19: {//托管说明
							show(HelpTipBox.create((byte) 1,trusteeRes.imgTitleTuoguan));
							break;
						}
					}
				}
			} else {
				/** 小弹出框 */
				if(sender == messageBox){
					// Only -1 leads to an action. The conditions are checked again against current
					// data rather than remembered from when the box opened.
					if (result.value == -1) {
						if(type == TYPE_THREE){
							//金币不足
							if(pveHandler.huoliGold > HeroData.getInstance().gold){
								// Gold still short: jump to view 17 instead of requesting a
								// restore.
								ViewJump.getInstance().jumpView(17);
							}else if(HeroData.getInstance().tili < HeroData.getInstance().tiliMax){
								if(viewFlag == 47){
									// The byte sent is 0 for layout 47 and 1 for layout 48.
									pveHandler.reqTrusteeHuifu((byte) 0);
								}else if(viewFlag == 48){
									pveHandler.reqTrusteeHuifu((byte) 1);
								}
							}
						}else{
							if(HeroData.getInstance().tili < HeroData.getInstance().tiliMax){
								if(viewFlag == 47){
									pveHandler.reqTrusteeHuifu((byte) 0);
								}else if(viewFlag == 48){
									pveHandler.reqTrusteeHuifu((byte) 1);
								}
							}
						}					
					} 
					messageBox = null;		
				}
			}
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		// Each widget key gets its size from rect. Backgrounds are BoxesLable images stretched
		// over the full widget area at the local origin.
		Rectangle rect = widget.getRect();
		switch (widget.key) {
			case 0: {//背景
				BoxesLable bl = BoxesLable.create(
						trusteeRes.imgBox04,
						new RectangleF(0, 0, rect.w, rect.h));
				widget.layer.addChild(bl);
				break;
			}
			case 1:{//背景图片
				BoxesLable bl = BoxesLable.create(
						trusteeRes.imgBox02,
						new RectangleF(0, 0, rect.w, rect.h));
				widget.layer.addChild(bl);
				break;
			}
			case 2:{//提示框
				BoxesLable bl = BoxesLable.create(
						trusteeRes.imgBox05,
						new RectangleF(0, 0, rect.w, rect.h));
				widget.layer.addChild(bl);	
				
				TextLable tl = TextLable.create(Strings
						.getString(viewFlag == 47?R.string.trustee_tip1:R.string.trustee_tip3),
						GFont.create(Region.isCN()?25:16,0xF78F3A));
				tl.setAnchor(40);
				tl.setBold(true);
				tl.setPosition(130, rect.h / 4 + 10);
				widget.layer.addChild(tl);
				
				// Uses the same threshold as tlHuoliState: more than 5 stamina formats
				// trustee_tip6 with 300, otherwise with 100.
				tl = TextLable.create(Strings.format(R.string.trustee_tip6,HeroData.getInstance().tili>5?300:100),GFont.create(Region.isCN()?25:16, viewFlag == 47?0x0DC5F3:0x02DE0A));
				tl.setAnchor(40);
				tl.setBold(true);
				tl.setPosition(130, rect.h / 4 * 3 - 10);
				widget.layer.addChild(tl);
				
				tlHuoliState = TextLable.create("", GFont.create(Region.isCN()?25:16,0x02DE0A));
				tlHuoliState.setAnchor(40);
				tlHuoliState.setBold(true);
				tlHuoliState.setPosition(250, rect.h / 4 + 10);
				widget.layer.addChild(tlHuoliState);
				
				//文本
				tlCountCur = TextLable.create("",
						GFont.create(22, 0x02DE0A));

				// tlCountCur and tlCountMax share one position and differ only in anchor, so the
				// anchors decide how current and maximum sit beside each other. Their position
				// adds rect.x and rect.y because they are attached to the view, not to this
				// widget's layer.
				tlCountCur.setAnchor(48);
				tlCountCur.setBold(true);
				tlCountCur.setPosition(rect.x + 60, rect.y + 97);

				tlCountMax = TextLable.create("",
						GFont.create(22, 0x999999));

				tlCountMax.setAnchor(40);
				tlCountMax.setBold(true);
				tlCountMax.setPosition(rect.x + 60, rect.y + 97);
				
				break;
			}
			case 3:{//提示语1
				BoxesLable bl = BoxesLable.create(
						trusteeRes.imgBox05,
						new RectangleF(0, 0, rect.w, rect.h));
				widget.layer.addChild(bl);		
				
				tlDesc0 = TextLable.create(
						"",
						GFont.create(Region.isCN()?25:20, 0xF1E199));
				tlDesc0.setAnchor(40);
				tlDesc0.setBold(true);
				tlDesc0.setPosition(10, rect.h / 2);
				widget.layer.addChild(tlDesc0);	
				break;
			}
			case 4:{//提示语2
				BoxesLable bl = BoxesLable.create(
						trusteeRes.imgBox05,
						new RectangleF(0, 0, rect.w, rect.h));
				widget.layer.addChild(bl);		
				
				mlDesc1 = MultiTextLable.create("",rect.w);
				mlDesc1.setTextColor(0x999999);
				mlDesc1.setTextSize(Region.isCN()?25:20);
				mlDesc1.setAnchor(40);
				mlDesc1.setTextBold(true);
				mlDesc1.setPosition(10, rect.h / 2 -35);
				widget.layer.addChild(mlDesc1);	
				
				tlDesc2 = TextLable.create("", GFont.create(Region.isCN()?25:20,0x999999));
				tlDesc2.setAnchor(40);
				tlDesc2.setBold(true);
				tlDesc2.setPosition(10, rect.h / 2);
				widget.layer.addChild(tlDesc2);	
				
				tlDesc3 = TextLable.create("", GFont.create(Region.isCN()?25:20,0x999999));
				tlDesc3.setAnchor(40);
				tlDesc3.setBold(true);
				tlDesc3.setPosition(10, rect.h / 2 + 35);
				widget.layer.addChild(tlDesc3);	
				break;
			}
			case 5:{
				BoxesLable bl = BoxesLable.create(
						trusteeRes.imgBox05,
						new RectangleF(0, 0, rect.w, rect.h));
				widget.layer.addChild(bl);		
				break;
			}
			case 6:{
				BoxesLable bl = BoxesLable.create(
						trusteeRes.imgBox05,
						new RectangleF(0, 0, rect.w, rect.h));
				widget.layer.addChild(bl);		
				
				tlDesc4 = TextLable.create("", GFont.create(Region.isCN()?25:15, 0x999999));
				tlDesc4.setAnchor(96);
				tlDesc4.setBold(true);
				tlDesc4.setPosition(rect.w/2, rect.h / 2);
				widget.layer.addChild(tlDesc4);	
				break;
			}
			case 7:
			case 8:{//体力槽背景
				// Layout 47 hides both bar widgets. In the other layout, key 8 is the fill sprite
				// that updateTime sets.
				if(viewFlag == 47){
					widget.layer.setVisible(false);
				}else{
					//体力槽
					if(widget.key == 8){
						spBarHuoli = (Sprite) widget.layer;
					}
				}
			
				break;
			}
			case 9:
			case 18:{
				if(viewFlag == 47){
					widget.layer.setVisible(false);
				}			
				break;
			}
			case 11:{//立即回复
				button = (Button)widget.layer;
				break;
			}
			case 12:{//立即回复
				spHuifu = (Sprite)widget.layer;
				// Keys 12 and 13 test vipLevel in opposite ways: at 0 only the open sprite shows,
				// and above 0 only the restore sprite shows.
				if(HeroData.getInstance().vipLevel ==0){
					spHuifu.setVisible(false);
				}
				break;
			}
			case 13: {//立即开通
				spKaitong = (Sprite)widget.layer;
				if(HeroData.getInstance().vipLevel >0){
					spKaitong.setVisible(false);
				}
				break;
			}
			case 14: 
			case 15: 
			case 16: {//不显示
				widget.layer.setVisible(false);
				break;
			}
			case 17:
			case 19:
				// Keys 17 and 19 are shown only in layout 47, while keys 9 and 18 are shown only
				// in layout 48.
				if(viewFlag == 48){
					widget.layer.setVisible(false);
				}			
				break;
		}
	}
	
	@Override
	public void clean(){
		super.clean();
	}
}
