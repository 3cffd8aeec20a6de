package com.tortetro.pandatwo.base;

import android.app.Activity;
import android.os.Bundle;

import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdksub.AnySDKSub;

/**
 * The launcher: creates the channel's SDK, hands it this activity, and keeps it for the game's
 * login, pay and other calls.
 */
public class MainActivity extends Activity {
    public final AnySDKSubBase anySDK = new AnySDKSub();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        anySDK.onCreate(this, savedInstanceState);
    }
}
