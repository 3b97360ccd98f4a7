package com.qualara.mobilesdk.params;

import android.content.Context;

import com.qualara.mobilesdk.utils.PreferenceUtils;

/**
 * Request parameters for paying with a phone card for a character of the logged user.
 */
public class PaymentParams extends GetInfoParams {
	private String vendor;
	private String cardcode;
	private String cardserial;
	private String gameserverid;
	private String characterid;
	private String characterlevel;
	private String referraltransaction;

	public PaymentParams(Context context) {
		super(context);
		setLoginDataModel(PreferenceUtils.getLoginResponse(context));
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setCardcode(String cardcode) {
		this.cardcode = cardcode;
	}

	public void setCardserial(String cardserial) {
		this.cardserial = cardserial;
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

	public void setReferraltransaction(String referraltransaction) {
		this.referraltransaction = referraltransaction;
	}
}
