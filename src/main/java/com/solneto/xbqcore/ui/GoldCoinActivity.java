/*
 * Gold coin screen. It sets the title and purchase text from the "title" and "buyDesc" string
 * extras.
 */
package com.solneto.xbqcore.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solneto.xbqcore.R;

/**
 * 金币页：标题和购买说明来自路由参数
 */
public class GoldCoinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_coin);
        setTitle(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.buy_desc)).setText(getIntent().getStringExtra("buyDesc"));
    }
}
