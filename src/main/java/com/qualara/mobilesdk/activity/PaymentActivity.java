/*
 * Reads a prepaid card's network, code and serial and submits them with PaymentTask. The game
 * server, character, level and game transaction id that came in the starting Intent's extras go
 * with them. The result goes to mMobileSDK; on success the screen stays open and shows the
 * server's message. Closing the screen always calls closePaymentScreen.
 */
package com.qualara.mobilesdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.qualara.mobilesdk.MobileSDK;
import com.qualara.mobilesdk.model.PaymentDataModel;
import com.qualara.mobilesdk.model.PaymentResponseModel;
import com.qualara.mobilesdk.params.PaymentParams;
import com.qualara.mobilesdk.task.PaymentTask;
import com.qualara.mobilesdk.utils.CommonUtils;
import com.galtato.mbzgamesdk.R;

/**
 * Card payment screen: the user picks the card's network, types its code and serial, and the web
 * API credits the character that MobileSDK.doPaycard named.
 */
public class PaymentActivity extends BaseActivity {
	/**
	 * The networks' codes as the web API knows them, in the order of VENDOR_NAMES.
	 */
	private static final String[] VENDORS = { "VIETTEL", "MOBIFONE", "VINAPHONE" };
	/**
	 * Label string resources for the spinner, index for index with VENDORS, so the selected
	 * position picks the code that is sent; both arrays must keep the same length and order.
	 */
	private static final int[] VENDOR_NAMES = { R.string.payment_viettel, R.string.payment_mobi,
			R.string.payment_vina };

	private Spinner mVendorSelect;
	private EditText mEdtCardCode, mEdtCardSerial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);

		// Turns each label resource into the text the adapter shows, in the same order.
		String[] names = new String[VENDOR_NAMES.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = getString(VENDOR_NAMES[i]);
		}
		mVendorSelect = (Spinner) findViewById(R.id.payment_vendor_select);
		mVendorSelect.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, names));
		mEdtCardCode = (EditText) findViewById(R.id.payment_card_code);
		mEdtCardSerial = (EditText) findViewById(R.id.payment_card_serial);
		findViewById(R.id.payment_bt_pay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestPay();
			}
		});
	}

	private void requestPay() {
		String cardCode = mEdtCardCode.getText().toString();
		String cardSerial = mEdtCardSerial.getText().toString();
		if (TextUtils.isEmpty(cardCode) || TextUtils.isEmpty(cardSerial)) {
			showErrorMessageOnLayout(getString(R.string.error_msg_please_input_enough_information), null);
			return;
		}
		showProgress(R.string.loading_msg);
		PaymentParams params = new PaymentParams(getApplicationContext());
		// The spinner's position indexes VENDORS directly: position 1, the second label, sends the
		// second code.
		params.setVendor(VENDORS[mVendorSelect.getSelectedItemPosition()]);
		params.setCardcode(cardCode);
		params.setCardserial(cardSerial);
		// These extras come from the Intent that started the screen; a missing one is passed on as
		// null.
		params.setGameserverid(getIntent().getStringExtra(MobileSDK.EX_GAME_SERVER_ID));
		params.setCharacterid(getIntent().getStringExtra(MobileSDK.EX_CHARACTER_ID));
		params.setCharacterlevel(getIntent().getStringExtra(MobileSDK.EX_CHARACTER_LEVEL));
		params.setReferraltransaction(getIntent().getStringExtra(MobileSDK.EX_GAME_TRANSACTION_ID));

		PaymentTask task = new PaymentTask(getApplicationContext(), PaymentResponseModel.class,
				new ScreenListener<PaymentDataModel>() {

					@Override
					protected void onSuccess(String message, PaymentDataModel data) {
						// On success the screen stays open with the server's message, so the user
						// can pay with another card.
						showSuccessMessageOnLayout(message, null);
						mMobileSDK.paymentSuccesss(data);
					}

					@Override
					protected void onFailure(String message) {
						mMobileSDK.paymentError(message);
					}
				}, mProgressDialog);
		CommonUtils.executeAsyTask(task, params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMobileSDK.closePaymentScreen();
	}
}
