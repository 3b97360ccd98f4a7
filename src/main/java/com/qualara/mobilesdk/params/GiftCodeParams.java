package com.qualara.mobilesdk.params;

import android.content.Context;

import com.qualara.mobilesdk.utils.PreferenceUtils;

/**
 * Request parameters for activating a gift code for one character of the logged user.
 */
public class GiftCodeParams extends GetInfoParams {
	private String gameserverid;
	private String characterid;
	private String characterlevel;
	private String giftcode;

	public GiftCodeParams(Context context) {
		super(context);
		setLoginDataModel(PreferenceUtils.getLoginResponse(context));
	}

	public void setGameserverid(String gameserverid) {
		this.gameserverid = gameserverid;
	}

	public void setCharacterid(String characterid) {
		this.characterid = characterid;
	}

	public void setCharacterlevel(String characterlevel) {
		this.characterlevel = characterlevel;
	}

	public void setGiftcode(String giftcode) {
		this.giftcode = giftcode;
	}
}
