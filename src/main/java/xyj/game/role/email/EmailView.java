/*
 * Runs the mail screen as an Activity built through a loading activity. It lays out a UIEditor
 * page, fills its widgets with box backgrounds and the mail list, and switches between inbox and
 * outbox tabs. Each server action (open a mail, take attachments, delete) clears a flag on the
 * shared MailHandler, sends a request and shows a waiting indicator. update polls those flags each
 * frame and acts on the results. Selection snapshots taken before a request are kept in fields so
 * the list can be updated once the reply reports success.
 */
package xyj.game.role.email;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.mail.MailData;
import xyj.data.mail.MailListData;
import xyj.game.role.email.emaillist.EmailAccessDatas;
import xyj.game.role.email.emaillist.EmailListView;
import xyj.game.role.email.write.EmailWriteView;
import xyj.game.square.menu.MenuBtns;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.MailHandler;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class EmailView extends Activity implements IEventCallback,IUIWidgetInit {
	public static Layer create() {
		return create_2();
	}

	/**
	 * The loader calls load() to build and init the view, and loading() to report that instance's
	 * progress.
	 */
	public static Activity create_2() {
		return LoadActivity.create(new ILoading() {
			EmailView ev = null;
			@Override
			public float loading() {
				return ev.getLoadProgress();
			}

			@Override
			public Activity load() {
				ev = new EmailView();
				ev.init();
				return ev;
			}
		});
	}
	public EmailRes res;
	private UIEditor ue;
	private TabLayer mTablLayer;
	private MailHandler mailHandler;
	
	private EmailListView mEmailListView;//邮件列表
	
	/**
	 * List states passed to the list view and mapped to request bytes: STATE_SEND becomes 1,
	 * anything else 0.
	 */
	public static final byte STATE_IN_ALL = 0;//收件箱
	public static final byte STATE_SEND = 2;//发件箱
	/**
	 * Result codes of getAccess.
	 */
	private static final byte GET_ACCESS_FAILED = 0;
	private static final byte GET_ACCESS_OK = 1;
	private static final byte GET_ACCESS_TIP_FUFEI = 2;
	private static final byte GET_ACCESS_NO = 3;
	private static final byte GET_SELECT_EMAIL = 4;
	/**
	 * Result codes of checkDelMails. This is a separate set, so a 2 here means something other
	 * than GET_ACCESS_TIP_FUFEI.
	 */
	private static final byte DEL_EMAIL_FAILED = 2;
	private static final byte DEL_EMAIL_OK = 1; 
	private static final byte DEL_EMAIL_HAS_ACCESS = 3;
	private MailListData selectedMail;
	private MessageBox getAccessMb;
	private MessageBox delMb;
	private EmailAccessDatas selectedEmailDatas;
	private EmailAccessDatas selectedDelEmailDatas;
	private MailData mailData;
	private EmailDetail mEmailDetail;
	/**
	 * One tab per row: widget 10 for the inbox and widget 11 for the outbox. Tab index 0 or 1
	 * arrives in eventCallback.
	 */
	private static final short[][] tabUeKeys ={
			{10},
			{11}
	};
	@Override
	protected void init() {
		super.init();
		// The menu flag is set while the view is built and cleared again in onResume.
		MenuBtns.setOpening(31, true);
		res = new EmailRes(this.loaderManager);
		mailHandler = HandlerManage.getMailHandler();
		this.ue = UIEditor.create(res.ueMailListRes, this);
		ue.setEventCallback(this);
		this.addChild(ue);
		//收件箱标签
		mTablLayer = ue.getTabLayer(tabUeKeys, this);
		ue.addChild(mTablLayer);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MenuBtns.setOpening(31, false);
		HandlerManage.getMailHandler().tipReadMail = false;
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		switch (widget.key) {
		case 0://icon标题
			bl = BoxesLable.create(res.imgBox01,new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl);
			break;
		case 1://mail list标题
			bl = BoxesLable.create(res.imgBox02,new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl);
			break;
		case 2://邮箱内容标题
			bl = BoxesLable.create(res.imgBox05,new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl);
			break;
		case 3:
			bl = BoxesLable.create(res.imgBox02,new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl);
			break;
			
		case 4:
			bl = BoxesLable.create(res.imgBox05,new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl);
			break;
			
		case 5:
		case 6:
			bl = BoxesLable.create(res.imgBox03,new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl);
			break;
		case 7://邮件列表
			bl = BoxesLable.create(res.imgBox03,new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl);
			// The mail list is inset 10 px and is 40 px narrower and 20 px shorter than its
			// widget. It starts in the inbox.
			mEmailListView = EmailListView.create(SizeF.create(rect.w-40, rect.h -20), res,this);
			mEmailListView.setPosition(10, 10);
			mEmailListView.initWithState(STATE_IN_ALL,false);
			widget.layer.addChild(mEmailListView);
			break;
		default:
			break;
		}
	}

	private void reqEmailDetail(MailListData data,int state){
		if(data!=null){
			// Clears the reply flag and the previous mail before sending, so update only builds a
			// detail from this request's reply.
			mailHandler.mailInfoEnable = false;
			mailData = null;
			selectedMail = data;
			mailHandler.reqMailInfo(data.mailId,state==STATE_SEND?(byte)1:(byte)0);
			WaitingShow.show();
		}
	}
	/**
	 * The old detail is removed first so only one is on screen. The list marks the mail as read
	 * before the new detail is added.
	 */
	private void createEmailDetail(){
		removeEmailDetail();
		mailData = mailHandler.mailData;
		if(mailData != null){
			mEmailListView.readEmail(mailHandler.mailDataId,mailHandler.mailData);
			mEmailDetail = EmailDetail.create(this,mailHandler.mailData);
			ue.addChild(mEmailDetail);
		}
	}
	
	private void removeEmailDetail(){
		if(mEmailDetail != null){
			mEmailDetail.removeSelf();
		}
	}
	@Override
	public void update(float dt){
		super.update(dt);
		if(mailHandler.mailInfoEnable){
			WaitingShow.cancel();
			mailHandler.mailInfoEnable = false;
			if(mailHandler.mailInfoOption == 0){
				createEmailDetail();
			}else if(mailHandler.mailInfoOption == 1){
				MessageManager.getInstance().addMessageItem(new MessageItemString(mailHandler.mailInfoStr));
			}
		}
		if(mailHandler.getSingleAccessEnable){
			WaitingShow.cancel();
			mailHandler.getSingleAccessEnable = false;
			if(mailHandler.getSingleAccessOption == 0){
				// When one attachment is taken, the same mail is fetched again, so a later
				// mailInfoEnable rebuilds the detail. The server message is shown on success and
				// on failure.
				mailHandler.reqMailInfo(mailHandler.mailDataId, mEmailListView.getCurrentState()!=STATE_SEND?(byte)0:(byte)1);
			}
			MessageManager.getInstance().addMessageItem(new MessageItemString(mailHandler.getSingleAccessStr));
		}
		if(mailHandler.getAllAccessEnable){
			WaitingShow.cancel();
			mailHandler.getAllAccessEnable = false;
			if(mailHandler.getAllAccessOption == 0){
				// Uses the snapshot saved by getAccess.
				mEmailListView.getAllAccessSuc(selectedEmailDatas.mailList);
				selectedEmailDatas = null;
			}
			MessageManager.getInstance().addMessageItem(new MessageItemString(mailHandler.getAllAccessStr));
		}
		if(mailHandler.deleAllMailEnable){
			WaitingShow.cancel();
			mailHandler.deleAllMailEnable = false;
			if(mailHandler.deleAllMailOption == 0){
				// Uses the snapshot saved by checkDelMails.
				mEmailListView.delEmailsSuc(selectedDelEmailDatas.mailList);
				selectedDelEmailDatas = null;
			}
			MessageManager.getInstance().addMessageItem(new MessageItemString(mailHandler.deleAllMailStr));
		}
	}
	
	/**
	 * With check false, it reuses the existing selectedEmailDatas without validating. With tip
	 * false, refusals are silent.
	 */
	private void getAllAccessEnable(boolean tip,boolean check) {
		if (!check) {
			reqGetAllAccess(selectedEmailDatas.mailIds);
		}else{
			int result = getAccess();
			if(result ==GET_ACCESS_OK){
				reqGetAllAccess(selectedEmailDatas.mailIds);
			}else if(result == GET_ACCESS_NO){
				if(tip)
				MessageManager.getInstance().addMessageItem(new MessageItemString(Strings.getString(R.string.square_tip22)));
			}else if(result == GET_ACCESS_TIP_FUFEI){
				//提示付讫邮件是否领取
				if(tip)
				MessageManager.getInstance().addMessageItem(new MessageItemString(Strings.getString(R.string.square_tip21)));
			}else if(result==GET_SELECT_EMAIL){
				if(tip)
				MessageManager.getInstance().addMessageItem(new MessageItemString(Strings.getString(R.string.square_tip19)));
			}
		}
	}
	
	

	public void reqGetSingleAccess(short itemKey) {
		mailHandler.getSingleAccessEnable = false;
		mailHandler.reqGetSingleAccess(mailHandler.mailDataId, itemKey,mEmailListView.getCurrentState()==STATE_SEND?(byte)1:(byte)0);
		WaitingShow.show();
	}
	
	private void reqGetAllAccess(String ids) {
		mailHandler.getAllAccessEnable = false;
		mailHandler.reqGetAllAccess(ids);
		WaitingShow.show();
	}
	
	/**
	 * Snapshots the selection, inbox only. The checks run in order: empty selection, then any paid
	 * mail, then attachment count. For example, 2 mails with needPayMailCount 0 and
	 * hasAccessMailCount 1 give GET_ACCESS_OK. The outbox, or a negative count, gives
	 * GET_ACCESS_FAILED, which sends nothing and shows no message.
	 */
	private int getAccess(){
		if(getListState() == STATE_IN_ALL){
			selectedEmailDatas = mEmailListView.getSelectedMailIds();
			if(selectedEmailDatas.mailIds.length()<=0){//没有选中的邮件
				return GET_SELECT_EMAIL;
			}
			if(selectedEmailDatas.needPayMailCount>0){//有付讫邮件
				return GET_ACCESS_TIP_FUFEI;
			}
			if(selectedEmailDatas.hasAccessMailCount>0){
				return GET_ACCESS_OK;
			}else if(selectedEmailDatas.hasAccessMailCount == 0){//没有附件可领取
				return GET_ACCESS_NO;
			}
		}
		return GET_ACCESS_FAILED;
	}
	
	/**
	 * Selected inbox mails that still hold attachments need confirmation. The query box's reply
	 * comes back through eventCallback as delMail(false,false), which deletes the same snapshot.
	 * An empty selection does nothing.
	 */
	public void delMail(boolean tip,boolean check){
		if(!check){
			reqDeleteMail(selectedDelEmailDatas.mailIds);
		}else{
			int result = checkDelMails();
			if(result == DEL_EMAIL_HAS_ACCESS){
				delMb = MessageBox.createQuery(Strings.getString(R.string.square_tip18));
				delMb.setIEventCallback(this);
				show(delMb);
			}else if(result == DEL_EMAIL_OK){
				reqDeleteMail(selectedDelEmailDatas.mailIds);
			}
		}
	}
	
	/**
	 * Attachments only block deletion in the inbox. Any non-empty outbox selection is
	 * DEL_EMAIL_OK.
	 */
	private int checkDelMails() {
		selectedDelEmailDatas = mEmailListView.getSelectedMailIds();
		if(selectedDelEmailDatas.mailIds.length()>0){
			if(getListState() == STATE_IN_ALL){
				if(selectedDelEmailDatas.hasAccessMailCount>0){
					return DEL_EMAIL_HAS_ACCESS;
				}
			}
			return DEL_EMAIL_OK;
		}else{
			return DEL_EMAIL_FAILED;
		}
	}

	private void reqDeleteMail(String ids) {
		mailHandler.deleAllMailEnable = false;
		mailHandler.reqDeleAllMail(ids, getListState()==STATE_SEND?(byte)1:(byte)0);
		WaitingShow.show();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == ue) {
				// 16 closes the view and 17 opens a blank compose screen.
				if(result.value == 16){
					back();
				}else if(result.value==12){//删除
					delMail(true,true);
				}else if(result.value==13){//全部领取
					getAllAccessEnable(true,true);
				}else if(result.value==14){//全选
					mEmailListView.selectedAll();
				}else if(result.value==15){//回复邮件
					if (mailData!=null) {
						// A reply needs a loaded detail. It goes to the sender, with the title
						// prefixed by "RE:".
						show(EmailWriteView.create(mailData.senderName,"RE:"+mailData.title));
					}
				}else if(result.value==17){
					show(EmailWriteView.create("",""));
				}
			}else if(sender == mEmailListView){//发送读取邮件请求
				// result.value is the row index in the mail list.
				MailListData mail  = mEmailListView.getMailListData(result.value);
				reqEmailDetail(mail,getListState());
			}else if(sender == mTablLayer){//切换标签,拉取相应列表（收件箱或发件箱）
				
				if(result.value == 0){
					mEmailListView.initWithState(STATE_IN_ALL,true);
					removeEmailDetail();
				}else if(result.value == 1){
					mEmailListView.initWithState(STATE_SEND,true);
					removeEmailDetail();
				}
			}else if(sender == getAccessMb){
				getAllAccessEnable(false,false);
			}else if(sender == delMb){
				delMail(false,false);
			}
		}
	}
	public byte getListState() {
		return mEmailListView.getCurrentState();
	}
	
	public UIEditor getUe() {
		return this.ue;
	}
	public EmailRes getRes() {
		return this.res;
	}
	@Override
	public void clean() {
		super.clean();
		// Resets the menu's open flag to -1 when the view is cleaned.
		MenuBtns.setCurrentOpenFlag(-1);
	}
}
