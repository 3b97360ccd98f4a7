package android.service.picPick;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.calterel.teendukybansung.R;
import com.qq.engine.GameDriver;
import com.qq.engine.utils.Debug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import xyj.resource.Strings;
import xyj.service.uploadpic.QQPicPickService;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

public class AndroidQQPicPickService extends QQPicPickService {

	@Override
	public void pickPicFromCamera() {
		// Camera and photo picks both start TransferActivity with target 1, and only when external
		// storage is mounted.
		if (loadSDCard()) {
			Intent intent = new Intent(GameDriver.ANDROID_ACTIVITY,
					TransferActivity.class);
			intent.putExtra("target", 1);
			GameDriver.ANDROID_ACTIVITY.startActivity(intent);
		}

	}

	@Override
	public void pickPicFromPhoto() {
		if (loadSDCard()) {
			Intent intent = new Intent(GameDriver.ANDROID_ACTIVITY,
					TransferActivity.class);
			intent.putExtra("target", 1);
			GameDriver.ANDROID_ACTIVITY.startActivity(intent);
		}
	}

	/**
	 * When storage is not mounted, shows the no_sdcard message (duration argument 3) and returns
	 * false.
	 */
	public static boolean loadSDCard() {
		boolean isSDCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!isSDCard) {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings
							.getString(R.string.no_sdcard),
							3L));
		}
		return isSDCard;
	}

	/**
	 * Bitmap转Bytes流
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		byte[] buf = null;
		if (bm != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			buf = baos.toByteArray();
		}
		return buf;
	}

	/**
	 * Bytes流转Bitmap
	 */
	public static Bitmap Bytes2Bimap(byte[] buf) {
		Bitmap bm = null;
		if (buf.length != 0) {
			bm = BitmapFactory.decodeByteArray(buf, 0, buf.length);
		}
		return bm;
	}

	/**
	 * 将bitmap保存到本地
	 */
	public static void saveMyBitmap(Bitmap mBitmap, String bitName) {
		File f = new File(SDCARD_PATH + bitName + ".png");
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Debug.initError(e, false);
		} catch (IOException e) {
			e.printStackTrace();
			Debug.initError(e, false);
		} finally {
			// Flushes and closes in finally so the stream is released even when compress fails.
			try {
				if (fOut != null) {
					fOut.flush();
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Debug.initError(e, false);
			}
		}
	}
}
