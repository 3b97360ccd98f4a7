/*
 * Shows a pop-up list of quick-chat phrases for one shortcut type. Row 0 always shows the last
 * sent message (with any item link), and rows 1..n show the stored phrases. Tapping a row reports
 * the row index to the owner's callback and calls back(). In square mode an edit button switches
 * to edit state; tapping a row then swaps its label for an inline text editor, and saving writes
 * the text through ShortcutInputList. The popbox registers as the list's callback so that server
 * data or a new last message rebuilds the rows.
 */
package xyj.game.square.chat.shortcut;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.ItemValue;
import xyj.data.role.HeroData;
import xyj.utils.styles.Styles;
import xyj.utils.styles.lable.StylesLable;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.lable.IEditAction;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;

public class ShortcutPopbox extends PopBox implements IEditAction, IListItem {

	private ShortcutPopBoxRes			res;

	private ShortcutInputList	mShortcutInputList;

	private ListView			mListView;

	private ArrayList<String>	texts;

	/**
	 * Tag set on the inline editor.
	 */
	private static int			editTag	= 10;

	/**
	 * Tag on each phrase row's label; revertEdit and updateShortCut use it to find the label they
	 * hide and show.
	 */
	private static int			editTextTag	= 20;

	private EditTextLable		mEditTextLable;

	/**
	 * A 0-based index into texts (list row selectIndex + 1), or -1 while no row is being edited.
	 */
	private int					selectIndex;

	private boolean				isEditState;

	private byte				shortcutType;

	private ButtonLayer			btnLayer;

	private Button				saveBtn;

	private Button				editBtn;

	/**
	 * Button flags, which arrive as result.value when btnLayer reports a press.
	 */
	private static int			saveFlag	= 1;

	private static int			editFlag	= 2;

	public static ShortcutPopbox create(float px, float py, float width,
			float height, IEventCallback eventCallback, byte shortcutType) {
		ShortcutPopbox sp = new ShortcutPopbox();
		sp.init(px, py, width, height, eventCallback, shortcutType);
		return sp;
	}

	protected void init(float px, float py, float width, float height,
			IEventCallback eventCallback, byte shortcutType) {
		super.init();
		this.shortcutType = shortcutType;
		res = new ShortcutPopBoxRes(loaderManager);
		this.eventCallback = eventCallback;
		mShortcutInputList = ShortcutInputList.getInstance();
		// Requests the list from the server only if it is still empty. Until the answer arrives,
		// the rows built below contain only the last-message row.
		mShortcutInputList.reqList(shortcutType);
		mShortcutInputList.setEventCallback(this);
		setContentSize(width, height);
		setPosition(px, py);

		addChild(BoxesLable.create(res.imgBox06, new RectangleF(0, 0, width,
				height)));

		// In square mode the list is 200 high, leaving room for the buttons placed at y 222.
		// Battle mode has no buttons, so the list takes the box height minus 24.
		float _h = 200;

		if (shortcutType == ShortcutInputList.TYPE_BATTLE) {
			_h = height - 24;
		}
		mListView = ListView.create(SizeF.create(290, _h), 0, this, this);
		mListView.setPosition(13, 14);

		Node bar = mListView.getScrollBar();
		if (bar != null) {
			bar.setPositionX(mListView.getWidth() + 8);
		}
		addChild(mListView);

		// Must be -1 before any row is built, so that revertEdit does nothing until a row is
		// chosen.
		selectIndex = -1;
		if (shortcutType != ShortcutInputList.TYPE_BATTLE) {
			createBtns();
		}
		resumeList();
	}

	private void createBtns() {
		btnLayer = ButtonLayer.create(this);
		editBtn = ButtonSprite.create(res.imgBtn1, res.imgBtn2, editFlag);
		Sprite sp = Sprite.create(res.imgBtnBianjiText);
		sp.setPosition(editBtn.getWidth() / 2, editBtn.getHeight() / 2);
		editBtn.addChild(sp);
		btnLayer.addButton(editBtn);

		saveBtn = ButtonSprite.create(res.imgBtn1, res.imgBtn2, saveFlag);
		sp = Sprite.create(res.imgBtnSaveText);
		sp.setPosition(saveBtn.getWidth() / 2, saveBtn.getHeight() / 2);
		saveBtn.addChild(sp);
		saveBtn.setVisible(false);
		btnLayer.addButton(saveBtn);

		btnLayer.setPosition(105, 222);
		addChild(btnLayer);
	}

	private EditTextLable createEdit() {
		EditTextLable edit = EditTextLable.create(
				new Rectangle(0, 0, 280, 40), ShortcutInputList.MAX_TEXT_COUNT);
		edit.setTextSize(27);
		edit.setTextColor(0x00FFFF99);
		edit.setTag(editTag);
		edit.setInputVisible(false);
		edit.setEditAction(this);
		edit.setPosition(-5, -5);
		return edit;
	}

	/**
	 * Index is a list row: row 0 gives the last chat message, and row n gives texts.get(n - 1), so
	 * row 3 maps to texts.get(2).
	 */
	public String getSelectShortcut(int index) {
		return index == 0 ? mShortcutInputList.getLastChatMsg() : texts
				.get(index - 1);
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// Drives the shared list's flag polling; this is how server responses reach eventCallback.
		mShortcutInputList.update();

	}

	/**
	 * One extra row for the last-message row, so 5 phrases give 6 rows. texts refers to the shared
	 * list itself.
	 */
	private void resumeList() {
		texts = mShortcutInputList.getShortcutList(shortcutType);
		mListView.resumeItems(texts.size() + 1);
	}

	private void selectShortCut(int index) {
		// Row 0 reports the last message and row n reports phrase n - 1. The pop-up calls back()
		// whether or not an event was sent.
		if (eventCallback != null && !isEditState) {
			eventCallback.eventCallback(new EventResult(0, index), this);
		}
		back();
	}

	/**
	 * Only the editor is removed; the original label is shown again with its old text, which stays
	 * until resumeList rebuilds the rows.
	 */
	private void revertEdit() {
		if (selectIndex > -1) {
			if (mEditTextLable != null) {
				mEditTextLable.removeSelf();
				mEditTextLable = null;
			}
			Node node = mListView.getListItem(selectIndex + 1);
			Node text = node.getChildByTag(editTextTag);
			if (text != null) {
				text.setVisible(true);
			}
			selectIndex = -1;
		}
	}

	/**
	 * Row 0 (the last message) cannot be edited. The row becomes a texts index, for example row 2
	 * becomes index 1, and tapping the row already being edited does nothing.
	 */
	private void updateShortCut(int index) {
		if (index == 0) {
			return;
		}
		index--;
		if (index != selectIndex) {
			revertEdit();
			Node node = mListView.getListItem(index + 1);
			Node text = node.getChildByTag(editTextTag);
			if (text != null) {
				text.setVisible(false);
				mEditTextLable = createEdit();
				mEditTextLable.setVisible(true);
				mEditTextLable.setText(texts.get(index));
				mEditTextLable.showEditAuto();
				
				// The editor sits inside the row's button, at (-5, -5), so it covers the hidden
				// label.
				node.addChild(mEditTextLable);
				selectIndex = index;
			}
			else {
				selectIndex = -1;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mEditTextLable != null) {
			mEditTextLable.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mEditTextLable != null) {
			mEditTextLable.onPause();
		}
	}

	/**
	 * The row index is also the button's flag. Rows past texts.size() return null.
	 */
	@Override
	public Node listItem(int index) {
		Button button = null;

		if (texts == null || index > texts.size()) {
			return button;
		}

		button = ButtonSprite.create(
				res.imgListBtn1,
				res.imgListBtn2, index);

		// Row 0 uses StylesLable so the item link markup from Styles.createItemString renders. It
		// carries no editTextTag, so it is never editable.
		if (index == 0) {
			String text = mShortcutInputList.getLastChatMsg();
			ItemValue iv = mShortcutInputList.getLastSendItem();
			
			if(iv != null) {
				text += Styles.createItemString(iv.getKey(), iv.getQualityColor()[0], HeroData.getInstance().id, iv.getItemBase().getName());
			}
			StylesLable sl = StylesLable
					.create(text,
							GFont.create(27,
									0x00FFFF99), 1000, 40);
			sl.setAnchor(40);
			sl.setPosition(5, button.getHeight() / 2);
			button.addChild(sl);
			return button;
		}

		String text = texts.get(index - 1);
		TextLable tl = TextLable.create(text, GFont.create(27, 0x00FFFF99));
		tl.setAnchor(40);
		tl.setPosition(5, button.getHeight() / 2);
		tl.setTag(editTextTag);
		button.addChild(tl);

		return button;
	}

	public boolean isEditState() {
		return isEditState;
	}

	/**
	 * editBtn and saveBtn exist only in square mode, so this may only be called there. Leaving
	 * edit state also closes any open editor.
	 */
	public void setEditState(boolean isEditState) {
		this.isEditState = isEditState;
		if (!isEditState) {
			editBtn.setVisible(true);
			saveBtn.setVisible(false);
			revertEdit();
		}
		else {
			editBtn.setVisible(false);
			saveBtn.setVisible(true);
		}

	}

	/**
	 * The text is written before setEditState(false) because revertEdit resets selectIndex to -1.
	 * ShortcutInputList.update skips unchanged text.
	 */
	private void saveEidt(String text) {
		if (text != null) {
			mShortcutInputList.update(shortcutType, selectIndex, text);
		}
		setEditState(false);
	}

	@Override
	public void onEditAction(int actionId, String text) {
		// 6 is the IME "done" action
		if (actionId == 6) {
			saveEidt(text);
		}
	}

	/**
	 * Edit acts only outside edit state and save only inside it. Save with no editor open just
	 * leaves edit state.
	 */
	private void btnCallback(int flag) {
		if (flag == editFlag && !isEditState) {
			setEditState(true);
		}
		else if (flag == saveFlag && isEditState) {
			if (mEditTextLable != null) {
				saveEidt(mEditTextLable.getText());
			}
			else {
				setEditState(false);
			}
		}

	}

	@Override
	public void clean() {
		super.clean();
		// Unregisters so the shared list stops notifying a popbox that has been cleaned up.
		mShortcutInputList.setEventCallback(null);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		if (result.event == 0) {
			if (sender == mShortcutInputList) {
				resumeList();
			}
			else if (sender == mListView) {
				if (result.value > -1) {
					if (isEditState) {
						updateShortCut(result.value);
					}
					else {
						selectShortCut(result.value);
					}
				}
			}
			else if (sender == btnLayer) {
				btnCallback(result.value);
			}
		}
	}

}
