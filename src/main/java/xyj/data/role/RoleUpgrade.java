/*
 * Abstract hook with a single upgrade(int index) method; subclasses decide what the index selects.
 */
package xyj.data.role;

public abstract class RoleUpgrade {

	/**
	 * 升级
	 */
	public abstract void upgrade(int index);
}
