package com.qualara.mobilesdk.model;

/**
 * The data of an activated gift code; the SDK passes on only the answer's message.
 */
public class GiftCodeDataModel {
}
