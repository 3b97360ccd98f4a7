/*
 * Tracks one invite by id and flags it as over once doing() is polled more than 15000 ms after it
 * was created.
 */
package xyj.data.invite;

public class InviteItem {
	public int inviteId;
	public long lastTime;
	public boolean over;
	
	public InviteItem(int id) {
		this.inviteId = id;
		
		lastTime = System.currentTimeMillis();
		over = false;
	}
	
	public void doing() {
		if(System.currentTimeMillis()-lastTime > 15000) {
			over = true;
		}
	}
}
