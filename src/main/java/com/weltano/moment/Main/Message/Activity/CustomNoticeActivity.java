/*
 * Shows the locally stored notices of type "7" and "100", newest first, and marks them all as
 * viewed in the database as soon as the screen opens. initData has to run before initViews,
 * because it replaces mData with the query result and the adapter is built on that list. Tapping a
 * row opens a detail screen chosen by notice type. The adapter can also ask, through callBack, for
 * a row's circle share content, which is fetched over GET and merged into that row in memory.
 */
package com.weltano.moment.Main.Message.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Message.Adapter.SystemNoticeAdapter;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.gen.CustomNoticeDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 通知界面
 */
public class CustomNoticeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;                  //活动标题
    private ListView mListView;                 //系统通知列表
    private SystemNoticeAdapter mAdapter;
    /**
     * Replaced as a whole by initData, so this empty list is only what the field holds before
     * onCreate runs.
     */
    private List<CustomNotice> mData = new ArrayList<>();
    private CustomNoticeDao customNoticeDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_notice);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(CustomNoticeActivity.this);
        // initData runs first so that the adapter created in initViews receives the queried list;
        // in the other order the adapter would keep the discarded empty list.
        initData();
        initViews();
    }

    private void initViews() {
        mTvTitle=(TextView)findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("通知");
        mListView=(ListView)findViewById(R.id.custom_notice_list);
        // The adapter gets callBack so it can trigger loadingCircle for a row position.
        mAdapter=new SystemNoticeAdapter(CustomNoticeActivity.this,mData,callBack);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type "7" opens the circle notice screen and "100" opens the system notice
                // screen; initData loads only these two types, and the whole notice object travels
                // in the extras under the key custom_notice.
                if ("7".equals(mData.get(position).getNoticeType())){//圈子通知
                    Intent intent=new Intent(CustomNoticeActivity.this, SeeCircleNoticeActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("custom_notice",(Serializable) mData.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if ("100".equals(mData.get(position).getNoticeType())){//系统通知
                    Intent intent=new Intent(CustomNoticeActivity.this, SeeSystemNoticeActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("custom_notice",(Serializable) mData.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

    }

    private void initData() {
        customNoticeDao= AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        QueryBuilder<CustomNotice> querybuilder=customNoticeDao.queryBuilder();
        // Keeps only types "7" and "100" and sorts by Time descending, so position 0 is the newest
        // notice.
        querybuilder.where(querybuilder.or(CustomNoticeDao.Properties.NoticeType.eq("7"),CustomNoticeDao.Properties.NoticeType.eq("100")))
                .orderDesc(CustomNoticeDao.Properties.Time);
        mData=querybuilder.list();
        if (!mData.isEmpty()){
            // Each loaded notice is set to "yes" and written back with its own update call, so
            // opening this screen clears the unviewed state of every listed notice even if the
            // user taps none.
            for (int i=0; i < mData.size(); i++){
                CustomNotice n= mData.get(i);
                n.setIsView("yes");
                customNoticeDao.update(n);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private SystemNoticeAdapter.LoadNoticeCircleContentCallBack callBack=new SystemNoticeAdapter.LoadNoticeCircleContentCallBack() {
        @Override
        public void loadingCircle(final int position) {
            // The share id of the row at position is appended to the GET URL; position is final
            // because the callbacks below run after this method returns.
            VolleyResult volleyResult=new VolleyResult(CustomNoticeActivity.this, Urls.CircleUrl+Urls.GetCircleShareContent+ mData.get(position).getShareId(), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    Result r= JSON.parseObject(result,Result.class);
                    if (200==r.getCode()){
                        // On code 200 with data, the share's content, scaled picture and picture
                        // are copied onto the in-memory notice and the list redraws; these fields
                        // are not written back through customNoticeDao here. Code 200 with empty
                        // data leaves the list as it is.
                        if (!TextUtils.isEmpty(r.getData())){
                            CircleShare c=JSON.parseObject(r.getData(),CircleShare.class);
                            mData.get(position).setReasonExt(c.getContent());
                            mData.get(position).setNoticePicCompressPath(c.getScalePic());
                            mData.get(position).setNoticePicPath(c.getPic());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    else{
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void Fail(String error_message) {
                    mAdapter.notifyDataSetChanged();
                }
            });
            volleyResult.StartUseGetMethodToAchieveData();
        }
    };
}
