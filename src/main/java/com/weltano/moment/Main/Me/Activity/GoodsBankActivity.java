/*
 * Shows the user's goods in a pull-to-refresh grid fetched page by page from a product-list
 * endpoint, lets the user enter an edit mode to select and delete goods, and, when started with
 * type "choose_goods", hands a tapped item back to the caller. Pull gestures post message 1 or 2
 * to the handler, which leaves edit mode and calls the first-page or next-page loader. Both
 * loaders fill the shared mData list and then rebuild the adapter through updateGoodsListUI. The
 * page and size fields are shared between the loaders, so a next-page request depends on a
 * first-page load having set size to 20. Deletion runs through RemoveGoods, a confirmation dialog,
 * and then Remove, which reads the adapter's selection flags by position.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Me.Adapter.GoodsBankAdapter;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class GoodsBankActivity extends AppCompatActivity implements View.OnClickListener {

    private LoadingDialog loadingDialog;
    private PullToRefreshGridView mGridView;
    private GoodsBankAdapter mAdapter;
    private TextView mTvEditGoods;

    /**
     * Backing list handed to every adapter instance. The loaders replace or extend it and Remove
     * deletes from it by position, so its indexes must line up with the adapter's isSelected keys.
     */
    private List<CircleShare> mData = new ArrayList<>();
    /**
     * Scratch list holding one parsed page. It is cleared before each parse, so its size equals
     * that page's item count, which decides whether load-more stays enabled.
     */
    private List<CircleShare> tempList = new ArrayList<>();
    /**
     * True while the selection checkboxes are shown. In that state the edit button reads "删除" and
     * tapping it deletes instead of entering edit mode. Every adapter rebuild sets it back to
     * false.
     */
    private boolean isEdit = false;

    /**
     * LoadGoodsBank sets page to 1 and size to 20. LoadMoreGoodsBank increments page before
     * requesting and decrements it again if the request fails, so a failed fetch leaves page where
     * it was.
     */
    private int size = 0;
    private int page = 0;
    /**
     * Sent unchanged with each list request; no code in this class assigns it after
     * initialization.
     */
    private String status = "";

    /**
     * Read from the "type" intent extra. Only the value "choose_goods" makes tapping an item offer
     * to return it; a missing extra leaves it null, which fails that equals check.
     */
    private String fromType;

    /**
     * Pull callbacks post here. Message 1 reloads the first page and message 2 fetches the next
     * page, and both cancel edit mode first because the grid is about to be rebuilt.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mTvEditGoods.setText("编辑");
                    isEdit = false;
                    LoadGoodsBank();
                    break;
                case 2:
                    mTvEditGoods.setText("编辑");
                    isEdit = false;
                    LoadMoreGoodsBank();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_bank);
        getSupportActionBar().hide();

        AppApplication.getInstances().addActivity(this);

        // Order matters: fromType must be read before any tap, and initViews must create
        // loadingDialog and mGridView before initListener and LoadGoodsBank use them.
        initData();
        initViews();
        initListener();

        LoadGoodsBank();
    }

    private void initData() {
        fromType = getIntent().getStringExtra("type");
    }

    private void initViews() {
        // Shown here and dismissed by the first-page load's callbacks, on both success and
        // failure.
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        loadingDialog.show();

        mTvEditGoods = (TextView) findViewById(R.id.edit_goods);
        mGridView = (PullToRefreshGridView) findViewById(R.id.goods_bank_list);
        mAdapter = new GoodsBankAdapter(getApplicationContext(), mData);
        mGridView.setAdapter(mAdapter);
        mAdapter.setGoodsBankCallBack(callBack);
    }

    private void initListener() {
        // Starts with pull-down only. Pull-up (load more) is switched on only after a full page
        // arrives.
        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Requests page 1 with 20 items and replaces mData with the result. Empty data or an empty
     * array clears the list. A non-empty array replaces it. A non-200 code keeps the previous list
     * and shows a message. Each path ends by rebuilding the grid through updateGoodsListUI.
     */
    private void LoadGoodsBank() {
        page = 1;
        size = 20;
        VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.getProductList, Params.getProductList(status, page, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                mGridView.onRefreshComplete();
                // The edit button is hidden first and shown again only when a non-empty page
                // loads, so edit mode can't start right after an empty or failed load.
                mTvEditGoods.setVisibility(View.GONE);

                final Result response = JSON.parseObject(result, Result.class);
                // 200 is the only code treated as success; any other code takes the message branch
                // at the end.
                if (200 == response.getCode()) {
                    // An empty data string is handled like an empty array: the list is cleared and
                    // load-more is switched off.
                    if (TextUtils.isEmpty(response.getData())) {
                        mData.clear();
                        WarnMessage.ShowMessage(getApplicationContext(), "暂无商品数据");
                        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        updateGoodsListUI();
                    } else {
                        try {
                            JSONArray array = JSON.parseArray(response.getData());
                            if (array.isEmpty()) {
                                mData.clear();
                                WarnMessage.ShowMessage(getApplicationContext(), "暂无商品数据");
                                mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                updateGoodsListUI();
                            } else {
                                // Both lists are cleared before the new items are added.
                                // On a failed response, mData keeps whatever it held
                                // before.
                                tempList.clear();
                                mData.clear();
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    // Each array element is serialized again and parsed into a
                                    // CircleShare on its own.
                                    CircleShare cs = JSON.parseObject(obj.toString(), CircleShare.class);
                                    tempList.add(cs);
                                }
                                /**
                                 * 如果一页数据不满size，则不执行加载更多
                                 */
                                if (tempList.size() < size) {
                                    // With size 20, a page of 7 items lands here and leaves only
                                    // pull-down. A page of exactly 20 goes to BOTH below even if
                                    // nothing follows; the next pull-up then gets an empty page
                                    // and switches back.
                                    mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                                }

                                mTvEditGoods.setVisibility(View.VISIBLE);

                                // The items are copied into mData, so clearing tempList on a later
                                // load doesn't empty the grid.
                                mData.addAll(tempList);
                                updateGoodsListUI();
                            }
                        } catch (Exception e) {
                            // If parseArray throws, mData is unchanged. If an element fails after
                            // the clear above, mData stays empty, because items are only added
                            // after the whole page parses.
                            updateGoodsListUI();
                            WarnMessage.ShowMessage(getApplicationContext(), "获取商品数据失败");
                        }
                    }
                } else {
                    // A blank server message falls back to a generic failure text.
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(getApplicationContext(), "获取商品数据失败");
                    } else {
                        WarnMessage.ShowMessage(getApplicationContext(), response.getMsg());
                    }
                    updateGoodsListUI();
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                mGridView.onRefreshComplete();
                mTvEditGoods.setVisibility(View.GONE);

                WarnMessage.ShowMessage(getApplicationContext(), error_message);
                updateGoodsListUI();
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Appends the next page to mData. It relies on size having been set by LoadGoodsBank, and
     * pull-up is only enabled after a full first page. For example, after 20 items page becomes 2,
     * and if page 2 returns 20 more, mData holds 40 and pull-up stays on.
     */
    private void LoadMoreGoodsBank() {
        page ++;
        VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.getProductList, Params.getProductList(status, page, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                mGridView.onRefreshComplete();

                final Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // An empty next page marks the end of the list: load-more is switched off and
                    // the existing items are kept.
                    if (TextUtils.isEmpty(response.getData())) {
                        WarnMessage.ShowMessage(getApplicationContext(), "暂无更多商品数据");
                        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        updateGoodsListUI();
                    } else {
                        try {
                            JSONArray array = JSON.parseArray(response.getData());
                            if (array.isEmpty()) {
                                WarnMessage.ShowMessage(getApplicationContext(), "暂无更多商品数据");
                                mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                updateGoodsListUI();
                            } else {
                                tempList.clear();
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    CircleShare cs = JSON.parseObject(obj.toString(), CircleShare.class);
                                    tempList.add(cs);
                                }
                                /**
                                 * 如果一页数据不满size，则不执行加载更多
                                 */
                                if (tempList.size() < size) {
                                    mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                                }

                                mData.addAll(tempList);
                                updateGoodsListUI();
                            }
                        } catch (Exception e) {
                            updateGoodsListUI();
                            WarnMessage.ShowMessage(getApplicationContext(), "获取商品数据失败");
                        }
                    }
                } else {
                    // Undoing the increment makes the next pull-up request the same page again.
                    // The network-failure path below does the same.
                    page --;
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(getApplicationContext(), "获取商品数据失败");
                    } else {
                        WarnMessage.ShowMessage(getApplicationContext(), response.getMsg());
                    }
                    updateGoodsListUI();
                }
            }

            @Override
            public void Fail(String error_message) {
                mGridView.onRefreshComplete();
                page --;
                updateGoodsListUI();

                WarnMessage.ShowMessage(getApplicationContext(), error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Builds a new adapter over the same mData rather than notifying the old one, and reattaches
     * the callback. Edit mode is reset so the button label and isEdit match the freshly built
     * grid.
     */
    private void updateGoodsListUI() {
        mAdapter = new GoodsBankAdapter(getApplicationContext(), mData);
        mGridView.setAdapter(mAdapter);
        mAdapter.setGoodsBankCallBack(callBack);
        mTvEditGoods.setText("编辑");
        isEdit = false;
    }

    /**
     * Collects the positions whose isSelected flag is true, reading keys 0 to isSelected.size() -
     * 1 as list positions. With none selected it only warns; otherwise it asks for confirmation
     * and calls Remove on "是".
     */
    private void RemoveGoods() {
        if (mAdapter != null) {
            List<Integer> select = new ArrayList<>();
            for (int i = 0; i < mAdapter.isSelected.size(); i ++) {
                if (mAdapter.isSelected.get(i)) {
                    select.add(i);
                }
            }

            if (select.isEmpty()) {
                WarnMessage.ShowMessage(GoodsBankActivity.this, "未选中任何商品");
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(GoodsBankActivity.this);
                builder.setTitle("提示");
                builder.setMessage("是否删除选中商品");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Remove();
                    }
                });
                // "否" just closes the dialog.
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create();
                builder.show();
            }
        }
    }

    /**
     * Posts the ids of the selected items as the ids array of a serialized CircleShare. The list
     * is walked from the end, so the ids come out in reverse position order.
     */
    private void Remove() {
        JSONArray array = new JSONArray();
        for (int i = mData.size() - 1; i >= 0; i --) {
            if (mAdapter.isSelected.get(i)) {
                array.add(mData.get(i).getId());
            }
        }

        CircleShare circleShare = new CircleShare();
        circleShare.setIds(array);
        String str = JSON.toJSONString(circleShare);
        VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.deleteProduct, str, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                final Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // Walking backwards keeps the unvisited indexes valid while items are removed.
                    // For example, with positions 1 and 3 selected out of 5, position 3 is removed
                    // first and then 1, and both removals hit the intended items.
                    for (int i = mData.size() - 1; i >= 0; i --) {
                        if (mAdapter.isSelected.get(i)) {
                            mData.remove(i);
                            mAdapter.isSelected.remove(i);
                        }
                    }
                    updateGoodsListUI();
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(getApplicationContext(), "删除商品失败");
                    } else {
                        WarnMessage.ShowMessage(getApplicationContext(), response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(getApplicationContext(), error_message);
            }
        });
        // Uses a different VolleyResult start method from the list loaders, with the JSON string
        // built above as its payload.
        volleyResult.StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Back leaves edit mode if it is active, clearing every shown and selected flag in place and
     * refreshing; otherwise it closes the activity. Edit_goods does nothing while the list is
     * empty. Otherwise its first tap shows the checkboxes and relabels the button "删除", and its
     * second tap starts deletion.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (isEdit) {
                    mTvEditGoods.setText("编辑");
                    isEdit =false;
                    for (int i = 0; i < mAdapter.isShow.size(); i ++) {
                        mAdapter.isShow.put(i, false);
                    }
                    for (int i = 0; i < mAdapter.isSelected.size(); i ++) {
                        mAdapter.isSelected.put(i, false);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    finish();
                }
                break;
            case R.id.edit_goods:
                if (!mData.isEmpty()) {
                    if (isEdit) {
                        RemoveGoods();
                    } else {
                        for (int i = 0; i < mAdapter.isShow.size(); i ++) {
                            mAdapter.isShow.put(i, true);
                        }
                        mAdapter.notifyDataSetChanged();
                        isEdit = true;
                        mTvEditGoods.setText("删除");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Attached to each adapter instance. addGoods opens AddGoodsActivity for a result.
     * viewGoodsContent acts only when fromType is "choose_goods": on confirmation it returns the
     * item as the Serializable extra "goods" with ADD_GOODS_RESULT_CODE and finishes.
     */
    private GoodsBankAdapter.GoodsBankCallBack callBack = new GoodsBankAdapter.GoodsBankCallBack() {
        @Override
        public void addGoods() {
            Intent intent = new Intent(GoodsBankActivity.this, AddGoodsActivity.class);
            startActivityForResult(intent, Constant.ADD_GOODS_REQUEST_CODE);
        }

        @Override
        public void viewGoodsContent(final CircleShare circleShare) {
            // Outside choose mode, tapping an item does nothing.
            if ("choose_goods".equals(fromType)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GoodsBankActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage("确定选择这款商品吗");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goods", circleShare);
                        intent.putExtras(bundle);
                        // The same result code that onActivityResult checks for newly added goods;
                        // here it carries the chosen item back to whatever started this activity.
                        setResult(Constant.ADD_GOODS_RESULT_CODE, intent);
                        finish();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create();
                builder.show();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match for a reload, which resets to page 1 and replaces the list. Any
        // other result leaves the grid as it is.
        if (requestCode == Constant.ADD_GOODS_REQUEST_CODE && resultCode == Constant.ADD_GOODS_RESULT_CODE) {
            LoadGoodsBank();
        }
    }
}
