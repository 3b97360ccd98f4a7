/*
 * A popup for picking a land, a pass in that land's dungeon, and a difficulty, then asking
 * DuplicateController to change the room's dungeon. The layout comes from a UI editor:
 * UIWidgetInit builds the scrolling land list, and two tab rows of pass and difficulty buttons
 * come from fixed widget keys. Picking a land resolves a usable difficulty, which sets selectDup
 * and selectPass and refreshes each button's visibility, gray state and selection. The popup also
 * registers with the new-player guide to supply step 13, which presses the start button, and it
 * unregisters in clean.
 */
package xyj.game.room.duplicate.popbox;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Node;

import xyj.common.EventResult;
import xyj.data.duplicate.MainlandDatas;
import xyj.data.duplicate.array.MainlandArray;
import xyj.data.duplicate.data.DuplicateData;
import xyj.data.duplicate.data.Mainland;
import xyj.data.duplicate.data.PassData;
import xyj.game.commonui.DownloadImageLable;
import xyj.game.room.controller.DuplicateController;
import xyj.game.square.newhand.NewhandGuide;
import xyj.game.square.newhand.guide.IGuideStepCreate;
import xyj.game.square.newhand.guide.IGuideStepHandle;
import xyj.game.square.newhand.guide.step.DupSelectGuideStep;
import xyj.game.square.newhand.guide.step.GuideStep;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IListItemSelected;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class DuplicateSelect extends PopBox implements IGuideStepCreate, IGuideStepHandle, IListItem, IListItemSelected, IUIWidgetInit{

	/**
	 * Widget key of the start button; the guide step also uses it to find that button.
	 */
	private static short dupStartUEKey = 20;
	
	private UIEditor ue;
	private TabLayer passSelectBtns;
	private TabLayer passDifSelectBtns;
	private DupSelectRes dupRes;
	/**
	 * One row per tab: five pass tabs and four difficulty tabs, matching the loop bounds in
	 * initBtn.
	 */
	private short[][] passNumKeys = {{13,26},{14,27},{15,28},{16,29},{17,30}};
	private short[][] passDifKeys = {{9,31},{10,32},{18,33},{19,34}};
	private MessageBox mb;
	private MainlandArray landArray;
	private ListView dupListView;
	private Mainland selectLand;
	private PassData selectPass;
	private byte dupDif;
	
	/**
	 * The dungeon of selectLand at the current difficulty. It stays null until a land is picked,
	 * and while it is null pass selection is refused.
	 */
	private DuplicateData selectDup;
	public static DuplicateSelect create(Mainland selectLand,PassData selPd,byte dif){
		return create(selectLand, selPd, dif, "");
	}
	
	public static DuplicateSelect create(Mainland selectLand,PassData selPd,byte dif,String msg){
		
		DuplicateSelect ds = new DuplicateSelect();
		ds.init(selectLand, selPd, dif, msg);
		return ds;
	}
	
	protected void init(Mainland selectLand,PassData selPd,byte dif,String msg){
		super.init();
		this.selectLand = selectLand;
		this.selectPass = selPd;
		this.dupDif = dif;
		dupRes = DuplicateController.getInstance().getDupSelectRes();
		
		landArray = MainlandDatas.getInstance().getMainlands();
		// Passing this as the widget initializer is what makes UIWidgetInit create dupListView,
		// which onEnter depends on.
		ue = UIEditor.create(dupRes.ueRes, this);
		ue.setEventCallback(this);
		ue.setPosition(size.width / 2f - ue.getSize().width / 2f, size.height
				/ 2f - ue.getSize().height / 2f);
		addChild(ue);
		
		passSelectBtns = ue.getTabLayer(passNumKeys,this);
		passDifSelectBtns = ue.getTabLayer(passDifKeys,this);
		
		ue.addChild(passSelectBtns);
		ue.addChild(passDifSelectBtns);
		NewhandGuide.getInstance().addCreater(this);
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		int index = 0;


		// With no real land, the list opens on entry 0 and the difficulty falls back to 1, along
		// with a hint to choose a dungeon. Otherwise the current land's entry is selected.
		if (selectLand.id < 0) {
			
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings.getString(R.string.room_dup_select)));
			dupDif = 1;
		}else{
			index = selectLand.index;
		}
		
		dupListView.setListItemSelected(this);
		dupListView.openKeepSelectState(index);
		
	}
	@Override
	public Node listItem(int index) {
		Mainland land = landArray.getLandData(index);
		Button btn = ButtonSprite.create(dupRes.imgBtn1, dupRes.imgBtn2, index);
		DownloadImageLable dl = DownloadImageLable.create(land.getDownloadIcon(2));
		dl.setPosition(btn.getWidth()/2f, btn.getHeight()/2f);
		btn.addChild(dl,-1);
		return btn;
	}
	
	

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl ;
		switch(widget.key){
		case 0://all
			bl = BoxesLable.create(dupRes.imgBox04, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1://title
			bl = BoxesLable.create(dupRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2://list
			// The list is 130 px narrower than its widget and shifted 65 px right, which leaves
			// equal margins on both sides.
			dupListView = ListView.create(SizeF.create(rect.w-130, rect.h+10), landArray.getSize(), this, this, 1);
			dupListView.setPosition(65, 0);
			widget.layer.addChild(dupListView);
			break;
		case 11:
			widget.layer.setTransRot(2);
			break;
		}
	}
	protected void initBtn(){
		int i;
		boolean show;
		// Pass tabs beyond the dungeon's passSize are hidden and locked passes are grayed. The tab
		// whose pass id matches selectPass is selected.
		for(i=0;i<5;i++){
			if(i<selectDup.passSize){
				show = true;
			}else{
				show = false;
			}
			passSelectBtns.getButtonByFlag(i).setVisible(show);
			if(show){
				PassData pd = selectDup.getPassByIndex(i);
				passSelectBtns.getButtonByFlag(i).setGray(!pd.unlock);
				if(pd.id==selectPass.id){
					passSelectBtns.setSelectBtn(i);
				}
			}
		}
		// Difficulty tab i stands for difficulty i+1. Tabs past the land's dupDifCount are hidden,
		// and those above unlockMaxDif are grayed.
		for(i=0;i<4;i++){
			if(i<selectLand.dupDifCount){
				show = true;
			}else{
				show = false;
			}
			passDifSelectBtns.getButtonByFlag(i).setVisible(show);
			if(show){
				int dif = getDifByIndex(i);
				boolean open;
				if(dif<=selectLand.unlockMaxDif){
					open = true;
				}else{
					open = false;
				}
				passDifSelectBtns.getButtonByFlag(i).setGray(!open);
				if(dif==selectDup.dupDif){
					passDifSelectBtns.setSelectBtn(i);
				}
			}
		}
	}
	
	private int getDifByIndex(int index){
		return index+1;
	}
	private int getIndexByDif(int dif){
		return dif-1;	
	}
	
	/**
	 * Indices beyond the land array are ignored. A locked land only shows the level at which it
	 * opens.
	 */
	private void initSelectLand(int index){
		if(index<landArray.getSize()){
			Mainland land = landArray.getLandData(index);
			if(land.unlock){
				setSelectLand(land);
			
			}
			else{
				MessageManager.getInstance().addMessageItem(new MessageItemString(
						String.format(Strings.getString(R.string.room_dup_open_level),land.unlockLevel)));
			}
		}
	}
	
	private void setSelectLand(Mainland land){
		selectLand = land;
		initDupDif(dupDif);
	}
	
	/**
	 * Falls back in two steps: a difficulty the land lacks becomes 1, and a locked one becomes
	 * unlockMaxDif. For example, asking for 3 on a land whose difficulty 3 is locked, with
	 * unlockMaxDif 2, gives dupDif 2.
	 */
	private void initDupDif(byte dif){
		DuplicateData dd = selectLand.getDup(dif);
		if (dd == null) {
			dif = 1;
			dd = selectLand.getDup(dif);
		}
		if (!dd.unlock) {
			dupDif = selectLand.unlockMaxDif;
			dd = selectLand.getDup(dupDif);
		}else{
			dupDif = dif;
		}
		selectDup = dd;
		// selectPass is reset to the dungeon's own selected pass, so changing the difficulty drops
		// an earlier pass choice.
		selectPass = dd.getSelectedPass();
		initBtn();
	}

	private void selectDup(){
		// Nothing happens while the default land is chosen. A single-player dungeon in a room with
		// more than one player needs confirmation first, and that answer comes back to
		// eventCallback with mb as the sender.
		if(selectLand.id!=MainlandDatas.getInstance().defaultMainland.id){
			if(selectDup.isSingle&&HandlerManage.getRoomHandler().players.size()>1){
				mb = MessageBox.createQuery(Strings.getString(R.string.room_dup_select_tip_2));
				mb.setIEventCallback(this);
				activity.show(mb);
			}else{
				closeBox();
				DuplicateController.getInstance().changeDup(selectLand, selectPass,dupDif);
			}
		}
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 is handled. The sender identifies the control, and result.value holds the
		// widget key, tab flag or list index.
		if(result.event==0){
			if(sender==ue){
				// Key 7 closes the popup through back.
				if(result.value==dupStartUEKey){
					selectDup();
				}else if(result.value==7)
					back();
			}else if(sender==passSelectBtns){
				if(selectDup!=null){
					int index = result.value;
					if(index>-1&&index<selectDup.passSize){
						PassData pd = selectDup.passArray.getPassData(index);
						// Choosing a locked pass moves the tab selection back to the current pass.
						if(pd.unlock){
							
							selectPass = selectDup.passArray.getPassData(index);
						}else{
							passSelectBtns.setSelectBtn(selectPass.index);
							MessageManager.getInstance().addMessageItem(
									new MessageItemString(Strings.getString(R.string.room_start_tip_2)));
						}
					}
				}else{
					MessageManager.getInstance().addMessageItem(
							new MessageItemString(Strings.getString(R.string.room_dup_select)));
				}
			}else if(sender==passDifSelectBtns){
				// Difficulty taps are ignored until an unlocked dungeon is selected. A refused tap
				// reselects the tab of the current dupDif.
				if(selectDup!=null&&selectDup.unlock){
					int index = result.value;
					int dif = getDifByIndex(index);
					DuplicateData dd = selectLand.getDup(dif);
					if(dd!=null&&dd.unlock){
						initDupDif((byte) dif);
					}else{
						passDifSelectBtns.setSelectBtn(getIndexByDif(dupDif));
						MessageManager.getInstance().addMessageItem(
								new MessageItemString(String.format(Strings.getString(R.string.room_dup_select_tip_1), MainlandDatas.getDifStr(dif))));
					}
				}
			
			}else if(sender==mb){
				// Event 0 from the confirmation box goes ahead with the change.
				closeBox();
				DuplicateController.getInstance().changeDup(selectLand, selectPass,dupDif);
				
			}else if(sender==dupListView){
				if(result.value>-1){
					initSelectLand(result.value);
				}
			}
		}
	}
	@Override
	public void clean() {
		super.clean();
		// Pairs with the addCreater call in init.
		NewhandGuide.getInstance().removeCreater(this);
	}
	@Override
	public boolean guideHandle(int guideStepType) {
		switch(guideStepType){
		// Guide step 13 acts as a press of the start button.
		case 13:
			selectDup();
			return true;
		}
		return false;
	}
	@Override
	public GuideStep createGuideStep(int guideStepType) {
		switch (guideStepType) {
		case 13:
			// The start button's widget layer is cast to Button so the guide step can point at it.
			Button btn = (Button)ue.getWidget(dupStartUEKey).layer;
			GuideStep gs = DupSelectGuideStep.create(btn);
			gs.setHandle(this);
			return gs;
		}
		return null;
	}
	@Override
	public boolean remove(int guideStepType) {
		// Returns true only for step 13, the one step this popup provides.
		if(guideStepType==13){
			return true;
		}
		return false;
	}
	@Override
	public Button listItemSelected(int btnFlag) {
		Node node = dupListView.getListItem(btnFlag);
		if(node!=null){
			node = (Button)node;
		}else{
			node = null;
		}
		return (Button) node;
	}
}
