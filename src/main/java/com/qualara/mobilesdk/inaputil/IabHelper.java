/*
 * Wraps the billing service's AIDL calls in result codes and callbacks. startSetup must connect
 * first, since every other call uses mService, which is set in onServiceConnected and cleared on
 * disconnect. Queries and consumes run on new threads and post back through a Handler made on the
 * calling thread. A purchase spans two calls: launchPurchaseFlow stores the request code and
 * listener, and handleActivityResult, fed from the activity's onActivityResult, checks the
 * signature and hands over a Purchase.
 */
package com.qualara.mobilesdk.inaputil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.qualara.mobilesdk.utils.LogUtil;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API version 3) for one game package: binds to
 * the service, lists products, runs the purchase flow and consumes bought products. A purchase is
 * only accepted when its data carries a valid signature of the game's license key.
 */
public class IabHelper {
	/**
	 * Codes 0 and above come from the billing service itself; the negative IABHELPER codes are
	 * made here for local failures, so they never clash with the service's.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	/**
	 * Billing API version sent with every service call.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Bundle and Intent keys that the service answers with.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String DETAILS_LIST = "DETAILS_LIST";
	private static final String ITEM_ID_LIST = "ITEM_ID_LIST";
	private static final String BUY_INTENT = "BUY_INTENT";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	private final String mPackageName;
	private final String mLicenseKey;
	private boolean mDebugLog;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Request code and listener of the purchase in progress; only one purchase is tracked at a
	 * time, and a second launch replaces the first one's listener.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * @param packageName
	 *            the game's package, under which its products are sold
	 * @param licenseKey
	 *            the game's Base64 RSA public key that purchases are signed with
	 */
	public IabHelper(Context context, String packageName, String licenseKey) {
		// The application context is kept, so the helper holds no activity.
		mContext = context.getApplicationContext();
		mPackageName = packageName;
		mLicenseKey = licenseKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds to the billing service; the listener hears whether it supports in-app products.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Losing the service only clears mService; the listener is not told again.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Connection callbacks arrive on the main thread; the listener gets whatever
				// isBillingSupported answered, 0 meaning in-app products are supported.
				mService = IInAppBillingService.Stub.asInterface(service);
				try {
					int response = mService.isBillingSupported(API_VERSION, mPackageName, ITEM_TYPE_INAPP);
					logDebug("billing supported: " + response);
					listener.onIabSetupFinished(new IabResult(response, "In-app billing setup"));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing"));
				}
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// bindService returns false when nothing answers the intent; setup then fails at once with
		// code 3, and onServiceConnected never runs.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device"));
		}
	}

	/**
	 * Asks the service for the details of the products on a worker thread; the listener is called
	 * on the caller's thread.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// Made on the calling thread, so the listener runs there; that thread must have a Looper.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				int response = BILLING_RESPONSE_RESULT_OK;
				// Without a details query, or with no SKUs, the inventory comes back empty with
				// code 0.
				if (querySkuDetails && moreSkus != null && !moreSkus.isEmpty()) {
					response = querySkuDetails(moreSkus, inventory);
				}
				final IabResult result = new IabResult(response, "Inventory refresh");
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Fills inventory with one SkuDetails per JSON entry and returns 0, or the service's own error
	 * code, or a negative code for a missing list, broken JSON or a dead service; a JSON error
	 * midway leaves the entries read so far.
	 */
	private int querySkuDetails(List<String> skus, Inventory inventory) {
		Bundle query = new Bundle();
		query.putStringArrayList(ITEM_ID_LIST, new ArrayList<String>(skus));
		try {
			Bundle details = mService.getSkuDetails(API_VERSION, mPackageName, ITEM_TYPE_INAPP, query);
			int response = details.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> detailsList = details.getStringArrayList(DETAILS_LIST);
			if (detailsList == null) {
				return IABHELPER_BAD_RESPONSE;
			}
			for (String json : detailsList) {
				inventory.addSkuDetails(new SkuDetails(json));
			}
			return BILLING_RESPONSE_RESULT_OK;
		} catch (RemoteException e) {
			return IABHELPER_REMOTE_EXCEPTION;
		} catch (JSONException e) {
			return IABHELPER_BAD_RESPONSE;
		}
	}

	/**
	 * Starts the service's purchase screen for one product; its answer comes back through the
	 * activity's onActivityResult, which must hand it to handleActivityResult. When the service
	 * refuses to sell, the listener hears it at once.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mPackageName, sku,
					ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
				return;
			}
			// The pending intent opens the purchase screen; its answer reaches act's
			// onActivityResult under requestCode.
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUY_INTENT);
			// Stored only after the service agreed to sell, so a refused sale leaves an earlier
			// pending purchase untouched.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(),
					0, 0, 0);
		} catch (SendIntentException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
					"Failed to send intent"), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Reads the purchase screen's answer and tells the purchase listener.
	 * 
	 * @return false when the result is not the purchase flow's, so the activity handles it
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another request code, or arriving when no purchase is pending, are left to
		// the activity.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before calling out, so each purchase reports once and a repeated result is
		// ignored.
		mPurchaseListener = null;

		if (resultCode != Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED,
					"Purchase canceled"), null);
			return true;
		}
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
					"Null data in purchase result"), null);
			return true;
		}
		// A missing RESPONSE_CODE counts as success, so only the signature check below can reject
		// such data.
		int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
		} else if (!verifyPurchase(mLicenseKey, purchaseData, signature)) {
			logDebug("purchase signature verification failed");
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
					"Signature verification failed"), null);
		} else {
			try {
				// Only verified data is parsed into the Purchase that is handed on.
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
						"Purchase successful"), new Purchase(purchaseData));
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
						"Failed to parse purchase data"), null);
			}
		}
		return true;
	}

	/**
	 * Consumes a bought product on a worker thread, so it can be bought again; the listener is
	 * called on the caller's thread.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int response;
				try {
					// The service call can block, hence the worker thread; a RemoteException
					// becomes -1001 and is reported like any service code.
					response = mService.consumePurchase(API_VERSION, mPackageName, purchase.getToken());
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				// The listener gets the service's answer unchanged, 0 meaning consumed.
				final IabResult result = new IabResult(response, "Consume of " + purchase.getSku());
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	/**
	 * @return true only when signature is a valid SHA1withRSA signature of signedData by the
	 *         Base64 X.509 public key
	 */
	private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// Any empty input fails before any key work.
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData)
				|| TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			// The key is the Base64 of an X.509 public key; the signature is checked over the
			// UTF-8 bytes of the purchase data.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			LogUtil.logError("purchase signature check failed: " + e);
			return false;
		}
	}

	private void logDebug(String message) {
		// Debug lines go out only after enableDebugLogging(true); error lines are logged
		// regardless.
		if (mDebugLog) {
			LogUtil.logDebug(message);
		}
	}
}
