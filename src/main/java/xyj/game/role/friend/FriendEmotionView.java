/*
 * Popup with three modes chosen by typeFlag: two emotion modes that show tip texts and forward the
 * confirm button to the caller's callback, and a record mode listing charm records held by the
 * AvatarHandler. The UIEditor layout calls UIWidgetInit to create the labels and mode sprites and
 * to place the list, so setFlag can only run after the editor is built. In record mode, update
 * watches the handler's charmSendRecordEnable flag to rebuild the list. downloadMore and
 * downloadOver drive paging.
 */
package xyj.game.role.friend;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.avatar.CharmRecordVo;
import xyj.net.handler.AvatarHandler;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.control.scroll.downloadmore.IDownloadMore;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 好友 表情 界面 
 */
public class FriendEmotionView extends PopBox
								implements IEventCallback, 
											IListItem,
											IDownloadMore, IUIWidgetInit{
	/**
	 * Mode values compared against typeFlag to pick the visible marker sprite and the tip texts.
	 */
	public static final int TYPE_PENGCHANG = 0;
	public static final int TYPE_QINGMU = 1;
	/**  记录 */
	public static final int TYPE_JILU = 2;
	
	
	public int typeFlag;
	
	public FriendRes friendRes;
	private IFriendPhoto iFriendPhoto;

	private AvatarHandler avatarHandler;
	
	private String[] emotionTips;
	
	private TextLable tl1,tl2,tl3,tlJilu;
	private ListView listView;
	private Sprite spPengChang,spQingMu,spJiLu;
	
	private Rectangle rect;
	/**
	 * Paging state copied from the handler; downloadMore asks for a new page only while
	 * currentPageIndex is below nextPageIndex.
	 */
	private int currentPageIndex;
	private int nextPageIndex;
	
	/**
	 * Reported by downloadOver; false while a page request is pending, set back to true when the
	 * handler's data is picked up.
	 */
	private boolean loadMore;
	private IEventCallback callBack;
	
	private UIEditor ue;
	
	private int Userid;
	
	public static FriendEmotionView create(
			FriendRes fr,
			IFriendPhoto ifp,
			int flag,
			int id,
			IEventCallback cb){
		FriendEmotionView frv = new FriendEmotionView();
		frv.init(fr,ifp,flag,id,cb);
		return frv;
	}

	private void init(FriendRes fr,IFriendPhoto ifp,int flag,int id,IEventCallback cb){
		super.init();
		
		friendRes = fr;
		iFriendPhoto = ifp;
		typeFlag = flag;
		Userid = id;
		callBack = cb;
		
		emotionTips = Strings.getStringArray(R.array.friend_emotion_tips);
		avatarHandler = HandlerManage.getAvatarHandler();
		
		// Created before the UIEditor because the key 2 widget adds this list to its layer during
		// UIWidgetInit.
		listView = ListView.create(SizeF.create(588, 115), 0, this, this);
		listView.setHasScrollBar(false);
		
		ue = UIEditor.create(fr.ueRes_pengchang(),this);
		ue.setEventCallback(this);
		ue.setPosition(size.width/2-ue.getSize().width/2,
				size.height/2-ue.getSize().height/2);
		addChild(ue);
		
		// Relies on the labels and sprites assigned in UIWidgetInit while the editor was created.
		setFlag();
	}

	private void setFlag(){
		// Exactly one marker sprite is visible for a known mode; any other value hides all three
		// and sets no text.
		spPengChang.setVisible(typeFlag == TYPE_PENGCHANG);
		spQingMu.setVisible(typeFlag == TYPE_QINGMU);
		spJiLu.setVisible(typeFlag == TYPE_JILU);
		switch(typeFlag){
		case TYPE_PENGCHANG:
			// Emotion modes show no list rows; they differ only in the first two tips (0 and 1, or
			// 3 and 4).
			listView.resumeItems(0);
			tl1.setText(emotionTips[0]);
			tl2.setText(emotionTips[1]);
			tl3.setText(emotionTips[2]);
			break;
		case TYPE_QINGMU:
			listView.resumeItems(0);
			tl1.setText(emotionTips[3]);
			tl2.setText(emotionTips[4]);
			tl3.setText(emotionTips[2]);
			break;
		case TYPE_JILU:
			tl1.setText("");
			tl2.setText("");
			tl3.setText("");
			
			// Record mode takes the handler's existing records and page state, and shows tlJilu
			// only when the handler holds zero records.
			currentPageIndex = avatarHandler.currentPageIndex;
			nextPageIndex = avatarHandler.nextPageIndex;
			listView.resumeItems(
					avatarHandler.charmRecordList.size());
			listView.setDownloadMore(this);
			loadMore = true;
			
			tlJilu.setVisible(
					avatarHandler.charmRecordList.size() == 0?
							true:false);
			break;	
		}
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		// The flag is cleared at once, so each data arrival rebuilds the list exactly one time.
		if(avatarHandler.charmSendRecordEnable){
			avatarHandler.charmSendRecordEnable = false;
			currentPageIndex = avatarHandler.currentPageIndex;
			nextPageIndex = avatarHandler.nextPageIndex;
			listView.resumeItems(
					avatarHandler.charmRecordList.size());
			loadMore = true;
			if(typeFlag == TYPE_JILU){
				tlJilu.setVisible(
						avatarHandler.charmRecordList.size() == 0?
								true:false);
			}
		}
	}
	
	private void doEmotion(EventResult result){
		switch(typeFlag){
		case TYPE_PENGCHANG:
		case TYPE_QINGMU:
			// Only the emotion modes pass the result on, with this popup as sender.
			callBack.eventCallback(result,this);
			break;
		case TYPE_JILU:
			break;
		}
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(result.event == 0
				&& result.value > -1
				&& sender == ue){
			switch(result.value){
			case 4:
				doEmotion(result);
				break;
			}
			// Any non-negative event from the layout closes the popup; only value 4 forwards
			// first.
			back();
		}
	}

	@Override
	public Node listItem(int index) {
		Layer layer = Layer.create();
		// Row height is a third of the list widget height less 20, e.g. rect.h 140 gives 40; rect
		// is set by the key 2 widget.
		layer.setContentSize(SizeF.create(
				rect.w, (rect.h-20)/3));
		CharmRecordVo crv = 
				avatarHandler.charmRecordList.get(index);
		String tips;
		// Type 0 fills format 5 with sender, a self/other word and the value; other types fill
		// format 6, which takes the self/other word twice. Tip 7 is used when viewing one's own
		// profile, otherwise tip 8.
		if(crv.type == 0){
			tips = String.format(emotionTips[5], 
					crv.senderName,
					iFriendPhoto.isMySelf()?
							emotionTips[7]:emotionTips[8],
					crv.value);
		}else{
			tips = String.format(emotionTips[6], 
					crv.senderName,
					iFriendPhoto.isMySelf()?
							emotionTips[7]:emotionTips[8],
					iFriendPhoto.isMySelf()?
							emotionTips[7]:emotionTips[8],
					crv.value);
		}
		TextLable tl = TextLable.create(tips, 0xf1e199);
		tl.setTextSize(21);
		tl.setBold(true);
		tl.setPosition(15, layer.getHeight()/2);
		tl.setAnchor(40);
		layer.addChild(tl);
		return layer;
	}
	
	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		switch(widget.key){
		case 0:
			BoxesLable bl = BoxesLable.create(
					friendRes.imgBox07,
					new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:
			// In QINGMU mode the first two lines start at x 20 instead of 40; tl3 stays at 40.
			float x = 40;
			if(typeFlag == FriendEmotionView.TYPE_QINGMU){
				x = 20;
			}
			tl1 = TextLable.create("", 0xf1e199);
			tl1.setTextSize(24);
			tl1.setBold(true);
			tl1.setAnchor(40);
			// With rect.h 200, tl1 sits at y 35, tl2 at 100 and tl3 at 160.
			tl1.setPosition(x, rect.h/5-5);
			
			tl2 = TextLable.create("", 0xf1e199);
			tl2.setTextSize(24);
			tl2.setBold(true);
			tl2.setAnchor(40);
			tl2.setPosition(x, rect.h/5*3-20);
			
			tl3 = TextLable.create("", 0xFF0000);
			tl3.setTextSize(24);
			tl3.setBold(true);
			tl3.setAnchor(40);
			tl3.setPosition(40, rect.h/5*4);
			
			widget.layer.addChild(tl1);
			widget.layer.addChild(tl2);
			widget.layer.addChild(tl3);
			
			tlJilu = TextLable.create(
					Strings.getString(R.string.friend_jilu_no), 0xf1e199);
			tlJilu.setTextSize(25);
			tlJilu.setBold(true);
			tlJilu.setAnchor(96);
			tlJilu.setPosition(rect.w/2, rect.h/2);
			tlJilu.setVisible(false);
			widget.layer.addChild(tlJilu);
			
			listView.setPosition(5, 5);
			widget.layer.addChild(listView);
			
			this.rect = rect;
			break;
		case 6:
			// Keys 6, 9 and 10 hold the mode marker sprites toggled in setFlag.
			spPengChang = (Sprite)widget.layer;
			break;
		case 9:
			spQingMu = (Sprite)widget.layer;
			break;
		case 10:
			spJiLu = (Sprite)widget.layer;
			break;
		}
	}
	
	@Override
	public void clean() {
		super.clean();
	}

	@Override
	public void downloadMore() {
		// E.g. current 1, next 2: current becomes 2, page 2 is requested and loadMore stays false
		// until update sees new data; equal indexes request nothing.
		if(currentPageIndex < nextPageIndex){
			currentPageIndex = nextPageIndex;
			avatarHandler.reqCharmSendRecord(
					Userid,currentPageIndex,false);
			loadMore = false;
		}
	}

	@Override
	public boolean downloadOver() {
		return loadMore;
	}
	
}
