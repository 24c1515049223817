/*
 * Shows a pull-to-refresh list of circle shares fetched from the server, and routes each row's
 * actions (like, comment, repost, share onward, report) to network requests or other screens.
 * onCreateView builds the views, shows the loading dialog and requests the first page. Pull-down
 * gestures reach the handler, which repeats that full reload; pull-up gestures append the next
 * page. Both loads share mData, which backs the adapter, and tempList, which holds only the most
 * recently received page and drives the paging cursor and refresh mode. Results from the comment,
 * repost, publish and view screens either update counters in mData in place or start a full
 * reload.
 */
package com.weltano.moment.Main.Circle.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.MomentList;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Circle.Activity.CommentCircleShareActivity;
import com.weltano.moment.Main.Circle.Activity.PublishCircleActivity2;
import com.weltano.moment.Main.Circle.Activity.RepostCircleShareActivity;
import com.weltano.moment.Main.Circle.Activity.ShareToOthresActivity;
import com.weltano.moment.Main.Circle.Activity.TipOffCircleActivity;
import com.weltano.moment.Main.Circle.Adapter.CircleShareAdapter;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.DensityUtil;
import com.weltano.moment.Utils.ShareCallBack;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class HomeCircleFragment extends Fragment implements View.OnClickListener {

    private View view;
    private ImageView mTvAddCircle;
    private PullToRefreshSwipeListView listView;
    private CircleShareAdapter mAdapter;
    /**
     * Every item currently shown. Each new CircleShareAdapter receives this same list instance, so
     * appends and in-place edits appear after notifyDataSetChanged.
     */
    private List<CircleShare> mData = new ArrayList<CircleShare>();
    /**
     * Holds only the page from the last successful load. It is cleared before each parse, and its
     * last element's relation picks the level for the next pull-up.
     */
    private List<CircleShare> tempList = new ArrayList<CircleShare>();
    private boolean isLoading = false;
    private LoadingDialog loadingDialog;

    /**
     * Paging query used only by pull-up loads, where level and start are recomputed before each
     * request; the full reload passes values from Constant instead. size is also the threshold
     * that decides whether pull-up stays enabled.
     */
    private int level = 1;
    private int size = 20;
    private int start = 0;

    private TextView mtvShare;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field because initViews looks up its children through it.
        // initViews must run before loadingDialog.show() because it creates the dialog.
        view = inflater.inflate(R.layout.fragment_home_circle, container, false);
        initViews();
        loadingDialog.show();
        LoadingShareList();
        return view;
    }

    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public HomeCircleFragment() {
    }

    /**
     * Showing or hiding the fragment starts no reload; the list changes only through refresh
     * gestures and activity results.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Creates the loading dialog, wires both header views to this fragment's onClick, and sets up
     * the list's divider and refresh listener. Adapter creation is left to the first successful
     * load.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(getActivity(), "正在加载数据");
        mTvAddCircle = (ImageView) view.findViewById(R.id.circle_add_share);
        mtvShare = (TextView) view.findViewById(R.id.circle_share);
        mTvAddCircle.setOnClickListener(this);
        mtvShare.setOnClickListener(this);
        listView = (PullToRefreshSwipeListView) view.findViewById(R.id.circle_share_list_view);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//首次只能下拉刷新，获取到数据后，动态调整刷新模型
        ListView l = listView.getRefreshableView();
        l.setDivider(getActivity().getResources().getDrawable(R.color.french_gray));
        // The 3 dp divider height is converted to pixels for the current screen density.
        l.setDividerHeight(DensityUtil.dip2px(getActivity(), 3));
        // The callbacks post messages instead of calling the loaders directly. The handler maps
        // what 0 to a full reload and what 1 to loading the next page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(1);
            }
        });

    }

    /**
     * Replaces the whole list with the first page. On success it clears mData and tempList, parses
     * each array element into a CircleShare, and installs a fresh adapter over mData. A non-200
     * code leaves the list untouched and only shows the server message or a default one.
     */
    private void LoadingShareList() {
        // A full reload always requests the first page
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.GetCircleShare2,
                Params.GetCircleShareList(Constant.CIRCLE_SHARE_DEFAULT_LEVEL, Constant.CIRCLE_SHARE_DEFAULT_SIZE, 0), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // Both the dialog and the refresh indicator are ended in the success and failure
                // paths. This covers the first load, which shows the dialog, and a pull-down,
                // which shows the refresh header.
                loadingDialog.dismiss();
                listView.onRefreshComplete();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    // An empty data string empties mData and allows only pull-down. Since mData is
                    // then empty, a following pull-up sends no request.
                    if (TextUtils.isEmpty(response.getData())) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
                        mData.clear();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (!mData.isEmpty()) {
                            mData.clear();
                        }
                        if (!tempList.isEmpty()) {
                            tempList.clear();
                        }
                        JSONArray array = JSON.parseArray(response.getData());
                        // mData was already cleared above, so notifying the adapter here shows an
                        // empty list.
                        if (array.isEmpty()) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                // Each element is serialized back to a string and parsed again
                                // into CircleShare.
                                CircleShare cs = JSON.parseObject(json.toString(), CircleShare.class);
                                tempList.add(cs);
                            }
                            mData.addAll(tempList);
                            // A short page means the server has nothing more. For example, with
                            // size 20, a page of 12 allows only pull-down, while a page of 20
                            // enables pull-up too.
                            if (tempList.size() < size) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // A new adapter is built on every successful reload, always over the
                            // same mData and callBack.
                            mAdapter = new CircleShareAdapter(getActivity(), mData, callBack);
                            listView.setAdapter(mAdapter);
                            WarnMessage.ShowMessage(getActivity(), "加载数据成功");
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(getActivity(), "获取圈分享失败");
                    } else {
                        WarnMessage.ShowMessage(getActivity(), response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                listView.onRefreshComplete();
                WarnMessage.ShowMessage(getActivity(), error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * both loaders start on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LoadingShareList();//加载数据
                    break;
                case 1:
                    LoadingShareListToUpToRefresh();//加载数据
                    break;
            }
        }
    };

    /**
     * Appends the next page. Relations "-1", "-2" and "1" on the newest item select level 1, and
     * "2" selects level 2. Any other relation leaves level and start as the previous pull-up set
     * them.
     */
    private void LoadingShareListToUpToRefresh() {
        // The level is read from tempList, so it must hold only the latest page. If nothing has
        // loaded yet, no request is sent.
        if (!mData.isEmpty() && !tempList.isEmpty()) {
            // Only the newest page's last item decides the level, yet the start count is taken
            // over all of mData. Items with relation "-1" or "-2" lead to level 1 but are not
            // counted toward its start.
            if ("-1".equals(tempList.get(tempList.size() - 1).getRelation())
                    || "-2".equals(tempList.get(tempList.size() - 1).getRelation())
                    || "1".equals(tempList.get(tempList.size() - 1).getRelation())) {
                level = 1;
                int count = 0;
                for (int i = 0; i < mData.size(); i++) {
                    if ("1".equals(mData.get(i).getRelation())) {
                        count = count + 1;
                    }
                }
                // start is one past the count of level-1 items loaded so far. For example, 15
                // such items in the list give start 16.
                start = count + 1;
            } else if ("2".equals(tempList.get(tempList.size() - 1).getRelation())) {
                level = 2;
                int count = 0;
                for (int i = 0; i < mData.size(); i++) {
                    if ("2".equals(mData.get(i).getRelation())) {
                        count = count + 1;
                    }
                }
                // This is the same rule for level 2. 8 relation-"2" items loaded so far give
                // start 9.
                start = count + 1;
            }
            // The request uses the level, size and start fields just computed.
            VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.GetCircleShare2, Params.GetCircleShareList(level, size, start), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    listView.onRefreshComplete();
                    Result response = JSON.parseObject(result, Result.class);
                    if (200 == response.getCode()) {
                        // An empty data string only shows a message; mData and the refresh mode
                        // stay as they were.
                        if (TextUtils.isEmpty(response.getData())) {
                            WarnMessage.ShowMessage(getActivity(), "无圈分享数据");
                        } else {
                            // tempList is replaced by the new page so that the next pull-up reads
                            // this page's last item.
                            if (!tempList.isEmpty()) {
                                tempList.clear();
                            }
                            JSONArray array = JSON.parseArray(response.getData());
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                CircleShare cs = JSON.parseObject(json.toString(), CircleShare.class);
                                tempList.add(cs);
                            }
                            mData.addAll(tempList);
                            // Same rule as the full reload: a page shorter than size turns pull-up
                            // off, and a full page keeps it on.
                            if (tempList.size() < size) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // The existing adapter is notified rather than replaced, so rows
                            // already shown stay in place.
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            WarnMessage.ShowMessage(getActivity(), "获取圈分享失败");
                        } else {
                            WarnMessage.ShowMessage(getActivity(), response.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    loadingDialog.dismiss();
                    listView.onRefreshComplete();
                    WarnMessage.ShowMessage(getActivity(), error_message);
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    /**
     * The adapter calls these with a row position, which is used as an index into mData.
     */
    private CircleShareAdapter.CircleShareCallBack callBack = new CircleShareAdapter.CircleShareCallBack() {
        @Override
        public void prise(int position) {
            PriseCircleShare(position);
        }

        @Override
        public void comment(int position) {
            if (!mData.isEmpty()) {
                // Position is sent as a string, and the comment screen hands it back under
                // "position" so onActivityResult can find the row to update.
                Intent intent = new Intent(getActivity(), CommentCircleShareActivity.class);
                intent.putExtra("id", mData.get(position).getId());
                intent.putExtra("position", position + "");
                startActivityForResult(intent, Constant.CIRCLE_SHARE_COMMENT_REQUEST_CODE);
            }
        }

        @Override
        public void reply(int position, MomentList m) {
        }

        @Override
        public void repost(int position) {
            if (!mData.isEmpty()) {
                // The whole CircleShare goes along as a Serializable extra, together with the
                // position as a string for the result.
                Intent intent = new Intent(getActivity(), RepostCircleShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("position", position + "");
                bundle.putSerializable("share", mData.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE);
            }
        }

        @Override
        public void shareToOthers(int position) {
            // "from_type" tells the share screen the item is a circle share. The result is not
            // requested, so nothing here is updated afterwards.
            Intent intent = new Intent(getActivity(), ShareToOthresActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("circle_share", mData.get(position));
            bundle.putString("from_type", "circle");
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void TipOffShare(int position) {
            TipOff(position);
        }
    };

    /**
     * Sends a like for one row, with the share's id appended to the URL. If the id is empty, no
     * request is sent and a failure message is shown. position is final because the asynchronous
     * callback reads it later.
     */
    private void PriseCircleShare(final int position) {
        if (!mData.isEmpty()) {
            if (TextUtils.isEmpty(mData.get(position).getId())) {
                WarnMessage.ShowMessage(getActivity(), "点赞失败");
            } else {
                VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.CircleUrl + Urls.PriseCircleShare
                        + mData.get(position).getId(), new VolleyResultCallBack() {

                    @Override
                    public void Success(String result) {
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {
                            WarnMessage.ShowMessage(getActivity(), "点赞成功");
                            // An unparseable like count falls back to 1. For example, "7" becomes
                            // "8", while null or "abc" becomes "1". The row is also marked liked
                            // with "1".
                            int count = 1;
                            try {
                                count = Integer.parseInt(mData.get(position).getLikeNum()) + 1;
                            } catch (Exception e) {
                            }
                            mData.get(position).setLiked("1");
                            mData.get(position).setLikeNum(count + "");
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if (TextUtils.isEmpty(response.getMsg())) {
                                WarnMessage.ShowMessage(getActivity(), "点赞失败");
                            } else {
                                WarnMessage.ShowMessage(getActivity(), response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        WarnMessage.ShowMessage(getActivity(), error_message);
                    }
                });
                // This uses the string-data POST variant, unlike the list loads, which use the
                // JSON-object variant.
                volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
            }
        }
    }

    /**
     * Opens the report screen with the selected share as a Serializable extra; no result is
     * expected.
     */
    private void TipOff(int position) {
        Intent intent = new Intent(getActivity(), TipOffCircleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("circle_share", mData.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the add-share icon is handled. Its publish result triggers a full reload in
        // onActivityResult.
        switch (v.getId()) {
            case R.id.circle_add_share:
                Intent intent = new Intent(getActivity(), PublishCircleActivity2.class);
                startActivityForResult(intent, Constant.CIRCLE_SHARE_PUBLISH_REQUEST_CODE);
                break;
        }
    }

    /**
     * Dispatches on the request code that the launching call used. Each branch acts only when the
     * matching result code comes back, except the last one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Constant.CIRCLE_SHARE_COMMENT_REQUEST_CODE == requestCode) {
            if (Constant.CIRCLE_SHARE_COMMENT_RESULT_CODE == resultCode) {
                if (data != null) {
                    String idStr = data.getStringExtra("id");
                    String positionStr = data.getStringExtra("position");
                    String content = data.getStringExtra("content");
                    // Both the id and position extras must be present; the row to update is
                    // located by position alone.
                    if (!TextUtils.isEmpty(idStr) && !TextUtils.isEmpty(positionStr)) {
                        int id = Integer.parseInt(idStr);
                        int position = Integer.parseInt(positionStr);
                        // The comment count falls back to 1 when the stored value does not parse.
                        // For example, "3" becomes "4".
                        int count = 1;
                        try {
                            count = Integer.parseInt(mData.get(position).getCommentNum()) + 1;
                        } catch (Exception e) {
                        }
                        // A local comment is built from the current user's nickname and id and
                        // appended to the row, so it appears without reloading.
                        MomentList m = new MomentList();
                        m.setNickname(UserMessage.getInstance().GetNickName());
                        m.setUserId(UserMessage.getInstance().GetId());
                        m.setComment(content);
                        mData.get(position).getComments().add(m);
                        mData.get(position).setCommentNum(count + "");
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE == requestCode) {
            if (Constant.CIRCLE_SHARE_REPOST_RESULT_CODE == resultCode) {
                if (data != null) {
                    String idStr = data.getStringExtra("id");
                    String positionStr = data.getStringExtra("position");
                    if (!TextUtils.isEmpty(idStr) && !TextUtils.isEmpty(positionStr)) {
                        int id = Integer.parseInt(idStr);
                        int position = Integer.parseInt(positionStr);
                        // Same fallback as the comment count: "5" reposts become "6", and an
                        // unparseable count becomes "1".
                        int count = 1;
                        try {
                            count = Integer.parseInt(mData.get(position).getRepostNum()) + 1;
                        } catch (Exception e) {
                        }
                        mData.get(position).setRepostNum(count + "");
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // A full reload follows any successful repost, even without result data. Once it
                // succeeds, the locally bumped counter is replaced by server data.
                LoadingShareList();
            }
        } else if (Constant.CIRCLE_SHARE_PUBLISH_REQUEST_CODE == requestCode) {
            if (Constant.CIRCLE_SHARE_PUBLISH_RESULT_CODE == resultCode) {
                // A successful publish reloads the first page so the new share appears.
                LoadingShareList();
            }
        } else if (Constant.CIRCLE_SHARE_IS_VIEW_REQUEST_CODE == requestCode) {
            if (Constant.CIRCLE_SHARE_IS_VIEW_RESULT_CODE == resultCode) {
                // The view count goes up by one, for example "41" becomes "42". If the stored
                // count does not parse, the catch sets it to "1".
                String positionStr = data.getStringExtra("position");
                String num = "0";
                try {
                    num = mData.get(Integer.parseInt(positionStr)).getViewNum();
                    int viewNum = Integer.parseInt(num) + 1;
                    mData.get(Integer.parseInt(positionStr)).setViewNum(viewNum + "");
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    mData.get(Integer.parseInt(positionStr)).setViewNum("1");
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 20112) {
            if (data != null) {
                int channel = data.getIntExtra("extra_show_channel", -1);
                int status = data.getIntExtra("extra_share_status", -1);
                onShareCallback(channel, status);
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * A new ShareCallBack is created for each call, so no share state is kept between calls.
     */
    private void onShareCallback(int channel, int status) {
        new ShareCallBack().onShareCallback(channel, status);
    }

}
