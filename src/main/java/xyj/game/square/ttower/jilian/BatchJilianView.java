/*
 * Shows a batch of rerolled property sets for one shenshou as a list and lets the player keep one
 * of them. Results come from towerHandler.jilianPros; selecting a row previews its values in the
 * unlocked active slots. reqSavePro sends the choice, and update applies it once the handler
 * raises savePropertyEnable. Any unsaved batch is saved first when the player rolls again or
 * leaves the view.
 */
package xyj.game.square.ttower.jilian;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.lianhun.AddPro;
import xyj.data.lianhun.PropertyType;
import xyj.data.lianhun.PropertyTypeVo;
import xyj.data.lianhun.ShenShouVo;
import xyj.data.lianhun.ShenShouVos;
import xyj.game.square.ttower.TTowerRes;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.utils.styles.Styles;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IListItemSelected;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class BatchJilianView extends JilianBase implements IListItem,
		IListItemSelected {

	private ListView mListView;
	private ArrayList<AddPro[]> jilianPros;
	private Node jialianInfo;
	private int selectIndex;

	public static BatchJilianView create(ShenShouVo shenshou,
			IEventCallback callback) {
		BatchJilianView jv = new BatchJilianView(shenshou, callback);
		jv.init();
		return jv;
	}

	protected BatchJilianView(ShenShouVo shenshou, IEventCallback callback) {
		super(shenshou, callback);

		// One entry per property slot; element [1][0] is the UI key of that slot's value label.
		activeItemUEKeys = new short[][][] {
				{ { 10 }, { 26 }, { 15, 18, 29 } },
				{ { 11 }, { 27 }, { 16, 19, 30 } },
				{ { 12 }, { 28 }, { 17, 20, 31 } },

		};

		// Same list object as the handler's, so clearing it here also clears the handler's
		// results.
		jilianPros = towerHandler.jilianPros;
		res = new JilianRes(loaderManager);
		res.loadTower4Res();
		// batchLocks records the locks in force when a batch was rolled, which decides which slots
		// its rows fill; saveLocks freezes them again when a save is requested, so update applies
		// the save against those locks.
		saveLocks = new boolean[3];
		batchLocks = new boolean[3];
		ue = UIEditor.create(res.tower4Res, this);
		ue.setEventCallback(this);
		addChild(ue);
	}

	/**
	 * Restores the locks stored in the handler for active slots, then handles the result as a
	 * successful batch roll.
	 */
	public void resBatchJilianOk() {
		for (int i = 0; i < lock.length; i++) {
			if (shenshou.addPros[i].active) {
				lockPro(i, towerHandler.unsavelocks[i]);
			}
		}
		for (int i = 0; i < lock.length; i++) {
			batchLocks[i] = lock[i];
		}
		jilianReqCallback(true, true);
	}

	@Override
	protected void init() {
		super.init();

		updateProList(0);
	}

	private void updateProList(int count) {
		// With no results, the info node takes the list's place.
		jialianInfo.setVisible(count == 0);
		mListView.setVisible(count > 0);
		mListView.setSelectedBtnFlag(0);
		mListView.resumeItems(count);
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		super.UIWidgetInit(widget);
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		Node node = widget.layer;
		switch (widget.key) {
		case 3:// jilian list
			bl = BoxesLable.create(res.imgBox03, new RectangleF(0, 0, rect.w,
					rect.h));
			widget.layer.addChild(bl);
			mListView = ListView.create(SizeF.create(rect.w - 20, rect.h), 0,
					this, this);
			mListView.setListItemSelected(this);
			mListView.openKeepSelectState(0);
			mListView.setPosition(10, 10);
			node.addChild(mListView);

			jilianCostLable = TextLable.create("", 0xbe9a53);
			jilianCostLable.setBold(true);
			jilianCostLable.setAnchor(66);
			jilianCostLable.setPosition(rect.w / 2, rect.h + 8);
			node.addChild(jilianCostLable);

			break;

		case 4:
			if (shenshou.level > 0) {
				Sprite icon = Sprite
						.create(TTowerRes.shenshouLevelIcons[shenshou.level - 1]);
				icon.setPosition(rect.w / 2, rect.h / 2);
				node.addChild(icon);
			}
			Sprite sp = Sprite
					.create(TTowerRes.shenshouIconSmalls[shenshou.index]);
			sp.setPosition(rect.w / 2, rect.h / 2);
			node.addChild(sp);
			break;

		case 32:// jialian info
			jialianInfo = node;
			break;

		case 34:
			BarLable bar = BarLable.create(res.imgBar1, rect.w);
			widget.layer.addChild(bar);
			break;
		}
	}

	private void updateActiveValue(AddPro ap, int index) {
		TextLable tl = (TextLable) textLables[index];
		// Levels start at 1, so level 1 reads valueRanges[0].
		int lvIndex = shenshou.level - 1;
		PropertyTypeVo vo = PropertyType.getVo(ap.type);

		StringBuffer sb = new StringBuffer().append(vo.string).append("+")
				.append(ap.value);
		// Element [1] is the upper bound for this level; reaching it adds a marker text.
		if (ap.value >= vo.valueRanges[lvIndex][1]) {
			sb.append(Strings.getString(R.string.tower_tip5));

		}
		tl.setText(sb.toString());
		tl.setTextColor(ShenShouVo.getProColors(ap.quality));

	}

	protected void updateActiveValue(int index) {
		AddPro ap = shenshou.addPros[index];
		short key = activeItemUEKeys[index][1][0];
		UEWidget wi = ue.getWidget(key);
		TextLable tl;

		// The label widget is looked up once and cached in textLables.
		if (textLables[index] == null) {
			tl = (TextLable) wi.layer;
			tl.setText("");
			textLables[index] = tl;
		} else {
			tl = (TextLable) textLables[index];
		}

		if (ap.active) {
			updateActiveValue(ap, index);

		} else {// not active
			tl.setText(Strings.getString(R.string.tower_tip4));
			tl.setTextColor(0x98999b);
		}
	}

	private int defaultSelectIndex;
	private AddPro jinsePro;
	private boolean isHasJinSe;
	private MessageBox jinseMb;
	/**
	 * The player's answer comes back to eventCallback with jinseMb as sender, which saves the
	 * pending result.
	 */
	private void queryJinse() {
		jinseMb = MessageBox.createQuery(Strings.format(R.string.tower_tip16, "" +  Styles.getColorString(ShenShouVo
						.getProColors(jinsePro.quality),
						PropertyType.getVo(jinsePro.type).string) + "+" + jinsePro.value));
		jinseMb.setIEventCallback(BatchJilianView.this);
		show(jinseMb);
	}

	private boolean isUnsaved;
	private boolean[] saveLocks;
	private boolean[] batchLocks;
	@Override
	protected void jilianReqCallback(boolean isBatch, boolean ok) {
		if (isBatch && ok) {
			for (int i = 0; i < lock.length; i++) {
				batchLocks[i] = lock[i];
			}
			isUnsaved = true;
			updateProList(jilianPros.size());
			defaultSelectIndex = towerHandler.defaultSelectIndex;
			// A negative bestJinsePro means the batch has no such property, so no prompt is shown.
			isHasJinSe = towerHandler.bestJinsePro > -1;
			mListView.selectedItem(defaultSelectIndex);
			// defaultSelectIndex may be -1 or past the end of the list, so it is checked before
			// use.
			if(isHasJinSe&&defaultSelectIndex>-1&&defaultSelectIndex<jilianPros.size()){
				AddPro aps[] = jilianPros.get(defaultSelectIndex);
				jinsePro = aps[towerHandler.bestJinsePro];
				if(jinsePro!=null){
					queryJinse();
				}
			}
		} else {
			jilianPros.clear();
			updateProList(0);
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// The handler sets this flag on reply; clearing it here makes each reply count once.
		if (towerHandler.savePropertyEnable) {
			towerHandler.savePropertyEnable = false;
			if (!jilianing) {
				WaitingShow.cancel();
			}
			// Only option 0 writes the selected row into the shenshou's properties and clears the
			// results.
			if (towerHandler.savePropertyOption == 0) {
				AddPro[] pros = jilianPros.get(selectIndex);
				ShenShouVos.getInstance().save(pros, shenshou.index, saveLocks);

				for (int i = 0; i < saveLocks.length; i++) {
					// Slots that were locked kept their old values, so only unlocked active slots
					// need their labels redrawn.
					if (!saveLocks[i] && shenshou.addPros[i].active) {
						updateActiveValue(i);
					}
				}
				jilianPros.clear();
				if (!jilianing) {
					updateProList(0);
				}

				isUnsaved = false;
				selectIndex = -1;
				// back() set this flag; now that isUnsaved is false, back() closes the view.
				if (saveAndClose) {
					back();
				}
			}
		}
	}

	private void reqSavePro(int index) {
		// With no row selected, nothing is sent, and isUnsaved stays true.
		if (selectIndex >= 0) {
			for (int i = 0; i < batchLocks.length; i++) {
				saveLocks[i] = batchLocks[i];
			}
			towerHandler.reqSaveProperty((byte) (shenshou.index + 1),
					(byte) index);
			WaitingShow.show();
		}
	}

	private boolean saveAndClose;

	@Override
	public void back() {
		if (isUnsaved) {
			// Closing waits for the save reply, which update handles by calling back() again.
			saveAndClose = true;
			reqSavePro(selectIndex);
		} else {
			super.back();
		}

	}

	@Override
	protected void reqJilian(boolean query, boolean isBatch) {
		// Query rolls do not discard the batch; a real roll saves the pending result first.
		if (!query && isUnsaved) {
			reqSavePro(selectIndex);
		}
		super.reqJilian(query, isBatch);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		if (result.event == 0) {

			if (sender == ue) {
				// Widget keys: 23 closes, 22 rolls a new batch (as a query when costJinbi is
				// positive), 21 saves.
				if (result.value == 23) {
					closeBox();
				} else if (result.value == 22) {
					reqJilian(towerHandler.costJinbi > 0, true);
				} else if (result.value == 21) {
					if (isUnsaved) {
						reqSavePro(selectIndex);
					}
				} else {
					callbackUe(result.value);
				}

			} else if (sender == jilianMb) {
				reqJilian(false, true);
			} else if(sender == jinseMb){
				if (isUnsaved) {
					reqSavePro(selectIndex);
				}
			}else if (sender == mListView) {
				// Values outside the current results are ignored.
				if (result.value > -1 && result.value < jilianPros.size()) {
					Debug.i(getClass().getSimpleName(), "  mListView callback value=" , result.value);
					int oldSelectIndex = selectIndex;
					selectIndex = result.value;
					// Tag 1 is the selected marker and tag 2 the unselected one; the new row and
					// the old row swap them.
					if (selectIndex != oldSelectIndex) {
						Node node = mListView.getListItem(selectIndex);
						Node icon = node.getChildByTag(1);
						if (icon != null) {
							icon.setVisible(true);
						}
						icon = node.getChildByTag(2);
						if (icon != null) {
							icon.setVisible(false);
						}
						if (oldSelectIndex > -1) {
							node = mListView.getListItem(oldSelectIndex);
							icon = node.getChildByTag(1);
							if (icon != null) {
								icon.setVisible(false);
							}
							icon = node.getChildByTag(2);
							if (icon != null) {
								icon.setVisible(true);
							}
						}

						AddPro[] pros = jilianPros.get(selectIndex);
						int ind = 0;
						// A row holds values only for unlocked active slots, in slot order; with
						// locks {false, true, false} and all slots active, pros[0] fills slot 0
						// and pros[1] fills slot 2.
						for (int i = 0; i < batchLocks.length; i++) {
							if (!batchLocks[i] && shenshou.addPros[i].active) {
								updateActiveValue(pros[ind], i);
								ind++;
							}
						}
					}
				}
			}

		}
	}

	protected void lockPro(int index, boolean islock) {
		super.lockPro(index, islock);

	}

	@Override
	protected void reqJilianCost() {
		reqJilianCost(true);
	}

	@Override
	public Node listItem(int index) {
		if (index < jilianPros.size()) {
			AddPro[] pros = jilianPros.get(index);
			ButtonSprite sprite = ButtonSprite.create(res.listBtn1,
					res.listBtn2, index);
			Sprite sp = Sprite.create(res.jilianSelected);
			sp.setTag(1);
			sp.setPosition(68, sprite.getHeight() / 2f);
			sp.setVisible(index == this.selectIndex);
			sprite.addChild(sp);
			sp = Sprite.create(res.jilianUnselected);
			sp.setTag(2);
			sp.setPosition(68, sprite.getHeight() / 2f);
			sp.setVisible(index != this.selectIndex);
			sprite.addChild(sp);
			int ind = 0;
			AddPro ap;
			for (int i = 0; i < batchLocks.length; i++) {
				ap = shenshou.addPros[i];
				// The loop stops at the first inactive slot, so no later slot is drawn.
				if (!ap.active) {
					break;
				}
				// unlocked slots take the next rolled property
				if (!batchLocks[i]) {
					ap = pros[ind];
					ind++;
				}
				// Column x positions for slots 0, 1 and 2.
				int sx = 225;
				if (i == 1) {
					sx = 421;
				} else if (i == 2) {
					sx = 617;
				}

				StringBuffer sb = new StringBuffer();
				sb.append(PropertyType.getVo(ap.type).string).append("+")
						.append(ap.value);
				TextLable tl = TextLable.create(sb.toString(), GFont.create(
						Region.isCN() ? 25 : 18,
						ShenShouVo.getProColors(ap.quality)));
				tl.setPosition(sx, sprite.getHeight() / 2f);
				tl.setAnchor(40);
				sprite.addChild(tl);
			}
			return sprite;
		}

		return null;
	}

	@Override
	public Button listItemSelected(int btnFlag) {
		// Hands the list the node built by listItem for that index.
		Node node = mListView.getListItem(btnFlag);
		return (Button) node;
	}

}
