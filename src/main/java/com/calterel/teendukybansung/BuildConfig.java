package com.calterel.teendukybansung;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
