/*
 * Base for requests about one character. It loads the stored login session in its constructor and
 * adds three character fields, which subclasses such as GiftCodeParams, PaymentParams and
 * InAppBillingParams inherit.
 */
package com.qualara.mobilesdk.params;

import android.content.Context;

import com.qualara.mobilesdk.database.Column;
import com.qualara.mobilesdk.utils.PreferenceUtils;

/**
 * Request parameters about one game character of the logged user: the stored session and the
 * character's server, id and level.
 */
public class CharacterParams extends GetInfoParams {
	@Column(name = "gameserverid", type = "TEXT")
	private String gameserverid;
	@Column(name = "characterid", type = "TEXT")
	private String characterid;
	@Column(name = "characterlevel", type = "TEXT")
	private String characterlevel;

	public CharacterParams(Context context) {
		super(context);
		// The session is read once, here, so a login that happens after construction is not seen
		// by this object.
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
}
