/*
 * Holds an integer split into two random parts that sum to the value; add re-splits after adding
 * to that sum.
 */
package xyj.utils;

public class RandInt {
	private int firstPart;
	private int secondPart;
	public RandInt(int lastValue){
		init(lastValue);
	}
	public void add(int value){
		init(firstPart+secondPart+value);
	}
	public void init(int lastValue){
		if(lastValue<10){
			firstPart=-GameUtils.getRnd(1, 10);
			secondPart=lastValue-firstPart;
		}else{
			firstPart=GameUtils.getRnd(2, lastValue-2);
			secondPart=lastValue-firstPart;
		}
	}
	public int getValue(){
		return firstPart+secondPart;
	}
}
