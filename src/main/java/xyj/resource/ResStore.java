/*
 * Reads and writes resource data as files under the base directory held in ResLoader.PATH_SDCARD.
 * When external storage is mounted, init sets that directory to a HYXY folder there and also
 * shares it with QQPicPickService. Each resource id maps to a subdirectory named by its decimal
 * value, and each stored item is a file inside it. create must make that subdirectory before write
 * can open a file in it.
 */
package xyj.resource;

import android.os.Environment;

import com.qq.engine.utils.Debug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import xyj.service.uploadpic.QQPicPickService;

/**
 * 用来处理数据资源在sd卡上的读写。
 * 
 */
public class ResStore {

	public static void init() {
		// Only a mounted card changes the paths; otherwise PATH_SDCARD and SDCARD_PATH keep
		// whatever values they already held.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File sdDir = Environment.getExternalStorageDirectory();
			if (!sdDir.exists())
				sdDir.mkdirs();
			String path = sdDir.getPath();
			// The trailing slash lets the getFile methods append a name directly, e.g. storage
			// root R gives "R/HYXY/", and id 5 then gives "R/HYXY/5".
			ResLoader.PATH_SDCARD = path + File.separator + "HYXY/";// 获取跟目录
			Debug.i("ResStore", "  path_sdcard=", ResLoader.PATH_SDCARD);
			QQPicPickService.SDCARD_PATH = ResLoader.PATH_SDCARD;
		}
	}

	/*
	 * create a new directory
	 */
	public static void create(byte resid) {
		File file = getFile(resid);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static File getFile(byte resid) {
		// The byte is appended in decimal, so resid 5 maps to folder "5" and a negative id such as
		// -3 maps to "-3".
		return new File(ResLoader.PATH_SDCARD + resid);
	}

	public static File getFile(byte resid, String key) {
		return new File(getFile(resid), key);
	}

	public static File getFile(String filename) {
		return new File(ResLoader.PATH_SDCARD + filename);
	}

	/*
	 * check the file exist
	 */
	public static boolean checkExist(byte resid, String fileName) {
		StringBuffer sb = new StringBuffer();
		// Builds the same "<resid>/<fileName>" path that getFile(resid, key) produces, e.g. 5 and
		// "a.bin" give "HYXY/5/a.bin".
		sb.append(resid).append(File.separator).append(fileName);
		File f = getFile(sb.toString());
		return f.exists();
	}

	/*
	 * write data
	 */
	public static void write(ResData resData) {
		File file = getFile(resData.getId(), resData.getStoreName());
		try {
			// Append is false, so an existing file is truncated; if the id directory was never
			// created, this throws FileNotFoundException, which is logged and the data is not
			// written.
			FileOutputStream fos = new FileOutputStream(file, false);
			fos.write(resData.getData());
			fos.close(); // 关闭输出流
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Debug.initError(e, false);
		} catch (IOException e) {
			e.printStackTrace();
			Debug.initError(e, false);
		}
	}

	/*
	 * read data
	 */
	public static byte[] read(byte resid, String key) {
		File file = getFile(resid, key);
		return read(file);
	}

	public static byte[] read(File file) {
		// Returns null both when the file is missing and when reading fails, so callers cannot
		// tell the two apart.
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int len = -1;
				// Copies in 1024-byte chunks until end of stream; a 2500-byte file takes reads of
				// 1024, 1024 and 452 bytes.
				while ((len = fis.read(b, 0, b.length)) != -1) {
					bos.write(b, 0, len);
				}
				return bos.toByteArray();
			} catch (IOException e) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return null;
	}

	public static boolean delete(byte resID, String key) {
		File file = getFile(resID, key);
		return file.delete();
	}

	/**
	 * Removes only the direct children of the id folder, ignoring each delete's result, and
	 * returns true whether or not the folder existed.
	 */
	public static boolean delete(byte resID) {
		Debug.d("ResStore.delete:resID = ", resID);
		File file = getFile(resID);
		File[] files = file.listFiles();
		if (files != null) {
			for (File tf : files) {
				tf.delete();
			}
			return true;
		}
		return true;
	}

	public static void list(byte resID) {
		Debug.d("ResStore.list:resID = ", resID);
		File file = getFile(resID);
		// listFiles is null when the folder is missing, in which case nothing is logged.
		File[] files = file.listFiles();
		if (files != null) {
			Debug.d("ResStore...filecount = ", files.length);
			for (File tf : files) {
				Debug.d("ResStore...filename = ", tf.getName());
			}
		}
	}
}
