/*
 * Calls AdhanNotifier.stopAdhan on every broadcast it receives, ignoring the intent's action and
 * extras.
 */
package com.dordatro.prayTimePro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordatro.prayTimePro.notify.AdhanNotifier;

public class DismissNotifReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AdhanNotifier.stopAdhan();
	}

}
