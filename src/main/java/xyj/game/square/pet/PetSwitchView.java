/*
 * Shows a popup list of pets to switch to. init builds the layout and asks the pet handler for the
 * switch list. update polls the handler's bPetPetSwitchList flag, takes the response and the item
 * list, and fills the ListView. Tapping a row requests that pet's main detail and closes the
 * popup. UIWidgetInit creates mlistView for widget key 1, so it must exist before the response is
 * handled; bnowFlags keeps rows inert until data arrives.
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
 * 转换宠物列表功能
 * 
 */
public class PetSwitchView extends PopBox implements IListItem
,IUIWidgetInit
{

	public ListView mlistView;
	private PetSwitchVo mPetSwitchList;
	private PetSwitchRes res;
	public UIEditor ue;
	private ArrayList mPetArrayList;
	/**
	 * Set true once the list has been filled; taps on rows are ignored until then.
	 */
	private boolean bnowFlags;

	public static Layer create() {
		return create_2();
	}

	public static Activity create_2() {
		PetSwitchView rv = new PetSwitchView();
		rv.init();
		return rv;
	}

	@Override
	protected void init() {
		super.init();
		res = new PetSwitchRes(loaderManager);
		ue = UIEditor.create(res.ueRes, this);
		ue.setEventCallback(this);
		ue.setPosition(size.width / 2 - ue.getSize().width / 2, size.height / 2
				- ue.getSize().height / 2);
		addChild(ue);
		


		// Uses pet id 0 when the handler has no current main detail; the response is picked up
		// later in update, not returned here.
		PetMainDetail mPmd = HandlerManage.getPetHandler().getPmd();
		int nowPid = 0;
		if (mPmd != null) {
			nowPid = mPmd.nNowId;
		}
		HandlerManage.getPetHandler().reqPetSwitchList(nowPid, (byte) 0);
	}

	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == ue) {
				switch (result.value) {
				case 3:
					back();
					break;
				default:
					break;
				}
			}
			if (sender == mlistView) {
				// The index must fall in 0..size-1 of the stored list; with 4 pets, only values 0
				// to 3 reach the request.
				if (result.value > -1 && result.value < mPetArrayList.size()) {

					if (bnowFlags) {
						PetListVo petData = (PetListVo) mPetArrayList
								.elementAt(result.value);
						HandlerManage.getPetHandler().reqPetMainDetail(
								petData.npetid);
						back();
					}
				}
			}
		}
	}

	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(res.imgBox04, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			
			// The list is inset inside the box: a 400 by 300 widget gives a 350 by 280 list placed
			// at 10,10.
			mlistView = ListView.create(SizeF.create(
					rect.w - 50, rect.h - 20), 0, this, this);
			mlistView.setPosition(10, 10);
			widget.layer.addChild(mlistView);
			break;
		default:
			break;
		}
	}

	
	@Override
	public void update(float dt) {
		super.update(dt);
		if (HandlerManage.getPetHandler().bPetPetSwitchList) {
			// Clears the flag first, so each response rebuilds the list only once.
			HandlerManage.getPetHandler().bPetPetSwitchList = false;
			mPetSwitchList = HandlerManage.getPetHandler().getpPetSwitchList();
			
			mPetArrayList = HandlerManage.getPetHandler()
					.getpPetSwitchAyList();
			
			initLayerPetListBtn();
		}
	}

	private void initLayerPetListBtn() {
		// The row count comes from nNumber while listItem indexes mPetArrayList, so the two must
		// agree.
		mlistView.resumeItems(mPetSwitchList.nNumber);
		bnowFlags = true;
	}

	@Override
	public Node listItem(int index) {
		// The ListView calls this for each row index it shows; each row wraps one PetListVo.
		PetListVo petData = (PetListVo) mPetArrayList.elementAt(index);

		return createPetButton(petData, index);
	}

	private PetListVo getDatafromRes(String strPid) {
		// Searches the Ymj list first and falls back to the Xj list only when nothing matched;
		// returns null if neither list holds the id.
		ArrayList nowAy = HandlerManage.getPetHandler().getPtAyYmjList();
		PetListVo nowP = findPet(strPid, nowAy);

		if (nowP == null) {
			nowAy = HandlerManage.getPetHandler().getPtAyXjList();

			nowP = findPet(strPid, nowAy);
			nowP = (nowP != null) ? nowP : null;
		}

		return nowP;
	}

	private PetListVo findPet(String strPid, ArrayList nowAy) {
		int nowArraySize = nowAy.size();
		for (int i = 0; i < nowArraySize; i++) {
			// Each element of the outer list is itself a list of PetListVo; the first match by id
			// wins.
			ArrayList nowpetarray = (ArrayList) nowAy.elementAt(i);
			int nowpetarraySize = nowpetarray.size();
			for (int j = 0; j < nowpetarraySize; j++) {
				PetListVo ptNowClass = (PetListVo) nowpetarray.elementAt(j);
				// Compares ids as text, so strPid "12" matches npetid 12.
				String nowpidString = "" + ptNowClass.npetid;

				if (nowpidString.equals(strPid))
					return ptNowClass;
			}
		}

		return null;
	}

	/**
	 * 
	 * @param pData
	 * @param i
	 * @return
	 */
	private Node createPetButton(PetListVo pData, int i) {
		// The row is 6 pixels taller than the button image, and the button sits at y 3, leaving 3
		// pixels above and below it.
		Layer layer = Layer.create();
		layer.setContentSize(res.img_ptbutton_normal.getWidth(),
				res.img_ptbutton_normal.getHeight() + 6);

		ButtonSprite btn = ButtonSprite.create(res.img_ptbutton_normal,
				res.img_ptbutton_selected, i);
		btn.setPositionY(3);

		int fixNamePX = 80;
		TextLable txtLableName = TextLable.create(pData.strname,
				16764007);
		txtLableName.setTextSize(25);
		txtLableName.setAnchor(68);
		// The name sits 3 pixels above the button's vertical center, and the level sits 3 pixels
		// below it.
		txtLableName.setPosition(fixNamePX, btn.getHeight() / 2.0F - 3.0F);
		// Name and level are each added twice, to the normal and the selected state in different
		// colors, so the text changes with the button state.
		btn.getNormal().addChild(txtLableName);

		TextLable txtLableName2 = TextLable.create(pData.strname,
				8997640);
		txtLableName2.setTextSize(25);
		txtLableName2.setAnchor(68);
		txtLableName2.setPosition(fixNamePX, btn.getHeight() / 2.0F - 3.0F);
		btn.getSelect().addChild(txtLableName2);

		TextLable txtLablelevel = TextLable.create(Strings.getString(R.string.pet_level)
				+ pData.npetlevel, 16764007);
		txtLablelevel.setTextSize(25);
		txtLablelevel.setAnchor(66);
		txtLablelevel.setPosition(fixNamePX, btn.getHeight() / 2.0F + 3.0F);
		btn.getNormal().addChild(txtLablelevel);

		TextLable txtLablelevel2 = TextLable.create(Strings.getString(R.string.pet_level)
				+ pData.npetlevel, 8997640);
		txtLablelevel2.setTextSize(25);
		txtLablelevel2.setAnchor(66);
		txtLablelevel2.setPosition(fixNamePX, btn.getHeight() / 2.0F + 3.0F);
		btn.getSelect().addChild(txtLablelevel2);

		Sprite sp = Sprite.create(res.imgSwitch01);
		sp.setPosition(213 + 22, layer.getHeight() / 2 );
		btn.addChild(sp);

			// This second sprite has the same position and is added after the first, so it draws
			// over it.
			sp = Sprite.create(res.imgQiehuan);
			sp.setPosition(213 + 22, layer.getHeight() / 2 );
			btn.addChild(sp);

		layer.addChild(btn);
		return layer;
	}
	



	



}
