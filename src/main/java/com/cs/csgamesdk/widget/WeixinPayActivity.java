package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Host of the pay page: it stays under PayActivity, which finishes it through payActivity when
 * the payment ends, and hands the pay extras on to PayActivity.
 */
public class WeixinPayActivity extends Activity {

    public static Activity payActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payActivity = this;
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
    }
}
