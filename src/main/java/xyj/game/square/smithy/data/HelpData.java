/*
 * Loads seven help texts for the smithy screens from string-array resources into static title and
 * content fields. For each array, the first element becomes the title and every later element is
 * appended to the content, each one followed by "/m". The fields stay null until init() runs, so
 * init() must be called before any screen reads them.
 */
package xyj.game.square.smithy.data;

import com.calterel.teendukybansung.R;

import xyj.resource.Strings;

/**
 * 铁匠铺帮助数据
 */
public class HelpData {
	/**
	 * One title and content pair per resource array read in init(); each pair is overwritten on
	 * every call to init().
	 */
	public static String strengthHelpTitle, strengthHelpContent, inlayHelpTitle,
			inlayHelpContent, changeHelpTitle, changeHelpContent, melHelpTitle,
			melHelpContent, appHelpTitle, appHelpContent, shieldHelpTitle,
			shieldHelpContent, loginHelpTitle, loginHelpContent;
	
	/**
	 * Each block repeats the same steps; for example an array {"T", "a", "b"} gives the title "T"
	 * and the content "a/mb/m".
	 */
	public static void init() {
		// An empty array throws at tips[0]; a one-element array yields an empty content string.
		String[] tips = Strings.getStringArray(R.array.smithy_strength_help);
		StringBuffer strengthTitleBuf = new StringBuffer();
		strengthTitleBuf.append(tips[0]);
		strengthHelpTitle = strengthTitleBuf.toString();
		StringBuffer contentBuf = new StringBuffer();
		// Starts at 1 because element 0 is the title; the "/m" is kept after the last line too.
		for (int i = 1; i < tips.length; i++) {
			contentBuf.append(tips[i]).append("/m");
		}
		strengthHelpContent = contentBuf.toString();
		
		StringBuffer inlayTitleBuf = new StringBuffer();
		tips = Strings.getStringArray(R.array.smithy_inlay_help);
		inlayTitleBuf.append(tips[0]);
		inlayHelpTitle = inlayTitleBuf.toString();
		// A fresh buffer per section; reusing the old one would carry the previous section's text
		// into this one.
		contentBuf = new StringBuffer();
		for (int i = 1; i < tips.length; i++) {
			contentBuf.append(tips[i]).append("/m");
		}
		inlayHelpContent = contentBuf.toString();
		
		StringBuffer changeTitleBuf = new StringBuffer();
		tips = Strings.getStringArray(R.array.smithy_change_help);
		changeTitleBuf.append(tips[0]);
		changeHelpTitle = changeTitleBuf.toString();
		contentBuf = new StringBuffer();
		for (int i = 1; i < tips.length; i++) {
			contentBuf.append(tips[i]).append("/m");
		}
		changeHelpContent = contentBuf.toString();
		
		StringBuffer melTitleBuf = new StringBuffer();
		tips = Strings.getStringArray(R.array.smithy_melting_help);
		melTitleBuf.append(tips[0]);
		melHelpTitle = melTitleBuf.toString();
		contentBuf = new StringBuffer();
		for (int i = 1; i < tips.length; i++) {
			contentBuf.append(tips[i]).append("/m");
		}
		melHelpContent = contentBuf.toString();
		
		StringBuffer appTitleBuf = new StringBuffer();
		tips = Strings.getStringArray(R.array.smithy_append_help);
		appTitleBuf.append(tips[0]);
		appHelpTitle = appTitleBuf.toString();
		contentBuf = new StringBuffer();
		for (int i = 1; i < tips.length; i++) {
			contentBuf.append(tips[i]).append("/m");
		}
		appHelpContent = contentBuf.toString();
		
		StringBuffer shieldTitleBuf = new StringBuffer();
		tips = Strings.getStringArray(R.array.smithy_shield_help);
		shieldTitleBuf.append(tips[0]);
		shieldHelpTitle = shieldTitleBuf.toString();
		contentBuf = new StringBuffer();
		for (int i = 1; i < tips.length; i++) {
			contentBuf.append(tips[i]).append("/m");
		}
		shieldHelpContent = contentBuf.toString();
		
		StringBuffer loginTitleBuf = new StringBuffer();
		tips = Strings.getStringArray(R.array.smithy_loginAward_help);
		loginTitleBuf.append(tips[0]);
		loginHelpTitle = loginTitleBuf.toString();
		contentBuf = new StringBuffer();
		for (int i = 1; i < tips.length; i++) {
			contentBuf.append(tips[i]).append("/m");
		}
		loginHelpContent = contentBuf.toString();
	}

}
