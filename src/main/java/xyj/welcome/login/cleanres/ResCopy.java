/*
 * Copies resource packages bundled on the classpath as /assets/xiyou/res/<name>.z into ResStore.
 * Each package holds an int file count, then entries of UTF name, int size and raw bytes, and each
 * entry is written as a ResData of that package. Work runs in slices of about 60 ms per update,
 * and a package whose stream is missing counts as empty. On completion the version and copy-done
 * flag are set only if no entry failed, while isCleanRes is cleared in every case.
 */
package xyj.welcome.login.cleanres;

import com.qq.engine.utils.Debug;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import xyj.resource.ResData;
import xyj.resource.ResLoader;
import xyj.resource.ResSetting;
import xyj.resource.ResStore;

public class ResCopy extends ResList {
	/**
	 * dis, fileCount, currentName and copyFailed have no initializers. ResList's constructor opens
	 * the first package through initCurrentRes before this class's field initializers run, and an
	 * initializer would wipe that state.
	 */
	private DataInputStream dis;
	private ByteArrayOutputStream bos = new ByteArrayOutputStream(128 * 1024);
	private byte[] buffs = new byte[128 * 1024];
	private int fileCount;
	private int currentName;
	private long firstTime = System.currentTimeMillis();
	private boolean copyFailed;

	@Override
	protected void initCurrentRes() {
		currentRes++;
		if (currentRes < resIDs.length) {
			fileCount = 0;
			if (dis != null) {
				try {
					dis.close();
					dis = null;
				} catch (Exception e) {
					e.printStackTrace();
					Debug.initError(e, false);
				}
			}

			String resname = "/assets/xiyou/res/"
					+ ResLoader.getResName(resIDs[currentRes]) + ".z";
			InputStream istream = ResLoader.class.getResourceAsStream(resname);
			if (istream != null) {
				try {
					dis = new DataInputStream(istream);
					fileCount = dis.readInt();
				} catch (Exception e) {
					e.printStackTrace();
					Debug.initError(e, false);
				}
			}
			currentName = 0;
		}
	}

	@Override
	protected float getPercent() {
		float percent = 0f;
		if (currentRes == resIDs.length) {
			percent = 100f;
		} else {
			int nameper = 100;
			if (fileCount != 0) {
				// Integer math: 4 packages, at index 2 with 30 of 120 files, gives nameper 25 and
				// (200 + 25) / 4 = 56.
				nameper = currentName * 100 / fileCount;
			}
			percent = (currentRes * 100 + nameper) / resIDs.length;
		}
		return percent;
	}

	@Override
	protected void resOk() {
		super.resOk();

		try {
			bos.close();
			bos = null;
		} catch (Exception e) {
			e.printStackTrace();
			Debug.initError(e, false);
		}
		if (!copyFailed) {
			ResLoader.setVersion();
			ResLoader.setDoneCopyRes(true);
			ResSetting.getInstance().writeVersion();
		}
		// 拷贝结束, 表示不用清除资源了
		ResLoader.isCleanRes = false;
		long timespan = System.currentTimeMillis() - firstTime;
		Debug.d("CopyRes.doing: timespan = ", timespan);
		destroy();
	}

	@Override
	protected void resDoing() {
		byte resid = resIDs[currentRes];
		long time = System.currentTimeMillis();
		while (System.currentTimeMillis() - time < 60) {
			// Also taken at once with fileCount 0 when the package stream was missing or its count
			// could not be read.
			if (currentName >= fileCount) {
				initCurrentRes();
				break;

			}

			try {
				copy(resid);
			} catch (Exception e) {
				e.printStackTrace();
				Debug.initError(e, false);
				// The stream position is unknown now, so skip the rest of this package.
				copyFailed = true;
				currentName = fileCount;
			}

			currentName++;
		}
	}

	private void copy(byte resid) throws IOException {

		bos.reset();
		// 读文件名
		String name = dis.readUTF();
		boolean png = name.endsWith(".png");
		int size = dis.readInt();

		// Stored PNG data gets a leading byte 1, and its key gets "x" appended.
		if (png) {
			bos.write(1);
		}
		int readcount;
		// Reads in chunks of at most the 128 KB buffer until size bytes are collected.
		for (int i = 0; i < size; i += readcount) {
			readcount = dis
					.read(buffs, 0, Math.min(size - i, buffs.length));
			bos.write(buffs, 0, readcount);
		}
		bos.flush();
		byte[] bytes = bos.toByteArray();

		// 写资源
		ResData rd = new ResData(resid);
		rd.setKey(png ? name + "x" : name);
		rd.setData(bytes);

		ResStore.write(rd);

		Debug.d("CopyRes.copy: copy name = ", resid, "/", name);
	}

	protected void destroy() {
		if (dis != null) {
			try {
				dis.close();
				dis = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
