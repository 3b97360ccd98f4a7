/*
 * Lists purchasable products and takes a chosen one through IabHelper's purchase flow, then
 * reports the purchase to the SDK's server. onCreate reads the product ids and context values from
 * the launching Intent, sets up the helper and, only when setup succeeds, queries the store
 * inventory. The query listener turns the returned details into ProductDetail rows for
 * ProductAdapter. A row's buy button calls purchase; the result comes back through
 * onActivityResult to mPurchaseFinishedListener, which consumes the purchase. After a successful
 * consume, an InAppBillingTask posts the purchase data, and mListener hands the outcome to
 * mMobileSDK.
 */
package com.qualara.mobilesdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualara.mobilesdk.inaputil.IabHelper;
import com.qualara.mobilesdk.inaputil.IabResult;
import com.qualara.mobilesdk.inaputil.Inventory;
import com.qualara.mobilesdk.inaputil.Purchase;
import com.qualara.mobilesdk.model.InAppBillingDataModel;
import com.qualara.mobilesdk.model.InAppBillingResponseModel;
import com.qualara.mobilesdk.model.MBZUserSession;
import com.qualara.mobilesdk.params.ApiError;
import com.qualara.mobilesdk.params.InAppBillingParams;
import com.qualara.mobilesdk.task.BaseTask;
import com.qualara.mobilesdk.task.InAppBillingTask;
import com.qualara.mobilesdk.utils.CommonUtils;
import com.qualara.mobilesdk.utils.LogUtil;
import com.qualara.mobilesdk.utils.PreferenceUtils;
import com.galtato.mbzgamesdk.R;

import java.util.ArrayList;
import java.util.Date;

public class InAppBillingActivity extends BaseActivity {
	public static final String TAG = "InAppBillingActivity";
	/**
	 * Fallback for the drawable extra when the Intent has none; the adapter passes the value to
	 * setImageResource unchanged.
	 */
	private static final int INVALID_DRAWABLE_ID = 0;
	/**
	 * Read by both the inventory query and the loop that builds rows; it is null if the Intent
	 * lacks the extra.
	 */
	private ArrayList<String> mAdditionalSkuList = null;
	private ArrayList<ProductDetail> mProductDetails;
	private ListView mInAppBilingProductLv;
	private FrameLayout mBtnBack;
	private String mGameServerID;
	private String mCharacterId;
	private String mCharacterLevel;
	private String mReferralTransaction;
	private String mGamePackageName = "";
	private String mLicenseKey = "";
	private int mProductDrawableId;
	/**
	 * Given to launchPurchaseFlow so that handleActivityResult can recognise the purchase flow's
	 * result by this code.
	 */
	static final int RC_REQUEST = 10001; // request code for the purchase flow

	// The helper object
	IabHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//init data
		setContentView(R.layout.activity_inapp_billing);

		mAdditionalSkuList = getIntent().getStringArrayListExtra("INAPP_BILLING_PRODUCT_LIST");
		mGamePackageName = getIntent().getStringExtra("INAPP_BILLING_GAME_PACKAGE_NAME");
		mLicenseKey = getIntent().getStringExtra("INAPP_BILLING_LICENSE_KEY");
		mReferralTransaction = getIntent().getStringExtra("referralTransaction");
		mGameServerID = getIntent().getStringExtra("GAME_SERVER_ID");
		mCharacterId = getIntent().getStringExtra("PAYMENT_CHARACTER_ID");
		mCharacterLevel = getIntent().getStringExtra("PAYMENT_CHARACTER_LEVEL");
		mProductDrawableId = getIntent().getIntExtra("INAPP_PRODUCT_DRAWABLE_ID", INVALID_DRAWABLE_ID);

		mInAppBilingProductLv = (ListView) findViewById(R.id.inapp_billing_product_lv);
		mBtnBack = (FrameLayout) findViewById(R.id.transaction_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // One helper instance, built from the Intent's package name and license key, serves setup,
        // the query, the purchase and the consume.
        mHelper = new IabHelper(this, mGamePackageName, mLicenseKey);
        mHelper.enableDebugLogging(true);
        // The progress dialog is dismissed only by the inventory query listener, and the query is
        // started only when setup succeeds.
        showProgress(R.string.loading_msg);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
			   if (result.isSuccess()) {
				   // Passing true asks for item details as well as owned purchases; the listener
				   // needs those details for descriptions and prices.
				   mHelper.queryInventoryAsync(true, mAdditionalSkuList,
		                    mQueryFinishedListener);
			   }			        
			}
     });
	}

	/**
	 * Runs after the inventory query; on failure it returns early and leaves the list and dialog
	 * as they are.
	 */
	IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {			
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	        if (result.isFailure()) {
	        	return;
	        }

			mProductDetails = new ArrayList<ProductDetail>();
	        // Rows keep the Intent's order and skip ids without store details. For example, ids
	        // [a, b, c] with details only for a and c give two rows: a, then c.
	        for (int i=0; i<mAdditionalSkuList.size(); i++){
	        	if(inventory.hasDetails(mAdditionalSkuList.get(i))){
	        		ProductDetail productDetail = new ProductDetail();
	        		productDetail.productID = mAdditionalSkuList.get(i);
	        		// Both the title and the row's developerPayload take the SKU description; the
	        		// payload actually sent to the store is built in purchase.
	        		productDetail.productTitle = inventory.getSkuDetails(productDetail.productID).getDescription();
	        		productDetail.developerPayload = inventory.getSkuDetails(productDetail.productID).getDescription();
	        		productDetail.productMoneyAmmount = inventory.getSkuDetails(productDetail.productID).getPrice();
					mProductDetails.add(productDetail);
	        	}
			}

			// With no matching products the list is hidden and only the dialog is dismissed.
			if(mProductDetails != null && mProductDetails.size() != 0){
				mInAppBilingProductLv.setVisibility(View.VISIBLE);
		        
				ProductAdapter productAdapter = new ProductAdapter(getApplicationContext(), mProductDetails);
		        mInAppBilingProductLv.setAdapter(productAdapter);
		        mProgressDialog.dismiss();		        
				LogUtil.logApi("result: " + result);
			}else{
				mInAppBilingProductLv.setVisibility(View.GONE);
				mProgressDialog.dismiss();
			}
			
	    }

	};

	/**
	 * Receives the server's verdict on a consumed purchase; the mIsDestroy checks keep it from
	 * touching a destroyed activity's views.
	 */
	private BaseTask.ResponseListener<InAppBillingDataModel> mListener = new BaseTask.ResponseListener<InAppBillingDataModel>() {
		@Override
		public void onFinished(boolean isSuccess, int status, String message, InAppBillingDataModel data) {
			if (mIsDestroy) {
				return;
			}
			dismissProgresss();
			if (isSuccess) {
				// Success hands the response data to the SDK; a failure passes the server message
				// through setIpaError after it is shown.
				mMobileSDK.setIpaSuccess(data);
				showSuccessMessageOnLayout(message, null);
			} else {
				showErrorMessageOnLayout(message, null);
				mMobileSDK.setIpaError(message);
			}
		}

		@Override
		public void onError(ApiError error) {
			if (mIsDestroy) {
				return;
			}
			dismissProgresss();
			handleApiError(error);
			// Every API error gives the SDK the same fixed cannot-connect message, whatever
			// handleApiError showed.
			mMobileSDK.setIpaError(InAppBillingActivity.this.getString(R.string.error_msg_cannot_connect_to_server));
		}
	};
	
    /**
     * Runs after the store consumes a purchase. Only on success does it build the request from the
     * purchase and the server and character values taken from the Intent; on failure nothing is
     * shown or reported.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
            	showProgress(R.string.loading_msg);
            	InAppBillingParams params = new InAppBillingParams(getApplicationContext());
            	params.setCharacterid(mCharacterId);
            	params.setCharacterlevel(mCharacterLevel);
            	params.setGameserverid(mGameServerID);
            	params.setGameTransactionId(mReferralTransaction);
            	params.setDeveloperpayload(purchase.getDeveloperPayload());
            	params.setOrderid(purchase.getOrderId());
            	params.setPackagename(purchase.getPackageName());
            	params.setProductid(purchase.getSku());
            	// State and time become strings by concatenation; for example, state 0 is sent as
            	// "0".
            	params.setPurchasestate(purchase.getPurchaseState() + "");
            	params.setPurchasetime(purchase.getPurchaseTime() + "");
            	params.setPurchasetoken(purchase.getToken());
            	
            	// The task receives the progress dialog shown just above, along with mListener for
            	// the result.
            	InAppBillingTask inAppBillingTask = new InAppBillingTask(getApplicationContext(), InAppBillingResponseModel.class, mListener, mProgressDialog);
            	CommonUtils.executeAsyTask(inAppBillingTask, params);
            }
        }
    };

	/**
	 * Called once the purchase flow started in purchase finishes, via handleActivityResult.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
		= new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			LogUtil.logInfo("purcharse result");
			LogUtil.logDebug("+++ success: " + result.isSuccess());
			if (purchase != null) {
				LogUtil.logDebug("+++ packageName: " + purchase.getPackageName());
				LogUtil.logDebug("+++ orderId: " + purchase.getOrderId());				
			}
			// A failure shows a message and stops. A success is consumed at once, so the same
			// product can be bought again.
			if (result.isFailure()) {
				showErrorMessageOnLayout(getString(R.string.in_app_billing_purchase_failure_msg), null);
				return;
			} else {            
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};

	/**
	 * Binds ProductDetail rows to item views that show the icon, title, price and a buy button.
	 */
	class ProductAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<ProductDetail> mDataModels;
		
		public ProductAdapter(Context context, ArrayList<ProductDetail> dataModels){
			this.mContext = context;
			mDataModels = dataModels;
		}
		@Override
		public int getCount() {
			return mDataModels.size();
		}

		@Override
		public ProductDetail getItem(int position) {
			return mDataModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Disabling every row stops rows from being selected; only the buy button inside a row
		 * reacts to taps.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated once and its child views are cached in a Holder stored as the
			// tag, so recycled views skip findViewById.
			Holder holder = new Holder();
			if(convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.in_app_billing_product_item, parent, false);
				holder.productIconIv = (ImageView) convertView.findViewById(R.id.in_app_biling_iv_product_icon);
				holder.produtTitleTv = (TextView) convertView.findViewById(R.id.in_app_biling_produt_tv_product_id);
				holder.buyBtn = (FrameLayout) convertView.findViewById(R.id.in_app_biling_produt_btn_pay);
				holder.productMoneyAmmount = (TextView) convertView.findViewById(R.id.in_app_biling_produt_tv_money);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			LogUtil.logDebug("product drawable id: " + mProductDrawableId);
			holder.productIconIv.setImageResource(mProductDrawableId);
			holder.produtTitleTv.setText(getItem(position).productTitle);
			holder.productMoneyAmmount.setText(getItem(position).productMoneyAmmount);
			// The listener is reassigned on each bind, so a recycled view buys the product at its
			// current position rather than an earlier one.
			holder.buyBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.logApi("in app. pos:" + position);
					purchase(getItem(position).productID);
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Caches an item view's child views; it is reached through the view's tag.
	 */
	static class Holder{
		ImageView productIconIv;
		TextView produtTitleTv;
		TextView productMoneyAmmount;
		FrameLayout buyBtn;
	}
	
	/**
	 * One store product as shown in a row; productID is what purchase sends to the store.
	 */
	class ProductDetail {
		String productID;
		String productTitle;
		String productMoneyAmmount;
		String developerPayload;
	}

	/**
	 * Needs a stored login session, because getUserId is called on the result without a null
	 * check.
	 */
	protected void purchase(String productID) {
		MBZUserSession mbzUserSession = PreferenceUtils.getLoginResponse(getApplicationContext());
		// The payload is the md5 of user id, package name, product id and the current time in
		// milliseconds, so two purchases of the same product differ by their timestamps.
		String developerPayload = CommonUtils.md5(mbzUserSession.getUserId() + mGamePackageName + productID + new Date().getTime());
		LogUtil.logInfo("Start to purchase. Product info: ");
		LogUtil.logDebug("+++ id: " + productID);
		mHelper.launchPurchaseFlow(InAppBillingActivity.this, productID, RC_REQUEST, mPurchaseFinishedListener, developerPayload);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The helper returns true when the request code is the one from its own purchase flow;
		// other results go to the default handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, intent)) {      	
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tells the SDK the in-app screen has closed.
		mMobileSDK.closeInApp();
	}
}
