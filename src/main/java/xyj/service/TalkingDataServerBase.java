/*
 * Base class for reporting events, with empty handlers to override. Each constructed instance
 * becomes the static instance, so getInstance() returns the latest one and is null before any is
 * made. Login and registration both build uid as region_channel_userId, then call setAccountType;
 * registration also sets level 1 first.
 */
package xyj.service;

import xyj.region.Region;
import xyj.service.channel.ChannelServer;

public class TalkingDataServerBase {

	protected static TalkingDataServerBase instance;

	public static TalkingDataServerBase getInstance() {
		return instance;
	}

	protected String uid;
	
	public TalkingDataServerBase() {
		instance = this;
	}

	public void init() {
		
	}
	
	public void onPause() {
		
	}
	
	public void onResume() {
		
	}
	
	/**
	 * For example, region 2, channel 7 and user 1001 give the uid 2_7_1001.
	 */
	public void loginSuccess(int userId) {
		StringBuffer sb = new StringBuffer();
		sb.append(Region.CURRENT_REGION).append("_");
		sb.append(ChannelServer.getRealChannelID()).append("_");
		sb.append(userId);
		uid = sb.toString();
		setAccountType();
	}
	
	public void registerSuccess(int userId) {
		StringBuffer sb = new StringBuffer();
		sb.append(Region.CURRENT_REGION).append("_");
		sb.append(ChannelServer.getRealChannelID()).append("_");
		sb.append(userId);
		uid = sb.toString();
		
		setLevel(1);
		setAccountType();
	}
	
	/**
	 * Empty protected hooks called from loginSuccess and registerSuccess, meant to be overridden.
	 */
	protected void setLevel(int level) {
		
	}
	
	protected void setAccountType() {
		
	}
	
	public void loginGameServerSuccess(){
	}
	
	public void upgrade() {
	}
	
	public void onChargeRequest(String orderID, String paymentType, double currencyAmount, String currencyType, double virtualCurrencyAmount) {
		
	}
	
	public void onChargeSuccess(String orderId) {
		
	}
	public void resChargeSuccess(int currencyAmount,String orderId) {
		
	}

	public void onBeginTask(String taskId) {
		
	}

	public void onCompletedTask(String taskId) {
		
	}

	public void onFailedTask(String taskId, String taskDescription) {
		
	}
	
	public void onBeginDup(String dupId) {
		
	}
	
	public void onCompletedDup(String dupId) {
		
	}
	
	public void onFailedDup(String dupId, String failedCause) {
		
	}
	
}
