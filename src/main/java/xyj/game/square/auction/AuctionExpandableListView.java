/*
 * Shows the auction categories from AuctionRes.groups as an accordion-style expandable list of
 * image buttons. ExpandableListViewController calls back into this class for group counts, child
 * counts and item views, and reports clicks through listItemSelected and eventCallback. Each
 * button carries a flat index built by getIndex. parseTypeByIndex turns that index back into a
 * group and child, toggles the group's shared visible flag and rebuilds the list. Click events
 * from the controller are passed on to the caller's callback with this layer as sender.
 */
package xyj.game.square.auction;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.scroll.ExpandableListViewController;
import xyj.window.control.scroll.IExpandable;
import xyj.window.control.scroll.IListItemSelected;

public class AuctionExpandableListView extends Layer implements IEventCallback,
		IExpandable, IListItemSelected {

	private AuctionRes auctionRes;
	private IEventCallback callBack;
	private ExpandableListViewController elvc;
	private SizeF sizeF = null;
	public int parentId;
	public int childId;

	public static AuctionExpandableListView create(AuctionRes auctionRes, SizeF size, IEventCallback callBack) {
		AuctionExpandableListView lvAdapter = new AuctionExpandableListView();
		lvAdapter.init(auctionRes, size, callBack);
		return lvAdapter;
	}

	private void init(AuctionRes auctionRes, SizeF size, IEventCallback callBack){
		super.init();

		this.auctionRes = auctionRes;
		this.callBack = callBack;
		
		// All groups start collapsed; the controller reads these flags through isChildrenVisible.
		for (int i = 0; i < auctionRes.groups.size(); i++) {
			auctionRes.groups.get(i).parent.visible = false;
		}

		elvc = ExpandableListViewController.create(size,
				auctionRes.groups.size(), this);
		elvc.setIEventCallback(this);
		elvc.setListItemSelected(this);
		elvc.openKeepSelectState(-1);

		this.setContentSize(size);
		this.addChild(elvc);
	}


	@Override
	public int getParentCount() {
		return auctionRes.groups.size();
	}

	@Override
	public int getChildCount(int parentIndex) {
		return parentIndex < auctionRes.groups.size() ? auctionRes.groups.get(parentIndex).children.size() : 0;
	}

	@Override
	public Node createParentView(int parentIndex) {
		// A collapsed group shows img1 and an expanded one shows img2.
		boolean hint = auctionRes.groups.get(parentIndex).parent.visible ? false : true;
		ButtonSprite bs = ButtonSprite.create(hint ? auctionRes.groups.get(parentIndex).parent.img1 : auctionRes.groups.get(parentIndex).parent.img2, 0);
		bs.setHeight(bs.getHeight() + 6);
		sizeF = bs.getSize();
		bs.setFlag(getIndex(parentIndex, -1));
		bs.setTag(getIndex(parentIndex, -1));
		return bs;
	}

	@Override
	public Node createChildView(int parentIndex, int childIndex) {
		ButtonSprite bs = ButtonSprite.create(auctionRes.groups.get(parentIndex).children.get(childIndex).img1, auctionRes.groups.get(parentIndex).children.get(childIndex).img2, 0);
		bs.setHeight(bs.getHeight() + 4);
		// Centres the child on the header width stored by createParentView, so a header must have
		// been built before any child is.
		bs.setPosition((sizeF.width - bs.getWidth()) / 2, 0);
		bs.setFlag(getIndex(parentIndex, childIndex));
		bs.setTag(getIndex(parentIndex, childIndex));
		return bs;
	}

	@Override
	public boolean isChildrenVisible(int parentIndex) {
		return auctionRes.groups.get(parentIndex).parent.visible;
	}
	
	/** Flat index over all groups: each group's header counts as one entry before its children. */
	private int getIndex(int parentIndex, int childIndex){
		int index = 0;
		for (int i = 0; i < parentIndex; i++) {
			index += auctionRes.groups.get(i).children.size() + 1; 
		}
		return index + (childIndex + 1);
	}
	
	/**
	 * Inverse of getIndex; leaves parentId and childId one-based, with childId 0 for a header.
	 * With groups of 2 and 5 children, index 4 gives parentId 2, childId 1, and index 3 gives
	 * parentId 2, childId 0. Clicking a closed header opens it and closes every other group, and
	 * clicking an open one closes it; the items are then rebuilt.
	 */
	private void parseTypeByIndex(int index){
		int count = 0;
		parentId = 0; childId = index; boolean isParent = true;
		while (childId != 0) {
			count = auctionRes.groups.get(parentId++).children.size();
			if (childId <= count) {
				isParent = false;
				break;
			}
			childId -= count; childId--;
		}
		if (isParent) {
			boolean visi = auctionRes.groups.get(parentId).parent.visible;
			if (!visi) {
				count = getParentCount();
				for (int i = 0; i < count; i++) {
					auctionRes.groups.get(i).parent.visible = false;
				}
			}
			auctionRes.groups.get(parentId).parent.visible = !visi;
			elvc.resumeItems(getParentCount(), false);
			// Makes a header's parentId one-based, as in the child case.
			parentId++;
		}
		Debug.i("AuctionExpandableListView : parentId= " + parentId + " childId= " + childId);
	}
	
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 with a non-negative value coming from the controller is forwarded.
		if(result.event == 0 && result.value > -1 && sender == this.elvc){
			this.callBack.eventCallback(result, this);
		}
	}

	@Override
	public Button listItemSelected(int btnFlag) {
		if (btnFlag > -1) {
			parseTypeByIndex(btnFlag);
			// parentId is one-based after parseTypeByIndex, hence the minus one; the button is
			// then found by its tag, which equals its flag.
			Node node1 = elvc.getListItem(parentId - 1);
			if (node1 != null) {
				node1 = node1.getChildByTag(btnFlag);
				if (node1 != null) {
					return (Button)node1;
				}
			}
		}
		return null;
	}
	
}
