package xyj.utils;

import android.graphics.Color;

public class PixelsColor {
	/**
	 * Return a color-int from alpha, red, green, blue components.
	 * These component values should be <code>[0..255]</code>, but there is
	 * no range check performed, so if they are out of range, the
	 * returned color is undefined.
	 * @param alpha Alpha component [0..255] of the color
	 * @param red   Red component [0..255] of the color
	 * @param green Green component [0..255] of the color
	 * @param blue  Blue component [0..255] of the color
	 */
	public static int pack8888(int alpha, int red, int green, int blue) {
	    return ((alpha << 24) |
	            (red  << 16)  |
	            (green << 8)   |
	            (blue  << 0));
	}
	public static int getA32(int color) {
		return (color >> 24) & 0xFF;
	}

	public static int getR32(int color) {
		return (color >> 16) & 0xFF;
	}

	public static int getG32(int color) {
		return (color >> 8) & 0xFF;
	}

	public static int getB32(int color) {
		return (color >> 0) & 0xFF;
	}
	/** 根据整形值获取 argb值 */
	public static int getARGB(int color){
		return PixelsColor.pack8888(Color.alpha(color), Color.red(color),Color.green(color), Color.blue(color));
	}
	
	/** 生成一组颜色，等差数列
	 * @param length需要生成的长度
	 * @param cFrom起始颜色
	 * @param cTo 终止颜色
	 * @return
	 */
	public static int[] getColors(int length,int cFrom,int cTo){
		int[] argbs=new int[length];
		int moveLen=10;
		// Works in fixed point with 10 fractional bits so that small per-step deltas are not lost.
		// For example, going from 0 to 255 in 4 steps gives a delta of 87040, which is exactly 85
		// in each channel.
		int vA=getA32(cFrom)<<moveLen;
		int vR=getR32(cFrom)<<moveLen;
		int vG=getG32(cFrom)<<moveLen;
		int vB=getB32(cFrom)<<moveLen;
		// length must be at least 2; with 1 this divides by zero. Because of integer division, the
		// last entry can fall short of cTo.
		int delta_vA=((getA32(cTo)<<moveLen)-vA)/(length-1);
		int delta_vR=((getR32(cTo)<<moveLen)-vR)/(length-1);
		int delta_vG=((getG32(cTo)<<moveLen)-vG)/(length-1);
		int delta_vB=((getB32(cTo)<<moveLen)-vB)/(length-1);
		
		for(int i=0;i<length;i++){
			// vA above 127 makes the packed int negative, which is still the intended ARGB bit
			// pattern.
			argbs[i]=pack8888(vA>>moveLen, vR>>moveLen, vG>>moveLen, vB>>moveLen);
			vA+=delta_vA;
			vR+=delta_vR;
			vG+=delta_vG;
			vB+=delta_vB;
		}
		return argbs;
	}
	
}
