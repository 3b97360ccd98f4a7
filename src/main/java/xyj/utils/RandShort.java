/*
 * Same split-sum holder as RandInt but with short fields, so both parts and the sum returned by
 * getValue are narrowed to 16 bits.
 */
package xyj.utils;

public class RandShort {
	private short firstPart;
	private short secondPart;
	public RandShort(int lastValue){
		init(lastValue);
	}
	public void add(int value){
		init(firstPart+secondPart+value);
	}
	public void init(int lastValue){
		if(lastValue<10){
			firstPart=(short) -GameUtils.getRnd(1, 10);
			secondPart=(short) (lastValue-firstPart);
		}else{
			firstPart=(short) GameUtils.getRnd(2, lastValue-2);
			secondPart=(short) (lastValue-firstPart);
		}
	}
	public short getValue(){
		return (short) (firstPart+secondPart);
	}
}
