// Stand-in for the Samsung IAP app's payment screen: nothing is paid for here, so every payment
// answers cancelled (status 1) for the item asked for.
package com.sec.android.iap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentMethodListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("THIRD_PARTY_NAME", getIntent().getStringExtra("THIRD_PARTY_NAME"));
        data.putExtra("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
        data.putExtra("STATUS_CODE", 1);
        data.putExtra("ERROR_STRING", "Payment canceled");
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
