/*
 * Points the resource loader at a temporary folder and creates the setting and item stores, then
 * writes records and reads them back through ResSetting and ResLoader.
 */
package xyj.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Records of the resource stores, written and read back through ResLoader and ResSetting.
 */
@RunWith(RobolectricTestRunner.class)
public class ResDataTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		// The TemporaryFolder rule gives each test a fresh folder, so no record carries over
		// between tests.
		ResLoader.PATH_SDCARD = folder.getRoot().getPath() + File.separator;
		ResStore.create(ResLoader.ID_SETTING);
		ResStore.create(ResLoader.ID_ITEMS);
	}

	@Test
	public void settingComesBackAfterWrite() {
		ResSetting setting = ResSetting.getInstance();
		setting.setNoticeDay("2024-05-01");
		setting.writeNoticeTip();
		// The day is blanked before reading, so the check passes only if readNoticeTip reloads the
		// written day.
		setting.setNoticeDay("");
		setting.readNoticeTip();
		assertEquals("2024-05-01", setting.getNoticeDay());
	}

	@Test
	public void recordIsStoredUnderItsSaveName() {
		ResData data = new ResData(ResLoader.ID_ITEMS);
		data.setKey("sword.png");
		data.setSaveName("sword.pngx");
		data.setData(new byte[] { 2, 7 });
		ResLoader.add(ResLoader.ID_ITEMS, data);
		// Lookups go by the save name; the key alone finds nothing.
		assertTrue(ResLoader.checkExist(ResLoader.ID_ITEMS, "sword.pngx"));
		assertFalse(ResLoader.checkExist(ResLoader.ID_ITEMS, "sword.png"));
		assertEquals(7, ResLoader.get(ResLoader.ID_ITEMS, "sword.pngx").getData()[1]);
	}
}
