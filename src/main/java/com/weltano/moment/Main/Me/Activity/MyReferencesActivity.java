/*
 * Shows a two-step chain of recommenders for the signed-in user in a pull-to-refresh list.
 * onCreate builds the views and an adapter over mData, then calls LoadMyReferences. That method
 * uses the stage counter flag to pick whose recommender to request: the user's own, then the first
 * listed person's, then nobody. Each non-empty successful reply appends one ChainBean and advances
 * flag. Pull-down and load-more reach LoadMyReferences only through the handler, which resets flag
 * or stops load-more once both stages are loaded.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.netease.nim.uikit.team.ui.DividerItemDecoration;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Connections.Activity.AddRecommendActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Me.Adapter.MyReferencesAdapter;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.InitXRefreshView;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MyReferencesActivity extends AppCompatActivity implements View.OnClickListener {

    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private TextView mTvTitle;

    private LinearLayoutManager manager;
    private MyReferencesAdapter mAdapter;
    /**
     * The adapter is given this list. LoadMyReferences changes it in place and calls
     * notifyDataSetChanged, so the list must not be swapped for a new one.
     */
    private List<ChainBean> mData = new ArrayList<>();
    private LinearLayout mLayoutAddRecommender;

    private LoadingDialog loadingDialog;

    private String uid;
    /**
     * Stage of the chain: 0 means the user's own recommender is next, 1 means the recommender of
     * mData.get(0) is next, and 2 or more makes LoadMyReferences return at once.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_my_references);
        initData();
        initView();
        initListener();
        LoadMyReferences();
    }

    private void initData() {
        uid = UserMessage.getInstance().GetId();
    }

    private void initView() {
        // Only the first load shows this dialog; Success and Fail both dismiss it, and later
        // refreshes do not show it again.
        loadingDialog = new LoadingDialog(this, "正在加载");
        loadingDialog.show();

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        xRefreshView = (XRefreshView) findViewById(R.id.my_references_list_x_refresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.my_references_list_recycle_view);
        mLayoutAddRecommender = (LinearLayout) findViewById(R.id.add_recommender);

        mTvTitle.setText("我的推荐人");
    }

    private void initListener() {
        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setHasFixedSize(true);
        // callBack is a field initializer, so it is already set when onCreate reaches this line.
        mAdapter = new MyReferencesAdapter(this, mData, callBack);
        recyclerView.setAdapter(mAdapter);

        xRefreshView = InitXRefreshView.initXRefreshView(xRefreshView);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Refresh events are only forwarded as message codes 1 and 2; handler decides from
                // flag whether anything is loaded.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                handler.sendEmptyMessage(2);
            }
        });

        mAdapter.setOnItemClickListener(new MyReferencesAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                Intent intent = new Intent(MyReferencesActivity.this, OnesInformationActivity3.class);
                // position indexes mData, the list the adapter shows; the tapped person's uid is
                // sent as the accid extra.
                intent.putExtra("accid", mData.get(position).getUid());
                startActivity(intent);
            }
        });
    }

    /**
     * 加载我的推荐人列表数据
     */
    private void LoadMyReferences() {

        // Example: a pull-down sets flag 0 and requests the user's recommender A, giving [A] and
        // flag 1. A load-more then requests A's recommender B, because mData.get(0) is A, giving
        // [A, B] and flag 2. Further load-mores only stop the footer.
        if (flag == 0) {
            uid = UserMessage.getInstance().GetId();
        } else if (flag == 1) {
            if (!mData.isEmpty() && mData.get(0) != null) {
                uid = mData.get(0).getUid();
            }
        } else {
            return;
        }

        VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.GetRecommenderInfo,
                Params.loadingRecommenderInfo(uid), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // Every reply ends the dialog and both refresh animations before its code is
                // looked at.
                loadingDialog.dismiss();
                xRefreshView.stopRefresh();
                xRefreshView.stopLoadMore();
                // Clears the load-complete state so load-more can fire again on the next pull-up.
                xRefreshView.setLoadComplete(false);
                // Hidden on every reply and shown again below only when stage 0 finds no
                // recommender.
                mLayoutAddRecommender.setVisibility(View.GONE);

                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // Empty data under code 200 means this person has no recommender; flag is not
                    // advanced, so the next load-more sends the same request.
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(MyReferencesActivity.this, "暂无推荐人");
                        if (flag == 0) {
                            mLayoutAddRecommender.setVisibility(View.VISIBLE);
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        //存在数据
                        if (flag == 0) {
                            // Only a stage-0 reply replaces the list; a stage-1 reply is added
                            // after the first entry.
                            mData.clear();
                        }
                        ChainBean cb = JSON.parseObject(response.getData(), ChainBean.class);
                        mData.add(cb);
                        xRefreshView.setLoadComplete(false);
                        if (mAdapter == null) {
                            mAdapter = new MyReferencesAdapter(MyReferencesActivity.this, mData, callBack);
                            recyclerView.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Advanced only after a row is added, so empty and failed replies leave
                        // the stage unchanged.
                        flag++;
                    }
                } else if (Constant.NOT_HAVE_RECOMMENDER == response.getCode()) {
                    if (flag == 0) {
                        mLayoutAddRecommender.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // flag and mData are left unchanged, so the next refresh or load-more retries the
                // same stage.
                loadingDialog.dismiss();
                xRefreshView.stopRefresh();
                xRefreshView.stopLoadMore();
                WarnMessage.ShowMessage(MyReferencesActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there. What 1 comes from
     * pull-down refresh, sets the stage back to 0 and reloads; what 2 from load-more loads the next
     * stage, or ends the load-more when no stage is left.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    flag = 0;
                    LoadMyReferences();
                    break;
                case 2:
                    // Above 1, both stages are already in mData and LoadMyReferences would return
                    // without touching the footer, so the footer is stopped here.
                    if (flag > 1) {
                        xRefreshView.stopLoadMore();
                    } else {
                        LoadMyReferences();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_recommender://添加推荐人
                Intent intent = new Intent(this, AddRecommendActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private MyReferencesAdapter.MyReferencesListCallback callBack = new MyReferencesAdapter.MyReferencesListCallback() {
        @Override
        public void othersConnections(int position) {

        }
    };
}
