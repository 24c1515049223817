/*
 * Loads and shows a circle share that a custom notice points to. The CustomNotice arrives in the
 * extra "custom_notice". onCreate runs initData, initViews and then loadingCircleContent.
 * loadingCircleContent sends a GET request built from the notice's share id, parses the reply
 * envelope and then its data string into a CircleShare, and passes that to SetText to fill the
 * header, text, image grid and product block. The parsed share is kept in cs, where the image
 * click handlers and the re-edit click read it. A click on the re-edit layout opens
 * ReeditCircleShareActivity with the share stored under "circle_share".
 */
package com.weltano.moment.Main.Message.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Circle.Activity.ReeditCircleShareActivity;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.NineGridTestLayout;

import java.util.ArrayList;
import java.util.List;

public class SeeCircleNoticeActivity extends BaseActivity implements View.OnClickListener {
    /**数据**/
    private CustomNotice customNotice;
    /**
     * Null until a reply arrives with code 200 and non-empty data; onClick checks it, so a re-edit
     * click before that does nothing.
     */
    private CircleShare cs;

    /**界面控件**/
    private TextView time;
    private TextView content;
    private TextView title;
    private TextView from;
    private HeadImageView head;
    private TextView name;
    
    private TextView relationship;
    private NineGridTestLayout layout;
    private ScrollView scrollView;

    private ImageView goodsHead;
    private TextView goodsName;
    private TextView goodsDesc;
    private TextView goodsSource;
    private LinearLayout productLayout;

    private LinearLayout mLayoutReedit;
    private TextView mTvTitle;

    /**
     * Created only when the notice has a share id; both callbacks dismiss it.
     */
    private LoadingDialog loadingDialog;

    /*****************************************************************生命周期**********************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_circle_notice);
        getSupportActionBar().hide();//隐藏默认标题
        AppApplication.getInstances().addActivity(this);
        initData();
        initViews();
        // Runs last because its callbacks use the views that initViews binds.
        loadingCircleContent();
    }

    /*****************************************************************初始化开始**********************************************************************/
    //初始化控件
    private void initViews() {
        mTvTitle =  ((TextView)findViewById(R.id.layout_actionbar_title));
        mTvTitle.setText("圈通知");
        head = (HeadImageView) findViewById(R.id.circle_share_head);
        name = (TextView) findViewById(R.id.circle_share_name);
        time = (TextView) findViewById(R.id.circle_share_time);
        relationship = (TextView) findViewById(R.id.circle_share_relationship);
        from = (TextView) findViewById(R.id.circle_share_from);
        title = (TextView) findViewById(R.id.circle_share_title);
        content = (TextView) findViewById(R.id.circle_share_content);
        goodsHead = (ImageView) findViewById(R.id.circle_share_goods_img);
        goodsSource = (TextView) findViewById(R.id.circle_share_goods_source);
        goodsName = (TextView) findViewById(R.id.circle_share_goods_name);
        goodsDesc = (TextView) findViewById(R.id.circle_share_goods_desc);
        layout = (NineGridTestLayout) findViewById(R.id.circle_share_nine_grid_layout);
        productLayout = (LinearLayout) findViewById(R.id.circle_share_product_layout);
        mLayoutReedit = (LinearLayout) findViewById(R.id.see_circle_notice_reedit_layout);
        scrollView = (ScrollView) findViewById(R.id.layout);
    }
    //初始化数据
    private void initData() {
        customNotice = (CustomNotice) getIntent().getSerializableExtra("custom_notice");
    }
    /*****************************************************************初始化结束**********************************************************************/
    /*****************************************************************功能部分开始**********************************************************************/
    private void loadingCircleContent() {
        // With no share id, no request is made and no dialog is created; only the warning message
        // appears.
        if (TextUtils.isEmpty(customNotice.getShareId())) {
            WarnMessage.ShowMessage(this,"暂无分享详情");
        } else {
            loadingDialog = new LoadingDialog(this,"正在加载数据");
            loadingDialog.show();
            // The share id is appended directly to the end of the URL; for example, id "42" makes
            // the URL end in "42".
            VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.GetCircleShareContent + customNotice.getShareId(), new VolleyResultCallBack() {
                @Override
                public void Success(String value) {
                    // The content area and the re-edit layout are hidden first, so an error code
                    // or empty data leaves them hidden. Only the success branch with data makes
                    // them visible again, after SetText has filled them.
                    mLayoutReedit.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    loadingDialog.dismiss();
                    Result response = JSON.parseObject(value,Result.class);
                    // The reply is parsed twice: once into the Result envelope, then its data
                    // string into a CircleShare. Only code 200 counts as success.
                    if (200 ==  response.getCode()) {
                        if(TextUtils.isEmpty(response.getData())){
                            WarnMessage.ShowMessage(SeeCircleNoticeActivity.this,"暂无分享圈详情");
                        }else{
                            cs = JSON.parseObject(response.getData(), CircleShare.class);
                            SetText(cs);
                            mLayoutReedit.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The server's own message is shown when present; otherwise a fixed
                        // fallback text is shown.
                        if (TextUtils.isEmpty(response.getMsg())) {
                            WarnMessage.ShowMessage(SeeCircleNoticeActivity.this,"暂无分享圈详情");
                        } else {
                            WarnMessage.ShowMessage(SeeCircleNoticeActivity.this,response.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    // A failed request also hides the content area and shows the error text it
                    // received.
                    loadingDialog.dismiss();
                    mLayoutReedit.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    WarnMessage.ShowMessage(SeeCircleNoticeActivity.this,error_message);
                }
            });
            volleyResult.StartUseGetMethodToAchieveData();
        }
    }

    //转换成可读的文字
    private void SetText(final CircleShare cs) {
        // With no user id on the share, the avatar and name fall back to the fixed account "1".
        if (TextUtils.isEmpty(cs.getUserId())) {
            head.loadBuddyAvatar("1");
            name.setText(NimUserInfoCache.getInstance().getUserName("1"));
        } else {
            head.loadBuddyAvatar(cs.getUserId());
            name.setText(NimUserInfoCache.getInstance().getUserName(cs.getUserId()));
        }
        // The source line is visible only when proxy equals "1". Any other non-empty value sets a
        // different text but keeps the line hidden, and an empty value also hides it.
        if(TextUtils.isEmpty(cs.getProxy())){
            from.setText("未知");
            from.setVisibility(View.GONE);
        }else{
            if("1".equals(cs.getProxy())){
                from.setText("招募代理中");
                from.setVisibility(View.VISIBLE);
            }else{
                from.setText("不招募代理");
                from.setVisibility(View.GONE);
            }
        }
        // "1", "-1" and "-2" each map to their own label. Any other non-empty value gets a
        // combined label and is still shown. Only an empty relation hides the line.
        if(TextUtils.isEmpty(cs.getRelation())){
            relationship.setText("未知");
            relationship.setVisibility(View.GONE);
        }else{
            if("1".equals(cs.getRelation())){
                relationship.setText("粉丝");
                relationship.setVisibility(View.VISIBLE);
            }else if("-2".equals(cs.getRelation())){
                relationship.setText("推荐人的推荐人");
                relationship.setVisibility(View.VISIBLE);
            }else if("-1".equals(cs.getRelation())){
                relationship.setText("推荐人");
                relationship.setVisibility(View.VISIBLE);
            }else{
                relationship.setText("粉丝或好友");
                relationship.setVisibility(View.VISIBLE);
            }
        }
        // createDate is a string handed to TimeUtil.Millisecond2Date; a missing value shows the
        // placeholder text.
        if(TextUtils.isEmpty(cs.getCreateDate())){
            time.setText("未知");
        }else{
            time.setText(TimeUtil.Millisecond2Date(cs.getCreateDate()));
        }
        // Empty title and content get placeholder text but are hidden, so the placeholder is not
        // seen.
        if(TextUtils.isEmpty(cs.getTitle())){
            title.setText("未知");
            title.setVisibility(View.GONE);
        }else{
            title.setText(cs.getTitle());
            title.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(cs.getContent())){
            content.setText("未知");
            content.setVisibility(View.GONE);
        }else{
            content.setText(cs.getContent());
            content.setVisibility(View.VISIBLE);
        }
        // Each product field falls back to placeholder text on its own, but the product block is
        // hidden only when all three are empty. For example, a share with only a product name
        // shows the block with placeholders for source and description.
        if(TextUtils.isEmpty(cs.getProductSource())){
            goodsSource.setText("未知");
        }else{
            goodsSource.setText(cs.getProductSource());
        }
        if(TextUtils.isEmpty(cs.getProductName())){
            goodsName.setText("未知");
        }else{
            goodsName.setText(cs.getProductName());
        }
        if(TextUtils.isEmpty(cs.getProductDesc())){
            goodsDesc.setText("未知");
        }else{
            goodsDesc.setText(cs.getProductDesc());
        }
        if(TextUtils.isEmpty(cs.getProductSource()) && TextUtils.isEmpty(cs.getProductName()) && TextUtils.isEmpty(cs.getProductDesc())){
            productLayout.setVisibility(View.GONE);
        }else{
            productLayout.setVisibility(View.VISIBLE);
        }
        layout.setIsShowAll(false);
        // ScalePic holds a semicolon-separated list of URLs: "a.jpg;b.jpg" becomes two grid items.
        // Because String.split drops trailing empty strings, "a.jpg;b.jpg;" also gives two.
        if(TextUtils.isEmpty(cs.getScalePic())){
            layout.setVisibility(View.GONE);
        }else{
            List<String> list = new ArrayList<String>();
            String[] arr = cs.getScalePic().split("\\;");
            for (int i = 0; i < arr.length; i++) {
                list.add(arr[i]);
            }
            layout.setUrlList(list);
        }
        // pos is the index of the tapped grid cell. The viewer opens only when both Pic and
        // ScalePic are non-empty, and both strings are passed whole.
        layout.setOnItemClickListener(new NineGridTestLayout.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int pos) {
                if(cs != null && !TextUtils.isEmpty(cs.getPic()) && !TextUtils.isEmpty(cs.getScalePic())){
                    Intent2LookBigPic.toLookBigPic(SeeCircleNoticeActivity.this,layout, pos,cs.getScalePic(),cs.getPic());
                }
            }
        });
        // Universal Image Loader loads the product thumbnail only when its URL is present;
        // otherwise goodsHead keeps its layout image.
        if (!TextUtils.isEmpty(cs.getProductScalePic())){
            ImageLoader.getInstance().displayImage(cs.getProductScalePic(),goodsHead);
        }

        // A tap on the product image opens the viewer at index 0, and only when both the product
        // scale pic and the product pic are non-empty.
        goodsHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cs != null && !TextUtils.isEmpty(cs.getProductScalePic()) && !TextUtils.isEmpty(cs.getProductPic())){
                    Intent2LookBigPic.toLookBigPic(SeeCircleNoticeActivity.this, goodsHead, 0,cs.getProductScalePic(),cs.getProductPic());
                }
            }
        });
    }
    /*****************************************************************功能部分结束**********************************************************************/
    /*****************************************************************响应事件*************************************************************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // cs travels to the re-edit screen as a Serializable in a Bundle under the key
            // "circle_share".
            case R.id.see_circle_notice_reedit_layout:
                if (cs!=null) {
                    Intent intent = new Intent(this,ReeditCircleShareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("circle_share", cs);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }
}
