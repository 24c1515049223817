/*
 * Loads the signed-in user's recommender and introducer in one request and fills two fixed rows.
 * The recommender goes to the my_guide views and the introducer to the my_recommend views.
 * getMyReferences reads the reply's data as a ChainBean whose recommender and introducer fields
 * hold nested JSON. For each person it sets the avatar, the display name and a stored uid, and it
 * hides any row that has no usable data. onClick uses the stored uids to open a profile, and the
 * add-recommender row opens the add screen.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Connections.Activity.AddRecommendActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CircleImageView;
import com.weltano.moment.View.LoadingDialog;

public class MyReferencesActivity2 extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle, mTvMyGuideName, mTvRecommendName;//标题、指导人和介绍人姓名
    private CircleImageView mHivMyGuideHead, mHivMyRecommendHead;//头像
    private LinearLayout mLayoutAddRecommender, mLlMyRecommend, mLlMyGuideLayout;//添加推荐人、介绍人和指导人布局
    private LoadingDialog loadingDialog;

    /**
     * myGuideId and myRecommendId stay null until a reply supplies a non-empty uid, and onClick
     * opens nothing while they are empty.
     */
    private String uid, myGuideId, myRecommendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_my_references2);

        initData();
        initView();
        // initView must run first, because the reply callbacks use its views and dismiss the
        // dialog it creates.
        getMyReferences();
    }

    private void initData() {
        uid = UserMessage.getInstance().GetId();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this, "正在加载");
        // Dismissed in both Success and Fail.
        loadingDialog.show();

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mLayoutAddRecommender = (LinearLayout) findViewById(R.id.add_recommender);
        mLlMyGuideLayout = (LinearLayout) findViewById(R.id.my_guide_layout);
        mHivMyGuideHead = (CircleImageView) findViewById(R.id.my_guide_head);
        mTvMyGuideName = (TextView) findViewById(R.id.my_guide_name);
        mLlMyRecommend = (LinearLayout) findViewById(R.id.my_recommend_layout);
        mHivMyRecommendHead = (CircleImageView) findViewById(R.id.my_recommend_head);
        mTvRecommendName = (TextView) findViewById(R.id.my_recommend_name);

        mTvTitle.setText("我的指导人和介绍人");
    }

    /**
     * 获取我的指导人和介绍人
     */
    private void getMyReferences() {
        // This call passes only the URL and the callback; uid is not handed to it.
        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.GetRecommanderIntro,
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        // The add row is hidden on every reply and shown again only in the
                        // no-recommender branches.
                        mLayoutAddRecommender.setVisibility(View.GONE);
                        Result response = JSON.parseObject(result, Result.class);
                        // Code 200 with empty data and NOT_HAVE_RECOMMENDER lead to the same
                        // screen: the add row is shown, both person rows are hidden and a message
                        // appears. Any other code leaves the person rows as the layout declared
                        // them.
                        if (200 == response.getCode()) {
                            if (TextUtils.isEmpty(response.getData())) {
                                mLayoutAddRecommender.setVisibility(View.VISIBLE);
                                mLlMyRecommend.setVisibility(View.GONE);
                                mLlMyGuideLayout.setVisibility(View.GONE);
                                WarnMessage.ShowMessage(MyReferencesActivity2.this, "暂无推荐人");
                            } else {
                                // Both rows are made visible first, then hidden again by whichever
                                // branch below finds no data.
                                mLlMyRecommend.setVisibility(View.VISIBLE);
                                mLlMyGuideLayout.setVisibility(View.VISIBLE);
                                ChainBean chainBean = JSON.parseObject(response.getData(), ChainBean.class);
                                // Both fields are JSON strings nested inside data, so each needs
                                // its own parse.
                                String recommender = chainBean.getRecommender();
                                String introducer = chainBean.getIntroducer();
                                // Without a recommender both rows are hidden even if an introducer
                                // exists, because the introducer is only read inside the
                                // recommender branch.
                                if (TextUtils.isEmpty(recommender)) {
                                    mLlMyGuideLayout.setVisibility(View.GONE);
                                    mLlMyRecommend.setVisibility(View.GONE);
                                } else {
                                    ChainBean recommenderBean = JSON.parseObject(recommender, ChainBean.class);
                                    // A null parse result is handled like a missing recommender.
                                    if (recommenderBean == null) {
                                        mLlMyGuideLayout.setVisibility(View.GONE);
                                        mLlMyRecommend.setVisibility(View.GONE);
                                    } else {
                                        // The default avatar covers loading, an empty URL and a
                                        // failed download, and images are cached in memory and on
                                        // disk.
                                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                                .cacheInMemory(true)
                                                .cacheOnDisk(true)
                                                .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                                                .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                                                .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                                                .build();
                                        // The recommender fills the my_guide views, not the
                                        // my_recommend ones.
                                        ImageLoader.getInstance().displayImage(recommenderBean.getAvater(), mHivMyGuideHead, options);
                                        // An empty nickname shows the fixed fallback text instead.
                                        if (TextUtils.isEmpty(recommenderBean.getNickname())) {
                                            mTvMyGuideName.setText("无名");
                                        } else {
                                            mTvMyGuideName.setText(recommenderBean.getNickname());
                                        }

                                        // The uid is stored only when non-empty, so a recommender
                                        // without one leaves the row visible but doing nothing
                                        // when tapped.
                                        if (!TextUtils.isEmpty(recommenderBean.getUid())) {
                                            myGuideId = recommenderBean.getUid();
                                        }

                                        // Introducer handling mirrors the recommender block but
                                        // hides only the my_recommend row, so the guide row stays
                                        // visible.
                                        if (TextUtils.isEmpty(introducer)) {
                                            mLlMyRecommend.setVisibility(View.GONE);
                                        } else {
                                            ChainBean introducerBean = JSON.parseObject(introducer, ChainBean.class);
                                            if (introducerBean == null) {
                                                mLlMyRecommend.setVisibility(View.GONE);
                                            } else {
                                                DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                                                        .cacheInMemory(true)
                                                        .cacheOnDisk(true)
                                                        .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                                                        .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                                                        .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                                                        .build();
                                                // The introducer fills the my_recommend views.
                                                ImageLoader.getInstance().displayImage(introducerBean.getAvater(), mHivMyRecommendHead, options1);
                                                if (TextUtils.isEmpty(introducerBean.getNickname())) {
                                                    mTvRecommendName.setText("无名");
                                                } else {
                                                    mTvRecommendName.setText(introducerBean.getNickname());
                                                }
                                                if (!TextUtils.isEmpty(introducerBean.getUid())) {
                                                    myRecommendId = introducerBean.getUid();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (Constant.NOT_HAVE_RECOMMENDER == response.getCode()) {
                            mLayoutAddRecommender.setVisibility(View.VISIBLE);
                            mLlMyRecommend.setVisibility(View.GONE);
                            mLlMyGuideLayout.setVisibility(View.GONE);
                            WarnMessage.ShowMessage(MyReferencesActivity2.this, "暂无推荐人");
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        // A failed request shows the same screen as the no-recommender case, plus
                        // the error text.
                        mLayoutAddRecommender.setVisibility(View.VISIBLE);
                        mLlMyRecommend.setVisibility(View.GONE);
                        mLlMyGuideLayout.setVisibility(View.GONE);
                        WarnMessage.ShowMessage(MyReferencesActivity2.this, error_message);
                    }
                });

        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_recommender://点击添加推荐人
                Intent intent = new Intent(this, AddRecommendActivity.class);
                startActivity(intent);
                break;
            case R.id.my_guide_layout://点击我的指导人
                // Guarded by the stored uid, so a row without one does nothing when tapped.
                if (!TextUtils.isEmpty(myGuideId)) {
                    // intent was declared in the add_recommender case and Java scopes it over the
                    // whole switch block, so later cases assign it instead of redeclaring it, each
                    // before use.
                    intent = new Intent(this, OnesInformationActivity3.class);
                    intent.putExtra("accid", myGuideId);
                    startActivity(intent);
                }
                break;
            case R.id.my_recommend_layout://点击我的介绍人
                if (!TextUtils.isEmpty(myRecommendId)) {
                    intent = new Intent(this, OnesInformationActivity3.class);
                    intent.putExtra("accid", myRecommendId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
