/*
 * Builds and runs the trustee pop-up box. A loading activity creates the view, and `init` builds
 * it from a UI resource through `UIEditor`. Each layout widget comes back through `UIWidgetInit`,
 * which adds backgrounds and labels and keeps the button, sprites and labels in fields. `update`
 * watches flags on the shared `PveHandler` and redraws the counts, status text and clock when the
 * handler marks them changed. The restore button leads to `huifu`, which opens a message box;
 * `eventCallback` handles the confirm by sending a restore request or jumping to view 17.
 */
package xyj.game.room.trustee;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.game.square.smithy.popbox.HelpTipBox;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.PveHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.ImageClock;
import xyj.window.control.button.Button;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/** 挂机 */
public class TrusteeView extends PopBox implements IEventCallback,
		IUIWidgetInit
{
	/**
	 * Values for the static `type`: `TYPE_1` jumps straight to view 17 on restore, `TYPE_3` adds a
	 * gold check, `TYPE_2` and `TYPE_3` open the restore query, and `TYPE_4` greys out the restore
	 * button.
	 */
	public static final byte TYPE_1 = 1;
	public static final byte TYPE_2 = 2;
	public static final byte TYPE_3 = 3;
	public static final byte TYPE_4 = 4;

	// 类型
	public static byte type;

	/**
	 * Holds the images and UI layout resource, loaded through this box's `loaderManager`.
	 */
	private TrusteeRes trusteeRes;
	private UIEditor uiEditor;

	/**
	 * Created only when `viewFlag` is 47, inside widget 2; `update` sets its angle from the
	 * cooldown.
	 */
	private ImageClock imgClock;
	private Sprite spColockBg, spHuifu, spKaitong, spBarTuoguan;

	/**
	 * Created in widget 2 but added to the view root by `init`, so their positions use the
	 * widget's `rect.x`/`rect.y` rather than layer-local coordinates.
	 */
	private TextLable tlCountCur, tlCountMax; // 回复次数
	private TextLable lblStatus; // 托管状态
	private MultiTextLable lblDescMulti; // 托管描述
	private TextLable lblDescTwo, lblDescThree; // 托管描述
	private TextLable lblDescFour; // 托管描述

	private Button button;

	private PveHandler pveHandler;

	int index;
	/**
	 * The open query or tip box; `eventCallback` matches the sender against it and clears it after
	 * any answer.
	 */
	private MessageBox messageBox;

	/**
	 * Chooses between two layouts, 47 and 48, in `UIWidgetInit`, `huifu` and `eventCallback`;
	 * `init` sets it to 47.
	 */
	private int viewFlag;

	public static Layer create()
	{
		return create_2();
	}

	
	public static Activity create_2()
	{
		// `loading()` reads progress from `view`, so it depends on `load()` having already
		// assigned it.
		return LoadActivity.create(new ILoading()
		{
			TrusteeView view = null;

			public float loading()
			{
				return view.getLoadProgress();
			}

			public Activity load()
			{
				view = new TrusteeView();
				view.init();
				return view;
			}
		});
	}

	@Override
	protected void init()
	{
		super.init();
		// Must be set before `UIEditor.create` below, because the widget callbacks branch on it
		// while the layout is built.
		viewFlag = 47;
		// Needed before `initData`, which reads the description strings and counts from it.
		pveHandler = HandlerManage.getPveHandler();

		// data
		trusteeRes = new TrusteeRes(loaderManager);

		// init
		spColockBg = Sprite.create(trusteeRes.imgColockBg);

		// Passing `this` routes each widget through `UIWidgetInit`; the fields it assigns are used
		// right after, in `addChild` and `initData`.
		uiEditor = UIEditor.create(trusteeRes.ueRes, this);
		uiEditor.setEventCallback(this);

		addChild(uiEditor);
		addChild(tlCountCur);
		addChild(tlCountMax);

		initData();
	}

	/**
	 * Description entries 2 to 4 are set once here; entries 0 and 1 and the counts are refreshed
	 * by `updateTime`.
	 */
	private void initData()
	{
		// 托管描述
		lblDescTwo.setText(pveHandler.trusteeDesc[2]);
		lblDescThree.setText(pveHandler.trusteeDesc[3]);
		lblDescFour.setText(pveHandler.trusteeDesc[4]);

		updateTime();
	}

	@Override
	public void update(float dt)
	{
		super.update(dt);

		// Each flag is cleared as it is read, so a change reported by the handler is drawn once,
		// not every frame.
		if (pveHandler.trusteeHuifuEnable)
		{
			pveHandler.trusteeHuifuEnable = false;
			updateTime();
		}

		if (pveHandler.trusteeCDEnable)
		{
			pveHandler.trusteeCDEnable = false;
			// Sweep angle is the share of cooldown left. For example, a cooldown of 30 with a
			// `trusteeTimeOne` of 120 gives 360 × 30 / 120 = 90 degrees; the `360f` keeps the
			// division in floating point.
			imgClock.setmAngle(360f * pveHandler.trusteeCD
					/ pveHandler.trusteeTimeOne);
		}
	}

	private void updateTime()
	{
		// Start of the refresh of the status, description, count and bar from the handler;
		// `disabled` is only used as the value passed for `TYPE_4`.
		boolean disabled = true;
		// 状态
		lblStatus.setText(pveHandler.trusteeDesc[0]);
		// 状态描述
		lblDescMulti.setText(pveHandler.trusteeDesc[1]);
		// 挂机次数
		tlCountCur.setText(pveHandler.trusteeCountCur + "");
		tlCountMax.setText("/" + pveHandler.trusteeCountMax);

		// 挂机次数进度条
		float per = pveHandler.trusteeCountCur * -1f
				/ pveHandler.trusteeCountMax;
		// The bar takes a negative fraction of uses. For example, 3 of 4 gives -0.75, and 6 of 4
		// gives -1.5, which is clamped to -1 so the bar never overfills. A max of 0 with a current
		// count above 0 gives -Infinity, which is also clamped.
		if (per < -1)
		{
			per = -1;
		}
		spBarTuoguan.setPery(per);

		// The button is grey and disabled only when `type` is `TYPE_4`.
		setButtonGray(type == TYPE_4 ? disabled : !disabled);
	}

	/**
	 * Greying also disables the button, so a grey restore button sends no click to `huifu`.
	 */
	private void setButtonGray(boolean gray)
	{
		button.setGray(gray);
		button.setEnabled(!gray);
		spHuifu.setGray(gray);
		spHuifu.setGray(gray);
	}

	/** 回复 */
	private void huifu()
	{
		// Only one box can open. `TYPE_3` without enough gold gets the gold query. Otherwise,
		// while uses remain, the query shows the count and its integer percent (2 of 8 gives 25).
		// When uses are used up, a tip shows instead. `TYPE_1` jumps to view 17 and opens no box.
		boolean hasBox = false;

		if (type == TYPE_1)
		{
			ViewJump.getInstance().jumpView(17);
		}
		if (type == TYPE_2 || type == TYPE_3)
		{
			if (type == TYPE_3)
			{
				if (pveHandler.trusteeGold > HeroData.getInstance().gold)
				{
					messageBox = MessageBox.createQuery(Strings
							.getString(R.string.trustee_tip8));
					hasBox = true;
				}
			}
			if (!hasBox)
			{
				if (pveHandler.trusteeCountCur < pveHandler.trusteeCountMax)
				{
					if (viewFlag == 47)
					{
						messageBox = MessageBox
								.createQuery(String.format(
										Strings.getString(R.string.trustee_tip12),
										pveHandler.trusteeCountCur,
										pveHandler.trusteeCountCur * 100
												/ pveHandler.trusteeCountMax));
					}
					hasBox = true;
				} else
				{
					if (viewFlag == 47)
					{
						messageBox = MessageBox.createTip(Strings
								.getString(R.string.trustee_tip10));
					}
					hasBox = true;
				}
			}
		}

		// The box gets this view as its callback, so its answer comes back through
		// `eventCallback`.
		if (hasBox)
		{
			messageBox.setIEventCallback(this);
			show(messageBox);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender)
	{
		// Values from -1 upward are split here: values above -1 are widget keys sent from the
		// editor, and -1 is the confirm from a message box. Any other negative answer only clears
		// the box.
		if (result.event == 0)
		{
			if (result.value > -1)
			{
				if (sender == uiEditor)
				{
					switch (result.value)
					{
					// 关闭
					case 10:
						back();
						break;
					// 恢复
					case 11:
						huifu();
						break;
					// 帮助
					case 18:
						show(HelpTipBox.create((byte) 2,
								trusteeRes.imgTitleHuoli));
						break;
					case 19:
						show(HelpTipBox.create((byte) 1,
								trusteeRes.imgTitleTuoguan));
						break;
					}
				}
			} else
			{
				if (sender == messageBox)
				{
					// 确认
					if (result.value == -1)
					{
						// The gold query and the restore query share this path, so the gold
						// condition is checked again to tell which one was confirmed.
						if (type == TYPE_3
								&& pveHandler.trusteeGold > HeroData
										.getInstance().gold)
						{
							ViewJump.getInstance().jumpView(17);
						} else
						{
							// A confirmed "no uses left" tip sends no request, because the count
							// check fails; 47 and 48 send request codes 0 and 1.
							if (pveHandler.trusteeCountCur < pveHandler.trusteeCountMax)
							{
								if (viewFlag == 47)
								{
									pveHandler.reqTrusteeHuifu((byte) 0);
								} else if (viewFlag == 48)
								{
									pveHandler.reqTrusteeHuifu((byte) 1);
								}
							}
						}
					}
					messageBox = null;
				}
			}
		}
	}

	/**
	 * Gives each widget key its contents. Keys 0 to 6 get a background the size of the widget,
	 * plus labels on keys 2, 3, 4 and 6. Keys 11 to 13 are kept as controls, and the other keys
	 * are hidden by `viewFlag`.
	 */
	@Override
	public void UIWidgetInit(UEWidget widget)
	{
		Rectangle rect = widget.getRect();

		BoxesLable bl;

		switch (widget.key)
		{
		case 0:
			bl = BoxesLable.create(trusteeRes.imgBox04, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(trusteeRes.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:
			bl = BoxesLable.create(trusteeRes.imgBox05, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);

			TextLable tl = TextLable.create(
					Strings.getString(viewFlag == 47 ? R.string.trustee_tip1
							: R.string.trustee_tip3), GFont.create(
							Region.isCN() ? 25 : 20, 0xdc5f3));
			tl.setAnchor(40);
			tl.setBold(true);
			// The two title lines sit at about one quarter and three quarters of the widget
			// height.
			tl.setPosition(130, rect.h / 4 + 10);
			widget.layer.addChild(tl);

			tl = TextLable.create(
					Strings.getString(viewFlag == 47 ? R.string.trustee_tip2
							: R.string.trustee_tip6), GFont.create(
							Region.isCN() ? 25 : 20, viewFlag == 47 ? 0xdc5f3
									: 0x2de0a));
			tl.setAnchor(40);
			tl.setBold(true);
			tl.setPosition(130, rect.h / 4 * 3 - 10);
			widget.layer.addChild(tl);

			if (viewFlag == 47)
			{
				imgClock = ImageClock.create(trusteeRes.imgColock);
				imgClock.setPosition(spColockBg.getWidth() / 2.0F,
						spColockBg.getHeight() / 2.0F);
				spColockBg.addChild(imgClock);
				spColockBg.setPosition(250, rect.h / 4 + 10);

				widget.layer.addChild(spColockBg);
			}

			// Both count labels share one position and differ only in anchor, so the current count
			// and the "/max" text are placed against the same point.
			tlCountCur = TextLable.create("", GFont.create(22, 0xdc5f3));
			tlCountCur.setAnchor(48);
			tlCountCur.setBold(true);
			tlCountCur.setPosition(rect.x + 60, rect.y + 97);

			tlCountMax = TextLable.create("", GFont.create(22, 0x999999));
			tlCountMax.setAnchor(40);
			tlCountMax.setBold(true);
			tlCountMax.setPosition(rect.x + 60, rect.y + 97);

			break;
		case 3:
			bl = BoxesLable.create(trusteeRes.imgBox05, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			lblStatus = TextLable.create("", GFont.create(
					Region.isCN() ? 25 : 20, 0xf1e199));
			lblStatus.setAnchor(40);
			lblStatus.setBold(true);
			lblStatus.setPosition(10, rect.h / 2);
			widget.layer.addChild(lblStatus);
			break;
		case 4:
			bl = BoxesLable.create(trusteeRes.imgBox05, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			lblDescMulti = MultiTextLable.create("", rect.w);
			lblDescMulti.setTextColor(0x999999);
			lblDescMulti.setTextSize(Region.isCN() ? 25 : 20);
			lblDescMulti.setAnchor(40);
			lblDescMulti.setTextBold(true);
			lblDescMulti.setPosition(10, rect.h / 2 - 35);
			widget.layer.addChild(lblDescMulti);
			lblDescTwo = TextLable.create("", GFont.create(Region.isCN() ? 25
					: 20, 0x999999));
			lblDescTwo.setAnchor(40);
			lblDescTwo.setBold(true);
			lblDescTwo.setPosition(10, rect.h / 2);
			widget.layer.addChild(lblDescTwo);
			lblDescThree = TextLable.create("", GFont.create(Region.isCN() ? 25
					: 20, 0x999999));
			lblDescThree.setAnchor(40);
			lblDescThree.setBold(true);
			lblDescThree.setPosition(10, rect.h / 2 + 35);
			widget.layer.addChild(lblDescThree);
			break;
		case 5:
			bl = BoxesLable.create(trusteeRes.imgBox05, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 6:
			bl = BoxesLable.create(trusteeRes.imgBox05, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			lblDescFour = TextLable.create("", GFont.create(Region.isCN() ? 25
					: 18, 0x999999));
			lblDescFour.setAnchor(96);
			lblDescFour.setBold(true);
			lblDescFour.setPosition(rect.w / 2, rect.h / 2);
			widget.layer.addChild(lblDescFour);
			break;
		case 7:
		case 8:
			if (viewFlag == 47)
			{
				widget.layer.setVisible(false);
			} else
			{
				short key = widget.key;
			}
			break;
		case 9:
			if (viewFlag == 47)
			{
				widget.layer.setVisible(false);
			}
			break;
		case 11:
			button = (Button) widget.layer;
			break;
		case 12:
			spHuifu = (Sprite) widget.layer;
			// VIP level 0 hides this sprite, and key 13 hides `spKaitong` for level above 0, so
			// only one of the two shows.
			if (HeroData.getInstance().vipLevel == 0)
			{
				spHuifu.setVisible(false);
			}
			break;
		case 13:
			spKaitong = (Sprite) widget.layer;
			if (HeroData.getInstance().vipLevel > 0)
			{
				spKaitong.setVisible(false);
			}
			break;
		case 14:
			if (viewFlag == 48)
			{
				widget.layer.setVisible(false);
			}
			break;
		case 15:
			if (viewFlag == 48)
			{
				widget.layer.setVisible(false);
			}
			break;
		case 16:
			if (viewFlag == 48)
			{
				widget.layer.setVisible(false);
			} else
			{
				// Assigned only in the 47 layout; `updateTime` calls `setPery` on it.
				spBarTuoguan = (Sprite) widget.layer;
			}
			break;
		case 17:
			if (viewFlag == 48)
			{
				widget.layer.setVisible(false);
			}
			break;
		case 18:
			if (viewFlag == 47)
			{
				widget.layer.setVisible(false);
			}
			break;
		case 19:
			if (viewFlag == 48)
			{
				widget.layer.setVisible(false);
			}
			break;
		}
	}

	/**
	 * Adds no cleanup of its own beyond the parent's.
	 */
	@Override
	public void clean()
	{
		super.clean();
	}

}
