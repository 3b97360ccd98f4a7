/*
 * Shows a wedding-party booking screen: a list of time slots, three party-size tabs with prices
 * and rewards, and one action button that either books a slot or joins a party in progress. init
 * builds the layout through a UIEditor, whose per-widget UIWidgetInit callback fills most view
 * fields, then asks the wedding handler for data. update polls the handler's flags, copies its
 * slot and size lists, and rebuilds the list. Row taps set the button's mode and gray state. A
 * button press runs weddingParty(false), which shows a message, opens the party view, or asks for
 * confirmation. Confirming runs weddingParty(true), which sends the booking.
 */
package xyj.game.square.match;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Color;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.match.WeddingSize;
import xyj.data.match.WeddingTime;
import xyj.data.role.HeroData;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.WeddingHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.utils.styles.Styles;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IListItemSelected;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class WeddingPartyView extends Activity implements
		IEventCallback, IListItem, IListItemSelected,
		IUIWidgetInit {
	private final int BUTTON_TAG = 1;
	private final byte STATE_ORDER = 0;
	private final byte STATE_JOY = 1;

	private MatchRes matchRes;
	private WeddingHandler weddingHandler;
	private String money[];
	private MessageBox mb;

	private UIEditor ue;

	private ListView listView;
	private String state[];
	private String partySize[];
	private String tips[];
	private TextLable tlTip;
	private TextLable tlPrice[];
	private TabLayer tabLayer;
	private ButtonSprite button;
	private Sprite spIcon;
	private Sprite spWeddingParty;
	private Sprite spJoyWedding;

	private byte stateType = 0;

	private boolean gray;
	private int timeId;
	private byte sizeId;

	private boolean hasOrdered;
	private boolean hasOrderedMySelf;
	private boolean canOperate;
	private int sizeIndex = -1;

	private WeddingTime weddingTime;
	public ArrayList<WeddingTime> weddingTimeList;
	public ArrayList<WeddingSize> weddingSizeList;

	/**
	 * Three rows of UIEditor widget keys passed to getTabLayer. The first key of each row (14, 15,
	 * 21) is the size tab whose button gets two price labels in UIWidgetInit.
	 */
	private short[][] ueKeys;

	{
		ueKeys = new short[][] { 
				{ 14, 22, 25 }, 
				{ 15, 23, 26 }, 
				{ 21, 24, 27 } 
			};
	}

	/**
	 * The view is constructed at once, but init runs only when LoadActivity calls load(). Until
	 * then loading() reports the view's own progress.
	 */
	public static Activity create(MatchRes matchRes) {
		return LoadActivity.create(new ILoading() {
			WeddingPartyView view = new WeddingPartyView();

			@Override
			public float loading() {
				return view.getLoadProgress();
			}

			@Override
			public Activity load() {
				view.init(matchRes);
				return view;
			}

		});
	}

	/**
	 * Order matters here. spJoyWedding must exist before UIEditor.create, because widget 10's init
	 * callback attaches it. setButtonState and setButtonGray must follow create, because
	 * spWeddingParty, button and spIcon are only assigned in that callback.
	 */
	protected void init(MatchRes matchRes) {
		super.init();
		this.matchRes = matchRes;
		weddingHandler = HandlerManage.getWeddingHandler();

		money = Strings.getStringArray(R.array.user_money);
		state = Strings.getStringArray(R.array.wedding_party_time_state);
		partySize = Strings.getStringArray(R.array.wedding_party_size);
		tips = Strings.getStringArray(R.array.wedding_party_tips);

		// Two labels per size tab, one for the normal look and one for the selected look, so
		// indices 0 to 5 cover three tabs.
		tlPrice = new TextLable[6];

		listView = ListView.create(SizeF.create(584, 400), 0, this, this);
		listView.setPosition(15, 15);
		listView.setBarVisible(false);
		listView.setListItemSelected(this);
		listView.openKeepSelectState(-1);

		matchRes.ueRes_weddingParty();

		spJoyWedding = Sprite.create(matchRes.imgJoyWedding);

		Sprite spBg = Sprite.create(matchRes.imgBg);
		spBg.setScale(size.width / spBg.getWidth(), size.height
				/ spBg.getHeight());
		spBg.setPosition(size.width / 2, size.height / 2);
		addChild(spBg);

		ue = UIEditor.create(this.matchRes.ueRes_weddingParty(), this);
		ue.setEventCallback(this);
		addChild(ue);
		
		tabLayer = ue.getTabLayer(ueKeys, this);
		ue.addChild(tabLayer);

		setButtonState(STATE_ORDER);
		// Starts gray, which also leaves weddingTime null until a slot is picked.
		setButtonGray(true);

		// Data arrives asynchronously. update() picks it up when the handler sets
		// weddingPartyEnable.
		weddingHandler.reqWeddingParty();
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		// Each flag is cleared right after it is seen, so every server response is handled only
		// once. A nonzero option leaves canOperate false, and weddingParty then shows the
		// handler's error text.
		if (weddingHandler.weddingPartyEnable) {
			weddingHandler.weddingPartyEnable = false;

			this.canOperate = weddingHandler.weddingPartyOption == 0;
			if (this.canOperate) {
				weddingTimeList = weddingHandler.weddingTimeList;
				weddingSizeList = weddingHandler.weddingSizeList;
				checkInfo();
				initData();
			}
		}

		if (weddingHandler.weddingPartyOrderEnable) {
			weddingHandler.weddingPartyOrderEnable = false;

			// After a booking reply, only the slot list is refreshed and re-counted. Prices, tabs
			// and button state stay as they were.
			if (weddingHandler.weddingPartyOrderOption == 0) {
				weddingTimeList = weddingHandler.weddingTimeList;
				listView.resumeItems(weddingTimeList.size());
				checkInfo();
			}
		}

	}

	/**
	 * Sets hasOrdered if any slot has state 1, and hasOrderedMySelf if one of those belongs to the
	 * player. The loop stops at the first own booking because both flags are then final.
	 */
	private void checkInfo() {
		hasOrdered = false;
		hasOrderedMySelf = false;
		for (WeddingTime weddingTime : weddingTimeList) {
			if (weddingTime.state != 1) {
				continue;
			}

			hasOrdered = true;

			if (weddingTime.isMySelf) {
				hasOrderedMySelf = true;
				break;
			}
		}
	}

	private void initData() {
		listView.resumeItems(weddingTimeList.size());

		// i / 2 maps labels 0,1 to size 0, labels 2,3 to size 1, and labels 4,5 to size 2. The
		// size list therefore needs at least three entries.
		for (int i = 0; i < tlPrice.length; i++) {
			tlPrice[i].setText(weddingSizeList.get(i / 2).price + money[1]);
		}

		changeTableLayer(0);

		// Only a player with marryStatus 2 who has not yet had a party stays in booking mode.
		// Everyone else sees the join button.
		if (HeroData.getInstance().marryStatus != 2
				|| weddingHandler.HadWeddingParty) {
			setButtonState(STATE_JOY);
		}

	}

	/**
	 * check is false for a button press and true after the confirmation box answers. A gray button
	 * only shows why it is disabled: tips[0] when some slot is booked, otherwise tips[1].
	 */
	private void weddingParty(boolean check) {
		if (this.canOperate) {
			if (gray) {
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(hasOrdered ? tips[0] : tips[1]));
			} else {
				if (check) {
					// The confirmed booking is sent only if the button is still in booking mode,
					// using the timeId and sizeId stored when the prompt was built.
					if (this.stateType == 0) {
						weddingHandler.reqWeddingPartyOrder(timeId, sizeId);
					}
				} else {
					if (weddingTime == null) {
						MessageManager
								.getInstance()
								.addMessageItem(
										new MessageItemString(
												Strings.getString(R.string.wedding_party_time_order_none)));
					} else {
						// sizeIndex is always a valid index here once initData has called
						// changeTableLayer(0).
						WeddingSize ws = weddingSizeList.get(sizeIndex);

						// State 1 is a booked slot. Joining is allowed only when that slot is the
						// current one and the server marked it joinable. The player is then
						// switched to the party screen and this view is destroyed.
						if (weddingTime.state == 1) {
							if (!isInTime(weddingTime.id)) {
								MessageManager.getInstance().addMessageItem(
										new MessageItemString(tips[2]));
							} else {
								if (weddingTime.canJoyWeddingParty) {
									show(WeddingPartyingView.create(matchRes,
											weddingTime.isMySelf));
									destroy();
								} else {
									MessageManager
											.getInstance()
											.addMessageItem(
													new MessageItemString(
															weddingTime.name
																	+ tips[3]));
								}
							}
						} else if (weddingTime.state == 2
								|| weddingTime.state == 3) {
							MessageManager
									.getInstance()
									.addMessageItem(
											new MessageItemString(
													Strings.format(
															R.string.wedding_party_time_order_overdue,
															new Object[] { weddingTime.time })));
						} else {
							// Any remaining state is treated as an open slot. A player who already
							// holds a booking cannot book a second one.
							if (hasOrderedMySelf) {
								MessageManager.getInstance().addMessageItem(
										new MessageItemString(tips[4]));
							} else {
								// Stored here because the confirmation callback only knows the
								// box's answer, not which slot and size were shown.
								timeId = weddingTime.id;
								sizeId = ws.id;

								String str = Strings
										.format(R.string.wedding_party_time_order,
												new Object[] {
														Styles.getColorString(
																0xff9933,
																ws.price + ""),
														Styles.getColorString(
																0xff9933,
																weddingTime.time),
														Styles.getColorString(
																0xff9933,
																partySize[sizeIndex]) });

								mb = MessageBox.createQuery(str);
								mb.setIEventCallback(this);
								this.show(mb);
							}
						}
					}
				}
			}
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(weddingHandler.weddingPartyError));
		}
	}

	// Only the first open (state 0) or ordered (state 1) slot counts as current.
	private boolean isInTime(int id) {
		// Example: states [2, 1, 0] with ids 5, 6, 7 make id 6 current, so isInTime(6) is true and
		// isInTime(7) is false. An empty list gives false.
		boolean b = false;

		for (WeddingTime weddingTime : weddingTimeList) {
			if (weddingTime.state == 0 || weddingTime.state == 1) {
				b = (weddingTime.id == id);
				break;
			}
		}

		return b;
	}

	/**
	 * Sets sizeIndex, highlights the tab, and fills the tip with the first three award values of
	 * that size. Each size's award array therefore needs three or more entries.
	 */
	private void changeTableLayer(int index) {
		sizeIndex = index;

		tabLayer.setSelectBtn(sizeIndex);

		tlTip.setText(Strings.format(
				R.string.wedding_party_size_award,
				new Object[] {
						weddingSizeList.get(sizeIndex).award[0],
						weddingSizeList.get(sizeIndex).award[1],
						weddingSizeList.get(sizeIndex).award[2] }));
	}

	/**
	 * The button shows one of two sprites: spWeddingParty for booking (0) or spJoyWedding for
	 * joining (1).
	 */
	private void setButtonState(byte state) {
		this.stateType = state;
		spWeddingParty.setVisible(stateType == 0);
		spJoyWedding.setVisible(stateType == 1);
	}

	/**
	 * A 0.5 tint dims the button, its icon and the booking sprite. Graying also drops the selected
	 * slot, so a later press cannot act on a stale choice.
	 */
	private void setButtonGray(boolean gray) {
		this.gray = gray;

		button.setColor(gray ? new Color(0.5f, 0.5f, 0.5f, 1) : new Color(1, 1,
				1, 1));
		spIcon.setColor(gray ? new Color(0.5f, 0.5f, 0.5f, 1) : new Color(1, 1,
				1, 1));
		spWeddingParty.setColor(gray ? new Color(0.5f, 0.5f, 0.5f, 1)
				: new Color(1, 1, 1, 1));

		if (gray) {
			weddingTime = null;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Values above -1 come from widget, row or tab taps. Lower values are handled only as
		// answers from the confirmation box.
		if (result.event == 0) {
			if (result.value > -1) {
				if (sender == ue) {
					switch (result.value) {
					case 10:
						weddingParty(false);
						break;

					case 11:
						back();
						break;

					}
				} else if (sender == listView) {
					// A row tap decides the button's mode and whether it is enabled. An open slot
					// can be booked only by a player with marryStatus 2 who has no party and no
					// booking of their own.
					weddingTime = weddingTimeList.get(result.value);

					if (weddingTime.state == 0) {
						if (HeroData.getInstance().marryStatus == 0 ||
								HeroData.getInstance().marryStatus == 1) {
							setButtonState(STATE_JOY);
							setButtonGray(true);
						} else {
							if (weddingHandler.HadWeddingParty
									|| hasOrderedMySelf) {
								setButtonState(STATE_JOY);
								setButtonGray(true);
							} else {
								// Type-1 open slots force the third size tab.
								if (weddingTime.type == 1) {
									changeTableLayer(2);
								}

								setButtonState(STATE_ORDER);
								setButtonGray(false);
							}
						}
					} else if (weddingTime.state == 1) {
						setButtonState(STATE_JOY);
						setButtonGray(false);
					} else {
						// Other states only gray the button and keep its current mode.
						setButtonGray(true);
					}
				} else if (sender == tabLayer) {
					// A type-1 open slot keeps tab 2 selected, whichever tab is tapped. With no
					// slot selected, the tapped tab is used as is.
					if (canOperate) {
						int index;

						if (weddingTime == null) {
							index = result.value;
						} else {
							if (weddingTime.state == 0
									&& weddingTime.type == 1) {
								index = 2;
							} else {
								index = result.value;
							}
						}

						changeTableLayer(index);
					}
				}

			} else {
				// mb is cleared after any answer, so a later event from that box no longer
				// matches. Only the value -1 leads to sending the booking.
				if (sender == mb) {
					if (result.value == -1) {
						weddingParty(true);
					}

					mb = null;
				}
			}

		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();

		switch (widget.key) {
		case 28:
			spIcon = (Sprite) widget.layer;
			break;

		case 13:
			spWeddingParty = (Sprite) widget.layer;
			break;

		case 10:
			// Puts the join sprite inside the button widget at x 179, centered vertically, so the
			// two mode sprites share one button.
			spJoyWedding.setPosition(179, rect.h / 2);
			widget.layer.addChild(spJoyWedding);

			button = (ButtonSprite) widget.layer;
			break;

		case 0:
			BoxesLable boxHead = BoxesLable.create(matchRes.imgBox04,
					new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(boxHead);
			break;

		case 9:
			// Font size is 25 in the CN region and 20 elsewhere.
			tlTip = TextLable.create("", GFont.create(
					Region.isCN() ? 25 : 20, 0xf1e199));
			tlTip.setAnchor(40);
			tlTip.setPosition(10, rect.h / 2);
			widget.layer.addChild(tlTip);
			break;

		case 1:
		case 12:
			BoxesLable box2 = BoxesLable.create(matchRes.imgBox02, 
					new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(box2);
			break;
			
		case 3:
			BoxesLable box3 = BoxesLable.create(matchRes.imgBox03, 
					new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(box3);
			// The slot list lives inside widget 3's box.
			widget.layer.addChild(listView);
			break;
			
		case 2:
			BoxesLable box4 = BoxesLable.create(matchRes.imgBox03, 
					new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(box4);
			break;
			
		case 14:
			{
				ButtonSprite bs = (ButtonSprite) widget.layer;
				
				tlPrice[0] = TextLable.create("", GFont.create(25, 0x361203));
				tlPrice[0].setAnchor(96);
				tlPrice[0].setPosition(rect.w / 2, rect.h - 25);
				bs.getNormal().addChild(tlPrice[0]);
				
				tlPrice[1] = TextLable.create("", GFont.create(25, 0x7a2b00));
				tlPrice[1].setAnchor(96);
				tlPrice[1].setPosition(rect.w / 2, rect.h -25);
				bs.getSelect().addChild(tlPrice[1]);
			}
			break;

		case 15:
			{
				ButtonSprite bs = (ButtonSprite) widget.layer;
				
				tlPrice[2] = TextLable.create("", GFont.create(25, 0x361203));
				tlPrice[2].setAnchor(96);
				tlPrice[2].setPosition(rect.w / 2, rect.h - 25);
				bs.getNormal().addChild(tlPrice[2]);
				
				tlPrice[3] = TextLable.create("", GFont.create(25, 0x7a2b00));
				tlPrice[3].setAnchor(96);
				tlPrice[3].setPosition(rect.w / 2, rect.h -25);
				bs.getSelect().addChild(tlPrice[3]);
			}
			break;

		case 21:
			{
				ButtonSprite bs = (ButtonSprite) widget.layer;
				
				tlPrice[4] = TextLable.create("", GFont.create(25, 0x361203));
				tlPrice[4].setAnchor(96);
				tlPrice[4].setPosition(rect.w / 2, rect.h - 25);
				bs.getNormal().addChild(tlPrice[4]);
				
				tlPrice[5] = TextLable.create("", GFont.create(25, 0x7a2b00));
				tlPrice[5].setAnchor(96);
				tlPrice[5].setPosition(rect.w / 2, rect.h -25);
				bs.getSelect().addChild(tlPrice[5]);
			}
			break;
		}
	}

	@Override
	public Node listItem(int index) {
		Layer layer = null;

		if (index < weddingTimeList.size()) {
			WeddingTime wt = weddingTimeList.get(index);

			layer = Layer.create();

			ButtonSprite bs = ButtonSprite.create(matchRes.imgNormal2,
					matchRes.imgSelect2, index);
			bs.setTag(BUTTON_TAG);
			layer.setContentSize(bs.getSize());

			TextLable tlTime = TextLable.create(wt.time, 0xf1e199);
			tlTime.setPosition(110, bs.getSize().height / 2);
			tlTime.setTextSize(25);
			tlTime.setBold(true);
			tlTime.setStroke(false);
			bs.getNormal().addChild(tlTime);

			TextLable tlTime2 = TextLable.create(wt.time, 0x894b08);
			tlTime2.setPosition(110, bs.getSize().height / 2);
			tlTime2.setTextSize(25);
			tlTime2.setBold(true);
			tlTime2.setStroke(false);
			bs.getSelect().addChild(tlTime2);

			TextLable tlSate = null;
			TextLable tlSate2 = null;
			TextLable tlName = null;
			TextLable tlName2 = null;
			Sprite sp = null;

			// State 0 shows state[1], plus state[0] in the name column when type is 1. States 1
			// and 3 show the booker's name and an extra sprite. State 2 shows state[2].
			if (wt.state == 0) {
				if (wt.type == 1) {
					tlName = TextLable.create(state[0], 0xf1e199);
					tlName2 = TextLable.create(state[0], 0x894b08);
				}

				tlSate = TextLable.create(state[1], 0xffba00);
				tlSate2 = TextLable.create(state[1], 0x894b08);
			} else if (wt.state == 1 || wt.state == 3) {
				tlName = TextLable.create(wt.name, 0xac6e1c);
				tlName2 = TextLable.create(wt.name, 0x894b08);

				sp = Sprite.create(matchRes.imgYuyue);
			} else if (wt.state == 2) {
				tlSate = TextLable.create(state[2], 0x999999);
				tlSate2 = TextLable.create(state[2], 0x894b08);
			}

			if (tlName != null) {
				tlName.setPosition(305, bs.getSize().height / 2);
				tlName.setTextSize(25);
				tlName.setBold(true);
				tlName.setStroke(false);
				bs.getNormal().addChild(tlName);

				tlName2.setPosition(305, bs.getSize().height / 2);
				tlName2.setTextSize(25);
				tlName2.setBold(true);
				tlName2.setStroke(false);
				bs.getSelect().addChild(tlName2);
			}

			if (tlSate != null) {
				tlSate.setPosition(485, bs.getSize().height / 2);
				tlSate.setTextSize(25);
				tlSate.setBold(true);
				tlSate.setStroke(false);
				bs.getNormal().addChild(tlSate);

				tlSate2.setPosition(485, bs.getSize().height / 2);
				tlSate2.setTextSize(25);
				tlSate2.setBold(true);
				tlSate2.setStroke(false);
				bs.getSelect().addChild(tlSate2);
			}

			if (sp != null) {
				sp.setPosition(520, bs.getSize().height / 2 - 2);
				bs.addChild(sp);
			}

			// States 2 and 3 are grayed. Only the normal-look time and name labels get the gray
			// text color.
			if (wt.state == 2 || wt.state == 3) {
				tlTime.setTextColor(0x999999);

				if (tlName != null) {
					tlName.setTextColor(0x999999);
				}

				bs.setGray(true);
			}

			layer.addChild(bs);
		}

		return layer;
	}

	@Override
	public Button listItemSelected(int btnFlag) {
		if (btnFlag > -1) {
			boolean click = false;
			WeddingTime weddingTime = weddingTimeList.get(btnFlag);
			
			if (weddingTime.state == 0) {
				if (HeroData.getInstance().marryStatus == 2) {
					if (!weddingHandler.HadWeddingParty
							&& !hasOrderedMySelf) {
						click = true;
					}
				}
			} else if (weddingTime.state == 1) {
				click = true;
			} 
			else {
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(Strings.format(
								R.string.wedding_party_time_order_overdue,
								new Object[] { weddingTime.time })));
			}
			
			if(click) {
				Node node = listView.getListItem(btnFlag);
				if (node != null) {
					node = node.getChildByTag(BUTTON_TAG);
					if (node != null) {
						return (Button) node;
					}
				}
			}
		}

		return null;
	}

}
