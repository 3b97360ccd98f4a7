/*
 * A popup that lists pets that can inherit, and sends the player's choice to the server. init
 * loads the resources, builds the editor layout and asks the pet handler for the list for the
 * current pet. update waits for the handler's ready flag, takes the list and fills the ListView,
 * which calls listItem to build each row. eventCallback closes the box on the close control, or
 * checks a tapped row and, if it passes, stores the selection on the handler, sends
 * reqPetTraditionSelPid and closes.
 */
package xyj.game.square.pet;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.collections.ArrayList;

import xyj.common.EventResult;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 *宠物传承页面
 */
public class PetSelectToChuanChengView extends PopBox implements IListItem,
		IUIWidgetInit {
	private PetSelectToChuanChengViewRes res;
	public UIEditor ue;
	
	private PetSwitchVo mPetSwitchList;
	private ArrayList mPetArrayList;
	private boolean bnowFlags;

	/**
	 * Returns the popup typed as a Layer; create_2 does the work.
	 */
	public static Layer create() {
		return create_2();
	}

	/**
	 * Builds and initialises in one step, so callers never get a box whose editor and list request
	 * are missing.
	 */
	public static Activity create_2() {
		PetSelectToChuanChengView rv = new PetSelectToChuanChengView();
		rv.init();
		return rv;
	}

	protected void init() {
		super.init();
		// res must be set before UIEditor.create, which gets this view as its IUIWidgetInit,
		// because UIWidgetInit reads images from res.
		this.res = new PetSelectToChuanChengViewRes(loaderManager);
		ue = UIEditor.create(res.ueRes, this);
		ue.setEventCallback(this);
		this.addChild(ue);
		setContentSize(ue.getSize());
		
		//请求可传承的宠物列表
		PetMainDetail mPmd = HandlerManage.getPetHandler().getPmd();
		// The reply is not read here. update() picks it up later, when the handler sets
		// bPetPetSwitchList.
		HandlerManage.getPetHandler().reqPetSwitchList(mPmd.nNowId, (byte)1);
	}

	//用于寻找宠物从一个列表中 
	private PetListVo findPet(String strPid,ArrayList nowAy){
		 
		PetListVo ret=null;
		int nowArraySize = nowAy.size();//灵兽界面的时候 灵兽数目
		for(int i=0;i<nowArraySize;i++){
		    ArrayList nowpetarray=(ArrayList)nowAy.elementAt(i);
			int nowpetarraySize = nowpetarray.size();
			for(int j=0;j<nowpetarraySize;j++){
				PetListVo ptNowClass=(PetListVo)nowpetarray.elementAt(j);//宠物取出
		        String nowpidString=ptNowClass.npetid+"";
				if(nowpidString.equals(strPid)){
					ret=ptNowClass;
					return ret;
				}
			}	
		}
		return null;
	}
	
	//用于寻找当前宠物
	private PetListVo getDatafromRes(String strPid)
	{
		PetListVo ret = null;

		ArrayList nowAy = HandlerManage.getPetHandler().getPtAyYmjList();
		
		ret = findPet(strPid, nowAy);
		
		if(ret == null){//如果为空则换成第二个列表查找
			nowAy= HandlerManage.getPetHandler().getPtAyXjList();
			ret = findPet(strPid, nowAy);
		}	
		
		return ret;
	}

	/**
	 * The ListView calls this with a row index because this view was passed to it as the
	 * IListItem; the row is read from mPetArrayList.
	 */
	public Node listItem(int index) {
		PetListVo petData = (PetListVo) mPetArrayList.elementAt(index);
		return createPetButton(petData, index);		
	}
	
	/**
	 * Builds one row. The layer is 6px taller than the button image and the button sits at y=3,
	 * which leaves 3px of space above and below it. The name and level each get two labels, one
	 * for the normal state and one for the selected state, placed 3px either side of the button's
	 * vertical middle at x=80.
	 */
	private Node createPetButton(PetListVo pData, int i){
        final int fixNamePX = 80;

        Layer layer = Layer.create();
        layer.setContentSize(res.img_ptbutton_normal.getWidth(), 
                res.img_ptbutton_normal.getHeight()+6);        

        ButtonSprite btn = ButtonSprite.create(res.img_ptbutton_normal, res.img_ptbutton_selected, i );
        btn.setPositionY(3.0f);

        TextLable txtLableName = TextLable.create("", 0xf1e199);
        txtLableName.setText(pData.strname);
        txtLableName.setTextSize(25);
        txtLableName.setAnchor(68);
        txtLableName.setPosition(fixNamePX, btn.getHeight() / 2.0f - 3.0f);
        btn.getNormal().addChild(txtLableName);

        TextLable txtLableNameSelected = TextLable.create("", 0x894b08);
        txtLableNameSelected.setText(pData.strname);
        txtLableNameSelected.setTextSize(25);
        txtLableNameSelected.setAnchor(68);
        txtLableNameSelected.setPosition(fixNamePX, btn.getHeight() / 2.0f - 3.0f);
        btn.getSelect().addChild(txtLableNameSelected);
        
        TextLable txtLablelevel = TextLable.create("", 0xf1e199);
        txtLablelevel.setText(Strings.getString(R.string.pet_level)+pData.npetlevel);
        txtLablelevel.setTextSize(25);
        txtLablelevel.setAnchor(66);
        txtLablelevel.setPosition(fixNamePX, btn.getHeight() / 2.0f + 3.0f);
        btn.getNormal().addChild(txtLablelevel);

        TextLable txtLablelevelSelected = TextLable.create("", 0x894b08);
        txtLablelevelSelected.setText(Strings.getString(R.string.pet_level)+pData.npetlevel);
        txtLablelevelSelected.setTextSize(25);
        txtLablelevelSelected.setAnchor(66);
        txtLablelevelSelected.setPosition(fixNamePX, btn.getHeight() / 2.0f + 3.0f);
        btn.getSelect().addChild(txtLablelevelSelected);

        //可传承且不是当前宠物时才能选择
        boolean bSwitch;
        // A row can be chosen only if the pet allows inheritance (byCanTradition 0) and is not the
        // pet now shown. eventCallback checks the same rule again before it sends anything.
        if( pData.byCanTradition == 0 &&
        		HandlerManage.getPetHandler().getPmd().nNowId != pData.npetid ){
        	bSwitch = true;
        }else{
        	bSwitch = false;
        }
        // The orange back sprite is greyed out on rows that cannot be chosen. The overlay at the
        // same spot (235, middle) is imgXuanze or imgBukechuancheng, depending on that same rule.
        Sprite sp = Sprite.create(res.imgSwitch01);
        sp.setPosition(235.0f, layer.getHeight() / 2.0f);
        sp.setGray(!bSwitch);
        btn.addChild(sp);
        
        sp = Sprite.create(bSwitch ? res.imgXuanze : res.imgBukechuancheng);
        sp.setPosition(235.0f, layer.getHeight() / 2.0f);
        btn.addChild(sp);
        
        layer.addChild(btn);
        btn.setEnabled(bSwitch);
        return layer;
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 is handled. Values from ue are editor control values; values from mlistView
		// are used as row indexes into mPetArrayList.
		if (result.event == 0) {
			if (sender == ue) {
				switch (result.value) {
				case 3: {// 关闭
					closeBox();
				}
					break;
				default:
					break;
				}
			}else if (sender == mlistView) {
				// Taps out of range are ignored. bnowFlags stays false until update() has loaded
				// the list, so taps before then do nothing.
				if(result.value > -1 && result.value < mPetArrayList.size())
				{
					if(bnowFlags == true)
					{
						PetListVo petData = (PetListVo) mPetArrayList.elementAt(result.value);
						if( petData.byCanTradition == 0 &&
								HandlerManage.getPetHandler().getPmd().nNowId != petData.npetid ){
							// The selected id is stored on the handler both as a string and as a
							// number before the request goes out, and then the popup closes.
							HandlerManage.getPetHandler()
									.nowSelectpid = petData.npetid + "";

							HandlerManage.getPetHandler().nNowSelid = petData.npetid;
							HandlerManage.getPetHandler()
									.reqPetTraditionSelPid(petData.npetid);
							closeBox();
						}
					}
				}
			}
		}
	}

	/**
	 * Key 0 gets the outer box background. Key 1 gets the inner box and the list, which is 50px
	 * narrower and 20px shorter than the widget and sits at (10,10); for example, a 400x300 widget
	 * gives a 350x280 list. The editor leaves other keys as it built them.
	 */
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(res.imgBox04, new RectangleF(0, 0, rect.w,
					rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0, rect.w,
					rect.h));
			widget.layer.addChild(bl);
			mlistView = ListView.create(SizeF
					.create(rect.w - 50, rect.h - 20), 0, this, this);
			mlistView.setPosition(10,10);
			widget.layer.addChild(mlistView);
			break;
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// The flag is cleared before the list is read, so each reply from the handler rebuilds the
		// list only once.
		if (HandlerManage.getPetHandler().bPetPetSwitchList) {
			HandlerManage.getPetHandler().bPetPetSwitchList = false;
			mPetSwitchList = HandlerManage.getPetHandler().getpPetSwitchList();
			mPetArrayList = HandlerManage.getPetHandler().getpPetSwitchAyList();//能传成的灵兽列表 
			
			initLayerPetListBtn();
		}
	}

	/**
	 * Created in UIWidgetInit for key 1. eventCallback compares the sender with it to tell list
	 * taps apart from editor events.
	 */
	public ListView mlistView;
	
	private void initLayerPetListBtn(){
		// The row count comes from the reply's nNumber, while the rows are read from
		// mPetArrayList, so the two must match. bnowFlags is set afterwards, and only from then on
		// do taps take effect.
		mlistView.resumeItems(mPetSwitchList.nNumber);
		bnowFlags = true;
	}

}
