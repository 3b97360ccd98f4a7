/*
 * Pops up a picker for whom to chat with: a list of recent contacts from the shared
 * RecentlyContactRoles, a name input box and a button leading to the friend list. The UI editor
 * lays out its widgets through UIWidgetInit, which builds the list view and the input field, and
 * the list then pulls its rows through listItem. Picking a row or confirming a typed name passes
 * that name to the chat control's selectContactRole and closes the box.
 */
package xyj.game.square.chat.contact;

import android.service.picPick.AndroidAppStart;
import android.view.inputmethod.EditorInfo;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.data.chat.RecentRole;
import xyj.game.square.chat.IChatControl;
import xyj.resource.Strings;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.lable.IEditAction;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class RecentlyRoleList extends PopBox 
							  implements IEditAction,IListItem,IUIWidgetInit{

	public static RecentlyRoleList create(IChatControl mChatView) {
		RecentlyRoleList rrl = new RecentlyRoleList();
		rrl.init(mChatView);
		return rrl;
	}
	private IChatControl mChatControl;
	private UIEditor ue;
	 
	private ListView mListView;
	private RecentlyRes mRes;
	private RecentlyContactRoles contactRoles;
	
	private EditTextLable mInputName;
	
	protected void init(IChatControl mChatView) {
		super.init();
		mChatControl = mChatView;
		contactRoles = RecentlyContactRoles.getInstance();
		mRes = new RecentlyRes(loaderManager);
		ue = UIEditor.create(mRes.ueImage, this);
		 ue.setEventCallback(this);
		 addChild(ue);
		 setContentSize(ue.getSize());
		 
		 // mListView is assigned only in UIWidgetInit for key 2, so this call needs the editor to
		 // have built that widget during UIEditor.create; the list is sized to the contact count
		 // at the moment the box opens.
		 mListView.resumeItems(contactRoles.getCount());
	}
	 
	@Override
	public void onResume(){
		super.onResume();
		// Passes resume and pause on to the input field so it follows the popup's lifecycle.
		mInputName.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mInputName.onPause();
	}
	
	@Override
	public Node listItem(int index) {
		ButtonSprite sprite = null;
		// Indexes past the contact count return null. Each row is a button tagged with its index,
		// with the name drawn centred twice: light text on the normal frame and dark text on the
		// selected frame.
		if (index < contactRoles.getCount()) {
			RecentRole role = contactRoles.getRole(index);
			sprite = ButtonSprite.create(mRes.imgBtn1, mRes.imgBtn2,index);
			
			TextLable tl = TextLable.create(role.name, GFont.create( 27,  0xf1e199));
			tl.setPosition(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
			sprite.getNormal().addChild(tl);
			
			tl = TextLable.create(role.name, GFont.create( 27,  0x603608));
			tl.setPosition(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
			sprite.getSelect().addChild(tl);
		}
		return sprite;
	}
	@Override
	public void UIWidgetInit(UEWidget widget) {
		 Rectangle rect = widget.getRect();
		 BoxesLable bl;
		// Keys 0, 1 and 2 each get a framed background; key 2 also holds the list view at offset
		// 5,5, and key 4 holds the name input, inset 2,3 and 80 narrower than its widget; other
		// keys are left as the editor made them.
		switch (widget.key) {
		case 0: //背景
			bl = BoxesLable.create(mRes.imgBox04, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(mRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:
			bl = BoxesLable.create(mRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			
			mListView = ListView.create(SizeF.create(rect.w, rect.h), 0, this, this);
			mListView.setPosition(5, 5);
			widget.layer.addChild(mListView);
			break;
		case 4:
			mInputName = EditTextLable.create(new Rectangle(2, 3, rect.w - 80, rect.h - 6), 8);
			mInputName.setTextSize(27);
			mInputName.setTextColor(0x996666);
			mInputName.setHint(Strings.getString(R.string.chat_tip10), 0x996666);
			mInputName.setHintTextSize(27);
			mInputName.setEditAction(this);
			mInputName.setImeOptions(EditorInfo.IME_ACTION_DONE); //完成
			widget.layer.addChild(mInputName);
			break;
		default:
			break;
		}
	}

	@Override
	public void onEditAction(int actionId, String text) {
		// Only the Done action is handled: a non-empty name is selected and the box closed, and
		// the soft keyboard is closed whether or not text was typed.
		if (actionId==EditorInfo.IME_ACTION_DONE) {
			//选择某个联系人
			if (text != null && text.length() > 0) {
				selectedRole(text);
				closeBox();
			}
			AndroidAppStart.closeInput();
		} 
	}
	
	private void selectedRole(String name) {
		mChatControl.selectContactRole(name);
		
	}
	/** 选中某个最近联系人*/
	private void selectRecentlyContactRole(int index) {
		// Out-of-range indexes are ignored and the box stays open.
		if (index>-1 && index < contactRoles.getCount()) {
			selectedRole(contactRoles.getRole(index).name);
			closeBox();
		}
	}
	
	private void showFriendListView() {
		closeBox();
		mChatControl.selectRoleFromRoleListView();
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		
		// For event 0 from the editor, value 5 opens the friend list and 6 closes the box; from
		// the list view, a non-negative value is the chosen row index.
		if (result.event == 0) {
			
			if ( sender == ue) {
				if (result.value == 5) {
					//进入 好友列表
					showFriendListView();
				}else if (result.value == 6) {
					closeBox();
				}
				
			}else if (sender == mListView) {
				if (result.value > -1) {
					selectRecentlyContactRole(result.value);
				}
			}
		}
	}
	
	
}
