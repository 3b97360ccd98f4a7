/*
 * Runs the picture-pick flow: the TARGET extra chooses either the gallery or the camera, whose
 * photo is written to avatar.jpg in external storage. Each source's result becomes a file path
 * kept in the static picPath, which PictureZoomActivity reads, so picPath must be set before that
 * screen starts. The cropped bytes it returns under PIC_DATA go to the pick service's callback
 * after this activity finishes. Any result other than RESULT_OK just finishes it.
 */
package android.service.picPick;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;

import com.calterel.teendukybansung.R;
import com.qq.engine.utils.Debug;

import java.io.File;

import xyj.resource.Strings;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

public class TransferActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// A missing TARGET gives -1, which matches no case and finishes the activity.
		int target = getIntent().getIntExtra(TARGET, -1);
		switch (target) {
		case ACTIVITYRESULT_CODE_PHOTO:
			Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK);
			pickPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pickPhotoIntent, ACTIVITYRESULT_CODE_PHOTO);
			break;
		case ACTIVITYRESULT_CODE_CAMERA:
			Intent getCameraImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			getCameraImage.putExtra(TARGET, ACTIVITYRESULT_CODE_CAMERA);
			// EXTRA_OUTPUT makes the camera write its picture to this file; the CAMERA result
			// branch rebuilds the same path to read it.
			getCameraImage.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				"avatar.jpg")));
			startActivityForResult(getCameraImage, ACTIVITYRESULT_CODE_CAMERA);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		//防止切屏
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
					newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
		super.onConfigurationChanged(newConfig);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			finish();
			return;
		}
		switch (requestCode) {
		case ACTIVITYRESULT_CODE_PHOTO:

			Uri uri = data.getData();
			if (uri == null) {

				MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings.getString(R.string.avatar_get_pic_error)));
				return;

			}
			// An empty string from getPathByUri means no usable file path, and it is reported
			// through the message queue.
			String path = getPathByUri(uri);
			if (path.length() == 0) {
				MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings.getString(R.string.avatar_get_pic_error)));
				return;
			}
			picPath = path;
			Debug.i("AppStart  selectbitmap path =" + picPath);
			startActivityForResult(new Intent(TransferActivity.this, PictureZoomActivity.class), ACTIVITYRESULT_CODE_CLIP_DONE);
			break;
		case ACTIVITYRESULT_CODE_CAMERA:

			picPath = Environment.getExternalStorageDirectory() + File.separator + "avatar.jpg";
			Debug.i("AppStart  CAMERA_DATA path =" + picPath);
			startActivityForResult(new Intent(TransferActivity.this, PictureZoomActivity.class), ACTIVITYRESULT_CODE_CLIP_DONE);
			break;
		case ACTIVITYRESULT_CODE_CLIP_DONE:
			// PictureZoomActivity sets RESULT_OK only with a non-empty byte array, so b holds the
			// crop here.
			byte b[] = data.getByteArrayExtra(PIC_DATA);
			finish();
			AndroidQQPicPickService.getInstance().getCallback().pickPicCallback(b, 1, true);
			break;
		}

	}

	private String getPathByUri(Uri uri) {
		String path = "";
		// Turns a media content Uri into a file path through its DATA column. An empty string is
		// returned when the query gives no cursor, no row or no path.
		Cursor cursor = managedQuery(uri, new String[] { android.provider.MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			if (data != null) {
				path = data;
			}
		}
		return path;
	}

	/**
	 * PHOTO and CAMERA serve both as TARGET values and as request codes; CODE_NULL equals the -1
	 * default read from TARGET.
	 */
	public static final int ACTIVITYRESULT_CODE_NULL = -1;
	public static final int ACTIVITYRESULT_CODE_PHOTO = 0;
	public static final int ACTIVITYRESULT_CODE_CAMERA = 1;
	public static final int ACTIVITYRESULT_CODE_CLIP_DONE = 2;

	public static final String PIC_DATA = "picdata";

	public static final String TARGET = "target";

	/** 头像文件的绝对路径 */
	public static String picPath;
}
