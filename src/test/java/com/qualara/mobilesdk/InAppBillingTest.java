/*
 * Runs the purchase flow end to end. buy() registers a user, offers one product through
 * BillingStandIn, starts doInAppBilling with the public half of a fresh RSA key as the license
 * key, and taps pay on the product row. purchaseResult builds the purchase screen's answer, signed
 * with whichever key it is given, and the tests feed that answer back through onActivityResult.
 * Outcomes are read from the footer message and the listener's captured data. In the offline case
 * the outcome is a row in the local billing table.
 */
package com.qualara.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.android.vending.billing.BillingStandIn;
import com.galtato.mbzgamesdk.R;
import com.qualara.mobilesdk.activity.InAppBillingActivity;
import com.qualara.mobilesdk.database.DatabaseConnection;
import com.qualara.mobilesdk.model.InAppBillingDataModel;
import com.qualara.mobilesdk.model.InAppBillingResponseModel;
import com.qualara.mobilesdk.params.ApiError;
import com.qualara.mobilesdk.params.InAppBillingParams;
import com.qualara.mobilesdk.task.BaseTask;
import com.qualara.mobilesdk.task.InAppBillingTask;
import com.qualara.mobilesdk.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;

/**
 * Google Play purchases through IabHelper: the billing stand-in answers unpaid, only a purchase
 * signed with the game's license key reaches the web API, and a report the API did not get is
 * kept in the local table.
 */
public class InAppBillingTest extends SdkTestCase {
	/**
	 * The purchase JSON that purchaseResult signs; the signature covers these exact UTF-8 bytes.
	 */
	private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.example.game\","
			+ "\"productId\":\"gem_10\",\"purchaseTime\":1,\"purchaseState\":0,"
			+ "\"developerPayload\":\"p\",\"purchaseToken\":\"tok-1\"}";

	private KeyPair gameKey;
	private InAppBillingDataModel reported;
	private String iapError;
	private ApiError apiError;

	@Before
	public void setUp() throws Exception {
		// A new key pair for each test. Only its public half goes to the SDK, and purchaseResult
		// signs with the private half.
		gameKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	/** Opens the billing screen for gem_10 and presses its buy button. */
	private InAppBillingActivity buy() throws Exception {
		register("ivy", "first1", null);
		BillingStandIn.addProduct("gem_10", "10 gems", "$0.99");
		ArrayList<String> products = new ArrayList<String>();
		products.add("gem_10");
		// The license key passed here is the Base64 of the public key's X.509 encoding.
		MobileSDK.getInstance().doInAppBilling(host, "s1", "char1", "10", products,
				"com.example.game", Base64.getEncoder().encodeToString(gameKey.getPublic().getEncoded()),
				"bill-1", R.drawable.widget_icon, new MobileSDK.OnInAppBillingCalbackListener() {
					public void onIAPSuccess(InAppBillingDataModel data) {
						reported = data;
					}

					public void onIAPError(String message) {
						iapError = message;
					}

					public void onFormClose() {
					}
				});
		InAppBillingActivity screen = startedActivity(InAppBillingActivity.class);
		final ListView list = (ListView) screen.findViewById(R.id.inapp_billing_product_lv);
		// The product list is filled by an asynchronous lookup, so there is no row to click until
		// the adapter is set.
		waitFor(() -> list.getAdapter() != null);
		list.getAdapter().getView(0, null, list).findViewById(R.id.in_app_biling_produt_btn_pay).performClick();
		return screen;
	}

	/** The purchase screen's answer for PURCHASE, signed with the given key. */
	private Intent purchaseResult(KeyPair signer) throws Exception {
		// SHA1withRSA over the exact JSON bytes. The signature goes into the intent in Base64,
		// next to the data and a response code of 0.
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(signer.getPrivate());
		signature.update(PURCHASE.getBytes("UTF-8"));
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", PURCHASE)
				.putExtra("INAPP_DATA_SIGNATURE", Base64.getEncoder().encodeToString(signature.sign()));
	}

	@Test
	public void unpaidPurchaseShowsFailure() throws Exception {
		InAppBillingActivity screen = buy();

		assertEquals(screen.getString(R.string.in_app_billing_purchase_failure_msg),
				shownMessage(screen));
		// Without setPurchase no purchase intent exists, so the screen never asks to launch one.
		assertNull(shadowOf(screen).getLastIntentSenderRequest());
	}

	@Test
	public void signedPurchaseIsReportedToTheWebApi() throws Exception {
		// Gives the billing helper a pending intent for gem_10, so pressing pay launches the
		// purchase flow and then waits for its result.
		BillingStandIn.setPurchase("gem_10", "tok-1", PendingIntent.getActivity(host, 0,
				new Intent(), PendingIntent.FLAG_IMMUTABLE));
		InAppBillingActivity screen = buy();
		// Delivered as the launched purchase screen's answer, under request code 10001 with
		// RESULT_OK.
		shadowOf(screen).callOnActivityResult(10001, Activity.RESULT_OK, purchaseResult(gameKey));
		waitFor(() -> reported != null);

		assertEquals("Purchase of gem_10 received", shownMessage(screen));
	}

	@Test
	public void purchaseSignedWithAnotherKeyIsRefused() throws Exception {
		BillingStandIn.setPurchase("gem_10", "tok-1", PendingIntent.getActivity(host, 0,
				new Intent(), PendingIntent.FLAG_IMMUTABLE));
		InAppBillingActivity screen = buy();
		// A key unrelated to the one given to doInAppBilling. The signature does not verify, so
		// the listener never gets data and the failure message shows.
		KeyPair forger = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		shadowOf(screen).callOnActivityResult(10001, Activity.RESULT_OK, purchaseResult(forger));

		assertEquals(screen.getString(R.string.in_app_billing_purchase_failure_msg),
				shownMessage(screen));
		assertNull(reported);
	}

	@Test
	public void reportTheApiDidNotGetIsKept() throws Exception {
		register("jack", "first1", null);
		// With the server closed, the report request fails and onError fires; the query below then
		// checks that the report was kept locally.
		server.close();
		InAppBillingParams params = new InAppBillingParams(host);
		params.setOrderid("GPA.2");
		params.setProductid("gem_10");
		CommonUtils.executeAsyTask(new InAppBillingTask(host, InAppBillingResponseModel.class,
				new BaseTask.ResponseListener<InAppBillingDataModel>() {
					public void onFinished(boolean isSuccess, int status, String message,
							InAppBillingDataModel data) {
					}

					public void onError(ApiError error) {
						apiError = error;
					}
				}, null), params);
		waitFor(() -> apiError != null);

		DatabaseConnection conn = new DatabaseConnection(host);
		conn.open();
		// Looks up the kept report by its order id: exactly one row, carrying the product id that
		// was set in params.
		Cursor rows = conn.getDatabase().query("inapp_billing_tbl", new String[] { "productid" },
				"orderid = ?", new String[] { "GPA.2" }, null, null, null);
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals("gem_10", rows.getString(0));
		rows.close();
		conn.close();
	}
}
