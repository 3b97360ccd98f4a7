/*
 * Base class for quantity panels. It keeps a count between minCount and maxCount, which default to
 * 1 and 99. Every setCount call runs the setPrice hook for subclasses, and callback reports a code
 * to the listener as event 0, with this panel as the sender.
 */
package xyj.game.square.mall.popbox;

import com.qq.engine.scene.Layer;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.citysuqare.PeopleVo;
import xyj.window.Activity;

public class BuyBoxBase extends Layer {
	public static final byte BOX_CALLBACK_BUY=1;
	public static final byte BOX_CALLBACK_TRY=2;
	public static final byte BOX_CALLBACK_SEND=3;
	
	protected int count;
	protected int maxCount=99;
	protected int minCount=1;
	
	/**
	 * For example, a count of 5 with a delta of -9 gives -4, which is clamped to 1. setCount runs
	 * only when the value actually changes.
	 */
	protected void updateCount(int delta){
		int temp=count;
		count+=delta;
		count=Math.min(maxCount, Math.max(minCount, count));
		if(count!=temp){
			setCount(count);
		}
	}
	protected Activity activity;
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	public void setCount(int count) {
		this.count=count;
		setPrice();
	}
	protected void setPrice() { 
	}
	protected IEventCallback eventCallback;
	public IEventCallback getEventCallback() {
		return eventCallback;
	}
	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
	public int getCount() {
		return count;
	}
	/**
	 * Does nothing when no listener has been set.
	 */
	protected void callback(int value) {
		if(eventCallback!=null){
			eventCallback.eventCallback(new EventResult(0, value),this);
		}
	}
	public void setMaxCount(int max) {
		this.maxCount=max;
	}
	public void setMinCount(int min) {
		this.minCount=min;
	}
	
	/**
	 * Returns null here; panels that support sending override it.
	 */
	public PeopleVo getSelectSendRole() {
		return null;
	}
	
}
