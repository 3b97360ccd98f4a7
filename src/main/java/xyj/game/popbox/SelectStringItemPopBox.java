/*
 * A popup that lists choices as buttons in a scrolling list, sized to show a given number of rows.
 * Each row carries either a text label or images. Both init paths load the button art, frame the
 * list with a boxed background 30 px larger than the view, and build each row on demand through an
 * IListItem callback. When the list reports event 0, the popup passes the list's result value on
 * to its own callback as a new event 0 and then destroys itself.
 */
package xyj.game.popbox;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.region.Region;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.window.control.button.CustomButton;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;

public class SelectStringItemPopBox extends PopBox {

	protected Image img1, img2;

	private ImagePacker imagePacker;
	private Image imgBox06;

	private ListView mListView;

	public static SelectStringItemPopBox create(int showItemCount,
			ArrayList<String> list) {
		SelectStringItemPopBox pop = new SelectStringItemPopBox();
		pop.init(showItemCount, list, false);
		return pop;
	}

	public static SelectStringItemPopBox create(int showItemCount,
			ArrayList<String> list, boolean larger) {
		SelectStringItemPopBox pop = new SelectStringItemPopBox();
		pop.init(showItemCount, list, larger);
		return pop;
	}

	public static SelectStringItemPopBox create(int showItemCount, String[] msg) {
		SelectStringItemPopBox pop = new SelectStringItemPopBox();
		pop.init(showItemCount, msg);
		return pop;
	}

	public void init(int showItemCount, String[] msg) {
		init(showItemCount, msg, false);
	}

	/**
	 * Copies the array into a list; the number of entries sets the row count.
	 */
	public void init(int showItemCount, String[] msg, boolean larger) {

		ArrayList<String> list = new ArrayList<String>();
		for (String s : msg) {
			list.add(s);
		}
		init(showItemCount, list, larger);
	}

	/**
	 * Both button states come from one packed image. Subclasses can override this to use other
	 * button art.
	 */
	protected void initBtnImages() {
		imagePacker = ImagesUtil.createImagePacker(loaderManager,
				"images/auction/aucion_btn2");
		img1 = imagePacker.getImage("auction_btn2_01.png");
		img2 = imagePacker.getImage("auction_btn2_02.png");
	}

	public void init(int showItemCount, final ArrayList<String> list, final boolean larger) {
		super.init();
		imgBox06 = Boxes.createBoxesImage(loaderManager, "game_bg_06.png");

		initBtnImages();

		// The row size scales the button image. With larger, width is multiplied by 1.5 and height
		// by 1.2, then 4 px is added. For example, a 100x40 image gives 150x52 rows, or 100x44
		// without larger.
		final float w = larger ? img1.getWidth() * 1.5f : img1.getWidth();
		final float h = larger ? img1.getHeight() * 1.2f + 4 : img1.getHeight() + 4;
		// The frame is 30 px wider and taller than the list view, which matches the list sitting
		// 15 px in from each side.
		BoxesLable bl = BoxesLable.create(imgBox06,new RectangleF(0, 0, w + 30, showItemCount * h + 30));
		addChild(bl);

		Debug.i(this, "select size=" + list.size());

		// The row builder runs once per index when the list asks for it. It captures w, h, list
		// and larger, which is why they are final.
		mListView = ListView.create(SizeF.create(w, showItemCount * h),list.size(), new IListItem() {
			public Node listItem(int index) {
				Layer layer = Layer.create();
				
				Sprite sp1 = Sprite.create(img1);
				Sprite sp2 = Sprite.create(img2);
				
				// Scaling the sprites keeps the button art matched to the enlarged row size.
				if(larger) {
					sp1.setScale(1.5f, 1.2f);
					sp2.setScale(1.5f, 1.2f);
				}
				
				CustomButton btn = CustomButton.create(sp1, sp2, index);
				btn.setContentSize(w, h);

				layer.setContentSize(w, h);

				TextLable tl = TextLable.create(list.get(index), 0xF1E199);
				// The label is centered on the button area, leaving out the 4 px row gap.
				tl.setPosition(w / 2,(h - 4) / 2);
				// Text size depends on larger and region: 27 or 25 when larger, 25 or 20
				// otherwise, with the first value used in CN.
				tl.setTextSize(larger ? (Region.isCN() ? 27 : 25) : (Region.isCN() ? 25 : 20));
				tl.setAnchor(96);
				btn.addChild(tl);

				btn.setAnchor(10);
				// The 2 px offset splits the 4 px row gap above and below each button.
				btn.setPosition(0, 2);

				layer.addChild(btn);
				return layer;
			}
		}, this);

		mListView.setPosition(15, 15);
		mListView.setBarVisible(false);
		// The popup's size follows the list view only, not the frame around it.
		setContentSize(mListView.getSize());
		addChild(mListView);
	}

	/**
	 * Variant whose rows show images instead of text; the outer list's size sets the row count.
	 */
	public static SelectStringItemPopBox create(
			ArrayList<ArrayList<Image>> imgList, int showItemCount) {
		SelectStringItemPopBox pop = new SelectStringItemPopBox();
		pop.init(showItemCount, imgList);
		return pop;
	}

	protected void init(int showItemCount,
			final ArrayList<ArrayList<Image>> imgList) {
		super.init();
		imgBox06 = Boxes.createBoxesImage(loaderManager, "game_bg_06.png");

		initBtnImages();

		final float w = img1.getWidth();
		final float h = img1.getHeight() + 4;
		BoxesLable bl = BoxesLable.create(imgBox06,
				new RectangleF(0, 0, w + 30, showItemCount * h + 30));
		addChild(bl);

		mListView = ListView
				.create(SizeF.create(w, showItemCount * h),
						imgList.size(), new IListItem() {
							public Node listItem(int index) {
								Layer layer = Layer.create();

								Sprite sp1 = Sprite.create(img1);
								Sprite sp2 = Sprite.create(img2);
								CustomButton btn = CustomButton.create(sp1, sp2, index);
								btn.setContentSize(w, h);

								layer.setContentSize(w, h);
								ArrayList<Image> imgs = imgList.get(index);
								// With two or more images, the first two decorate the normal and
								// pressed sprites separately. With one image, it sits on the
								// button itself. With none, the row is a bare button.
								if (imgs.size() > 1) {
									Sprite s1 = Sprite.create(imgs.get(0));
									s1.setPosition(w / 2, (h - 4) / 2);
									Sprite s2 = Sprite.create(imgs.get(1));
									s2.setPosition(w / 2, (h - 4) / 2);
									sp1.addChild(s1);
									sp2.addChild(s2);
								} else if (imgs.size() == 1) {
									Sprite s = Sprite.create(imgs.get(0));
									s.setPosition(w / 2, (h - 4) / 2);
									btn.addChild(s);
								}

								btn.setAnchor(10);
								btn.setPosition(0, 2);

								layer.addChild(btn);
								return layer;
							}
						}, this);

		mListView.setPosition(15, 15);
		mListView.setBarVisible(false);
		setContentSize(mListView.getSize());
		addChild(mListView);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		// Only event 0 from the list is forwarded, and only when a callback is set. Otherwise the
		// popup stays open.
		if (sender == mListView && result.event == 0
				&& eventCallback != null) {
			eventCallback.eventCallback(new EventResult(0,
					result.value), this);
			back();
		}
	}

	@Override
	public void back() {
		// Closing always destroys this popup.
		destroy();
	}
}
