/*
 * Keeps eight property entries as a shared instance, each with a coloured title and intro plus a
 * bonus value and remaining time. The constructor fills the text from string-array resources;
 * parse later applies server bonus data. reqPro lets only one request through until clean() resets
 * the flags, and parse marks the request as complete.
 */
package xyj.data.role;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.resource.Strings;
import xyj.utils.GameUtils;

public class RolePropertyIntros {
	private static RolePropertyIntros instance;

	/** 是否已申请 */
	private boolean isReq;
	/** 是否正在申请 */
	private boolean isReqing;

	/**
	 * Fixed at eight slots, so every key parse reads must be between 0 and 7.
	 */
	public ProIntro[] intros = new ProIntro[8];

	/** 属性名字 */
	private String[] pros;
	/** 属性简介 */
	private String[] proIntros;

	public RolePropertyIntros() {
		for (int i = 0; i < intros.length; i++) {
			intros[i] = new ProIntro();
			// At this point title and intro are still null, so this first string holds the text
			// "null" until the loop below rebuilds it.
			intros[i].showString();
		}

		pros = Strings.getStringArray(R.array.user_pro);
		proIntros = Strings.getStringArray(R.array.user_pro_intro);

		for (int i = 0; i < intros.length; i++) {
			// These guards let the resource arrays be shorter than eight; any slot past their end
			// keeps a null title or intro.
			if (i < pros.length)
				intros[i].title = "<COL=0xff0000|[" + pros[i] + "]>";

			if (i < proIntros.length)
				intros[i].intro = "<COL=0xffffff|[" + proIntros[i] + "]>";
		}

		for (int i = 0; i < intros.length; i++) {
			intros[i].showString();
		}
	}

	public static RolePropertyIntros getInstance() {
		if (instance == null) {
			instance = new RolePropertyIntros();
		}
		return instance;
	}

	// ************************************************************************************
	/** 申请简介 */
	public boolean reqPro() {
		// Returns true only when no request has completed or is pending, and marks one as pending.
		// Later calls return false until clean() resets both flags.
		boolean b = true;
		if (isReq || isReqing) {
			b = false;
		} else {
			isReqing = true;
		}
		return b;
	}

	// ************************************************************************************
	/** 解析 */
	public void parse(Packet in) {
		// The entry count comes from the packet header; each entry is then a key byte followed by
		// that slot's two ints.
		int count = in.getOption();
		Debug.i("RolePropertyIntros count=" + count);

		for (int i = 0; i < count; i++) {
			byte key = in.decodeByte();
			Debug.i("RolePropertyIntros key=" + key);
			intros[key].update(in);
		}
		isReq = true;
		isReqing = false;
	}

	// *************************************************************************************
	public void clean() {
		isReq = false;
		isReqing = false;
	}

	// *************************************************************************************

	public class ProIntro {
		/** 标题 */
		public String title;
		/** 解析加成 */
		public int solutionAdd;
		/** 解析时间限制 */
		public int solutionTime;
		/** 简介 */
		public String intro;

		public String showString;

		/**
		 * Reads the bonus and then the time limit as ints, and rebuilds the display text
		 * immediately.
		 */
		public void update(Packet in) {
			solutionAdd = in.decodeInt();
			solutionTime = in.decodeInt();

			Debug.i("RolePropertyIntros solutionAdd=" + solutionAdd,
					", solutionTime = ", solutionTime);
			showString();
		}

		/** 显示 */
		public void showString() {
			StringBuffer sb = new StringBuffer();

			sb.append(title);
			sb.append("/m" + Strings.getString(R.string.solution) + "  +"
					+ solutionAdd);

			// Remaining time appears only when the bonus is positive. Whole hours are shown when
			// the hour count is above zero, and minutes otherwise.
			if (solutionAdd > 0) {
				int temp = GameUtils.getHoursBySecond(solutionTime);
				if (temp > 0) {

					sb.append("  <COL=0xff0000|"
							+ Strings.getString(R.string.time_remaining) + ":"
							+ temp + Strings.getString(R.string.hours) + ">");
				} else {

					int temp1 = GameUtils.getMinutesBySecond(solutionTime);
					sb.append("  <COL=0xff0000|"
							+ Strings.getString(R.string.time_remaining) + ":"
							+ temp1 + Strings.getString(R.string.minutes)
							+ ">");
				}
			}

			sb.append("/m");
			sb.append(intro);

			showString = sb.toString();
		}
	}
}
