/*
 * Blinks a set of sprite buttons by driving their selected and unselected states from a frame
 * timer. Each update adds the frame time. Every elapsed period toggles all the buttons during the
 * flicker part of a cycle and leaves them alone during the pause part. Replacing or cancelling the
 * set first returns every old button to normal.
 */
package xyj.window.control.button;

import java.util.ArrayList;

public class FlickerButtons {
	
	private ArrayList<ButtonSprite> buttons;
	private float period;
	private float time;
	private int flickerCountInPeriod;			// 一个周期内有多少次闪烁
	private int unFlickerCountInPeriod;			// 一个周期内有多少次不闪烁
	private boolean isSelected;
	private int mCount;							// 闪烁次数统计
	
	/**
	 * 无参数创建闪动按钮，默认参数
	 * period=0.2
	 * 
	 * @see {@link #create(float)}
	 */
	public static FlickerButtons create() {
		return create(0.2f);
	}
	
	/**
	 * 创建一个闪动按钮组
	 * @param period 一个周期的时间
	 */
	public static FlickerButtons create(float period) {
		return create(period, 3, 1);
	}
	
	/**
	 * 闪烁按钮
	 * @param period 闪烁一个周期的时间
	 * @param flickerCountInPeriod 一个周期内有多少次闪烁
	 * @param unFlickerCountInPeriod 一个周期内有多少次不闪烁
	 */
	public static FlickerButtons create(float period, int flickerCountInPeriod, int unFlickerCountInPeriod) {
		FlickerButtons fb = new FlickerButtons();
		fb.init(period, flickerCountInPeriod, unFlickerCountInPeriod);
		return fb;
	}
	
	protected void init(float period, int flickerCountInPeriod, int unFlickerCountInPeriod) {
		buttons = new ArrayList<ButtonSprite>();
		this.period = period;
		this.flickerCountInPeriod = flickerCountInPeriod;
		this.unFlickerCountInPeriod = unFlickerCountInPeriod;
		mCount = 0;
	}
	
	public void cancel() {
		// Unselects before clearing so that no old button is left in its pressed look.
		unselected();
		buttons.clear();
		time = 0;
		mCount = 0;
		isSelected = false;
	}
	
	public void setButtons(ArrayList<ButtonSprite> bs) {
		cancel();
		if(bs != null) {
			buttons.addAll(bs);
		}
	}
	
	public void setButtons(ButtonSprite... bs) {
		cancel();
		if(bs != null) {
			for (ButtonSprite btn : bs) {
				buttons.add(btn);
			}
		}
	}
	
	private void selected() {
		for (ButtonSprite btn : buttons) {
			btn.selected();
		}
	}
	
	private void unselected() {
		for (ButtonSprite btn : buttons) {
			btn.unselected();
		}
	}
	
	public void update(float dt) {	
		// An empty set keeps resetting the cycle, so newly set buttons start from count zero.
		if(buttons.size() == 0) {
			cancel();
			return;
		}
		time += dt;
		if(time >= period) {
			// Zeroes time, so any overshoot past the period is dropped.
			time -= time;
			mCount ++;
			// With the defaults 3 and 1, ticks 1 to 6 toggle on and off three times, ticks 7 and 8
			// idle, and tick 8 resets the count. At 0.2 s per tick that gives 1.2 s of blinking,
			// then 0.4 s still, and the buttons end unselected.
			if(mCount <= flickerCountInPeriod * 2) {
				if(isSelected) {
					unselected();
				} else {
					selected();
				}
				isSelected = !isSelected;
			}
			if(mCount == (flickerCountInPeriod + unFlickerCountInPeriod) * 2) {
				mCount = 0;
			}
		}
	}
	
	public boolean contains(ButtonSprite bs) {
		return this.buttons.contains(bs);
	}

	public float getPeriod() {
		return period;
	}

	public void setPeriod(float period) {
		this.period = period;
	}
	
	public ArrayList<ButtonSprite> getButtons() {
		return buttons;
	}
}
