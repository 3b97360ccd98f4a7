package com.qualara.mobilesdk.model;

/**
 * The data of a server selection; the SDK passes on only the answer's message.
 */
public class SelectServerDataModel {
}
