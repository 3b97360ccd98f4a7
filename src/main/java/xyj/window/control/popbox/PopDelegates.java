/*
 * Singleton registry of IPopDelegate listeners. pop calls each delegate in insertion order.
 * Duplicates are allowed, and remove drops only the first matching entry.
 */
package xyj.window.control.popbox;

import java.util.ArrayList;

public class PopDelegates {

	private static PopDelegates instance;
	private ArrayList<IPopDelegate> delegates = new ArrayList<IPopDelegate>();
	
	public static PopDelegates getInstance(){
		if(instance == null){
			instance = new PopDelegates();
		}
		return instance;
	}
	
	
	public void pop(){
		for(int i = 0; i < delegates.size(); i++){
			delegates.get(i).pop();
		}
	}
	
	public void add(IPopDelegate dele){
		delegates.add(dele);
	}
	
	public void remove(IPopDelegate dele){
		delegates.remove(dele);
	}
}
