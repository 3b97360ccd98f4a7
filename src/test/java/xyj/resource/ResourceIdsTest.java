/*
 * Scans the java folder beside the merged manifest for R fields and BattleStrings ids, then checks
 * each one against the resources of a Robolectric activity. collect gathers the fields as "package
 * type name" keys in a sorted set, so repeats collapse, and the first test turns each key back
 * into a field to read its id. A second test loads the common texts and checks number and time
 * formatting.
 */
package xyj.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.res.Resources;

import com.qq.engine.GameDriver;

import xyj.game.commonui.BattleStrings;
import xyj.game.commonui.res.CommonStrings;
import xyj.utils.GameUtils;

/**
 * The resources the code names by its committed R ids are packaged under those ids.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	/** R.type.name, unless it belongs to android.R. */
	private static final Pattern R_FIELD = Pattern.compile("(?<![\\w.])((?:com\\.calterel\\.teendukybansung\\.|com\\.galtato\\.mbzgamesdk\\.)?)R\\.(\\w+)\\.(\\w+)");
	/**
	 * Only the first such import in a file is used for that file's unqualified R references.
	 */
	private static final Pattern R_IMPORT = Pattern.compile("import\\s+(com\\.calterel\\.teendukybansung|com\\.galtato\\.mbzgamesdk)\\.R;");
	/** String ids the battle code reads from BattleStrings' table. */
	private static final Pattern BATTLE_FIELD = Pattern.compile("BattleStrings\\s*\\.\\s*android_id_(\\w+)");

	/**
	 * Walks every R field the sources name (and every BattleStrings id, a string named after its
	 * field), then reads it through the app's Resources by its type; the entry name behind each
	 * committed id must be the field's own name.
	 */
	@Test
	public void everyIdTheCodeNamesResolves() throws Exception {
		Resources res = Robolectric.buildActivity(Activity.class).setup().get().getResources();
		TreeSet<String> fields = new TreeSet<String>();
		collect(sourceRoot(), fields);
		// Proves that the scan found something: an empty or wrong source folder would otherwise
		// yield no fields and pass.
		assertTrue(fields.contains("com.calterel.teendukybansung layout splash"));
		List<String> failures = new ArrayList<String>();
		for (String field : fields) {
			String[] part = field.split(" ");
			String type = part[1], name = part[2];
			// BattleStrings keys carry the class name where other keys carry a package, and their
			// field names get the android_id_ prefix back.
			Class<?> table = part[0].equals(BattleStrings.class.getName()) ? BattleStrings.class
					: Class.forName(part[0] + ".R$" + type);
			int id = table.getField(table == BattleStrings.class ? "android_id_" + name : name).getInt(null);
			try {
				// The entry name must equal the field's own name, so an id that points at another
				// entry fails even if that entry loads.
				assertEquals(name, res.getResourceEntryName(id));
				if (type.equals("string")) {
					assertTrue(res.getString(id).length() > 0);
				} else if (type.equals("array")) {
					assertTrue(res.getStringArray(id).length > 0);
				} else if (type.equals("drawable")) {
					assertTrue(res.getDrawable(id, null) != null);
				} else if (type.equals("layout")) {
					res.getLayout(id).close();
				} else if (type.equals("dimen")) {
					assertTrue(res.getDimension(id) > 0);
				} else if (type.equals("raw")) {
					InputStream sound = res.openRawResource(id);
					// For raw resources, only the first byte is read, and it must be 'R'.
					assertTrue(sound.read() == 'R');
					sound.close();
				}
			} catch (Throwable e) {
				// Failures are gathered rather than thrown, so one run lists every bad field.
				failures.add(field + ": " + e);
			}
		}
		assertTrue(failures.toString(), failures.isEmpty());
	}

	/**
	 * CommonStrings reads fixed indices of user_money, user_pro and user_gender, and the wealth
	 * text appends the ten-thousand and hundred-million units to a count of those units.
	 */
	@Test
	public void commonTextsLoadAndBigCountsReadAsNumbers() {
		GameDriver.ANDROID_ACTIVITY = Robolectric.buildActivity(Activity.class).setup().get();
		CommonStrings.load();
		assertEquals("2500K", GameUtils.getWealthString(2500000));
		assertEquals("300M", GameUtils.getWealthString(300000000));
		assertEquals("50 Stamina", 50 + CommonStrings.tiliText);
		// 3725 s is 1 h, 2 min and 5 s, each shown with two digits.
		assertEquals("01 h 02 min 05 s", GameUtils.formatTime(3725, true));
	}

	private static File sourceRoot() throws Exception {
		Properties config = new Properties();
		InputStream in = ResourceIdsTest.class.getResourceAsStream("/com/android/tools/test_config.properties");
		config.load(in);
		in.close();
		// The test config's merged-manifest path locates the build, and the sources are taken from
		// the java folder in that path's parent.
		return new File(new File(config.getProperty("android_merged_manifest")).getParentFile(), "java");
	}

	private static void collect(File dir, TreeSet<String> fields) throws Exception {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				collect(f, fields);
			} else if (f.getName().endsWith(".java") && !f.getName().equals("R.java")
					&& !f.getName().equals("BattleStrings.java")) {
				String src = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				Matcher imp = R_IMPORT.matcher(src);
				String imported = imp.find() ? imp.group(1) : null;
				Matcher battle = BATTLE_FIELD.matcher(src);
				while (battle.find()) {
					fields.add(BattleStrings.class.getName() + " string " + battle.group(1));
				}
				Matcher m = R_FIELD.matcher(src);
				while (m.find()) {
					// A qualified match gives its own package, minus the trailing dot; an
					// unqualified R.x.y takes the file's R import and is dropped if there is none.
					// For example, R.string.tower_tip5 in a file importing
					// com.calterel.teendukybansung.R becomes "com.calterel.teendukybansung string
					// tower_tip5".
					String pkg = m.group(1).length() > 0 ? m.group(1).substring(0, m.group(1).length() - 1) : imported;
					if (pkg != null) {
						fields.add(pkg + " " + m.group(2) + " " + m.group(3));
					}
				}
			}
		}
	}
}
