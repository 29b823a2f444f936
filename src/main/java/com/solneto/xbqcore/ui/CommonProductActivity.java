/*
 * Product screen. It fills the title, feature name and purchase text from the string extras
 * "title", "featureName" and "buyDesc", which RouteTest passes through the route.
 */
package com.solneto.xbqcore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solneto.xbqcore.R;

/**
 * 功能商品页：标题、功能名和购买说明来自路由参数
 */
public class CommonProductActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        Intent intent = getIntent();
        // A missing extra reads as null.
        setTitle(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.feature_name)).setText(intent.getStringExtra("featureName"));
        ((TextView) findViewById(R.id.buy_desc)).setText(intent.getStringExtra("buyDesc"));
    }
}
