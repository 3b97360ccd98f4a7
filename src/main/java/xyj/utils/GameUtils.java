/*
 * Static helpers for random numbers, resource reading, number and time formatting, character
 * checks and array shifting, plus shared font line heights. The fonts are created when the class
 * loads, so the *_HEIGHT values are ready before another class, such as Console, reads them.
 */
package xyj.utils;

import com.calterel.teendukybansung.R;
import com.qq.engine.GameDriver;
import com.qq.engine.graphics.GFont;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Random;

import xyj.game.commonui.res.CommonStrings;
import xyj.resource.ResLoader;
import xyj.resource.Strings;

public class GameUtils {

    private static Random rnd = new Random();

    /**
     * 帮助删除对象数组
     */
    public static void deleteArray(Object[] os) {
        // Clears each slot but keeps the array; a null array is ignored.
        if (os != null) {
            for (int i = 0; i < os.length; i++) {
                if (os[i] != null) {
                    os[i] = null;
                }
            }
        }
    }

    /**
     * 获取随机数, 0~range-1
     */
    public static int getRnd(int range) {
        // A range of 0 returns 0 rather than dividing by zero. The remainder can be negative, so
        // abs folds it into 0..range-1; for example, range 5 gives 0..4.
        return range == 0 ? 0 : Math.abs(rnd.nextInt() % range);
    }

    public static int getRnd(int min, int max) {
        // max is exclusive here; for example, (3, 7) gives 3..6.
        return getRnd(max - min) + min;
    }

    public static int getRndAt(int min, int max) {
        // Both bounds are inclusive here; for example, (3, 7) takes the remainder modulo 5 and
        // gives 3..7.
        return Math.abs(rnd.nextInt() % (max - min + 1)) + min;
    }

    public static int getStringLength(String str, GFont f) {
        return f.stringWidth(str);
    }

    public static byte[] readFile(String name) {
        byte[] bs;
        try {
            InputStream in = ResLoader.getResourceAsStream(name);
            DataInputStream dis = new DataInputStream(in);
            // The buffer is sized from available() and filled with a single read. Any exception,
            // including a missing resource, yields null.
            int length = dis.available();
            bs = new byte[length];
            in.read(bs);
            dis.close();
        } catch (Exception e) {
            bs = null;
        }

        return bs;
    }

    public static int getIntLength(int x) {
        // Counts decimal digits, for example 1234 → 4. Zero and every negative number give 1,
        // because x/10 > 0 is false at once.
        int length = 1;
        while (x / 10 > 0) {
            x = x / 10;
            length++;
        }
        return length;

    }

    /**
     * 移除指定位置的元素, 后面的元素依次前移
     */
    public static void remove(Object[] objs, int index) {
        // Shifts later elements down one slot and nulls the freed end; for example, [a,b,c,d] with
        // index 1 becomes [a,c,d,null].
        for (int i = index; i < objs.length - 1; i++) {
            objs[i] = objs[i + 1];
            objs[i + 1] = null;
        }
    }

    /**
     * @param x
     * @param y
     * @return x/y
     */
    public static float getPercentage(int x, int y) {
        // The division is done in double, so y = 0 gives infinity or NaN instead of throwing.
        return (float)(x * 1.0 / y);
    }

    /**
     * @param str String
     * @param canNum boolean
     * @param canCharacter boolean
     * @return boolean
     */
    public static boolean checkString(String str, boolean canNum, boolean canCharacter) {
        // Returns true only when every character is an allowed digit or ASCII letter, so an empty
        // string gives true.
        boolean result = false;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            boolean checkch = false;
            if (canNum && (ch >= '0'&ch <= '9'))
                checkch = true;
            if (canCharacter) {
                if (ch >= 'a'&ch <= 'z')
                    checkch = true;
                if (ch >= 'A'&ch <= 'Z')
                    checkch = true;
            }
            if (!checkch)
                return result;
        }
        result = true;
        return result;
    }

    public static InputStream openRawResource(final int resid) {
        return GameDriver.ANDROID_ACTIVITY.getResources().openRawResource(resid);
    }

    public static String getStringByNumber(int num, final int length) {
        StringBuffer sb = new StringBuffer();
        int count = getIntLength(num);
        // Left-pads with zeros to the given length, for example (7, 3) → "007". A number already
        // that long or longer is appended whole, so (1234, 2) → "1234", and a length of 0 gives
        // "".
        for (int i = length; i > 0; i--) {
            if (count >= i) {
                sb.append(num);
                break;
            }
            sb.append("0");
        }
        return sb.toString();
    }

    public static int getDaysBySecond(int time) {
        int dayTime = 24 * 60 * 60;
        // Partial days round up; for example, 90000 s is one full day plus 3600 s, giving 2.
        int days = time / dayTime;

        if (time % dayTime > 0) {
            days += 1;
        }
        return days;
    }

    public static int getHoursBySecond(int time) {
        int hourTime = 60 * 60;

        int hours = time / hourTime;

        // Rounds up only once at least one full hour has passed: 5400 gives 2, but 1800 gives 0.
        if ((time % hourTime) > 0 && hours > 0) {
            hours += 1;
        }
        return hours;
    }

    public static int getMinutesBySecond(int time) {
        int min = 60;
        int minutes = time / min;
        // Any leftover second rounds up; for example, 61 gives 2.
        if (time % min > 0) {
            minutes += 1;
        }
        return minutes;
    }

    public static String capitalizeToFristLetter(String string) {

        if (string.length() > 0) {
            char frist = string.charAt(0);
            if (frist >= 'a' && frist <= 'z') {
                // Subtracting 32 turns an ASCII lowercase letter into its uppercase form.
                frist -= 32;
                String s = String.valueOf(frist);
                string = s + string.substring(1);
            }

        }
        return string;
    }
    
    public static String getWealthString(int count){
        int wan = 10000;
        int yi = wan * wan;
        // From 100,000,000 up, the value is shown in units of 10^8 with yiText. From 1,000,000 up,
        // it is shown in units of 10^4 with wanText, so 2,500,000 → "250" plus wanText. Smaller
        // counts stay plain.
        return count >= yi ? count / yi + CommonStrings.yiText :
            (count >= 1000000 ? count / wan + CommonStrings.wanText : count + "");
    }

    public static byte[] inputstreamToBytes(InputStream is) {
        byte[] bs = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reads in 128 KB chunks until read returns -1; an IOException yields null.
            byte[] b = new byte[128 * 1024];
            int len = 0;
            while ((len = is.read(b, 0, b.length)) != -1) {
                bos.write(b, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
        }
        return bs;
    }

    public static String formatTime(final int second, final boolean isChina) {
        int h = 0;
        int m = 0;
        int s = 0;
        // For example, 3725 s gives h=1, remainder 125, m=2, s=5, so "01:02:05" or the marked
        // form. Under one hour the hour part is omitted, so 125 s gives "02:05".
        int temp = second % 3600;
        if (second >= 3600) {
            h = second / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    m = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            m = second / 60;
            if (second % 60 != 0) {
                s = second % 60;
            }
        }

        StringBuffer sb = new StringBuffer();
        if (isChina) {
            if (h > 0) {
                sb.append(format2(h)).append(Strings.getString(R.string.sign_hour2));
            }
            sb.append(format2(m)).append(Strings.getString(R.string.sign_minute)).append(format2(s)).append(Strings.getString(R.string.sign_second));
        } else {
            if (h > 0) {
                sb.append(format2(h)).append(":");
            }
            sb.append(format2(m)).append(":").append(format2(s));
        }
        return sb.toString();
    }

    public static String format2(final int value) {
        // Pads to at least two digits: 5 → "05", while 123 stays "123".
        return new DecimalFormat("00").format(value);
    }

    /**
     * MEDIUM_FONT and MEDIUM2_FONT are both created at size 25.
     */
    private static final GFont SMALL_FONT  = GFont.create(20);
    public static int          SMALL_FONT_HEIGHT  = SMALL_FONT.lineHeight();

    private static final GFont MEDIUM_FONT = GFont.create(25);
    public static int          MEDIUM_FONT_HEIGHT = MEDIUM_FONT.lineHeight();

    private static final GFont MEDIUM2_FONT = GFont.create(25);
    public static int          MEDIUM_FONT2_HEIGHT = MEDIUM2_FONT.lineHeight();

    private static final GFont LARGE_FONT  = GFont.create(27);
    public static int          LARGE_FONT_HEIGHT  = LARGE_FONT.lineHeight();

    private static final GFont LARGER_FONT  = GFont.create(40);
    public static int          LARGER_FONT_HEIGHT  = LARGER_FONT.lineHeight();
}
