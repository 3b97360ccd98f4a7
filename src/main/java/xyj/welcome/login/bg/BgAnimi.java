/*
 * Turns a route of points into move actions for sprites flying over the login background.
 */
package xyj.welcome.login.bg;

import com.qq.engine.action.interval.MoveBy;
import com.qq.engine.action.interval.MoveTo;
import com.qq.engine.drawing.PointF;

/** 在登录背景上绘制飞行物*/
public class BgAnimi {

	/**
	 * 由路径点得到MoveTo行为
	 * @param routePoint
	 */
	public static MoveTo[] getRouteAction(PointF[] routePoint, float dt) {
		int count = routePoint.length;
		if(count > 1) {
			MoveTo[] tos = new MoveTo[count];
			// Fewer than two points give null; each segment's time is its share of the total x
			// span times dt, so x 0, 150, 460 with dt 8 gives about 2.61 and 5.39, and the last
			// slot repeats the final segment as a MoveBy of the same time.
			float offx = routePoint[count - 1].x - routePoint[0].x;
			float lt = 0;
			for (int i = 0; i < tos.length - 1; i++) {
				float off = routePoint[i + 1].x-routePoint[i].x;
				lt = Math.abs(off / offx * dt);
				tos[i] = MoveTo.create(lt, routePoint[ i + 1]);
			}
			MoveBy move = MoveBy.create_2(lt, PointF.sub(routePoint[count - 1], routePoint[count - 2]));
			tos[count - 1] = move;
			return tos;
		}
		return null;
	}
}
