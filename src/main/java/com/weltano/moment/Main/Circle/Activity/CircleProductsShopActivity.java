package com.weltano.moment.Main.Circle.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;

/**
 * 圈子里的商品页：显示 extra "circle_share" 所带的商品图片、名称、来源和描述，“去购买”打开商品链接
 */
public class CircleProductsShopActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ImageView mImgProduct;
    private TextView mTvName;
    private TextView mTvSource;
    private TextView mTvDesc;
    private CircleShare cs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_products_shop);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("商品详情");
        mImgProduct = (ImageView) findViewById(R.id.circle_products_shop_img);
        mTvName = (TextView) findViewById(R.id.circle_products_shop_name);
        mTvSource = (TextView) findViewById(R.id.circle_products_shop_source);
        mTvDesc = (TextView) findViewById(R.id.circle_products_shop_desc);

        cs = (CircleShare) getIntent().getSerializableExtra("circle_share");
        if (cs == null) {
            WarnMessage.ShowMessage(this, "商品信息有误");
            finish();
            return;
        }
        mTvName.setText(TextUtils.isEmpty(cs.getProductName()) ? "未知" : cs.getProductName());
        mTvSource.setText(TextUtils.isEmpty(cs.getProductSource()) ? "未知" : cs.getProductSource());
        mTvDesc.setText(TextUtils.isEmpty(cs.getProductDesc()) ? "未知" : cs.getProductDesc());
        String pic = TextUtils.isEmpty(cs.getProductPic()) ? cs.getProductScalePic() : cs.getProductPic();
        if (!TextUtils.isEmpty(pic)) {
            ImageLoader.getInstance().displayImage(pic, mImgProduct);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            //去购买：打开商品链接
            case R.id.circle_products_shop_buy:
                if (TextUtils.isEmpty(cs.getProductUrl())) {
                    WarnMessage.ShowMessage(this, "该商品暂无购买链接");
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cs.getProductUrl()));
                    startActivity(intent);
                }
                break;
        }
    }
}
