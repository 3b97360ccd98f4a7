/*
 * Shows a paged list of other players from one of three sources (friends, family or the whole
 * server), fetched through the shared RoleHandler. setListType resets everything and asks for page
 * 1. Each request clears that source's Enable flag and shows the waiting indicator. update polls
 * the flags each frame; when one is set it hides the indicator, then either appends the new page
 * through addRole or shows the handler's error text, and reports the download as over.
 * downloadMore asks for the next page while page is below sumPage. listItem builds one button per
 * row, showing level, gender and name in normal and selected colours.
 */
package xyj.game.commonui;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.citysuqare.PeopleVo;
import xyj.data.role.HeroData;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoleHandler;
import xyj.resource.Strings;
import xyj.window.WaitingShow;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.control.scroll.downloadmore.IDownloadMore;

/**
 * 人物列表
 */
public class RoleListView extends Layer implements IEventCallback, IListItem,
		IDownloadMore {

	/**
	 * These states are sent to the server after the mapping in the req methods.
	 * STATE_WEDDING_PARTY is never sent as itself.
	 */
	public static final byte STATE_COMMON = 0;// 普通状态
	public static final byte STATE_INVITE_BATTLE = 1;// 邀请切磋状态
	public static final byte STATE_WEDDING_PARTY = 2;// 请帖婚礼

	public static final byte LIST_TYPE_FRIEND = 1;// 好友列表
	public static final byte LIST_TYPE_GUILD = 2;// 家族列表
	public static final byte LIST_TYPE_ALL = 3;// 全服列表

	private FriendListRes mRes;
	private SizeF listSize;
	private byte listType;// 当前选择列表
	private byte currentState;
	private boolean showAll;
	private int page;
	private int sumPage;
	private boolean loadMore;
	private ArrayList<PeopleVo> roles;
	private IEventCallback eventCallback;

	private ListView mListView;
	private RoleHandler roleHandler;

	public static RoleListView create(FriendListRes res, SizeF size,
			byte currentState, boolean isShowAll) {
		RoleListView roleListView = new RoleListView();
		roleListView.init(res, size, currentState, isShowAll);
		return roleListView;
	}

	protected void init(FriendListRes res, SizeF size, byte currentState,
			boolean isShowAll) {
		super.init();
		mRes = res;
		roleHandler = HandlerManage.getRoleHandler();
		this.listSize = size;
		this.showAll = isShowAll;
		this.currentState = currentState;
		// -1 matches no LIST_TYPE, so nothing is requested until setListType is called.
		listType = -1;// 当前默认列表	
		this.page = 1;
		roles = new ArrayList<PeopleVo>();
		mListView = ListView.create(listSize, 0, this, this);
		mListView.setDownloadMore(this);
		addChild(mListView);		
	}

	public void setListType(byte listType) {
		roles.clear();
		// The handler's list is cleared too, because addRole reads only its last count entries.
		// Leftover entries from another list would otherwise shift that window.
		roleHandler.peopleVoList.clear();
		this.page = 1;
		this.listType = listType;
		// Empties the visible rows at once; they return when the reply reaches addRole.
		mListView.resumeItems(0);
		reqRoleList(listType);
	}

	private void reqRoleList(byte listType) {
		switch (listType) {
		case LIST_TYPE_FRIEND:
			// In invite-battle state only page 1 is requested, so later pages from downloadMore
			// send nothing.
			if (page == 1 || currentState != STATE_INVITE_BATTLE) {				
				reqFriendsList(page, currentState);
			}
			break;
		case LIST_TYPE_GUILD:
			if (page == 1 || currentState != STATE_INVITE_BATTLE) {				
				reqSociatyList(page, currentState);
			}
			break;
		case LIST_TYPE_ALL:
			if (page == 1 || currentState != STATE_INVITE_BATTLE) {				
				reqOnlineList(page, currentState);
			}
			break;
		}
	}

	private void reqFriendsList(int page, byte currentState) {
		// The flag is cleared before the request so that update waits for this reply and does not
		// react to an earlier one.
		roleHandler.friendsListEnable = false;
		// A wedding-party list asks for friends in invite-battle state, while the family and
		// server lists ask in common state.
		byte tempState = (currentState == STATE_WEDDING_PARTY ? STATE_INVITE_BATTLE
				: currentState);
		roleHandler.reqFriendsList(page, tempState);
		WaitingShow.show();
	}

	private void reqSociatyList(int page, byte currentState) {
		roleHandler.selfSociatyListEnable = false;
		byte tempState = (currentState == STATE_WEDDING_PARTY ? STATE_COMMON
				: currentState);
		roleHandler.reqSelfScoiatyList(page, tempState);
		WaitingShow.show();
	}

	private void reqOnlineList(int page, byte currentState) {
		roleHandler.serverListEnable = false;		
		byte tempState = (currentState == STATE_WEDDING_PARTY ? STATE_COMMON
				: currentState);
		roleHandler.reqServerList(page, tempState);
		WaitingShow.show();
	}

	/**
	 * Takes the page totals from the handler, then reads the last count entries of the handler's
	 * list. For example, with 15 entries and count=5 it reads entries 10 to 14.
	 */
	public void addRole() {
		this.sumPage = roleHandler.sumPage;
		this.page = roleHandler.pageIndex;
		// tempIndex is where the newest page starts. With 15 entries and count 5, the loop reads
		// entries 10 to 14.
		int tempIndex = roleHandler.peopleVoList.size() - roleHandler.count;
		int lineCount = tempIndex + roleHandler.count;
		ArrayList<PeopleVo> pvs = roleHandler.peopleVoList;
		Debug.i(this, "  addRole  count="+roleHandler.count);
		// The hero's own id is always skipped. Offline players are kept only when showAll is set.
		for (int i = tempIndex; i < lineCount; i++) {//玩家排除自己
			if(roleHandler.peopleVoList.get(i).id != HeroData.getInstance().id){
				if(roleHandler.peopleVoList.get(i).online || showAll)//在线或显示全部
					roles.add(pvs.get(i));
			}			
		}		
		// The list is told the new total, so earlier pages stay and the new rows are appended
		// below them.
		mListView.resumeItems(roles.size());
	}

	@Override
	public void update(float time) {
		super.update(time);
		// The three flags are checked on their own each frame. loadMore becomes true after any
		// reply, success or error, so downloadOver reports the download as finished.
		if (roleHandler.friendsListEnable) {
			WaitingShow.cancel();
			roleHandler.friendsListEnable = false;
			if(roleHandler.friendsListOption == 0){
				addRole();
			}else{
				MessageManager.getInstance().addMessageItem(new MessageItemString(roleHandler.friendsListError));
			}
			loadMore = true;			
		}
		
		if (roleHandler.selfSociatyListEnable) {
			WaitingShow.cancel();
			roleHandler.selfSociatyListEnable = false;
			if(roleHandler.selfSociatyListOption == 0){
				addRole();
			}else{
				MessageManager.getInstance().addMessageItem(new MessageItemString(roleHandler.selfSociatyListString));
			}
			loadMore = true;					
		}
		
		if (roleHandler.serverListEnable) {
			WaitingShow.cancel();
			roleHandler.serverListEnable = false;
			if(roleHandler.serverListOption == 0){
				addRole();
			}else{
				MessageManager.getInstance().addMessageItem(new MessageItemString(roleHandler.serverListError));
			}
			loadMore = true;				
		}
	}

	@Override
	public void downloadMore() {
		// page is advanced before the request. On the last page nothing is sent and loadMore keeps
		// its value.
		if (page < sumPage) {
			page++;
			reqRoleList(listType);
			// loadMore stays false until update sees the reply.
			loadMore = false;
		}
	}

	@Override
	public boolean downloadOver() {
		return loadMore;
	}

	@Override
	public Node listItem(int index) {
		// Returns null for an index past the loaded rows or for a null entry.
		if (index < roles.size()) {
			PeopleVo pv = roles.get(index);
			if (pv != null) {
				ButtonSprite sprite = ButtonSprite.create(mRes.imgBtn1,
						mRes.imgBtn2, index);

				// Labels are vertically centred on the button at x 85 (level), 175 (gender) and
				// 335 (name). The normal face uses a light colour for gender and name, and the
				// selected face uses brown for all three.
				float ch = sprite.getHeight() / 2f;

				TextLable level = TextLable.create("Lv." + pv.level,
						GFont.create(27, 0x894b08));
				level.setPosition(85, ch);
				sprite.getNormal().addChild(level);
				TextLable levelSelected = TextLable.create("Lv." + pv.level,
						GFont.create(27, 0x894b08));
				levelSelected.setPosition(85, ch);
				sprite.getSelect().addChild(levelSelected);

				String[] genderTexts = Strings
						.getStringArray(R.array.user_gender);

				// Gender 0 takes the first string of the array; any other value takes the second.
				TextLable gender = TextLable.create(pv.gender == 0 ? genderTexts[0]
						: genderTexts[1], GFont.create(27, 0xf1e199));
				gender.setPosition(175, ch);
				sprite.getNormal().addChild(gender);
				TextLable genderSelected = TextLable.create(pv.gender == 0 ? genderTexts[0]
						: genderTexts[1], GFont.create(27, 0x894b08));
				genderSelected.setPosition(175, ch);
				sprite.getSelect().addChild(genderSelected);

				TextLable name = TextLable.create(pv.name,
						GFont.create(27, 0xf1e199));
				name.setPosition(335, ch);
				sprite.getNormal().addChild(name);
				TextLable nameSelected = TextLable.create(pv.name,
						GFont.create(27, 0x894b08));
				nameSelected.setPosition(335, ch);
				sprite.getSelect().addChild(nameSelected);

				return sprite;

			}
		}
		return null;
	}

	public PeopleVo getRole(int index) {
		return (index < roles.size() ? roles.get(index) : null);
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		if (result.event == 0) {
			// Only selections from the inner ListView are forwarded, with this view as the source
			// object.
			if (obj == mListView) {// 选择人物
				if (eventCallback != null) {
					eventCallback.eventCallback(result, this);
				}
			}
		}
	}

	public IEventCallback getEventCallback() {
		return eventCallback;
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

}
