/*
 * Shows the personal profit screen by setting its layout on creation; it loads no data and handles
 * no input.
 */
package com.weltano.moment.Main.Extension.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.weltano.moment.R;

/**
 * 个人收益
 */
public class PersonalProfitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_profit);
    }

}
