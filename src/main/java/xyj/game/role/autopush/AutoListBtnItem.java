/*
 * A list-row button for one VIP level of the auto-push list, built from an AutoPushVo. It shows an
 * experience bar with its value, the row's VIP badge and a time or status label. create builds the
 * row, init lays out the child sprites and labels, and setItemVo fills them from the vo. The row's
 * look depends on how its VIP level compares with the hero's. The hero's own level stays
 * highlighted because unselected ignores it.
 */
package xyj.game.role.autopush;

import com.calterel.teendukybansung.R;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.data.autopush.AutoPushVo;
import xyj.data.role.HeroData;
import xyj.game.commonui.VipLevel;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.control.button.ButtonSprite;

public class AutoListBtnItem extends ButtonSprite {
    private Sprite expBarSp;
    private TextLable expLable;
    private VipLevel mVipLevel;
    private TextLable remainTimeLable;
    private AutoPushVo data;

    public static AutoListBtnItem create(AutoPushRes res, AutoPushVo vo, int flag) {
        AutoListBtnItem al = new AutoListBtnItem();
        al.init(res, vo, flag);
        return al;
    }

    protected void init(AutoPushRes res, AutoPushVo vo, int flag) {
        // Rows above the hero's VIP level use the locked image for both button states, so they
        // show no visual change when pressed.
        if (vo.vipLevel > HeroData.getInstance().vipLevel) {
            super.init(Sprite.create(res.imgListBtn03), Sprite.create(res.imgListBtn03), flag);
        } else {
            super.init(Sprite.create(res.imgListBtn01), Sprite.create(res.imgListBtn02), flag);
        }
        // 经验条背景
        // 经验条
        int sx = 280;
        // The experience bar starts 40 pixels further left in the VN region, which moves the bar
        // and its centred value label together.
        if (Region.isVN()) {
            sx = 240;
        }
        Sprite sp = Sprite.create(res.imgExpBg);
        sp.setPosition(res.imgExpBg.getWidth() / 2 + sx, this.size.height / 2);
        addChild(sp);
        {
            expBarSp = Sprite.create(res.imgExpBar);
            expBarSp.setPosition(res.imgExpBg.getWidth() / 2, res.imgExpBg.getHeight() / 2);
            sp.addChild(expBarSp);
            // 经验值
            expLable = TextLable.create("", 0x321e13);
            expLable.setBold(true);
            expLable.setStroke(false);
            expLable.setPosition(res.imgExpBg.getWidth() / 2, res.imgExpBg.getHeight() / 2);
            sp.addChild(expLable);
        }

        // 等级
        mVipLevel = VipLevel.create(0, (byte) 2);
        mVipLevel.setPosition(66, this.size.height / 2);
        this.addChild(mVipLevel);
        // 领取护宝时间
        remainTimeLable = TextLable.create("", GFont.create(Region.isCN() ? 27 : 20, 0xf1e199));
        remainTimeLable.setPosition(Region.isCN() ? 695
                : 705, this.size.height / 2 - 2);
        remainTimeLable.setBold(true);
        remainTimeLable.setAnchor(40);
        addChild(remainTimeLable);

        setItemVo(vo);
    }

    private void setItemVo(AutoPushVo vo) {
        data = vo;
        // The fill ratio divides by maxExp + 1, so the denominator stays nonzero when maxExp is 0,
        // then clamps to 0..1. For example, curExp 50 with maxExp 99 gives 0.5; a negative curExp
        // gives 0.
        float per = vo.curExp * 1f / (vo.maxExp + 1);
        if (per < 0) {
            per = 0;
        } else if (per > 1) {
            per = 1;
        }
        if (expBarSp != null) {
            expBarSp.setPerx(per);
        }
        // The time text set first is overwritten below for VIP level 0 rows and for the hero's own
        // row when no push time is left.
        expLable.setText(vo.curExp + "");
        mVipLevel.initWidthLevel(vo.vipLevel);
        remainTimeLable.setText(Strings.format(R.string.vip_tip8, vo.pushTime));

        int vipLevel = HeroData.getInstance().vipLevel;
        // Only the level-0 row stays enabled; every other row is disabled whatever the hero's
        // level.
        if (vo.vipLevel == 0) {
            remainTimeLable.setText(Strings.getString(R.string.vip_tip9));
            setEnabled(true);
        } else {
            setEnabled(false);
        }
        // The hero's own row is shown selected. Rows above the hero's level are greyed. Rows below
        // keep the normal look.
        if (vipLevel == vo.vipLevel) {
            selected();
            if (vo.pushTime <= 0 && vipLevel > 0) {
                remainTimeLable.setText(Strings.getString(R.string.vip_tip10));
            }
        } else if (vo.vipLevel > vipLevel) {
            setGray(true);
        }
    }

    @Override
    public void selected() {
        super.selected();
        remainTimeLable.setTextColor(0x894b08);
        remainTimeLable.setStroke(false);
    }

    @Override
    public void unselected() {
        // Skipping the hero's own row keeps its selected colours even when the list asks every row
        // to unselect.
        if (HeroData.getInstance().vipLevel != data.vipLevel) {
            remainTimeLable.setTextColor(0xf1e199);
            remainTimeLable.setStroke(true);
            super.unselected();
        }
    }
}
