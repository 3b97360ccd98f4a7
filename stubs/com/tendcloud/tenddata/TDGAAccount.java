/*
 * Stand-in for TalkingData's account record (see TalkingDataGA): it records the calls and sends
 * nothing.
 */
package com.tendcloud.tenddata;

public class TDGAAccount {

	public enum AccountType {
		ANONYMOUS, REGISTERED, ND91, TYPE1
	}

	private final String accountId;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * Makes accountId the current account and returns it.
	 */
	public static TDGAAccount setAccount(String accountId) {
		TalkingDataGA.record("TDGAAccount.setAccount " + accountId);
		return new TDGAAccount(accountId);
	}

	public void setAccountType(AccountType accountType) {
		TalkingDataGA.record("TDGAAccount.setAccountType " + accountId + " " + accountType);
	}

	public void setLevel(int level) {
		TalkingDataGA.record("TDGAAccount.setLevel " + accountId + " " + level);
	}

	public void setGameServer(String gameServer) {
		TalkingDataGA.record("TDGAAccount.setGameServer " + accountId + " " + gameServer);
	}
}
