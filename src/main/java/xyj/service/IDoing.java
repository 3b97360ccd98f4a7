/*
 * A task that is polled repeatedly until isDoingOver() reports true.
 */
package xyj.service;

public interface IDoing {
	public void doing();
	public boolean isDoingOver();
}
