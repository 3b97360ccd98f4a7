/*
 * Abstract base for anything placed on the battle map: it stores a facing byte, a logical position
 * (dwX, dwY, which getY also returns), a separate visible position and the current action;
 * subclasses supply per-frame doing and draw.
 */
package game.battle.fighter;

import com.qq.engine.graphics.Graphics;

import game.battle.action.IAction;

public abstract class Fighter {

	protected byte direct;
	/** 逻辑位置 */
	protected int dwX;
	/** 逻辑位置  */
	protected int dwY;

	protected int visibleY;

	protected int visibleX;
	
	public int getY() {
		return dwY;
	}

	public int getVisibleX() {
		return visibleX;
	}
	public IAction getAction() {
		return mAction;
	}
	/**
	 * Cleans the outgoing action before init runs on the new one; null leaves the fighter with no
	 * action.
	 */
	public void setAction(IAction action) {
		if (mAction != null) {
			mAction.clean();
		}
		this.mAction = action;
		if (action != null) {
			action.init();
		}
	}

	public int getVisibleY() {
		return visibleY;
	}

	public void setVisibleX(int visibleX) {
		this.visibleX = visibleX;
	}

	public void setVisibleY(int visibleY) {
		this.visibleY = visibleY;
	}

	protected IAction mAction;

	public byte getDirect() {
		return direct;
	}

	public int getDrawX() {
		return this.dwX;
	}

	public void setDrawY(int position) {
		this.dwY = position;
	}

	public void setDrawX(int position) {
		this.dwX = position;
	}

	public void setDirect(byte direction) {
		this.direct = direction;
	}

	abstract public void doing(float dt);

	abstract public void draw(Graphics g);

}
