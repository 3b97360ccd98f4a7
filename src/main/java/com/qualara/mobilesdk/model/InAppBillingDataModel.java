package com.qualara.mobilesdk.model;

/**
 * The data of an accepted purchase report, handed to the game's OnInAppBillingCalbackListener.
 */
public class InAppBillingDataModel {
}
