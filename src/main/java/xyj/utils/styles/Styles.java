/*
 * Parses marked-up strings into drawable parts grouped into lines, and draws them. parse splits
 * the input on "/m", turns each segment into plain, color, image, item and animation parts through
 * stringToMultiText, indexOf and parseMask, and joins the segments with plus. It then strips '&'
 * escapes, wraps the parts to a pixel width by character or by word, applies "/c" centering and
 * calls init. Parts live in tags, and linesIndex holds the part index where each line starts;
 * drawing a line walks its parts until the next part flagged partNewLine. The static
 * indexOfMatches carries delimiter positions from indexOf to the parseMask call that follows it,
 * and the static checkWord picks the wrapping mode for every parse.
 */
package xyj.utils.styles;

import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.utils.GameUtils;

/**
 * 标签类
 */
public class Styles
{
	/**
	 * Marks the next character as literal: indexOf skips a delimiter directly preceded by '&', and
	 * removeEscapeChar later deletes the '&' from the part text.
	 */
	public static final char ESCAPE_CHAR = '&';
	static final byte POSITION_HCENTER = 1; // 水平居中
	/**
	 * After wrapping, parsePosition strips this marker from a part that begins with it and centers
	 * that part together with the rest of its line.
	 */
	public static final String HCENTER = "/c";// 水平居中标签
	/**
	 * Line break marker; parse splits on it before any tag parsing, so a tag cannot span it.
	 */
	public static final String STR_ENTER = "/m";// 回车
	/**
	 * Selects the branch in parseMask that builds the part.
	 */
	private static final byte MASK_COLOR = 0;
	private static final byte MASK_IMG = 1;
	private static final byte MASK_ITEM = 2;
	private static final byte MASK_ANIMI = 3;

	/**
	 * Delimiters in the order they must appear; indexOf finds them one after another and records
	 * each start in indexOfMatches, and the builders below emit the same order.
	 */
	private static final String[] COLOR_MATCHES = { "<COL=", "|", ">" };
	private static final String[] IMG_MATCHES = { "<IMAGE=", "|", "|", ">" };
	private static final String[] ITEM_MATCHES = { "<ITEM=", "|", "|", "|", ">" };
	private static final String[] ANIMI_MATCHES = { "<ANIMI=", "|", "|", "|", ">" };

	/**
	 * Static, so it applies to every later parse call: true wraps at spaces through
	 * formatForWorld, false wraps at any character through format.
	 */
	private static boolean checkWord = false;// 是否根据单词自动换行

	/**
	 * Positions of the current tag's delimiters, written by indexOf and read by the parseMask call
	 * that follows; five slots fit the longest delimiter list.
	 */
	private static int[] indexOfMatches = new int[5];
	private int partsCount;// 文本块的数量
	/**
	 * For each line, the index in tags of the part that starts it; filled by addPartInfo.
	 */
	private int[] linesIndex;
	private int lineCount;// 行数
	/**
	 * The array is sized by a capacity estimate, so slots past partsCount may stay null.
	 */
	private Tag[] tags;
	private int lineWidth; // 行宽

	/**
	 * Allocates room for partcount parts; partsCount is reset to zero because addPartInfo uses it
	 * as the fill index.
	 */
	private Styles(int partcount)
	{
		partsCount = partcount;
		tags = new Tag[partcount];
		linesIndex = new int[partcount];
		partsCount = 0;
		lineCount = 0;
	}

	/**
	 * Calls init on each used part; parse calls this as its last step.
	 */
	public void init()
	{
		if (tags != null)
		{
			for (int i = 0; i < partsCount; i++)
			{
				tags[i].init();
			}
		}
	}

	public void clean()
	{
		if (tags != null)
		{
			for (int i = 0; i < partsCount; i++)
			{
				tags[i].clean();
			}
		}
		tags = null;
		linesIndex = null;
	}

	private void addPartInfo(Tag pi)
	{
		tags[partsCount] = pi;
		if (pi.partNewLine || lineCount == 0)
		{
			linesIndex[lineCount] = partsCount;
			lineCount++;
		}
		partsCount++;
	}

	public int getLineCount()
	{
		return lineCount;
	}

	/**
	 * Draws one line's parts, from its start part up to but not including the next part flagged
	 * partNewLine, all at the same x and y, passing lineWidth to each.
	 */
	public void drawLine(Graphics g, int lineindex, int x, int y, int defaultcolor)
	{
		if (lineindex < linesIndex.length)
		{
			int linebegin = linesIndex[lineindex];
			for (int i = linebegin; i < partsCount; i++)
			{
				if (i != linebegin && tags[i].partNewLine)
				{
					break;
				}
				tags[i].draw(g, x, y, defaultcolor, lineWidth);
			}
		}
		else
		{
			Debug.e("MultiText  drawLine  error  lineIndex > length lineIndex = " + lineindex + "  length="
					+ linesIndex.length);
		}
	}

	/**
	 * @param g
	 * @param x
	 * @param y
	 * @param lineoff
	 * @param linecount
	 * @param defaultcolor
	 * @return 绘制完毕后的Y坐标
	 */
	public int draw(Graphics g, int x, int y, int lineoff, int linecount, int lineheight, int defaultcolor)
	{
		for (int i = lineoff; i < lineoff + linecount && i < lineCount; i++)
		{
			drawLine(g, i, x, y, defaultcolor);
			y += lineheight;
		}
		return y;
	}

	/**
	 * 逐帧消字
	 * @param g
	 * @param x
	 * @param y
	 * @param defaultcolor
	 * @param charcount 绘制的字符 个数
	 */
	public void drawInCount(Graphics g, int x, int y,int lineheight, int defaultcolor,int charcount)
	{
		// charindex counts the characters of parts already handed out; each part receives it
		// together with charcount so it can draw only its share.
		int charindex = 0;
		for (int i = 0; i < lineCount; i++)
		{
			int linebegin = linesIndex[i];
			
			for (int j = linebegin; j < partsCount; j++)
			{				
				// Ends drawing once charindex + 1 reaches charcount, so charcount 1 draws nothing
				// and a part is started only while at least two more characters are allowed.
				if (charindex + 1 >= charcount)
				{
					return;
				}
				
				if (j != linebegin && tags[j].partNewLine)
				{
					break;
				}
				
				tags[j].drawInCount(g, x, y, defaultcolor, lineWidth,charindex,charcount);
				charindex+=tags[j].getCharCount();
			}
			y += lineheight;
		}
	}

	/**
	 * @param g
	 * @param x
	 * @param y
	 * @param defaultcolor
	 * @return 绘制完毕后的Y坐标
	 */
	public int draw(Graphics g, int x, int y,int lineheight, int defaultcolor)
	{
		return draw(g, x, y, 0, getLineCount(),lineheight, defaultcolor);
	}

	/**
	 * 解析字符串，组成Styles对象
	 * @param str 未解析的字符串
	 * @param f 字体
	 * @param pw 行宽
	 * @return Styles对象
	 */
	public static Styles parse(String str, GFont f, int pw)
	{
		// Example: "a/mb" gives {"a","b"}; a trailing "/m" adds no empty segment, and an empty
		// string gives no segments and falls to the empty Styles branch.
		String[] strlines = split(str, STR_ENTER);
		Styles mt = null;
		Styles mt1;
		if (strlines.length > 0)
		{
			for (int i = 0; i < strlines.length; i++)
			{
				// stringToMultiText never returns null, so mt is set after the loop; plus keeps
				// the line starts because addPartInfo opens a line for every part flagged
				// partNewLine.
				Styles _mt = Styles.stringToMultiText(strlines[i]);
				mt = plus(mt, _mt);
			}
			// Escapes are removed only after all tags were located, because indexOf needs the '&'
			// to skip delimiters.
			mt.removeEscapeChar();
			if (checkWord)
			{
				mt1 = mt.formatForWorld(f, pw);
			}
			else
			{
				mt1 = mt.format(f, pw);
			}
			// Runs after wrapping, so a leading "/c" was measured as text when the lines were
			// split and is only then stripped from the part.
			mt1.parsePosition();
			mt1.lineWidth = pw;
			mt1.init();
		}
		else
		{
			mt1 = new Styles(0);
			mt1.init();
		}
		
		return mt1;
	}
	/**
	 * 设置是否灰度显示
	 * @param gray
	 */
	public void setGray(boolean gray)
	{
		if (tags != null)
		{			
			for (int i = 0; i < partsCount; i++)
			{
				tags[i].gray = gray;
			}
		}
	}
	
	/**
	 * 设置图片加载是否同步/异步
	 * @param aysn
	 */
	public void setTextLoadAysn(boolean aysn)
	{
		if (tags != null)
		{
			
			for (int i = 0; i < partsCount; i++)
			{
				tags[i].textLoadAsyn = aysn;
			}
		}
	}

	/**
	 * For each part whose text starts with "/c", strips the marker and sets POSITION_HCENTER on
	 * that part and on the following parts up to the next part flagged partNewLine.
	 */
	private void parsePosition()
	{
		for (int i = 0; i < partsCount; i++)
		{
			if (tags[i].partText.length() >= HCENTER.length())
			{
				boolean equal = true;
				int j = 0;
				int jsize = HCENTER.length();
				for (; j < jsize; j++)
				{
					if (tags[i].partText.charAt(j) != HCENTER.charAt(j))
					{
						equal = false;
						break;
					}
				}
				if (equal)
				{
					tags[i].partText = tags[i].partText.substring(HCENTER.length());
					tags[i].partPosition = POSITION_HCENTER;
					for (j = i + 1; j < partsCount; j++)
					{
						if (tags[j].partNewLine)
						{
							break;
						}
						tags[j].partPosition = POSITION_HCENTER;
					}
				}
			}
		}
	}

	/**
	 * Builds unwrapped parts for one segment. The first loop sizes the array: each '<' can yield
	 * two parts (the text before the tag and the tag itself), plus one for the trailing text; e.g.
	 * "a<COL=0xff0000|b>c" has one '<' and capacity 3, giving "a", red "b" and "c".
	 */
	public static Styles stringToMultiText(String str)
	{
		boolean z = true;
		int mtcount = 1;
		int fromIndex = 0;
		while (true)
		{
			int index = str.indexOf('<', fromIndex);
			if (index != -1)
			{
				fromIndex = index + 1;
				mtcount += 2;
			}
			else
			{
				break;
			}
		}
		fromIndex = 0;
		Styles mt = new Styles(mtcount);
		boolean matched;
		do
		{
			matched = false;
			int index = str.indexOf('<', fromIndex);
			// Requires at least three characters after '<' so that the charAt checks choosing the
			// tag kind stay in range.
			if (index == -1 || index + 3 >= str.length())
			{
				break;
			}
			// Dispatches on the characters after '<'; a '<' that starts no recognised tag, or a
			// tag whose delimiters are not all found, ends the loop and leaves everything from
			// fromIndex onward as plain text.
			switch (str.charAt(index + 1))
			{
			case 'C':
				// indexOf searches from fromIndex, not from the '<' found above, and on success
				// leaves the delimiter positions in indexOfMatches for parseMask.
				if (indexOf(str, fromIndex, COLOR_MATCHES))
				{
					fromIndex = parseMask(str, fromIndex, MASK_COLOR, COLOR_MATCHES, mt);
					matched = true;
				}
				break;
			case 'I':
				switch (str.charAt(index + 2))
				{
				case 'M':
					if (indexOf(str, fromIndex, IMG_MATCHES))
					{
						fromIndex = parseMask(str, fromIndex, MASK_IMG, IMG_MATCHES, mt);
						matched = true;
					}
					break;
				case 'T':
					if (indexOf(str, fromIndex, ITEM_MATCHES))
					{
						fromIndex = parseMask(str, fromIndex, MASK_ITEM, ITEM_MATCHES, mt);
						matched = true;
					}
					break;
				}
				break;
			case 'A':
				if (indexOf(str, fromIndex, ANIMI_MATCHES))
				{
					fromIndex = parseMask(str, fromIndex, MASK_ANIMI, ANIMI_MATCHES, mt);
					matched = true;
				}
			}
		} while (matched);
		// Adds the remaining text as a plain part, or the whole string when no tag was consumed;
		// only that second case is flagged as a new line, so an empty segment yields an empty part
		// that keeps a blank line.
		if (fromIndex == 0 || fromIndex < str.length())
		{
			Tag pi = new Tag();
			pi.partText = str.substring(fromIndex);
			pi.partOffX = 0; // 默认不偏移
			pi.partNewLine = fromIndex == 0 ? z : false;
			mt.addPartInfo(pi);
		}
		return mt;
	}

	/**
	 * Turns the delimiter positions left by indexOf into parts and returns the index just past the
	 * closing delimiter. Only text or a tag found at the very start of the segment is flagged as a
	 * new line.
	 */
	private static int parseMask(String str, int fromIndex, byte matchtype, String[] matches, Styles mt)
	{
		boolean newline;
		if (fromIndex == 0)
		{
			newline = true;
		}
		else
		{
			newline = false;
		}
		// Text between fromIndex and the opening delimiter becomes a plain part, and the tag after
		// it then continues the same line.
		if (fromIndex != indexOfMatches[0])
		{
			Tag pi = new Tag();
			pi.partText = str.substring(fromIndex, indexOfMatches[0]);
			pi.partOffX = 0; // 默认不偏移
			pi.partNewLine = newline;
			mt.addPartInfo(pi);
			newline = false;
		}
		if (matchtype == MASK_COLOR)
		{
			try
			{
				// Color tag layout is "<COL=" color "|" text ">": the color comes before the "|"
				// and the text before the ">".
				String strtemp = str.substring(indexOfMatches[1] + matches[1].length(), indexOfMatches[2]);
				int id1 = getColor(str.substring(indexOfMatches[0] + matches[0].length(), indexOfMatches[1]));
				fromIndex = indexOfMatches[2] + matches[2].length();
				ColorTag pi = new ColorTag();
				pi.partText = strtemp;
				pi.partNewLine = newline;
				pi.color = id1;
				mt.addPartInfo(pi);
			}
			catch (Exception e)
			{
				// 跳过无法解析的标签
				fromIndex = indexOfMatches[2] + matches[2].length();
				// A tag whose fields fail to parse still consumes its whole span and leaves an
				// empty black part, so parsing resumes after it.
				ColorTag pi = new ColorTag();
				pi.partText = "";
				pi.partNewLine = newline;
				pi.color = 0x000000;
				mt.addPartInfo(pi);
			}
		}
		else if (matchtype == MASK_IMG)
		{
			try
			{
				// Image tag layout is "<IMAGE=" width "|" height "|" path ">", with width and
				// height read as decimal integers.
				int width = Integer.parseInt(str.substring(indexOfMatches[0] + matches[0].length(), indexOfMatches[1]));
				int height = Integer.parseInt(str.substring(indexOfMatches[1] + matches[1].length(), indexOfMatches[2]));
				String path = str.substring(indexOfMatches[2] + matches[2].length(), indexOfMatches[3]);
				fromIndex = indexOfMatches[3] + matches[3].length();
				ImageTag pi = new ImageTag();
				// The image part holds the one-character text "1" in place of real text, so
				// character wrapping in format can never cut it in two.
				pi.partText = "1";
				pi.partNewLine = newline;
				pi.width = width;
				pi.height = height;
				pi.imgPath = path;
				mt.addPartInfo(pi);
			}
			catch (Exception e)
			{
				// 跳过无法解析的标签
				fromIndex = indexOfMatches[3] + matches[3].length();
				ImageTag pi = new ImageTag();
				pi.partText = "1";
				pi.partNewLine = newline;
				pi.width = 0;
				pi.height = 0;
				pi.imgPath = "";
				mt.addPartInfo(pi);
			}
		}
		else if (matchtype == MASK_ITEM)
		{
			try
			{
				// Item tag layout is "<ITEM=" key "|" color "|" roleId "|" text ">"; unlike COL,
				// the color here is read as a decimal integer.
				String strtemp = str.substring(indexOfMatches[3] + matches[3].length(), indexOfMatches[4]);
				int key = Integer.parseInt(str.substring(indexOfMatches[0] + matches[0].length(), indexOfMatches[1]));
				int color = Integer.parseInt(str.substring(indexOfMatches[1] + matches[1].length(), indexOfMatches[2]));
				int roleId = Integer.parseInt(str.substring(indexOfMatches[2] + matches[2].length(), indexOfMatches[3]));
				fromIndex = indexOfMatches[4] + matches[4].length();
				ItemTag pi = new ItemTag();
				pi.partText = strtemp;
				pi.partNewLine = newline;
				pi.key = key;
				pi.color = color;
				pi.roleId = roleId;
				mt.addPartInfo(pi);
			}
			catch (Exception e)
			{
				// 跳过无法解析的标签
				fromIndex = indexOfMatches[4] + matches[4].length();
				ItemTag pi = new ItemTag();
				pi.partText = "";
				pi.partNewLine = false;
				pi.key = 0;
				pi.color = 0;
				pi.roleId = 0;
				mt.addPartInfo(pi);
			}
		}
		else if (matchtype == MASK_ANIMI)
		{
			try
			{
				// Animation tag layout is "<ANIMI=" width "|" height "|" duration "|" src ">",
				// with the numbers read in decimal.
				int width = Integer.parseInt(str.substring(indexOfMatches[0] + matches[0].length(), indexOfMatches[1]));
				int height = Integer.parseInt(str.substring(indexOfMatches[1] + matches[1].length(), indexOfMatches[2]));
				int duration = Integer.parseInt(str.substring(indexOfMatches[2] + matches[2].length(), indexOfMatches[3]));
				String src = str.substring(indexOfMatches[3] + matches[3].length(), indexOfMatches[4]);
				fromIndex = indexOfMatches[4] + matches[4].length();
				AnimiTag pi = new AnimiTag();
				pi.partText = "1";
				pi.partNewLine = newline;
				pi.width = width;
				pi.height = height;
				pi.src = src;
				pi.duration = duration;
				mt.addPartInfo(pi);
			}
			catch (Exception e)
			{
				// 跳过无法解析的标签
				fromIndex = indexOfMatches[4] + matches[4].length();
				AnimiTag pi = new AnimiTag();
				pi.partText = "1";
				pi.partNewLine = false;
				pi.width = 0;
				pi.height = 0;
				pi.src = "";
				mt.addPartInfo(pi);
			}
		}

		return fromIndex;
	}

	/**
	 * Skips the first two characters and reads the rest as hex, so "0xff0000" gives 0xFF0000;
	 * input that fails to parse gives 0xFFFFFF.
	 */
	private static int getColor(String strcolor)
	{
		int i = 0xFFFFFF;
		try
		{
			i = Integer.parseInt(strcolor.substring(2), 16);
		}
		catch (Exception e)
		{
		}
		return i;
	}

	public static String getColorString(String color, String str)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(COLOR_MATCHES[0]);
		sb.append(color);
		sb.append(COLOR_MATCHES[1]);
		sb.append(str);
		sb.append(COLOR_MATCHES[2]);
		return sb.toString();
	}

	/**
	 * Writes an ITEM tag in the order parseMask reads it: key, color, roleId, then the text.
	 */
	public static String createItemString(int key, int color, int roleId, String str)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(ITEM_MATCHES[0]);
		sb.append(key);
		sb.append(ITEM_MATCHES[1]);
		sb.append(color);
		sb.append(ITEM_MATCHES[2]);
		sb.append(roleId);
		sb.append(ITEM_MATCHES[3]);
		sb.append(str);
		sb.append(ITEM_MATCHES[4]);
		return sb.toString();
	}

	public static String getColorString(int color, String str)
	{
		return getColorString(convertColor(color), str);
	}

	/**
	 * Writes "0x" followed by the hex digits, left-padded to six with zeros; e.g. 0xFF gives
	 * "0x0000ff", which getColor reads back by skipping the two-character prefix.
	 */
	public static String convertColor(int color)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(Integer.toHexString(color));
		int i = sb.length();
		for (; i < 6; i++)
		{
			sb.insert(0, '0');
		}
		sb.insert(0, 'x');
		sb.insert(0, '0');
		return sb.toString();
	}

	/**
	 * Uses a duration of 1.
	 */
	public static String createAnimiTagString(int width, int height, String path)
	{
		return createAnimiTagString(width, height, 1, path);
	}

	public static String createImageTagString(int width, int height, String path)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(IMG_MATCHES[0]);
		sb.append(width);
		sb.append(IMG_MATCHES[1]);
		sb.append(height);
		sb.append(IMG_MATCHES[2]);
		sb.append(path);
		sb.append(IMG_MATCHES[3]);
		return sb.toString();
	}

	public static String createAnimiTagString(int width, int height, int duration, String path)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(ANIMI_MATCHES[0]);
		sb.append(width);
		sb.append(ANIMI_MATCHES[1]);
		sb.append(height);
		sb.append(ANIMI_MATCHES[2]);
		sb.append(duration);
		sb.append(ANIMI_MATCHES[3]);
		sb.append(path);
		sb.append(ANIMI_MATCHES[4]);
		return sb.toString();
	}

	/**
	 * Walks the string twice with the same indexOf steps: the first pass counts segments to size
	 * the array, and the second fills it. "/ma" gives {"", "a"}, "a/m" gives {"a"}, and "" gives
	 * an empty array because neither loop runs.
	 */
	private static String[] split(String str, String seperate)
	{
		String[] strlines;
		int length = str.length();

		int count = 0;
		int from = 0;
		int index;

		while (from < length)
		{
			index = str.indexOf(seperate, from);
			count++;
			if (index == -1)
			{
				break;
			}
			else
			{
				from = index + seperate.length();
			}
		}
		strlines = new String[count];
		from = 0;
		count = 0;

		while (from < length)
		{
			index = str.indexOf(seperate, from);
			count++;
			if (index == -1)
			{
				strlines[count - 1] = str.substring(from);
				break;
			}
			else
			{
				strlines[count - 1] = str.substring(from, index);
				from = index + seperate.length();
			}
		}
		return strlines;
	}

	/**
	 * Returns the other argument when one is null (null when both are); otherwise returns a new
	 * Styles holding mt1's Tag objects followed by mt2's, with the line starts rebuilt by
	 * addPartInfo.
	 */
	public static Styles plus(Styles mt1, Styles mt2)
	{
		if (mt1 != null)
		{
			if (mt2 != null)
			{
				Styles mplus = new Styles(mt1.partsCount + mt2.partsCount);
				int i;
				for (i = 0; i < mt1.partsCount; i++)
				{
					Tag pi = mt1.tags[i];
					mplus.addPartInfo(pi);
				}
				for (i = 0; i < mt2.partsCount; i++)
				{
					Tag pi = mt2.tags[i];
					mplus.addPartInfo(pi);
				}
				mt2 = mplus;
			}
			else
			{
				mt2 = mt1;
			}
		}

		return mt2;
	}

	/**
	 * Finds each delimiter in matches in turn, each search starting just past the previous
	 * delimiter, ignores any occurrence directly preceded by ESCAPE_CHAR, and stores each start in
	 * indexOfMatches. Returns true only when every delimiter was found; on false, the array may
	 * hold partial positions.
	 */
	private static boolean indexOf(String str, int fromIndex, String[] matches)
	{
		int i = 0;

		while (true)
		{
			if (i < matches.length)
			{
				while (true)
				{
					int index = str.indexOf(matches[i], fromIndex);
					// Example: in "<COL=0xff|a&>b>" the first ">" is escaped, so the search
					// resumes one character after it and stops at the second ">".
					if (index != -1 && index > 0 && str.charAt(index - 1) == ESCAPE_CHAR)
					{
						fromIndex = index + 1;
						continue;
					}
					if (index != -1)
					{
						indexOfMatches[i] = index;
						index += matches[i].length();
						fromIndex = index;
						if (i == matches.length - 1)
							return true;
						i++;
						continue;
					}
					break;
				}
			}

			return false;
		}
	}

	/**
	 * Deletes each '&' from the part texts. Because j still advances after a deletion, the
	 * character that slides into its place is kept, so "&&" becomes "&".
	 */
	private void removeEscapeChar()
	{
		for (int i = 0; i < partsCount; i++)
		{				
				StringBuffer sb = new StringBuffer(tags[i].partText);
				for (int j = 0; j < sb.length(); j++)
				{
					if (sb.charAt(j) == ESCAPE_CHAR)
					{
						sb.deleteCharAt(j);
					}
				}
				tags[i].partText = sb.toString();
		}		
	}

	//根据单词拆分字符串
	private ArrayList<String> searchWord(String str)
	{
		// Splits at spaces, with each space becoming its own entry; the last character is also
		// added as its own entry, so "ab cd" gives "ab", " ", "c", "d", and "" gives an empty
		// list.
		ArrayList<String> words = new ArrayList<String> ();
		int off = 0;
		for (int i = 0; i < str.length(); i++)
		{
			char temp = str.charAt(i);
			if (temp == ' ' || i == str.length() - 1)
			{
				if (i > off)
				{
					String word = str.substring(off, i);
					words.add(word);
				}
				words.add("" + temp);
				off = i + 1;
			}
		}
		return words;
	}
	
	/**
	 * Word-wrapping counterpart of format: the first pass counts parts to size the result and the
	 * second emits them. A word stays on the current line while offx plus its width remains below
	 * lineWidth; otherwise the text gathered so far is emitted and the word starts a new line. A
	 * word wider than lineWidth is never broken.
	 */
	private Styles formatForWorld(GFont f, int lineWidth)
	{ 
		int partcount = 0;
		int offx = 0;
		ArrayList<String> words = new ArrayList<String> ();
		for (int i = 0; i < partsCount; i++)
		{
			words = searchWord(tags[i].partText);
			partcount++;
			if (tags[i].partNewLine == true)
			{
				offx = 0;
			}
			int size = words.size();
			for (int j = 0; j < size; j++)
			{
				int charwidth = GameUtils.getStringLength(words.get(j), f);
				if (offx + charwidth < lineWidth)
				{
					offx += charwidth;
				}
				else
				{
					partcount++;
					offx = 0;
					offx += charwidth;
				}
			}
		}
		Styles mt = new Styles(partcount);
		partcount = 0;
		offx = 0;
		int lastoffx = 0;
		for (int i = 0; i < partsCount; i++)
		{
			words = searchWord(tags[i].partText);
			partcount++;
			if (tags[i].partNewLine == true)
			{
				offx = 0;
				lastoffx = 0;
				if (tags[i].partText.length() == 0)
				{
					// A flagged part with empty text yields no words, so an empty part is added
					// here to keep the blank line.
					Tag pi = new Tag();
					pi.partText = "";
					pi.partOffX = 0; // 默认不偏移
					pi.partNewLine = true;
					mt.addPartInfo(pi);
				}
			}

			StringBuffer sb = new StringBuffer();
			int size = words.size();
			for (int j = 0; j < size; j++)
			{
				int charwidth = GameUtils.getStringLength(words.get(j), f);
				if (offx + charwidth < lineWidth)
				{
					offx += charwidth;
					sb.append(words.get(j));
				}
				else
				{
					String str = sb.toString();
					boolean z = lastoffx == 0;
					// Each emitted piece comes from copyNew on the source part and then gets its
					// own text, x offset and line flag; a piece starting at offset 0 opens a new
					// line.
					Tag pi = tags[i].copyNew();
					pi.partText = str;
					pi.partOffX = lastoffx;
					pi.partNewLine = z;
					mt.addPartInfo(pi);
					offx = 0;
					lastoffx = offx;
					partcount++;
					offx += charwidth;
					sb = new StringBuffer();
					sb.append(words.get(j));
				}
				if (j == size - 1)
				{
					String str = sb.toString();
					boolean z = lastoffx == 0;
					Tag pi = tags[i].copyNew();
					pi.partText = str;
					pi.partOffX = lastoffx;
					pi.partNewLine = z;
					mt.addPartInfo(pi);
					lastoffx = offx;
				}
			}
		}
		return mt;
	}
	
	/**
	 * Character wrapping, with the same two-pass shape as formatForWorld but measuring each
	 * character with getCharWidth. With lineWidth 100 and 30-pixel characters, "abcd" accumulates
	 * 30, 60 and 90; "d" would reach 120, so "abc" is emitted at the current offset and "d" starts
	 * a new line at offset 0. Because the test is strictly less-than, a line whose width would
	 * exactly equal lineWidth also wraps.
	 */
	private Styles format(GFont f, int lineWidth)
	{
		int partcount = 0;
		int offx = 0;
		for (int i = 0; i < partsCount; i++)
		{
			partcount++;
			if (tags[i].partNewLine)
			{
				offx = 0;
			}
			int size = tags[i].partText.length();
			for (int j = 0; j < size; j++)
			{
				int charwidth = tags[i].getCharWidth(j, f);
				if (offx + charwidth < lineWidth)
				{
					offx += charwidth;
				}
				else
				{
					// When a part's very first character overflows there is nothing before it to
					// emit, so no empty piece is made and the part simply begins on a new line.
					if (j > 0)
					{
						partcount++;
					}
					offx = 0;
					offx += charwidth;
				}
			}
		}
		Styles mt = new Styles(partcount);
		partcount = 0;
		offx = 0;
		// lastindex is where the pending piece starts in the current part's text; lastoffx is the
		// x at which that piece starts on its line.
		int lastindex = 0;
		int lastoffx = 0;
		for (int i = 0; i < partsCount; i++)
		{
			partcount++;
			if (tags[i].partNewLine)
			{
				offx = 0;
				lastoffx = 0;
				if (tags[i].partText.length()==0)
				{
					Tag pi = new Tag();
					pi.partText = "";
					pi.partOffX = 0; // 默认不偏移
					pi.partNewLine = true;
					mt.addPartInfo(pi);
				}
			}
			int size = tags[i].partText.length();
			for (int j = 0; j < size; j++)
			{
				int charwidth = tags[i].getCharWidth(j, f);
				if (offx + charwidth < lineWidth)
				{
					offx += charwidth;
				}
				else
				{
					if (j > 0)
					{
						String str = tags[i].partText.substring(lastindex, j);
						boolean z = lastoffx == 0;
						Tag pi = tags[i].copyNew();
						pi.partText = str;
						pi.partOffX = lastoffx;
						pi.partNewLine = z;
						mt.addPartInfo(pi);
						partcount++;
					}
					offx = 0;
					lastoffx = offx;
					lastindex = j;
					offx += charwidth;
				}
				if (j == size - 1)
				{
					String str = tags[i].partText.substring(lastindex, j + 1);
					boolean z = lastoffx == 0;
					Tag pi = tags[i].copyNew();
					pi.partText = str;
					pi.partOffX = lastoffx;
					pi.partNewLine = z;
					mt.addPartInfo(pi);
					// The next part continues at the current x, with its text read from index 0.
					lastoffx = offx;
					lastindex = 0;
				}
			}
		}
		return mt;
	}

	/**
	 * Joins the text of one line's parts; lineindex must be below the length of linesIndex.
	 */
	public String getPartText(int lineindex)
	{
		StringBuffer sb = new StringBuffer();
		int linebegin = linesIndex[lineindex];
		for (int i = linebegin; i < partsCount; i++)
		{
			if (i == linebegin || !tags[i].partNewLine)
			{
				sb.append(tags[i].partText);
			}
			else
			{
				break;
			}
		}
		return sb.toString();
	}

	public int getLength(GFont f)
	{
		int l = 0;
		for (int i = 0; i < partsCount; i++)
		{
			l += tags[i].getLength(f);
		}
		return l;
	}

	/**
	 * Sums the widths of one line's parts; returns 0 without reading linesIndex when there are no
	 * parts.
	 */
	public int getLineLength(int lineindex, GFont f)
	{
		int linelength = 0;
		if (partsCount > 0)
		{
			int linebegin = linesIndex[lineindex];
			for (int i = linebegin; i < partsCount; i++)
			{
				if (i != linebegin && tags[i].partNewLine)
				{
					break;
				}
				linelength += tags[i].getLength(f);
			}
		}

		return linelength;
	}

	public int getLineCharCount(int lineindex)
	{
		int linelength = 0;
		if (partsCount > 0)
		{
			int linebegin = linesIndex[lineindex];
			for (int i = linebegin; i < partsCount; i++)
			{
				if (i != linebegin && tags[i].partNewLine)
				{
					break;
				}
				linelength += tags[i].getCharCount();
			}
		}
		return linelength;
	}

	/**
	 * Every part belongs to exactly one line, so this sum equals getLength for the same font.
	 */
	public int getLinesLength(GFont f)
	{
		int l = 0;
		for (int i = 0; i < lineCount; i++)
		{
			l += getLineLength(i, f);
		}
		return l;
	}

	public int getLinesCharCount()
	{
		int l = 0;
		for (int i = 0; i < lineCount; i++)
		{
			l += getLineCharCount(i);
		}
		return l;
	}

	public static boolean isCheckWord()
	{
		return checkWord;
	}

	public static void setCheckWord(boolean checkWord)
	{
		Styles.checkWord = checkWord;
	}
	
	/**
	 * Returns the key of the first ItemTag, cast to short so that keys outside the short range
	 * lose their high bits, or -1 when there is no ItemTag.
	 */
	public short getItemTagItemKey()
	{
		short tempkey = -1;	
		for (int i=0 ; i < partsCount ; ++i)
		{
			if (tags[i] != null && tags[i] instanceof  ItemTag)
			{
				ItemTag tag= (ItemTag)tags[i];			
				tempkey = (short)(tag.key);
				break; 
			}
		}				
		return tempkey;
	}
	
	/**
	 * 返回第一个物品标签的角色ID，没有则返回-1
	 */
	public int getItemTagRoleID()
	{
		int tempId = -1;	
		for (int i=0 ; i < partsCount ; ++i)
		{
			if (tags[i] != null && tags[i] instanceof  ItemTag)
			{
				ItemTag tag= (ItemTag)tags[i];			
				tempId = tag.roleId;
				break; 
			}
		}				
		return tempId;		
	}
	
	/**
	 * Returns the internal array itself, sized by capacity, so entries past partsCount can be
	 * null.
	 */
	public Tag[] getTags(){
		return tags;
	}
}
