package game.battle.action.shape;

import game.battle.BattleView;
import game.battle.action.IAction;
import game.battle.map.BattleMapControl;
import game.battle.shape.Shaper;

/**
 * Drops a shaper pixel by pixel until the map blocks below it, then tilts it to the slope between
 * ground points 30 pixels either side and ends its action.
 */
public class ActionDropShaper implements IAction {

	private Shaper role;
	private BattleMapControl map;

	private final static byte DROP_STEP = 10;
	private int fallSpeed;

	// 下落的坐标，用于判断是否落到地上
	private int mapX;
	private int mapY;
	private boolean over;

	public ActionDropShaper(Shaper fighter) {
		this.role = fighter;
		mapX = fighter.getDrawX() + fighter.getShaper().w / 2;
		mapY = fighter.getY() + fighter.getShaper().h;
		fallSpeed = DROP_STEP;
		map = BattleView.getInstance().getMap();
	}

	@Override
	public void init() {
	}

	@Override
	public void doing() {
		if (!over) {
			// Each frame moves up to fallSpeed pixels, testing every pixel, so a fast fall never
			// passes through thin ground. With DROP_STEP 10 the frames move 10, 20, 30 pixels.
			for (int i = 0; i < fallSpeed; i++) {
				mapY++;
				if (map.isBlock(mapX, mapY)) {
					over = true;
					break;
				}
			}
			// 更新显示的坐标
			role.setDrawX(mapX - role.getShaper().w / 2);
			// mapX/mapY track the bottom centre, so the draw position subtracts half the width and
			// the full height.
			role.setDrawY(mapY - role.getShaper().h);
			// 下一次的下落速度（用于效果）
			fallSpeed += DROP_STEP;

		} else {
			/*
			 * 计算落地后的角度
			 */
			int lx = mapX - 30;
			int ly = mapY;
			int rx = mapX + 30;
			int ry = mapY;
			// Both probes climb out of solid ground and sink through air until they sit on the
			// first free pixel above a block, or at the map's bottom where a probe column has no
			// ground (past the map's edge or over a pit).
			while (true) {
				// 找到左边的地面位置
				if (!map.isBlock(lx, ly)) {
					// 判断是否已到达地面
					if (map.isBlock(lx, ly + 1) || ly >= map.getMapHeight()) {
						// 找到右边的地面位置
						while (true) {
							if (!map.isBlock(rx, ry)) {
								if (map.isBlock(rx, ry + 1) || ry >= map.getMapHeight()) {
									// 获取旋转角度
									double atan = (ry - ly) / (double) (rx - lx);
									double pi = Math.atan(atan);
									int ta = (int) Math.toDegrees(pi);
									role.setAngle(ta);
									role.setAction(null);
									return;
								} else {
									ry++;
								}
							} else {
								ry--;
							}
						}
					} else {
						ly++;
					}
				} else {
					ly--;
				}
			}
		}
	}

	@Override
	public void clean() {
	}

	@Override
	public boolean canDoOther() {
		return false;
	}
}
