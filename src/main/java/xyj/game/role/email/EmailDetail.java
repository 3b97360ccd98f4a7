/*
 * Shows one mail's detail inside the mail view's UI layout: the other party's name, the title, the
 * styled body and, depending on the mail type, an attachment list, a single paid attachment with
 * its price, or a money line. It reads widget rectangles from the owning EmailView's UIEditor and
 * its images from that view's EmailRes. Tapping an attachment sends an item-info request through
 * the shared MailHandler. update polls the handler's reply flag and opens a SeeItemTipBox. In the
 * inbox, confirming that box asks the view to take the item.
 */
package xyj.game.role.email;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.ItemValue;
import xyj.data.mail.MailData;
import xyj.data.mail.PropData;
import xyj.game.commonui.DownloadImageLable;
import xyj.game.commonui.items.BagItemButton;
import xyj.game.popbox.SeeItemTipBox;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.MailHandler;
import xyj.resource.Strings;
import xyj.resource.download.DownloadImage;
import xyj.utils.styles.lable.StylesLable;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.UIEditor;

public class EmailDetail extends Layer  implements IEventCallback,IListItem{

	public static EmailDetail create(EmailView ev,MailData data){
		EmailDetail de = new EmailDetail();
		de.init(ev,data);
		return de;
	}
	
	/**
	 * Widget keys in the view's UIEditor: [0] name row, [1] title row, [2] body area, [3]
	 * attachment area.
	 */
	public static  final short[] UE_KEYS = {
			36,37,38,39
	};
	
	/**
	 * Two widgets toggled as a pair: [0] is shown for the inbox, [1] for the outbox.
	 */
	public static final  short[] UE_SEND_OR_RECEIVE_KEYS = {
		25,40
	};
	
	private EmailView mEmailView;
	private TextLable titleLable,nameLable;
	private StylesLable contentLable;
	private MailHandler mailHandler;
	private ListView mListView;
	private ButtonLayer btnLayer;
	private int itemWidth,itemHeight;
	private MailData mMailData;
	private SeeItemTipBox mItemtBox;
	/**
	 * True whenever the list is not in STATE_IN_ALL. It picks the receiver or sender name, the
	 * request flag byte and which kind of tip box is shown.
	 */
	private boolean isSendEmail;
	
	/**
	 * Must run after the view's UIEditor exists, because every position is taken from its widget
	 * rectangles.
	 */
	protected void init(EmailView ev, MailData mailData) {
		super.init();
		mEmailView = ev;
		this.mailHandler = HandlerManage.getMailHandler();
		this.itemWidth = 110;
		this.itemHeight = 85;
		isSendEmail = mEmailView.getListState() != EmailView.STATE_IN_ALL;//列表非收件箱
		UIEditor ue = mEmailView.getUe();
		Rectangle rect = ue.getWidget(UE_KEYS[0]).getRect();
		nameLable = TextLable.create("", GFont.create(26, 15851929));
		// Text is placed 10 px inside the left edge of the widget, at its vertical middle.
		nameLable.setPosition(rect.x+10,rect.y+rect.h/2);
		nameLable.setBold(true);
		nameLable.setAnchor(40);
		addChild(nameLable);
		rect = ue.getWidget(UE_KEYS[1]).getRect();
		titleLable = TextLable.create("", GFont.create(26, 15851929));
		titleLable.setBold(true);
		titleLable.setPosition(rect.x+10,rect.y+rect.h/2);
		titleLable.setAnchor(40);
		addChild(titleLable);
		initWidthData(mailData);
		itemWidth = 110;
		itemHeight = 85;
	}
	/**
	 * A null mail leaves only the empty name and title labels.
	 */
	private void initWidthData(MailData data){
		mMailData = data;
		if(mMailData != null){
			UIEditor ue  = mEmailView.getUe();
			ue.getWidget(UE_SEND_OR_RECEIVE_KEYS[0]).layer.setVisible(!isSendEmail);
			ue.getWidget(UE_SEND_OR_RECEIVE_KEYS[1]).layer.setVisible(isSendEmail);
			nameLable.setText(isSendEmail?mMailData.receiverName:mMailData.senderName);
			titleLable.setText(mMailData.title);
			Rectangle rect = mEmailView.getUe().getWidget(UE_KEYS[2]).getRect();
			GFont font = GFont.create(26,15851929);
			font.setBold(true);
			contentLable = StylesLable.create(data.content, font, rect.w, 7*5);
			contentLable.setPosition(rect.x, rect.y);
			addChild(contentLable);
			
			if(data.isOfficialEmail){//官方邮件
				Sprite sp = Sprite.create(mEmailView.getRes().mailOfficialIco);
				// The official icon sits at the bottom-right corner of the body rectangle.
				sp.setPosition(rect.x+rect.w,rect.y+rect.h);
				sp.setAnchor(20);
				addChild(sp);
			}
			rect = mEmailView.getUe().getWidget(UE_KEYS[3]).getRect();
			// Moves the attachment area up 4 px before the list or button is placed there.
			rect.y-=4;
			//道具列表
			if(data.mailType == 2){
				if(mListView!=null){
					mListView.removeSelf();
					mListView = null;
				}
				// The list is 10 px taller than the widget rectangle.
				mListView =  ListView.create(SizeF.create(rect.w, rect.h+10), data.propDatas.size(), this, this,1);
				mListView.setPosition(rect.x, rect.y);
				addChild(mListView);
			}else if(data.mailType == 3){//付讫邮件
				// An empty prop list shows nothing at all, not even the price.
				if(data.propDatas.size()>0){
					if(btnLayer!=null){
						btnLayer.removeSelf();
						btnLayer = null;
					}
					btnLayer = ButtonLayer.create(this);
					// Only the first PropData gets a button, with flag 1. Its click is resolved in
					// eventCallback by sender == btnLayer.
					Button node = createPropdataBtn(data.propDatas.get(0),1);
					node.setPosition(rect.x+10, rect.y);
					btnLayer.addButton(node);
					addChild(btnLayer);
					Sprite fufei = Sprite.create(mEmailView.getRes().mailFufeiQujian);
					fufei.setAnchor(12);
					fufei.setPerXY(rect.x+120, rect.y+itemHeight/2-3);
					addChild(fufei);
					// The price comes from the handler's current mailData, not from the data
					// argument.
					TextLable tl = TextLable.create(Strings.getString(R.string.square_text2)+mailHandler.mailData.money+ItemValue.getMoneyType(mailHandler.mailData.payType), GFont.create(27, 16711680));
					tl.setAnchor(10);
					tl.setPosition(rect.x+120, rect.y+itemHeight/2+3);
					addChild(tl);
				}
			}else if(data.mailType == 4){//付讫钱币
				// The money line appears only when showMoney is 0.
				if(data.showMoney==0){
					TextLable tl = TextLable.create(Strings.getString(R.string.square_text3)+mailHandler.mailData.money+ItemValue.getMoneyType(mailHandler.mailData.payType), GFont.create(27, 16711680));
					tl.setPosition(rect.x+10, rect.y+itemHeight/2);
					tl.setAnchor(10);
					addChild(tl);
				}
			}
		}
		
	}
	
	/**
	 * The default button position, with 110×85 items, is (55, 85/2-25) = (55, 17). Both callers
	 * override it.
	 */
	private Button createPropdataBtn(PropData pd,int flag){
		BagItemButton bagItemButton = mEmailView.getRes().commonBtns.getBtnItem();
		bagItemButton.setPosition(itemWidth/2,itemHeight/2-25);
		bagItemButton.setFlag(flag);
		// The icon image is downloaded by the item's icon name with ".png" appended.
		DownloadImageLable dl = DownloadImageLable.create(new DownloadImage((byte)1, pd.itemIcon+".png"));
		dl.setPosition(bagItemButton.getWidth()/2f, bagItemButton.getHeight()/2f);
		bagItemButton.addChild(dl);
		// A count label is drawn only for stacks above 1. It sits 9 px inside the button's
		// bottom-right corner.
		if(pd.itemCount>1){
			TextLable v = TextLable.create(""+pd.itemCount, GFont.create(25, 16777215));
			v.setStroke(true);
			v.setStrokeColor(0);
			v.setPosition(bagItemButton.getWidth()-9,bagItemButton.getHeight()-9);
			v.setAnchor(20);
			bagItemButton.addChild(v);
		}
		return bagItemButton;
	}
	@Override
	public void update(float dt){
		super.update(dt);
		if(mailHandler.accessInfoEnable){
			WaitingShow.cancel();
			mailHandler.accessInfoEnable = false;
			if(mailHandler.accessInfoOption == 0){
				if(isSendEmail){//发件箱查看道具信息
					// Outbox tip boxes get no callback, so nothing can be taken from them.
					mItemtBox = SeeItemTipBox.create_2(mailHandler.itemValue);
					mEmailView.show(mItemtBox);
				}else{
					mItemtBox =  SeeItemTipBox.create(mailHandler.itemValue, (byte)14, (byte)-1);
					mItemtBox.setIEventCallback(this);
					mEmailView.show(mItemtBox);
				}
			}
		}
	}
	@Override
	public Node listItem(int index) {
		if(index < mMailData.propDatas.size()){
			PropData pd  = mMailData.propDatas.get(index);
			if(pd!=null){
				Layer layer = Layer.create();
				layer.setContentSize(itemWidth, itemHeight);
				Button btn = createPropdataBtn(pd,index);
				btn.setAnchor(66);
				// After setAnchor(66), the button is placed at the horizontal centre of the row,
				// at y 0.
				btn.setPosition(itemWidth/2, 0);
				layer.addChild(btn);
				return layer;
			}
		}
		return null;
	}
	/**
	 * Asks for item info about the attachment key in the mail the handler currently holds. The
	 * flag byte is 1 for the outbox and 0 for the inbox. update receives the reply.
	 */
	private void reqAccessInfo(short key){ 
		mailHandler.reqAccessInfo(mailHandler.mailDataId, isSendEmail?(byte)1:(byte)0, key);
		WaitingShow.show();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(result.event == 0){
			if(sender == mListView){
				int index = result.value;
				// An index of -1 means no row and is ignored.
				if(index>-1){
					PropData pd = mMailData.propDatas.get(index);
					if(pd!=null){
						reqAccessInfo(pd.key);
					}
				}
			}else if(sender == btnLayer){//付讫邮件
				if(result.value>-1){
					PropData pd = mMailData.propDatas.get(0);
					if(pd!=null){
						reqAccessInfo(pd.key);
					}
				}
			}else if(sender == mItemtBox){
				ItemValue iv = mItemtBox.getItem();
				if(iv != null){
					mEmailView.reqGetSingleAccess(iv.getKey());
				}
				mItemtBox.back();
				mItemtBox = null;
			}
		}
	}
}
