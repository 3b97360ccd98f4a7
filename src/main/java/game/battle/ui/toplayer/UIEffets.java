/*
 * Holds the battle's overlay effects in a singleton with three lists: normalUI for positioned
 * animations, topUIS for screen overlays, and topUISTip for tips. New top effects go in at index
 * 0, and every loop walks from the end, so the oldest effect is handled first. A walk stops at the
 * first effect whose isInterrupt is true, which holds back every newer effect in that list. Each
 * frame, doing steps the effects and drops finished top effects after cleaning them, toScreen
 * places fixed effects, and paintSpecial and paintTopEffects draw them.
 */
package game.battle.ui.toplayer;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

public class UIEffets {
	private ArrayList<UIPlayerAnimiActor> normalUI = new ArrayList<UIPlayerAnimiActor>();

	/** 覆盖在屏幕上的遮罩 */
	private ArrayList<ITopUI> topUIS = new ArrayList<ITopUI>();

	/** 顶部提示 */
	private ArrayList<ITopUI> topUISTip = new ArrayList<ITopUI>();

	public boolean isTouched;
	/** 暂停top效果 */
	private boolean pauseTopEffect;

	private static UIEffets instance;

	public static UIEffets getInstance() {
		if (instance == null) {
			instance = new UIEffets();
		}
		return instance;
	}

	private UIEffets() {

	}

	public void add(UIPlayerAnimiActor effect) {
		normalUI.add(effect);
	}

	public void add(ITopUI effect) {
		add(effect, false);
	}

	public void add(ITopUI effect, boolean tip) {
		if (tip) {
			// Inserting at the front with back-to-front loops makes effects run in the order they
			// arrive.
			topUISTip.add(0, effect);
		} else {
			topUIS.add(0, effect);
		}

		Debug.d("UIEffets.add: topeffect = ", effect.getClass().getName());
	}

	public void remove(UIPlayerAnimiActor effect) {
		normalUI.remove(effect);
	}

	/**
	 * Cleans each top effect before clearing so the nodes it attached are detached; normalUI is
	 * left as is.
	 */
	public void destroyTopEffects() {
		for (int i = topUISTip.size() - 1; i >= 0; i--) {
			topUISTip.get(i).clean();
		}
		for (int i = topUIS.size() - 1; i >= 0; i--) {
			topUIS.get(i).clean();
		}
		topUISTip.clear();
		topUIS.clear();
	}

	public void destroySpecialEffects() {
		normalUI.clear();
	}

	public int sizeOfSpecial() {
		return normalUI.size();
	}

	/**
	 * Tips are not counted, so tips may still be showing when this returns true.
	 */
	public boolean isFinished() {
		return topUIS.size() == 0 && normalUI.size() == 0;
	}

	public void doing(float dt) {
		// The loop runs backwards because UIPlayerAnimiActor.doing can call remove on itself,
		// which would skip an element in a forward loop.
		for (int i = normalUI.size() - 1; i >= 0; i--) {
			UIPlayerAnimiActor effect = normalUI.get(i);
			effect.doing(dt);
		}
		if (!pauseTopEffect) {
			for (int i = topUIS.size() - 1; i >= 0; i--) {
				ITopUI ui = topUIS.get(i);
				// Removing at index i is safe in a backward loop, since only already visited
				// indices shift.
				if (ui.isOver()) {
					ui.clean();
					topUIS.remove(i);
				} else {
					ui.doing();
					// A blocking overlay ends the pass, so newer overlays are neither stepped nor
					// removed until it finishes.
					if (ui.isInterrupt()) {
						break;
					}
				}
			}
		}

		// Tips are stepped even while top effects are paused.
		for (int i = topUISTip.size() - 1; i >= 0; i--) {
			ITopUI ui = topUISTip.get(i);
			if (ui.isOver()) {
				ui.clean();
				topUISTip.remove(i);
			} else {
				ui.doing();
				if (ui.isInterrupt()) {
					break;
				}
			}
		}
	}

	public boolean onTouchBegan(int x, int y) {
		boolean touch = false;
		if (!pauseTopEffect) {
			// The result comes from the last effect visited, not an OR of all of them. With a
			// blocking dialog first, only its answer counts.
			for (int i = topUIS.size() - 1; i >= 0; i--) {
				ITopUI effect = topUIS.get(i);
				touch = effect.onTouchBegan(x, y);
				if (effect.isInterrupt()) {
					break;
				}
			}
		}
		return touch;
	}

	public void onTouchMoved(int x, int y) {
		if (!pauseTopEffect) {
			for (int i = topUIS.size() - 1; i >= 0; i--) {
				ITopUI effect = topUIS.get(i);
				effect.onTouchMoved(x, y);
				if (effect.isInterrupt()) {
					break;
				}
			}
		}
	}

	public void onTouchEnded(int x, int y) {
		if (!pauseTopEffect) {
			for (int i = topUIS.size() - 1; i >= 0; i--) {
				ITopUI effect = topUIS.get(i);
				effect.onTouchEnded(x, y);
				if (effect.isInterrupt()) {
					break;
				}
			}
		}
	}

	public void paintSpecial(Graphics g) {
		for (int i = 0, size = normalUI.size(); i < size; i++) {
			UIPlayerAnimiActor effect = normalUI.get(i);
			effect.draw(g);
		}
	}

	public void paintTopEffects(Graphics g) {
		if (!pauseTopEffect) {
			for (int i = topUIS.size() - 1; i >= 0; i--) {
				ITopUI effect = topUIS.get(i);
				effect.onDraw(g);
				if (effect.isInterrupt()) {
					// This returns rather than breaks, so a blocking top overlay also keeps every
					// tip from being drawn this frame.
					return;
				}
			}
		}

		for (int i = topUISTip.size() - 1; i >= 0; i--) {
			ITopUI effect = topUISTip.get(i);
			effect.onDraw(g);
			if (effect.isInterrupt()) {
				break;
			}
		}
	}

	/**
	 * Only effects with no role use these offsets.
	 */
	public void toScreen(int mapOffX, int offY) {
		// 特殊效果
		for (UIPlayerAnimiActor effect : normalUI) {
			effect.toScreen(mapOffX, offY);
		}
	}

}
