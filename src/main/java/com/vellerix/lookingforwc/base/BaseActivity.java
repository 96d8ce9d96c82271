/*
 * Shows SOS dialogs over any screen built on this activity, but only while that screen is in the
 * foreground. onResume registers a receiver for two broadcast actions, and onPause unregisters it,
 * so the pair must stay in step. Each broadcast carries a SOSer under the "SOSerInfo" extra. The
 * receiver turns it into either a help-request dialog or a help-feedback dialog, anchored to this
 * activity.
 */
package com.vellerix.lookingforwc.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.vellerix.lookingforwc.Manifest;
import com.vellerix.lookingforwc.dialog.BaseSosDialog;
import com.vellerix.lookingforwc.dialog.BaseSosHelpDialog;
import com.vellerix.lookingforwc.model.SOSer;
import com.vellerix.lookingforwc.utils.LogU;

public class BaseActivity extends FragmentActivity {
    private String TAG = "BaseActivity";

    /**
     * Replaced by a fresh instance on every resume; onPause unregisters whichever instance the
     * latest resume registered, and unregistering one that was never registered throws
     * IllegalArgumentException.
     */
    private SosRceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        receiver = new SosRceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.enjoy.looking.sos.action");
        filter.addAction("com.enjoy.looking.sos.help.action");
        // The permission argument limits delivery to senders that hold that permission; the null
        // handler makes onReceive run on the main thread, where the dialogs can be built.
        registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
    }


    public class SosRceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches read the same "SOSerInfo" extra; BaseActivity.this rather than the
            // receiver's context is passed because a Dialog needs an activity window to attach to.
            if(intent.getAction().equals("com.enjoy.looking.sos.action")) {
                LogU.i(TAG, "___求助信息广播");
                SOSer mySOSer = (SOSer) intent.getSerializableExtra("SOSerInfo");
                new BaseSosDialog(BaseActivity.this, mySOSer).builder().show();
            } else if(intent.getAction().equals("com.enjoy.looking.sos.help.action")){
                LogU.i(TAG, "___求助反馈信息广播");
                SOSer mySOSer = (SOSer) intent.getSerializableExtra("SOSerInfo");
                new BaseSosHelpDialog(BaseActivity.this, mySOSer).builder().show();
            }
        }
    }


}
