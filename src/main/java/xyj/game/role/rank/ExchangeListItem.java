/*
 * Builds one row of the rank exchange list: a background, the rank icon, and one button per
 * exchangeable item showing its icon, name and integral cost. When the player's current rank level
 * is below the row's level, every button and the icon are greyed, and the buttons are also
 * disabled. Button values encode level and item position, which RankExchange decodes when a button
 * is tapped.
 */
package xyj.game.role.rank;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Color;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.data.rank.RankVos;
import xyj.data.rank.exchange.ExchangeVo;
import xyj.game.commonui.items.ItemIcon;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.control.button.ButtonSprite;

/**
 * 兑换列表项
 */
public class ExchangeListItem extends Layer {
	private static int height = 128;

	public static ExchangeListItem create(RankExchangeRes res, ExchangeVo exchangeVo) {
		ExchangeListItem li = new ExchangeListItem();
		li.init(res, exchangeVo);
		return li;
	}

	protected void init(RankExchangeRes res, ExchangeVo exchangeVo) {
		super.init();
		Sprite sp = Sprite.create(res.imgListBg);
		sp.setAnchorPointForPosition(true);
		addChild(sp);
		for (int i = 0; i < exchangeVo.items.length; i++) {
			// The value is level * 100 + i, for example level 3 item 2 gives 302; RankExchange
			// splits it with / 100 and % 100, so this holds only while i stays below 100.
			ButtonSprite bs = ButtonSprite.create(res.imgListBtn1, res.imgListBtn2, exchangeVo.level * 100 + i);
			ItemIcon icon = ItemIcon.create(exchangeVo.items[i].iv);
			icon.setPosition(55, bs.getHeight() / 2f);
			bs.addChild(icon);
			TextLable tl = TextLable.create(exchangeVo.items[i].iv.getItemBase().getName(), GFont.create(Region.isCN() ? 25 : 15, 0xffff99));
			tl.setPosition(105, bs.getHeight() / 2f - 3 - tl.getHeight() / 2f);
			tl.setAnchor(40);
			bs.addChild(tl);
			tl = TextLable.create(exchangeVo.items[i].integral+ Strings.getString(R.string.buy_tip2), GFont.create(Region.isCN() ? 25 : 15, 0xff9933));
			tl.setPosition(105, bs.getHeight() / 2f + tl.getHeight() / 2f + 3);
			tl.setAnchor(40);
			bs.addChild(tl);
			bs.setAnchor(96);
			// Buttons run left to right from x = 200, each step being the button width minus 6 so
			// neighbours overlap by 6; with width 200, button 0 is centred at 300 and button 1 at
			// 494.
			bs.setPosition(200f + (bs.getWidth()-6)*i + bs.getWidth() / 2f, height / 2);
			addChild(bs);

			if (RankVos.getInstance().currentLevel < exchangeVo.level) {
				bs.setColor(new Color(0.5f, 0.5f, 0.5f, 1f));
				bs.setEnabled(false);
			}
		}
		// The rank icon array is indexed by level, so level must lie within it.
		Sprite icon = Sprite.create(res.commonImages.imgRanksIcon1S[exchangeVo.level]);
		if (RankVos.getInstance().currentLevel < exchangeVo.level) {
			icon.setColor(new Color(0.5f, 0.5f, 0.5f, 1f));
		}
		icon.setPosition(95, 70);
		addChild(icon);

		// Height is the 128 row height plus 8.
		setContentSize(1018, height + 8);
	}

}
