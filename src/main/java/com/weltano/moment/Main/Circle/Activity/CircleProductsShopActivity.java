/*
 * Shows one product from a shared post. It reads a CircleShare from the "circle_share" extra and
 * fills the name, source, description and image, using fallbacks for empty values. A buy button
 * appears only when a product URL exists, and tapping it opens that URL with ACTION_VIEW. If the
 * extra is missing, the screen shows a warning and closes at once.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;

/**
 * 分享里的商品：商品图、名称、来源、描述，“去购买”打开商品链接（各处传入 "circle_share"）
 */
public class CircleProductsShopActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImgPic;
    private TextView mTvTitle, mTvName, mTvSource, mTvDesc;
    private Button mBtnBuy;
    private CircleShare cs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_products_shop);
        // Null when the extra is absent; the check below handles that before any field is read.
        cs = (CircleShare) getIntent().getSerializableExtra("circle_share");
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mImgPic = (ImageView) findViewById(R.id.circle_products_pic);
        mTvName = (TextView) findViewById(R.id.circle_products_name);
        mTvSource = (TextView) findViewById(R.id.circle_products_source);
        mTvDesc = (TextView) findViewById(R.id.circle_products_desc);
        mBtnBuy = (Button) findViewById(R.id.circle_products_buy);
        findViewById(R.id.back).setOnClickListener(this);
        mBtnBuy.setOnClickListener(this);
        mTvTitle.setText("商品详情");
        if (cs == null) {
            WarnMessage.ShowMessage(this, "商品信息不存在");
            finish();
            // The return is needed because finish() does not end onCreate; without it, the lines
            // below would read from a null cs.
            return;
        }
        // An empty name shows a fixed placeholder instead of a blank line.
        mTvName.setText(TextUtils.isEmpty(cs.getProductName()) ? "未知商品" : cs.getProductName());
        // An empty source hides the row rather than showing the label with nothing after it.
        if (TextUtils.isEmpty(cs.getProductSource())) {
            mTvSource.setVisibility(View.GONE);
        } else {
            mTvSource.setText("来源：" + cs.getProductSource());
        }
        mTvDesc.setText(TextUtils.isEmpty(cs.getProductDesc()) ? "" : cs.getProductDesc());
        // The full image is preferred and the scaled image is the fallback. If both are empty, the
        // image view is hidden.
        String pic = TextUtils.isEmpty(cs.getProductPic()) ? cs.getProductScalePic() : cs.getProductPic();
        if (TextUtils.isEmpty(pic)) {
            mImgPic.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(pic, mImgPic);
        }
        // Hiding the button when there is no URL means the buy case in onClick normally runs with
        // a link. The empty check there still guards against an empty value.
        mBtnBuy.setVisibility(TextUtils.isEmpty(cs.getProductUrl()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.circle_products_buy:
                // 商品链接没有协议头时按 http 打开
                String url = cs.getProductUrl();
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url.startsWith("http") ? url : "http://" + url);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;
        }
    }
}
