/*
 * Stand-in for TalkingData's mission events (see TalkingDataGA): it records the calls and sends
 * nothing.
 */
package com.tendcloud.tenddata;

public class TDGAMission {

	public static void onBegin(String missionId) {
		TalkingDataGA.record("TDGAMission.onBegin " + missionId);
	}

	public static void onCompleted(String missionId) {
		TalkingDataGA.record("TDGAMission.onCompleted " + missionId);
	}

	public static void onFailed(String missionId, String cause) {
		TalkingDataGA.record("TDGAMission.onFailed " + missionId + " " + cause);
	}
}
