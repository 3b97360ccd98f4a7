/*
 * STAND-IN for Google Play's in-app billing service (the IInAppBillingService interface, API 3),
 * which is not on this machine. Only the calls com.qualara.mobilesdk.inaputil.IabHelper makes.
 * Stub.asInterface hands out the in-process BillingStandIn whatever binder it is given.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
			throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken)
			throws RemoteException;

	abstract class Stub {
		public static IInAppBillingService asInterface(IBinder binder) {
			return BillingStandIn.INSTANCE;
		}
	}
}
