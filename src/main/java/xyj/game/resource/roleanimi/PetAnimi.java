/*
 * Scene layer that wraps one AnimiSprite for a pet with three actions. create starts the sprite,
 * switches it to the attack action and adds it as the layer's child. setFlag maps wait to looping
 * action 0, and hurt and attack to non-looping actions 1 and 2. It resets the duration to 2 on
 * every call.
 */
package xyj.game.resource.roleanimi;

import com.qq.engine.scene.Layer;

import xyj.resource.animi.AnimiSprite;

public class PetAnimi extends Layer
{

	//待机
	public final static byte FLAG_WAIT = 0;
	//受击
	public final static byte FLAG_HURT = 1;
	//攻击
	public final static byte FLAG_ATTACK_CLOSE = 2;

	private AnimiSprite animi;

	public static PetAnimi create(AnimiSprite animi)
	{
		PetAnimi pa = new PetAnimi();
		pa.init(animi);
		return pa;
	}

	protected void init(AnimiSprite animi)
	{
		super.init();
		this.animi = animi;
		this.animi.start();
		setFlag(FLAG_ATTACK_CLOSE);
		addChild(animi);
	}

	public void setFlag(byte flag)
	{
		int index = -1;
		switch(flag)
		{
			case FLAG_WAIT:
				index = 0;
				animi.setLoop(true);
				break;
			case FLAG_HURT:
				animi.setLoop(false);
				index = 1;
				break;
			case FLAG_ATTACK_CLOSE:
				animi.setLoop(false);
				index = 2;
				break;
		}
		// An unknown flag leaves the action and loop setting unchanged, but the duration is still
		// reset.
		if(index != -1)
		{
			animi.setCurrentAction(index);
		}
		animi.setDuration(2);
	}

	public AnimiSprite getAnimi()
	{
		return animi;
	}

	public void setAnimi(AnimiSprite animi)
	{
		// Replaces only the field; the layer's child is still the sprite given to init.
		this.animi = animi;
	}
}
