/*
 * Shows promotion help in one of two forms, chosen from the launching intent. When bonus_rule_url
 * is non-empty it loads a web page; otherwise it shows local text whose title and string resource
 * depend on come_from. Each branch sets the visibility of both views, so only one of them is ever
 * shown. The back view closes the screen.
 */
package com.weltano.moment.Main.Extension.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.R;

/**
 * 推广规则：带 bonus_rule_url 时打开服务器给的规则页；带 come_from（platform 平台奖励 / personal 个人收益）时显示对应收益的说明
 */
public class QuestionActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle, mTvContent;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvContent = (TextView) findViewById(R.id.question_content);
        mWebView = (WebView) findViewById(R.id.question_web);
        findViewById(R.id.back).setOnClickListener(this);

        String url = getIntent().getStringExtra("bonus_rule_url");
        String comeFrom = getIntent().getStringExtra("come_from");
        // The URL takes priority, so when both extras are present come_from is ignored.
        if (!TextUtils.isEmpty(url)) {
            mTvTitle.setText("推广规则");
            mTvContent.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an outside browser.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.loadUrl(url);
        } else {
            mWebView.setVisibility(View.GONE);
            mTvContent.setVisibility(View.VISIBLE);
            // Only the exact value "personal" selects the personal text; null or any other value
            // falls through to the platform text.
            if ("personal".equals(comeFrom)) {
                mTvTitle.setText("个人收益说明");
                mTvContent.setText(R.string.question_personal);
            } else {
                mTvTitle.setText("平台奖励说明");
                mTvContent.setText(R.string.question_platform);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
