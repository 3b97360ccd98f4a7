/*
 * Covers three payment paths. The first pays with a card the API was told about, then lists the
 * transactions and expects that payment back. The second covers the screen's own empty-field check
 * and the API's refusal of an unknown card. The third uses one gift code twice. Each card or gift
 * code is registered on server's API before it is used, and each flow waits for the listener's
 * answer before checking.
 */
package com.qualara.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.widget.ListView;
import android.widget.Spinner;

import com.galtato.mbzgamesdk.R;
import com.qualara.mobilesdk.activity.PaymentActivity;
import com.qualara.mobilesdk.activity.TransactionLogActivity;
import com.qualara.mobilesdk.model.PaymentDataModel;
import com.qualara.mobilesdk.model.TransactionDataModel;

import org.junit.Test;

/**
 * Card payment, the transaction log and gift codes of the logged user, through the web API.
 */
public class PaymentTest extends SdkTestCase {
	private PaymentDataModel paid;
	private String listed, giftSuccess, giftError;

	@Test
	public void cardPaymentAppearsInTheTransactionLog() throws Exception {
		register("gina", "first1", null);
		// Registers a card with serial S100, code C200 and value 50000; the payment below types
		// the same serial and code.
		server.getApi().addCard("MOBIFONE", "S100", "C200", 50000);
		MobileSDK.getInstance().doPaycard(host, "s1", "char1", "10", "bill-1",
				new MobileSDK.OnPaycardCallbackListener() {
					public void onPayCardSuccess(PaymentDataModel paymentDataModel) {
						paid = paymentDataModel;
					}

					public void onPayCardError(String message) {
						fail(message);
					}

					public void onFormClose() {
					}
				});
		PaymentActivity payment = startedActivity(PaymentActivity.class);
		((Spinner) payment.findViewById(R.id.payment_vendor_select)).setSelection(1);
		type(payment, R.id.payment_card_code, "C200");
		type(payment, R.id.payment_card_serial, "S100");
		payment.findViewById(R.id.payment_bt_pay).performClick();
		waitFor(() -> paid != null);
		// The amount comes back as a string holding the card's value.
		assertEquals("50000", paid.getMoneyAmount());

		MobileSDK.getInstance().doGetTransactionList(host,
				new MobileSDK.OnGetTransactionListCallBackListener() {
					public void onGetTransSuccess(String message) {
						listed = message;
					}

					public void onGetTransError(String message) {
						fail(message);
					}

					public void onFormClose() {
					}
				});
		TransactionLogActivity log = startedActivity(TransactionLogActivity.class);
		waitFor(() -> listed != null);
		ListView list = (ListView) log.findViewById(R.id.transaction_log_lv);
		// The new account has made only this one payment.
		assertEquals(1, list.getAdapter().getCount());
		TransactionDataModel transaction = (TransactionDataModel) list.getAdapter().getItem(0);
		assertEquals("MOBIFONE", transaction.getVendor());
		assertEquals("50000", transaction.getMoneyAmount());
	}

	@Test
	public void cardPaymentRefusesAnEmptyFieldAndABadCard() throws Exception {
		register("ivan", "first1", null);
		final String[] refused = new String[1];
		MobileSDK.getInstance().doPaycard(host, "s1", "char1", "10", "bill-2",
				new MobileSDK.OnPaycardCallbackListener() {
					public void onPayCardSuccess(PaymentDataModel paymentDataModel) {
						fail("paid");
					}

					public void onPayCardError(String message) {
						refused[0] = message;
					}

					public void onFormClose() {
					}
				});
		PaymentActivity payment = startedActivity(PaymentActivity.class);
		type(payment, R.id.payment_card_code, "C200");
		// Only the code is filled in, so the screen refuses without sending anything. The message
		// is checked right after the click, with no waiting.
		payment.findViewById(R.id.payment_bt_pay).performClick();
		assertEquals("Please fill in every field.", shownMessage(payment));

		// S999 was never added, so this time the request goes out and the API refuses it.
		type(payment, R.id.payment_card_serial, "S999");
		payment.findViewById(R.id.payment_bt_pay).performClick();
		waitFor(() -> refused[0] != null);
		assertEquals("The card is not valid or already used", refused[0]);
		assertEquals(refused[0], shownMessage(payment));
	}

	@Test
	public void giftCodeWorksOnce() throws Exception {
		register("hank", "first1", null);
		server.getApi().addGiftCode("WELCOME");
		// The same listener serves both calls, and it keeps success and failure in separate
		// fields.
		MobileSDK.OnGiftCodeCallbackListener listener = new MobileSDK.OnGiftCodeCallbackListener() {
			public void onActiveGiftCodeSuccess(String message) {
				giftSuccess = message;
			}

			public void onActiveGiftCodeError(String message) {
				giftError = message;
			}
		};
		MobileSDK.getInstance().doGiftCode(host, "s1", "char1", "10", "WELCOME", listener);
		waitFor(() -> giftSuccess != null);
		// The second use starts only after the first has answered, so the code is already spent.
		MobileSDK.getInstance().doGiftCode(host, "s1", "char1", "10", "WELCOME", listener);
		waitFor(() -> giftError != null);

		assertEquals("Gift code WELCOME activated for character char1", giftSuccess);
		assertEquals("Gift code WELCOME is not valid or already used", giftError);
	}
}
