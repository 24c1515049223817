package com.weltano.moment.Main;

import android.support.v7.app.AppCompatActivity;

/**
 * 普通界面的基类
 */
public class BaseActivity extends AppCompatActivity {
}
