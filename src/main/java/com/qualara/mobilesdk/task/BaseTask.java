/*
 * Runs one encrypted request/response exchange with the SDK's endpoint on a background thread and
 * hands the outcome to a listener on the UI thread. doInBackground turns the first request
 * parameter's non-empty fields into a {"cmd","data"} JSON object through getParams and
 * createJsonObjectRequest, encrypts it with TripleDES and writes it to a raw socket. It then
 * decrypts one reply line and maps it with Gson onto the response model class. Failures are stored
 * in mApiError instead of being thrown, and onPostExecute reads that field to choose between
 * onError and onFinished; subclasses supply only the command name.
 */
package com.qualara.mobilesdk.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qualara.mobilesdk.MobileSDK;
import com.qualara.mobilesdk.model.BaseResponseModel;
import com.qualara.mobilesdk.params.ApiError;
import com.qualara.mobilesdk.utils.CommonUtils;
import com.qualara.mobilesdk.utils.LogUtil;
import com.qualara.mobilesdk.utils.TripleDES;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public abstract class BaseTask<TRequestParams, TData, TResponseModel extends BaseResponseModel<TData>>
		extends AsyncTask<TRequestParams, Void, TResponseModel> {
	/**
	 * One key serves both directions: tripleDes encrypts the request with it and doInBackground
	 * decrypts the reply with it.
	 */
	private static final String TRIPLEDES_SHARED_KEY = "REPLACE_WITH_24_CHAR_KEY";
	/**
	 * Gson target for the decrypted reply; its status, message and data are what onFinished
	 * receives.
	 */
	protected Class<TResponseModel> mResponseModelClass;
	protected ResponseListener<TData> mListener;
	/**
	 * Set from the first execute argument in doInBackground and read by subclasses after the task
	 * ends; it stays null if execute got no arguments.
	 */
	protected TRequestParams mRequestParams;
	protected Context mContext;
	/**
	 * May be null, in which case nothing is dismissed when the task ends.
	 */
	private ProgressDialog mLoadingProgressDialog;

	/**
	 * Null means the exchange completed; any non-null value makes onPostExecute call onError and
	 * skip onFinished.
	 */
	protected ApiError mApiError;

	/**
	 * Command name written to the "cmd" key of every request and used as the debug-log prefix for
	 * the reply.
	 */
	abstract String getCmd();

	public BaseTask(Context context, Class<TResponseModel> responseModelClass,
			ResponseListener<TData> listener,
			ProgressDialog loadingProgressDialog) {
		mResponseModelClass = responseModelClass;
		mListener = listener;
		mContext = context;
		mLoadingProgressDialog = loadingProgressDialog;
	}

	/**
	 * Only one of these methods is called per task, on the UI thread, and only when a listener was
	 * given.
	 */
	public interface ResponseListener<TData> {
		void onFinished(boolean isSuccess, int status, String message, TData data);

		void onError(ApiError error);
	}

	@Override
	protected TResponseModel doInBackground(TRequestParams... params) {
		TResponseModel result = null;
		// No socket is opened when offline; the result stays null and OFF_LINE is reported.
		if (!CommonUtils.isNetworkConnected(mContext)) {
			mApiError = ApiError.OFF_LINE;
		} else {
			if (params != null && params.length > 0) {
				mRequestParams = params[0];
			}
			Socket connection = null;
			try {
				String body = getBody();
				MobileSDK mobileSdk = MobileSDK.getInstance();
				connection = new Socket();
				// 20000 ms bounds both the connect below and each blocking read; a read that runs
				// past it raises SocketTimeoutException, which is reported as OFF_LINE like the
				// no-network case.
				connection.setSoTimeout(20000);
				connection.connect(new InetSocketAddress(
						mobileSdk.getEndPointIP(), mobileSdk.getEndPointPort()),
						20000);
				OutputStream out = connection.getOutputStream();
				// The encrypted body is sent as raw UTF-8 bytes, with no length prefix or line
				// break added.
				byte[] sendBuffer = body.getBytes("UTF-8");
				out.write(sendBuffer, 0, sendBuffer.length);
				out.flush();

				// read result
				InputStream in = connection.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(connection.getInputStream()));
				// readLine stops at the first line break, so only the first line of the reply is
				// decrypted and parsed.
				String responseData = TripleDES.decrypt(reader.readLine(),
						TRIPLEDES_SHARED_KEY);

				LogUtil.logDebug(getCmd() + ": " + responseData);

				Gson gson = new Gson();
				result = gson.fromJson(responseData,
						mResponseModelClass);
				connection.close();
				out.close();
				in.close();
			} catch (SocketTimeoutException e) {
				mApiError = ApiError.OFF_LINE;
				LogUtil.logError("timeout exeception. message: "
						+ e.getMessage());
			} catch (UnknownHostException e) {
				mApiError = ApiError.UNKNOW_HOST;
			} catch (Exception e) {
				// Any other failure, including encryption, decryption or Gson parsing errors, ends
				// as UNKNOW with a null result.
				mApiError = ApiError.UNKNOW;
			} finally {
				// Closes the socket even when an exception skipped the close inside the try.
				if (connection != null) {
					try {
						connection.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(TResponseModel result) {
		// Without a listener nothing happens here, so the dialog is not dismissed either.
		if (mListener != null) {
			if (mLoadingProgressDialog != null) {
				mLoadingProgressDialog.dismiss();
			}
			if (mApiError != null) {
				mListener.onError(mApiError);
			} else {
				// -1 means the reply had no status; the call counts as success only when the
				// status is above zero. Example: "3" gives success with status 3, while "0" or a
				// missing status gives failure with 0 or -1.
				int status = -1;
				String message = "";
				TData data = null;
				if (result != null) {
					if (!TextUtils.isEmpty(result.getStatus())) {
						status = Integer.parseInt(result.getStatus());
					}
					message = result.getMessage();
					data = result.getData();
				}
				boolean isSuccess = false;
				if (status > 0) {
					isSuccess = true;
				}
				mListener.onFinished(isSuccess, status, message, data);
			}
			super.onPostExecute(result);
		}
	}

	private String getBody() throws InvalidKeyException,
			UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		String body = null;
		JSONObject jsonObject = createJsonObjectRequest(getCmd(),
				mRequestParams);
		if (jsonObject != null) {
			body = jsonObject.toString();
			// The plain JSON is logged before encryption; every request leaves encrypted.
			LogUtil.logDebug("body : " + body);

			// Triple Des
			body = tripleDes(body);
		}
		return body;
	}

	private String tripleDes(String content) throws InvalidKeyException,
			UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		String tripleDesContent = TripleDES.encrypt(content,
				TRIPLEDES_SHARED_KEY);
		return tripleDesContent;
	}

	/**
	 * Create structure for json object
	 * 
	 * <pre>
	 * { "cmd": "login", "data": { "key1": "value1", "key2": "value2", ...} }
	 * </pre>
	 * 
	 * @param cmd command name
	 * @param params request parameters, put into the "data" object
	 * @return the request json object
	 */
	private JSONObject createJsonObjectRequest(String cmd,
			TRequestParams params) {
		JSONObject jsonObj = new JSONObject();
		try {
			List<NameValuePair> nameValuePairs = null;
			if (params != null) {
				nameValuePairs = getParams(params);
			}
			jsonObj.put("cmd", cmd);
			// A "data" object is always written, and it is empty when there are no parameters or
			// getParams found nothing, so every request keeps the shape shown above.
			JSONObject jsonContent = new JSONObject();
			if (nameValuePairs != null) {
				for (NameValuePair valuePair : nameValuePairs) {
					jsonContent.put(valuePair.getName(), valuePair.getValue());
				}
			}
			jsonObj.put("data", jsonContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * Flattens an object into name/value pairs by reflection, reading every declared field of its
	 * class and of each superclass up to Object, static ones included. serialVersionUID, null
	 * values and values whose toString is empty are left out, and each value is sent as its
	 * toString text. Example: fields orderid="A1", note="", price=null give only orderid=A1.
	 * Returns null for a null entity.
	 */
	public static List<NameValuePair> getParams(Object entity) {
		List<NameValuePair> params = null;
		if (entity != null) {
			params = new ArrayList<NameValuePair>();
			Field[] fields;
			boolean isAccess;
			for (Class<?> cls = entity.getClass(); cls != null; cls = cls
					.getSuperclass()) {
				fields = cls.getDeclaredFields();
				for (Field field : fields) {
					try {
						// Private fields are opened for reading here and set back to their earlier
						// accessibility after the read.
						isAccess = field.isAccessible();
						if (!isAccess) {
							field.setAccessible(true);
						}
						if (!TextUtils.equals(field.getName(), "serialVersionUID")) {
							Object value = field.get(entity);
							if (value != null) {
								String valueStr = value.toString();
								if (!TextUtils.isEmpty(valueStr)) {
									params.add(new BasicNameValuePair(field
											.getName(), valueStr));
								}
							}
						}
						field.setAccessible(isAccess);
					} catch (IllegalArgumentException e) {
						// A field that cannot be read is skipped, and the remaining fields are
						// still collected.
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return params;
	}
}
