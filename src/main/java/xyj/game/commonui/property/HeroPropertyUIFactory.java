/*
 * Builds the text labels for the hero's coins, level, battle power, merit points, talent points
 * and similar values, and keeps them up to date. The constructor registers the factory as a
 * HeroData delegate. Each create method builds its label once, from the current HeroData value.
 * heroPropertyUpdata then rewrites only the labels that already exist, for the properties whose
 * bits are set in the mask. clean removes the delegate, and after that no more updates reach these
 * labels.
 */
package xyj.game.commonui.property;

import com.calterel.teendukybansung.R;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.TextLable;

import xyj.data.role.HeroData;
import xyj.data.role.IHeroDelegate;
import xyj.data.role.TProperty;
import xyj.game.commonui.RoleLevelLable;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.utils.GameUtils;
import xyj.window.control.lable.MultiTextLable;

public class HeroPropertyUIFactory implements IHeroDelegate {

  // 虎符
  public TextLable lotteryLable;
  // 最佳战斗力:
  public TextLable highestBattlePointLable;
  // 战斗力
  public TextLable battlePointLable;
  // 功勋
  public TextLable intergalLable;
  // 战魂
  public TextLable zhanhunLable;
  // 等级
  public RoleLevelLable levelLable;
  // 铜币栏
  public TextLable tongBiLable;
  // 银币栏
  public TextLable yinBiLable;
  // 金币栏
  public TextLable goldLable;
  // 天赋点
  public MultiTextLable talentLable;

  /**
   * Registration happens here, so every instance from create gets updates until clean is called.
   */
  protected HeroPropertyUIFactory() {
    HeroData.getInstance().addDelegate(this);
  }

  public static HeroPropertyUIFactory create() {
    return new HeroPropertyUIFactory();
  }

  public void clean() {
    HeroData.getInstance().removeDelegate(this);
  }

  /**
   * A repeat call keeps the existing label and does not refresh its text. The same wealth
   * formatting is used again in heroPropertyUpdata, so both paths show the same format.
   */
  public void createGoldLayer() {
    if (goldLable == null) {
      goldLable =
          TextLable.create(GameUtils.getWealthString(HeroData.getInstance().gold),
              GFont.create(25, 0xffff99));
      goldLable.setBold(true);
    }
  }

  public void createYinBiLayer() {
    if (yinBiLable == null) {
      yinBiLable =
          TextLable.create(GameUtils.getWealthString(HeroData.getInstance().silver),
              GFont.create(25, 0xffff99));
      yinBiLable.setBold(true);
    }
  }

  public void createTongBiLayer() {
    if (tongBiLable == null) {
      tongBiLable =
          TextLable.create(GameUtils.getWealthString(HeroData.getInstance().copper), GFont.create(
              25, 0xffff99));
      tongBiLable.setBold(true);
    }
  }

  public void createZhanhunLayer() {
    if (zhanhunLable == null) {
      zhanhunLable =
          TextLable.create(GameUtils.getWealthString(HeroData.getInstance().zhanhun),
              GFont.create(25, 0xffff99));
      zhanhunLable.setBold(true);
    }
  }

  public void createLevelLayer() {
    if (levelLable == null) {
      levelLable = RoleLevelLable.create(HeroData.getInstance().level);
    }
  }

  /**
   * The width depends on region: 180 when Region.isCN() is true, 230 otherwise. The text ends in a
   * colored segment. With 3 talent points, the string is the remaining-talent text followed by
   * <COL=0x66cc33|3>. heroPropertyUpdata builds the same string and must be kept in step with this
   * one.
   */
  public void createTalentLayer() {
    if (talentLable == null) {
      talentLable =
          MultiTextLable.create("", 0, Region.isCN() ? 180 : 230,
              GFont.create(20, 0xff9933));
      talentLable.setAnchor(40);

      talentLable.setTextBold(true);
      StringBuilder sb = new StringBuilder();
      sb.append(Strings.getString(R.string.skill_talent_remain)).append("<COL=0x66cc33|")
          .append(HeroData.getInstance().talentPoint).append(">");
      talentLable.setText(sb.toString());
    }
  }

  public void createHighestBattlePointLayer() {
    if (highestBattlePointLable == null) {
      highestBattlePointLable = TextLable.create("" + HeroData.getInstance().highestBattlePoint,
          GFont.create(25, 0xff9933));
      highestBattlePointLable.setBold(true);
    }
  }

  public void createBattlePointLayer() {
    if (battlePointLable == null) {
      battlePointLable = TextLable.create("" + HeroData.getInstance().battlePoint,
          GFont.create(25, 0xff9933));
      battlePointLable.setBold(true);
    }
  }

  public void createIntergalLayer() {
    if (intergalLable == null) {
      intergalLable = TextLable.create("" + HeroData.getInstance().integral,
          GFont.create(25, 0xff9933));
      intergalLable.setBold(true);
    }
  }

  /**
   * lotteryCount is cast to int before it becomes text, and the update path uses the same cast.
   */
  public void createLotteryLayer() {
    if (lotteryLable == null) {
      lotteryLable = TextLable.create("" + (int) HeroData.getInstance().lotteryCount, GFont.create(25,
          0xffffee));
      lotteryLable.setBold(true);
    }
  }

  /**
   * propertyType is a bit mask. Each test needs all bits of that property's POS to be set, so one
   * call can refresh several labels. For example, LEVEL.POS | GOLD.POS refreshes both the level
   * and the gold label. Labels that were never created are null and are skipped.
   */
  @Override
  public void heroPropertyUpdata(int propertyType) {
    int fightPosA = TProperty.FIGHT.POS;
    int fightPosB = TProperty.FIGHT.POS;
    int shenglvPosA = TProperty.SHENGLV.POS;
    int shenglvPosB = TProperty.SHENGLV.POS;
    if ((TProperty.LEVEL.POS & propertyType) == TProperty.LEVEL.POS) {
      if (levelLable != null) {
        // The level label is refreshed through initLevel rather than setText.
        levelLable.initLevel(HeroData.getInstance().level);
      }
    }
    int expPosA = TProperty.EXP.POS;
    int expPosB = TProperty.EXP.POS;
    int tiliPosA = TProperty.TILI.POS;
    int tiliPosB = TProperty.TILI.POS;
    int attackPosA = TProperty.ATTACK.POS;
    int attackPosB = TProperty.ATTACK.POS;
    int defensePosA = TProperty.DEFENSE.POS;
    int defensePosB = TProperty.DEFENSE.POS;
    int agilityPosA = TProperty.AGILITY.POS;
    int agilityPosB = TProperty.AGILITY.POS;
    int luckPosA = TProperty.LUCK.POS;
    int luckPosB = TProperty.LUCK.POS;
    // 战魂
    if ((TProperty.ZHANHUN.POS & propertyType) == TProperty.ZHANHUN.POS) {
      if (zhanhunLable != null) {
        // The war-soul count is written here as a plain number, unlike when the label is created.
        zhanhunLable.setText(HeroData.getInstance().zhanhun + "");
      }
    }
    int hurtPosA = TProperty.HURT.POS;
    int hurtPosB = TProperty.HURT.POS;
    int armorPosA = TProperty.ARMOR.POS;
    int armorPosB = TProperty.ARMOR.POS;
    int critPosA = TProperty.CRIT.POS;
    int critPosB = TProperty.CRIT.POS;
    int lifePosA = TProperty.LIFE.POS;
    int lifePosB = TProperty.LIFE.POS;
    int knowingPosA = TProperty.KNOWING.POS;
    int knowingPosB = TProperty.KNOWING.POS;
    int bishaPosA = TProperty.BISHA.POS;
    int bishaPosB = TProperty.BISHA.POS;
    int attackSpeedPosA = TProperty.ATTACK_SPEED.POS;
    int attackSpeedPosB = TProperty.ATTACK_SPEED.POS;

    // 铜币
    if ((TProperty.COPPER.POS & propertyType) == TProperty.COPPER.POS) {
      if (tongBiLable != null) {
        tongBiLable.setText(GameUtils.getWealthString(HeroData.getInstance().copper));
      }
    }

    // 金币
    if ((TProperty.GOLD.POS & propertyType) == TProperty.GOLD.POS) {
      if (goldLable != null) {
        goldLable.setText(GameUtils.getWealthString(HeroData.getInstance().gold));
      }
    }
    
    if ((TProperty.INTEGRAL.POS & propertyType) == TProperty.INTEGRAL.POS) {
      if (intergalLable != null) {
        intergalLable.setText(HeroData.getInstance().integral+"");
      }
    }

    // 银币
    if ((TProperty.SILVER.POS & propertyType) == TProperty.SILVER.POS) {
      if (yinBiLable != null) {
        yinBiLable.setText(GameUtils.getWealthString(HeroData.getInstance().silver));
      }
    }
    int vipPosA = TProperty.VIP.POS;
    int vipPosB = TProperty.VIP.POS;
    int prestigePosA = TProperty.PRESTIGE.POS;
    int prestigePosB = TProperty.PRESTIGE.POS;
    // 天赋
    if ((TProperty.TALENT_POINT.POS & propertyType) == TProperty.TALENT_POINT.POS) {
      if (talentLable != null) {
        StringBuilder sb = new StringBuilder();
        sb.append(Strings.getString(R.string.skill_talent_remain)).append("<COL=0x66cc33|")
            .append(HeroData.getInstance().talentPoint).append(">");

        talentLable.setText(sb.toString());
      }
    }
    // 最佳战斗力
    if ((TProperty.HIGHEST_BATTLE_POINT.POS & propertyType) == TProperty.HIGHEST_BATTLE_POINT.POS) {
      if (highestBattlePointLable != null) {
        highestBattlePointLable.setText("" + HeroData.getInstance().highestBattlePoint);
      }
    }
    // 战斗力
    if ((TProperty.BATTLE_POINT.POS & propertyType) == TProperty.BATTLE_POINT.POS) {
      if (battlePointLable != null) {
        battlePointLable.setText("" + HeroData.getInstance().battlePoint);
      }
    }
    // 虎符
    if ((TProperty.LOTTERY.POS & propertyType) == TProperty.LOTTERY.POS) {
      if (lotteryLable != null) {
        lotteryLable.setText((int) HeroData.getInstance().lotteryCount + "");
      }
    }
  }

}
