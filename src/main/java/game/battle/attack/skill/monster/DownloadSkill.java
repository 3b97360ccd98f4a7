/*
 * Base for skills that hold up to two animation downloads and two packed-image downloads.
 * isDownloaded treats every null field as ready, so subclasses set only the ones they use. destroy
 * releases and clears only the two image downloads.
 */
package game.battle.attack.skill.monster;

import game.battle.attack.skill.Skill;
import game.battle.fighter.BattleFighter;

import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadPackerImage;

public abstract class DownloadSkill extends Skill {

	protected DownloadAnimiInfo da;
	protected DownloadAnimiInfo da2;
	protected DownloadPackerImage di;
	protected DownloadPackerImage di2;

	public DownloadSkill(BattleFighter role, byte skillType, byte attackType) {
		super(role, skillType, attackType);
	}

	@Override
	public void destroy() {
		super.destroy();
		if (di != null) {
			di.destroy();
			di = null;
		}
		if (di2 != null) {
			di2.destroy();
			di2 = null;
		}
	}

	@Override
	public boolean isDownloaded() {
		return (da == null || da.isDownloaded()) 
				&& (da2 == null || da2.isDownloaded())
				&& (di == null || di.isDownloaded())
				&& (di2 == null || di2.isDownloaded());
	}
}
