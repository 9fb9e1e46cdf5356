/*
 * When the messaging instance token is refreshed, fetches the new token and passes it to
 * Pref.setString under registration_id; the log records only that a refresh happened, not the
 * token.
 */
package com.dallevo.flashplayer.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.meenyo.log.L;
import com.meenyo.pref.Pref;

public class FlashFirebaseInstanceIDService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		L.d("Refreshed token received");
		Pref.setString(this, "registration_id", refreshedToken);
	}
}
