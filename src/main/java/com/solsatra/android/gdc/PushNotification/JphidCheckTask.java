/*
 * Reads jphid from the bundle, deletes that push (or all with "Cancel_ALL") from the server in the
 * background and reports the outcome to the given PushNotificationReceiver.
 */
package com.solsatra.android.gdc.PushNotification;

import android.os.Bundle;

class JphidCheckTask extends BundleAsyncTask {
    final PushNotificationReceiver manager;
    
    JphidCheckTask(PushNotificationReceiver manager) {
	this.manager = manager;
    }
    
    @Override
    protected Integer runInBackground(Bundle bundle) {
	String jphid = bundle.getString("jphid");
	
	int parsed = PushNotificationReceiver.deletePushFromServer(jphid);				
	//Add push ID to bundle
	bundle.putString("pn_push_id", jphid);
	
	// Both keys are written before notifyResult, so the receiver gets the ID and the parse result
	// in the bundle.
	bundle.putString("pn_result", Integer.toString(parsed));
   
	// A parsed 1 reports 0 under code 3, and anything else reports -1.
	if (parsed == 1)
	    manager.notifyResult(3, 0, bundle);
	else				
	    manager.notifyResult(3, -1, bundle);
	
	return new Integer(0);
    }
};
