package com.weltano.moment.Main.Circle.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;

/**
 * 圈分享里的商品：标题为商品名，页面打开商品链接（不带 http 的链接补上 http://）
 */
public class CircleProductsShopActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_products_shop);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mWebView = (WebView) findViewById(R.id.circle_products_shop_web);
        findViewById(R.id.back).setOnClickListener(this);

        CircleShare cs = (CircleShare) getIntent().getSerializableExtra("circle_share");
        if (cs == null || TextUtils.isEmpty(cs.getProductUrl())) {
            mTvTitle.setText("商品详情");
            WarnMessage.ShowMessage(this, "该商品没有购买链接");
            return;
        }
        mTvTitle.setText(TextUtils.isEmpty(cs.getProductName()) ? "商品详情" : cs.getProductName());
        String url = cs.getProductUrl();
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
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
