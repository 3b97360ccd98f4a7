/*
 * Holds the app's custom permission name as a string constant.
 */
package com.calterel.teendukybansung;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "vn.mobiz.teen.permission.C2D_MESSAGE";
	}
}
