/*
 * Resends stored in-app billing records one at a time. Records are queued with add, which drops a
 * second record with the same order id, and execute sends the queue head through an
 * InAppBillingTask. When that task finishes, the head is removed from the list and from the
 * database by order id, and execute is called again. The queue therefore drains strictly in order,
 * with one request in flight.
 */
package com.qualara.mobilesdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.qualara.mobilesdk.database.DatabaseConnection;
import com.qualara.mobilesdk.database.InAppBillingDao;
import com.qualara.mobilesdk.model.InAppBillingDataModel;
import com.qualara.mobilesdk.model.InAppBillingResponseModel;
import com.qualara.mobilesdk.params.ApiError;
import com.qualara.mobilesdk.params.InAppBillingParams;
import com.qualara.mobilesdk.utils.CommonUtils;
import com.qualara.mobilesdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ReInAppBillingTask {
	private static ReInAppBillingTask reAppBillingTask;
	
	private static final int EXECUTING_STATUS = 0;
	private static final int FINISH_STATUS = 1;

	/**
	 * execute sends element 0 and onFinished removes element 0, so nothing may be inserted before
	 * the head or removed from it while a send is running.
	 */
	public ArrayList<InAppBillingParams> params = new ArrayList<InAppBillingParams>();

	private Context mContext;
	private AtomicInteger mStatus = new AtomicInteger(FINISH_STATUS);
	
	public ReInAppBillingTask(Context context) {
		super();
		mContext = context;
		
		mStatus.set(mStatus.get() | FINISH_STATUS);
	}
	
	/**
	 * The context from the first call is kept; later calls return the same instance and ignore
	 * their context.
	 */
	public static ReInAppBillingTask getInstance(Context context) {
		if (reAppBillingTask == null) {
			reAppBillingTask = new ReInAppBillingTask(context);
		}
		return reAppBillingTask;
	}

	public boolean isExecuting() {
		return true;
	}

	public void execute() {
		// An empty queue ends the chain, which is also how the recursion from onFinished stops.
		if (params == null || params.isEmpty()) {
			LogUtil.logApi("ReInAppBillingTask. Param is empty. Not execute re in app billing!");
			mStatus.set(mStatus.get() | FINISH_STATUS);
			return;
		}
		
		mStatus.set(mStatus.get());
		final InAppBillingParams currentParam = params.get(0);
		InAppBillingTask task = new InAppBillingTask(mContext, InAppBillingResponseModel.class, 
			new BaseTask.ResponseListener<InAppBillingDataModel>() {
			@Override
			public void onFinished(boolean isSuccess, int status, String message, InAppBillingDataModel data) {
				// Removes by position rather than by object, relying on the head still being
				// currentParam.
				params.remove(0);
				
				DatabaseConnection conn = new DatabaseConnection(mContext);
				conn.open();
				InAppBillingDao dao = new InAppBillingDao(InAppBillingParams.class, mContext, conn.getDatabase());
				dao.delete(currentParam.getOrderid());
				conn.close();
				
				// Sends the next record only after the previous reply, so resends never overlap.
				execute();								
			}
			
			@Override
			public void onError(ApiError error) {
			}
		}, null);
		// The null progress dialog means no UI is shown for resends.
		CommonUtils.executeAsyTask(task, currentParam);
	}

	public void add(InAppBillingParams newParams) {
		boolean isExist = false;
		for (InAppBillingParams param : params) {
			// TextUtils.equals also treats two null order ids as equal, so only the first record
			// without an order id is queued. Example: with A1 queued, adding A1 again is ignored
			// and adding B2 appends it.
			if (TextUtils.equals(param.getOrderid(), newParams.getOrderid())) {
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			params.add(newParams);
		}
	}
}
