/*
 * Maps an activity id to the screen it opens. ACTIVITY_ID_WORLDBOSS gives CompetitionKnockoutView,
 * ACTIVITY_ID_COMPETSTORM gives Competition32KOView, and every other id, including
 * ACTIVITY_ID_NULL, gives null, which callers must handle.
 */
package xyj.game.role.competition;

import xyj.game.role.competition.ko32.Competition32KOView;
import xyj.window.Activity;

public class CompetitionControl {
	public static final int ACTIVITY_ID_NULL = 0;
	public static final int ACTIVITY_ID_WORLDBOSS = 10001;
	public static final int ACTIVITY_ID_COMPETSTORM = 10002;

	public static Activity createCompetitionView(int activityId) {
		Activity a;
		switch (activityId) {
		case ACTIVITY_ID_WORLDBOSS:
			a = CompetitionKnockoutView.create_2();
			break;
		case ACTIVITY_ID_COMPETSTORM:
			a = Competition32KOView.create_2();
			break;
		default:
			a = null;
			break;
		}
		return a;
	}
}
