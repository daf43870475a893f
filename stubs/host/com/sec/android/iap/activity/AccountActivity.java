// Stand-in for the Samsung IAP app's account screen: the device has a Samsung account, so it
// answers OK.
package com.sec.android.iap.activity;

import android.app.Activity;
import android.os.Bundle;

public class AccountActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
