/*
 * Shows a role's profile card (name, boost, adore, charm, rank, guild, partner count, gender,
 * constellation, age, signature and photo slots) from an RDetData, and lets the owner edit the
 * personal fields and upload or delete photos. UIEditor.create calls UIWidgetInit for each widget,
 * which fills the label and edit-box fields that init and initData use next. User actions come in
 * through eventCallback and pickPicCallback and send requests through AvatarHandler and
 * RoleHandler. Replies are picked up in update by polling flags on those handlers. Edited age,
 * gender, constellation and signature are kept in fields and sent only from onExit, and only when
 * they differ from the data.
 */
package xyj.game.role.friend;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import loader.GLImageLoaderManager;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.citysuqare.RDetData;
import xyj.data.role.HeroData;
import xyj.data.role.avatar.AvatarData;
import xyj.data.role.avatar.SelfAvatar;
import xyj.game.popbox.SelectStringItemPopBox;
import xyj.game.role.friend.photos.RolePhotos;
import xyj.net.handler.AvatarHandler;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoleHandler;
import xyj.region.Region;
import xyj.resource.ImagesUtil;
import xyj.resource.Strings;
import xyj.resource.loader.BytesLoader;
import xyj.service.uploadpic.IPickPicCallback;
import xyj.service.uploadpic.QQPicPickService;
import xyj.window.Activity;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.scroll.ScrollLayer;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * Layer for one role's profile page; it is its own UI widget initialiser, event sink and
 * picture-pick callback.
 */
public class FriendPhoto extends Layer implements IEventCallback, IPickPicCallback, IUIWidgetInit {
	private UIEditor ue;
	private GLImageLoaderManager loaderManager;
	private Rectangle rect;
	private ScrollLayer mScrollLayer;
	private TabLayer tabLayer;
	/**
	 * Widget keys passed to getTabLayer; the tabs are not touchable and are switched only from
	 * mRolePhotos events.
	 */
	private short[][] tabkeys = new short[][] {{25}, {26}, {27}};

	/**
	 * Factory; the layer is created first and then initialised with the owning activity,
	 * resources, host interface, image loader, role data (may be null) and the widget that holds
	 * the name label.
	 */
	public static FriendPhoto create(Activity act, FriendRes fRes,
			IFriendPhoto ifp, GLImageLoaderManager glp, RDetData rd, UEWidget sex) {
		FriendPhoto _this = new FriendPhoto();
		_this.init(act, fRes, ifp, glp, rd, sex);
		return _this;
	}

	/**
	 * Builds the layer in a fixed order: callbacks and handlers, then string lists, then the UI
	 * editor (which fills the widget fields), then the name label, and last the ownership check
	 * and data fill.
	 */
	private void init(Activity act, FriendRes fRes, IFriendPhoto ifp,
			GLImageLoaderManager glp, RDetData rd, UEWidget sex) {
		super.init();

		// Registers this layer for picked-picture results; clean removes the registration again.
		QQPicPickService.getInstance().setCallback(this);

		activity = act;
		friendRes = fRes;
		iFriendPhoto = ifp;
		loaderManager = glp;
		rDetData = rd;
		avatarHandler = HandlerManage.getAvatarHandler();
		roleHandler = HandlerManage.getRoleHandler();
		// Rectangle of the host's photo widget; pop boxes are placed at fixed offsets from its x
		// and y.
		rect = iFriendPhoto.getPhotoUEWidget().getRect();
		selectButtonLayer = ButtonLayer.create(this);
		msgItems = Strings.getStringArray(R.array.friend_select_items);
		genderList = new ArrayList<String>();
		genderList.add(msgItems[0]);
		genderList.add(msgItems[1]);
		xingzuo = Strings.getStringArray(R.array.user_cons);
		xzList = new ArrayList<String>();
		for (String str : xingzuo) {
			xzList.add(str);
		}
		selectPhoto = Strings.getStringArray(R.array.friend_select_photo);
		selectePhotoList = new ArrayList<String>();
		for (String str : selectPhoto) {
			selectePhotoList.add(str);
		}
		ue = UIEditor.create(fRes.ueRes_friend_photo(), this);
		ue.setEventCallback(this);
		// Centres the editor: for example, a layer 800 wide and an editor 600 wide give x = 400 -
		// 300 = 100.
		ue.setPosition(size.width / 2.0F - ue.getSize().width / 2.0F, size.height / 2.0F - ue.getSize().height / 2.0F);
		addChild(ue);
		// eAge and eSign are set while UIEditor.create runs (keys 18 and 23), so they exist by
		// this point.
		ue.addChild(eAge);
		ue.addChild(eSign);
		ue.addChild(selectButtonLayer);
		tabLayer = ue.getTabLayer(tabkeys, this);
		tabLayer.setTouchEnabled(false);
		ue.addChild(tabLayer);
		// This local hides the field rect; the name label is placed at the bottom centre of the
		// sex widget, 31 units above its lower edge.
		Rectangle rect = sex.getRect();
		nameLable = TextLable.create("", 0xf1e199);
		nameLable.setTextSize(27);
		nameLable.setBold(true);
		nameLable.setStroke(false);
		nameLable.setPosition(rect.w / 2, rect.h - 31);
		sex.layer.addChild(nameLable);
		ifp.setButtonIcon();

		// checkIsMySelf must run before initData, because initData leaves edit boxes enabled only
		// when the ownership check allowed it.
		checkIsMySelf();
		initData();
	}
	
	private TextLable nameLable;
	private TextLable tlPengChang;
	private TextLable tlQingMu;
	private TextLable tlMeili;
	private TextLable tlPaiMing;
	private TextLable tlGongHui;
	private TextLable tlBanlv;
	private TextLable tlSex;
	private TextLable tlXingZuo;
	private MultiTextLable mulTextXingZuo;
	public EditTextLable eAge;
	public EditTextLable eSign;
	/**
	 * Copies the role data into the labels and the working fields (age, gender, constellation,
	 * sign) that onExit later compares; with no data it blanks everything instead.
	 */
	private void initData() {
		if (rDetData != null) {
			nameLable.setText(rDetData.name);
			tlPengChang.setText(rDetData.mAvatarData.boost + "");
			tlQingMu.setText(rDetData.mAvatarData.adore + "");
			tlMeili.setText(rDetData.mAvatarData.charm + "");
			tlPaiMing.setText(rDetData.rank + "");
			tlGongHui.setText(rDetData.sociatyName);
			tlBanlv.setText(rDetData.mAvatarData.couples + "");
			// Gender 0 shows the first select item; any other value shows the second.
			tlSex.setText(rDetData.mAvatarData.gender == 0 ? msgItems[0] : msgItems[1]);
			// An out-of-range constellation falls back to entry 0: with 12 names, a value of 12
			// shows entry 0, while 5 shows entry 5.
			tlXingZuo.setText(xzList.get((rDetData.mAvatarData.constellation >= xzList.size()) ? 0 : ((int) rDetData.mAvatarData.constellation)));
			mulTextXingZuo.setText(tlXingZuo.getText());
			eAge.setText(rDetData.mAvatarData.age + "");
			age = rDetData.mAvatarData.age;
			gender = rDetData.mAvatarData.gender;
			constellation = rDetData.mAvatarData.constellation;
			sign = rDetData.mAvatarData.sign;
			// The signature goes to the auto-scrolling label rather than eSign; eSign holds text
			// only while it has focus.
			tlScroll.setText(sign);
			// The scroll area's content size follows the label, so a longer signature gives a
			// wider scroll range.
			mScrollLayer.setTouchContentSize(SizeF.create(tlScroll.getWidth(), tlScroll.getHeight()));
		} else {
			clearFriendValue();
		}
	}
	
	/**
	 * Blanks every label and edit box, turns off self-editing and disables both edit boxes.
	 */
	public void clearFriendValue() {
		nameLable.setText("");
		tlPengChang.setText("");
		tlQingMu.setText("");
		tlMeili.setText("");
		tlPaiMing.setText("");
		tlGongHui.setText("");
		tlBanlv.setText("");
		tlSex.setText("");
		tlXingZuo.setText("");
		mulTextXingZuo.setText(tlXingZuo.getText());
		eAge.setText("");
		eSign.setText("");
		isMySelf = false;
		eAge.setEnabled(false);
		eSign.setEnabled(false);
	}
	
	/**
	 * Hides widgets 33 and 38. isMySelf is taken from the host only when role data exists;
	 * otherwise it keeps its default false and editing stays off.
	 */
	private void checkIsMySelf() {
		ue.getWidget(33).layer.setVisible(false);
		ue.getWidget(38).layer.setVisible(false);
		if (rDetData != null) {
			isMySelf = iFriendPhoto.isMySelf();
		}
		if (!isMySelf) {
			eAge.setEnabled(false);
			eSign.setEnabled(false);
		}
	}
	
	/**
	 * Bytes of the last picked picture; kept so update can build the slot image once the server
	 * accepts the upload.
	 */
	private byte[] bytesOfBitmap;
	/**
	 * Option 1 picks from the gallery and 2 from the camera; the result comes back asynchronously
	 * through pickPicCallback.
	 */
	private void uploadPhoto(int option) {
		switch (option) {
		case 1:
			QQPicPickService.getInstance().pickPicFromPhoto();
			break;
		case 2:
			QQPicPickService.getInstance().pickPicFromCamera();
		default:
			break;
		}
	}
	
	private FriendRes friendRes;
	private IFriendPhoto iFriendPhoto;
	private boolean isMySelf;
	private AvatarHandler avatarHandler;
	private RDetData rDetData;
	private RoleHandler roleHandler;
	private RolePhotos mRolePhotos;
	/**
	 * Photo slot being acted on; set from event 100 and read by the upload request, the delete
	 * request and the upload reply.
	 */
	private int selectPhotoIndex;
	private String[] selectPhoto;
	private ArrayList<String> selectePhotoList;
	private String[] msgItems;
	private ArrayList<String> genderList;
	private Activity activity;
	/**
	 * If the selected slot's imgState is 1, opens a two-entry icon pop box (entry 0 re-uploads,
	 * entry 1 asks to delete); any other state goes straight to the gallery picker.
	 */
	private void handlPhoto() {
		if (rDetData.mAvatarData.imgState[selectPhotoIndex] == 1) {
			ArrayList<ArrayList<Image>> imgList = new ArrayList<ArrayList<Image>>();
			ArrayList<Image> imgs = new ArrayList<Image>();
			imgs.add(friendRes.imgPhotoBtnIcos[0]);
			imgs.add(friendRes.imgPhotoBtnIcos[1]);
			imgList.add(imgs);
			ArrayList<Image> imgs1 = new ArrayList<Image>();
			imgs1.add(friendRes.imgPhotoBtnIcos[2]);
			imgs1.add(friendRes.imgPhotoBtnIcos[3]);
			imgList.add(imgs1);
			selectPhotoItemPopBox = SelectStringItemPopBox.create(imgList, 2);
			selectPhotoItemPopBox.setIEventCallback(this);
			selectPhotoItemPopBox.setPosition(rect.x + 300, rect.y + 170);
			activity.show(selectPhotoItemPopBox, false);
		} else {
			uploadPhoto(1);
		}
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		if (avatarHandler.rankingEnable) {
			avatarHandler.rankingEnable = false;
			activity.show(FriendRosterView.create(friendRes, avatarHandler.rankingVos));
		}
		if (avatarHandler.sendCharmEnable) {
			avatarHandler.sendCharmEnable = false;
			// Option 0 means the send succeeded; the new boost, adore and charm values are copied
			// into the data and shown.
			if (avatarHandler.sendCharmOption == 0) {
				rDetData.mAvatarData.boost = avatarHandler.sendedBoostValue;
				rDetData.mAvatarData.adore = avatarHandler.sendedAdoreValue;
				rDetData.mAvatarData.charm = avatarHandler.sendedCharmValue;
				tlPengChang.setText(rDetData.mAvatarData.boost + "");
				tlQingMu.setText(rDetData.mAvatarData.adore + "");
				tlMeili.setText(rDetData.mAvatarData.charm + "");
			}
		}
		if (avatarHandler.saveInfoEnable) {
			avatarHandler.saveInfoEnable = false;
			// This block runs only when isMySelf is true.
			if (isMySelf) {
				// The saved values are read back from the player's own avatar data so the card
				// matches what was stored.
				rDetData.mAvatarData.age = SelfAvatar.getInstance().getSelfData().age;
				rDetData.mAvatarData.gender = SelfAvatar.getInstance().getSelfData().gender;
				rDetData.mAvatarData.constellation = SelfAvatar.getInstance().getSelfData().constellation;
				rDetData.mAvatarData.sign = SelfAvatar.getInstance().getSelfData().sign;
				tlSex.setText(rDetData.mAvatarData.gender == 0 ? msgItems[0] : msgItems[1]);
				tlXingZuo.setText(xzList.get((rDetData.mAvatarData.constellation >= xzList.size()) ? 0 : ((int) rDetData.mAvatarData.constellation)));
				mulTextXingZuo.setText(tlXingZuo.getText());
				eAge.setText(rDetData.mAvatarData.age + "");
				eSign.setText(rDetData.mAvatarData.sign + "");
			}
		}
		if (roleHandler.uploadAvatarEnable) {
			roleHandler.uploadAvatarEnable = false;
			// The waiting indicator shown in pickPicCallback is closed whatever the upload result.
			WaitingShow.cancel();
			if (roleHandler.uploadAvatarOption == 0) {
				if (selectPhotoIndex > -1) {
					// The old image in the slot is recycled before the new one is built from the
					// kept bytes, keyed by role id and slot index.
					mRolePhotos.recycleImageByIndex(selectPhotoIndex);
					Image img = ImagesUtil.createImage(loaderManager, new BytesLoader(bytesOfBitmap, 
							AvatarData.getDownloadImageKey(rDetData.id, selectPhotoIndex)));
					mRolePhotos.setPhoto(selectPhotoIndex, img.retain());
				}
			}
		}
		if (avatarHandler.delAvatarEnable) {
			avatarHandler.delAvatarEnable = false;
			if (avatarHandler.delAvatarOption == 0) {
				// Option 0 with a non-negative index means the server deleted that slot, so only
				// its image is released.
				if (avatarHandler.delAvatarIndex > -1) {
					mRolePhotos.recycleImageByIndex(avatarHandler.delAvatarIndex);
				}
			}
		}
	}
	
	private String[] xingzuo;
	private ArrayList<String> xzList;
	private ArrayList<String> currentStrList;
	private ButtonLayer selectButtonLayer;
	private SelectStringItemPopBox selectStringItemPopBox;
	@Override
	public void eventCallback(EventResult er, Object obj) {
		if (er.event == 0) {
			if (er.value > -1) {
				if (obj == ue) {
					switch (er.value) {
					case 24:
						avatarHandler.reqRanking(1, true);
						break;
					}
				} else if (obj == this.selectButtonLayer) {
					// Gender and constellation pickers open only for the owner; value 0 is gender
					// (2 rows) and value 1 is constellation (5 rows).
					if (isMySelf) {
						switch (er.value) {
						case 0:
							currentStrList = genderList;
							selectStringItemPopBox = SelectStringItemPopBox.create(2, currentStrList);
							selectStringItemPopBox.setIEventCallback(this);
							selectStringItemPopBox.setPosition(rect.x + 330, rect.y + 105);
							activity.show(selectStringItemPopBox, false);
							break;
						case 1:
							currentStrList = xzList;
							selectStringItemPopBox = SelectStringItemPopBox.create(5, currentStrList);
							selectStringItemPopBox.setIEventCallback(this);
							selectStringItemPopBox.setPosition(rect.x + 330, rect.y + 150);
							activity.show(selectStringItemPopBox, false);
							break;
						}
					}
				} else if (obj == selectStringItemPopBox) {
					// currentStrList records which list the shared pop box shows, so the chosen
					// index is read as a gender or a constellation. The choice is kept only in
					// fields until onExit.
					if (currentStrList == this.genderList) {
						gender = (byte) er.value;
						tlSex.setText(currentStrList.get(gender));
					} else if (currentStrList == xzList) {
						constellation = (byte) er.value;
						tlXingZuo.setText(currentStrList.get(constellation));
						mulTextXingZuo.setText(tlXingZuo.getText());
					}
				} else if (obj == mRolePhotos) {
					if (er.value > -1) {
						tabLayer.setSelectBtn(er.value);
					}
				} else if (obj == selectPhotoItemPopBox) {
					// Entry 0 re-uploads into the selected slot; entry 1 asks for confirmation
					// before deleting it.
					if (er.value == 0) {
						uploadPhoto(1);
					} else if (er.value == 1) {
						photoMB = MessageBox.createQuery(Strings.getString(R.string.friend_delete_photo_tip));
						photoMB.setIEventCallback(this);
						activity.show(photoMB);
					}
				}
			} else {
				if (obj == photoMB) {
					// The confirmation box reports -1 for the confirming choice, which sends a
					// delete request for the selected slot.
					if (er.value == -1) {
						avatarHandler.reqDelAvatar(selectPhotoIndex);
					}
				}
			}
		} else if (er.event == 100) {
			// a photo slot was selected
			if (isMySelf) {
				if (er.value > -1) {
					selectPhotoIndex = er.value;
					// photo handling opens at hero level 14
					if (HeroData.getInstance().level < 14) {
						MessageManager.getInstance().addMessageItem(
								new MessageItemString(Strings.format(R.string.user_level_open, new Object[] {(byte) 14})));
					} else {
						handlPhoto();
					}
				}
			}
		}
	}
	
	private ButtonSprite photoButton;
	private SelectStringItemPopBox selectPhotoItemPopBox;
	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		Button button;
		switch (widget.key) {
		case 39:
			// The photo view is only built when there is role data, since initData allows null.
			if (rDetData != null) {
				mRolePhotos = RolePhotos.create(SizeF.create(200, 240), rDetData.mAvatarData);
				mRolePhotos.setAnchor(96);
				mRolePhotos.setPosition(rect.w / 2, rect.h / 2);
				mRolePhotos.setCallback(this);
				widget.layer.addChild(mRolePhotos);
			}
			break;
		case 34:
			// The sex label is nudged 5 left and 1 up from its editor position.
			tlSex = (TextLable) widget.layer;
			tlSex.setPosition(tlSex.getPositionX() - 5, tlSex.getPositionY() - 1);
			tlSex.setTextColor(0xf1e199);
			tlSex.setText("");
			break;
		case 35:
			tlXingZuo = (TextLable) widget.layer;
			tlXingZuo.setPosition(tlXingZuo.getPositionX(), tlXingZuo.getPositionY() - 1);
			tlXingZuo.setTextColor(0xf1e199);
			tlXingZuo.setText("");
			// In the VN region the single-line constellation label is hidden; the multi-line label
			// in widget 15 is shown instead.
			if (Region.isVN()) {
				tlXingZuo.setVisible(false);
			}
			break;
		case 37:
			tlBanlv = (TextLable) widget.layer;
			tlBanlv.setTextColor(0xf1e199);
			tlBanlv.setText("");
			break;
		case 31:
			tlMeili = (TextLable) widget.layer;
			tlMeili.setTextColor(0xf1e199);
			tlMeili.setText("");
			break;
		case 30:
			tlPaiMing = (TextLable) widget.layer;
			tlPaiMing.setTextColor(0xf1e199);
			tlPaiMing.setText("");
			break;
		case 36:
			tlGongHui = (TextLable) widget.layer;
			tlGongHui.setTextColor(0xf1e199);
			tlGongHui.setText("");
			break;
		case 32:
			tlQingMu = (TextLable) widget.layer;
			tlQingMu.setTextColor(0xf1e199);
			tlQingMu.setText("");
			break;
		case 29:
			tlPengChang = (TextLable) widget.layer;
			tlPengChang.setTextColor(0xf1e199);
			tlPengChang.setText("");
			break;
		case 28:
			photoButton = (ButtonSprite) widget.layer;
			// The photo button stays disabled; photo actions come from the photo view's event 100.
			photoButton.setEnabled(false);
			break;
		case 20:
			// The constellation picker button sits on widget 20 outside the VN region and on
			// widget 15 inside it, so exactly one is added.
			if (!Region.isVN()) {
				button = Button.create(1);
				button.setContentSize(rect.w, rect.h);
				button.setAnchor(96);
				button.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
				selectButtonLayer.addButton(button);
			}
			break;
		case 15:
			// Multi-line constellation text with 5 units of padding on each side, shown only in
			// the VN region.
			mulTextXingZuo = MultiTextLable.create("", rect.w - 10);
			mulTextXingZuo.setPosition(5, 5);
			mulTextXingZuo.setTextSize(16);
			mulTextXingZuo.setTextColor(0xffffffcc);
			widget.layer.addChild(mulTextXingZuo);
			mulTextXingZuo.setVisible(Region.isVN());
			
			if (Region.isVN()) {
				button = Button.create(1);
				button.setContentSize(rect.w, rect.h);
				button.setAnchor(96);
				button.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
				selectButtonLayer.addButton(button);
			}
			break;
		case 19:
			button = Button.create(0);
			button.setContentSize(rect.w, rect.h);
			button.setAnchor(96);
			button.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			selectButtonLayer.addButton(button);
			break;
		case 18:
			// Age box, inset 15 units on each side. It accepts only numbers, and Next moves on to
			// the signature box.
			eAge = EditTextLable.create("", new Rectangle(rect.x + 15, rect.y - 5, rect.w - 30, rect.h), 3);
			eAge.setTextSize(Region.isCN()? 25 : 18);
			// 15851929 is the same value as 0xf1e199, the colour used for the other labels.
			eAge.setTextColor(15851929);
			eAge.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			eAge.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 23:
			eSign = EditTextLable.create("", 
					new Rectangle(rect.x + 5, 
							rect.y + (Region.isCN()? 5 : 3), rect.w - 30, rect.h - 10), 
							26);
			eSign.setTextSize(Region.isCN()? 25 : 18);
			eSign.setTextColor(15851929);
			eSign.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// The focus listener swaps between the edit box and the scrolling label.
			eSign.setOnFocusChangeListener(onFocusChangeListener);
			eSign.setSingleLine();
			
			// Auto-scrolling view that shows the signature when the edit box is not focused; it is
			// 20 units narrower than the widget.
			mScrollLayer = ScrollLayer.create(SizeF.create(rect.w - 20, rect.h), 1);
			mScrollLayer.setPosition(10, Region.isCN() ? 5 : 3);
			tlScroll = TextLable.create("", 
					GFont.create(Region.isCN() ? 25 : 18, 15851929));
			tlScroll.setPosition(0, mScrollLayer.getHeight() / 2.0F);
			tlScroll.setAnchor(40);
			mScrollLayer.addScrollChild(tlScroll);
			mScrollLayer.setScrollAuto(true);
			mScrollLayer.setScrollAutoSpeedX(1.5f);
			widget.layer.addChild(mScrollLayer);
			break;
		}
	}
	/**
	 * Whether eSign currently has focus; onExit uses it to read a signature that has not been
	 * committed yet.
	 */
	private boolean hasFocus;
	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
        	FriendPhoto.this.hasFocus = hasFocus;
        	mScrollLayer.setVisible(!hasFocus);
            if (hasFocus) {
                eSign.setText(sign);
            } else {
            	sign = eSign.getText();
            	tlScroll.setText(sign);
            	mScrollLayer.setTouchContentSize(SizeF.create(tlScroll.getWidth(), tlScroll.getHeight()));
            	eSign.setText("");
            }
        }
    };
    private byte gender;
    private byte constellation;
    private String sign;
    private short age;
    private TextLable tlScroll;
    private MessageBox photoMB;
    @Override
	public boolean onTouchBegan(int x, int y) {
		return super.onTouchBegan(x, y);
	}
	
	@Override
	public void onTouchEnded(int x, int y) {
		super.onTouchEnded(x, y);
	}
	
	@Override
	public void clean() {
		nameLable.removeSelf();
		QQPicPickService.getInstance().setCallback(null);
		super.clean();
	}

	@Override
	public void onExit() {
		if (rDetData != null) {
			if (isMySelf) {
				try {
					// Text that does not parse as a short, such as an empty box or "abc", saves
					// age 0.
					age = Short.parseShort(eAge.getText().trim());
				} catch (NumberFormatException e) {
					age = 0;
				}
				// While still focused, the blur handler has not copied the typed signature into
				// sign, so it is read here.
				if (hasFocus) {
					sign = eSign.getText().trim();
				}
				if (age != rDetData.mAvatarData.age 
						|| gender != rDetData.mAvatarData.gender
						|| constellation != rDetData.mAvatarData.constellation
						|| !sign.equals(rDetData.mAvatarData.sign)) {
					rDetData.mAvatarData.age = age;
					rDetData.mAvatarData.gender = gender;
					rDetData.mAvatarData.constellation = constellation;
					rDetData.mAvatarData.sign = sign;
					avatarHandler.reqSaveInfo(age, gender, constellation, sign);
				}
			}
			rDetData.destroy();
		}
		super.onExit();
	}
	
	@Override
	public void pickPicCallback(byte[] picDatas, int option, boolean isSuccess) {
		if (isSuccess) {
			bytesOfBitmap = picDatas;
			roleHandler.reqUploadAvatar(picDatas, (byte) option, selectPhotoIndex);
			WaitingShow.show();
		}
	}
}
