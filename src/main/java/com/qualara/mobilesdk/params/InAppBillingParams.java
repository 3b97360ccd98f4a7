/*
 * Extends CharacterParams, so it carries the stored session and the character fields and adds the
 * purchase's fields, all of them text. Every field is a @Column of inapp_billing_tbl, which lets a
 * report the server did not accept be written as a row and sent again later.
 */
package com.qualara.mobilesdk.params;

import android.content.Context;

import com.qualara.mobilesdk.database.Column;
import com.qualara.mobilesdk.database.Table;

/**
 * Request parameters reporting one consumed Google Play purchase for a character of the logged
 * user. A report the server did not accept is kept as a row of the local table (InAppBillingDao)
 * so it can be sent again.
 */
@Table(name = "inapp_billing_tbl")
public class InAppBillingParams extends CharacterParams {
	/**
	 * The game's own transaction id, kept apart from the Google Play order id in orderid.
	 */
	@Column(name = "gametransactionid", type = "TEXT")
	private String gameTransactionId;
	@Column(name = "developerpayload", type = "TEXT")
	private String developerpayload;
	/**
	 * The order id is the key of the row, so a second report of the same purchase reuses that key
	 * and does not make a new one.
	 */
	@Column(name = "orderid", type = "TEXT")
	private String orderid;
	@Column(name = "packagename", type = "TEXT")
	private String packagename;
	@Column(name = "productid", type = "TEXT")
	private String productid;
	/**
	 * Stored as TEXT, so the caller turns Purchase's int state, for example 0, into "0" before
	 * setting it.
	 */
	@Column(name = "purchasestate", type = "TEXT")
	private String purchasestate;
	/**
	 * Purchase gives a long, and it is kept as a string of its digits here, for example
	 * 1400000000000 as "1400000000000".
	 */
	@Column(name = "purchasetime", type = "TEXT")
	private String purchasetime;
	@Column(name = "purchasetoken", type = "TEXT")
	private String purchasetoken;

	/**
	 * The stored session is read here by CharacterParams, so a report built after logout carries
	 * whatever session is then stored.
	 */
	public InAppBillingParams(Context context) {
		super(context);
	}

	public void setGameTransactionId(String gameTransactionId) {
		this.gameTransactionId = gameTransactionId;
	}

	public void setDeveloperpayload(String developerpayload) {
		this.developerpayload = developerpayload;
	}

	/**
	 * @return the Google Play order id, the key of the purchase in the local table
	 */
	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public void setPurchasestate(String purchasestate) {
		this.purchasestate = purchasestate;
	}

	public void setPurchasetime(String purchasetime) {
		this.purchasetime = purchasetime;
	}

	public void setPurchasetoken(String purchasetoken) {
		this.purchasetoken = purchasetoken;
	}
}
