/*
 * Shows the detail page for one circle share that arrives in the launching Intent. The share is
 * drawn as a header row above a paginated comment list. onCreate reads the Intent extras, fills
 * the header from the serialized share, loads the share content and first comment page by GET, and
 * reports a view to the server. Pull-down sends message 0 to the handler, which reloads everything
 * and resets paging to page 1; pull-up sends message 1, which fetches the next page by POST and
 * appends it. mData holds every loaded comment and backs the adapter, tempList holds only the
 * latest batch, and like, comment and repost actions update the counts both in cs and in the
 * header views.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.MomentList;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Main.Circle.Adapter.CommentListAdapter;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.DensityUtil;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.NineGridTestLayout;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshBase;
import com.weltano.moment.View.PullToRefreshSwipLayout.PullToRefreshSwipeListView;
import com.weltano.moment.View.PullToRefreshSwipLayout.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:分享详情界面
 */
public class CircleShareContentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pull-to-refresh wrapper whose refreshable ListView (also stored in listView) holds the share
     * header followed by the comment rows.
     */
    private PullToRefreshSwipeListView mListView;
    private TextView mTvTitle;
    private ListView listView;
    private LoadingDialog loadingDialog;
    //数据初始化等内容
    private CircleShare cs;
    /**
     * Index of this share in the caller's list, read from the "position" extra and sent back when
     * the page is left.
     */
    private int position;
    /**
     * Null until the first successful full load, and replaced by each later one; that is why the
     * empty-result branches check it before notifying.
     */
    private CommentListAdapter mAdapter;
    //控件初始化
    HeadImageView head;//用户head
    TextView name;//用户名称
    TextView time;//发布时间
    TextView relationship;//关系
    TextView from;//来源
    TextView title;//标题
    TextView idea;//想法
    LinearLayout ideaLayout;//想法布局
    TextView content;//内容
    NineGridTestLayout layout;//图片布局
    TextView goodsName;//商品名称
    TextView goodsDesc;//商品描述
    ImageView goodsHead;//商品图片
    TextView goodsSource;//商品来源
    LinearLayout productLayout;//商品布局
    TextView times;//查看数
    TextView prise;//赞
    TextView comment;//评论
    TextView repost;//转发

    //分页加载需要用到的变量
    private List<MomentList> mData = new ArrayList<>();
    /**
     * Only the batch returned by the most recent request; its size compared with size decides
     * whether another page may exist.
     */
    private List<MomentList> tempList = new ArrayList<>();
    /**
     * Page size sent with load-more requests. A batch of exactly 20 enables pull-up (BOTH); a
     * batch of 19 is treated as the last page, leaving only pull-down.
     */
    private int size = 20;
    /**
     * Number of the page last requested. A full reload resets it to 1, load-more increments it
     * before sending, and a failed load-more decrements it again so a retry asks for the same
     * page.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_share_content);
        getSupportActionBar().hide();
        // The calls below must run in this order. initData must come first because initViews and
        // every later step read cs, and initViews must come before LoadingShareContent and
        // setListener because they use loadingDialog, mListView and the header views it creates.
        AppApplication.getInstances().addActivity(this);
        //进行数据初始化
        initData();
        //进行视图初始化
        initViews();
        //加载分享内容
        LoadingShareContent();
        //提交查看量
        SubmitViewCircleShare();
        //设置监听事件
        setListener();
    }

    /**
     * Builds the refreshable list and inflates the share layout as the list's header view, then
     * binds each header field from cs. Blank fields either show placeholder text or hide their
     * view. The content text is not set here; LoadingShareContent fills it after the server
     * responds.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("详情");
        mListView = (PullToRefreshSwipeListView) findViewById(R.id.circle_share_comment_list);
        // Starts in pull-down-only mode; pull-up is turned on only after a load returns a full
        // page.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView l = mListView.getRefreshableView();
        l.setDivider(getResources().getDrawable(R.color.french_gray));
        // Sets a 3dp divider, converted to pixels for the device density.
        l.setDividerHeight(DensityUtil.dip2px(this, 3.0f));
        //下拉刷新监听函数
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Both directions only post a message; the handler below maps 0 to a full reload
                // and 1 to loading the next comment page.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                handler.sendEmptyMessage(1);
            }
        });
        listView = mListView.getRefreshableView();
        View convertView = LayoutInflater.from(this).inflate(R.layout.item_circle_share_list, null);
        // The share layout becomes list position 0, so the comment rows from the adapter appear
        // below it and scroll together with it.
        listView.addHeaderView(convertView);
        head = (HeadImageView) convertView.findViewById(R.id.circle_share_head);
        name = (TextView) convertView.findViewById(R.id.circle_share_name);
        time = (TextView) convertView.findViewById(R.id.circle_share_time);
        relationship = (TextView) convertView.findViewById(R.id.circle_share_relationship);
        from = (TextView) convertView.findViewById(R.id.circle_share_from);
        title = (TextView) convertView.findViewById(R.id.circle_share_title);
        idea = (TextView) convertView.findViewById(R.id.circle_share_idea);
        ideaLayout = (LinearLayout) convertView.findViewById(R.id.circle_share_idea_layout);
        content = (TextView) convertView.findViewById(R.id.circle_share_content);
        times = (TextView) convertView.findViewById(R.id.circle_share_see_times);
        prise = (TextView) convertView.findViewById(R.id.circle_share_prise);
        comment = (TextView) convertView.findViewById(R.id.circle_share_comment);
        repost = (TextView) convertView.findViewById(R.id.circle_share_repost);
        goodsHead = (ImageView) convertView.findViewById(R.id.circle_share_goods_img);
        goodsSource = (TextView) convertView.findViewById(R.id.circle_share_goods_source);
        goodsName = (TextView) convertView.findViewById(R.id.circle_share_goods_name);
        goodsDesc = (TextView) convertView.findViewById(R.id.circle_share_goods_desc);
        layout = (NineGridTestLayout) convertView.findViewById(R.id.circle_share_nine_grid_layout);
        productLayout = (LinearLayout) convertView.findViewById(R.id.circle_share_product_layout);
        if (cs != null) {
            //用户头像
            if (TextUtils.isEmpty(cs.getUserId())){
                head.loadBuddyAvatar("1");
                name.setText(NimUserInfoCache.getInstance().getUserName("1"));
            }else {
                head.loadBuddyAvatar(cs.getUserId());
                name.setText(NimUserInfoCache.getInstance().getUserName(cs.getUserId()));
            }
            //如果来源为空的话，那么就直接展示未知
            if (TextUtils.isEmpty(cs.getProxy())) {
                from.setText("未知");
                from.setVisibility(View.GONE);
            } else {
                if ("1".equals(cs.getProxy())) {
                    from.setText("招募代理中");
                    from.setVisibility(View.VISIBLE);
                } else {
                    from.setText("不招募代理");
                    from.setVisibility(View.GONE);
                }
            }
            //关系
            if (TextUtils.isEmpty(cs.getRelation())) {
                relationship.setText("未知");
                relationship.setVisibility(View.GONE);
            } else {
                //若为1则只能是粉丝，-1为推荐人，-2是推荐人的推荐人
                if ("1".equals(cs.getRelation())) {
                    relationship.setText("粉丝");
                    relationship.setVisibility(View.VISIBLE);
                    //判断id是否为自己的id
                    if (UserMessage.getInstance().GetId().equals(cs.getUserId())) {
                        relationship.setText("我");
                        relationship.setVisibility(View.GONE);
                    } else {
                        relationship.setText("粉丝");
                        relationship.setVisibility(View.VISIBLE);
                    }
                } else {
                    if ("-2".equals(cs.getRelation())) {
                        relationship.setText("推荐人的推荐人");
                        relationship.setVisibility(View.VISIBLE);
                    } else if ("-1".equals(cs.getRelation())) {
                        relationship.setText("推荐人");
                        relationship.setVisibility(View.VISIBLE);
                    } else {
                        //此时可能为好友
                        if (NIMClient.getService(FriendService.class).isMyFriend(cs.getUserId())) {
                            relationship.setText("好友");
                        } else {
                            relationship.setText("粉丝");
                        }
                        relationship.setVisibility(View.VISIBLE);
                    }
                }
            }
            //分享心得
            if (TextUtils.isEmpty(cs.getShareFeeling())) {
                ideaLayout.setVisibility(View.GONE);
                idea.setText("暂无分享心得");
            } else {
                ideaLayout.setVisibility(View.VISIBLE);
                idea.setText(cs.getShareFeeling());
            }
            //发布时间
            if (TextUtils.isEmpty(cs.getCreateDate())) {
                time.setText("未知");
            } else {
                // createDate is a millisecond timestamp string that TimeUtil converts to a date
                // for display.
                time.setText(TimeUtil.Millisecond2Date(cs.getCreateDate()));
            }
            //获取标题
            if (TextUtils.isEmpty(cs.getTitle())) {
                title.setText("未知");
                title.setVisibility(View.GONE);
            } else {
                title.setText(cs.getTitle());
                title.setVisibility(View.VISIBLE);
            }
            //查看量
            if (TextUtils.isEmpty(cs.getViewNum())) {
                // Counts are prefixed with two spaces so the number sits apart from the left
                // compound icon; an empty count shows 0.
                times.setText("  0");
            } else {
                times.setText("  " + cs.getViewNum());
            }
            //赞的数量
            if (TextUtils.isEmpty(cs.getLikeNum())) {
                prise.setText("  0");
            } else {
                prise.setText("  " + cs.getLikeNum());
            }
            //是否已点赞
            if (TextUtils.isEmpty(cs.getLiked())) {
                prise.setClickable(true);
                Drawable leftDrawable = getResources().getDrawable(R.mipmap.gray_prise);
                // A drawable passed to setCompoundDrawables is drawn only if its bounds are set,
                // so the bounds are set to the drawable's minimum size.
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                prise.setCompoundDrawables(leftDrawable, null, null, null);
            } else {
                if ("1".equals(cs.getLiked())) {
                    prise.setClickable(false);
                    Drawable leftDrawable = getResources().getDrawable(R.mipmap.blue_prise);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    prise.setCompoundDrawables(leftDrawable, null, null, null);
                } else {
                    prise.setClickable(true);
                    Drawable leftDrawable = getResources().getDrawable(R.mipmap.gray_prise);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    prise.setCompoundDrawables(leftDrawable, null, null, null);
                }
            }
            //评论数量
            if (TextUtils.isEmpty(cs.getCommentNum())) {
                comment.setText("  0");
            } else {
                comment.setText("  " + cs.getCommentNum());
            }
            //转发量
            if (TextUtils.isEmpty(cs.getRepostNum())) {
                repost.setText("  0");
            } else {
                repost.setText("  " + cs.getRepostNum());
            }
            //如果有关联的商品信息的话，那么显示商品信息，否则不显示
            if (TextUtils.isEmpty(cs.getProductSource())) {
                goodsSource.setText("未知");
            } else {
                goodsSource.setText(cs.getProductSource());
            }
            if (TextUtils.isEmpty(cs.getProductName())) {
                goodsName.setText("未知");
            } else {
                goodsName.setText(cs.getProductName());
            }
            if (TextUtils.isEmpty(cs.getProductDesc())) {
                goodsDesc.setText("未知");
            } else {
                goodsDesc.setText(cs.getProductDesc());
            }
            //如果三个布局都没有值的情况下不显示该布局，否则显示
            if (TextUtils.isEmpty(cs.getProductSource()) && TextUtils.isEmpty(cs.getProductName()) && TextUtils.isEmpty(cs.getProductDesc())) {
                productLayout.setVisibility(View.GONE);
            } else {
                productLayout.setVisibility(View.VISIBLE);
            }
            layout.setIsShowAll(false);
            if (TextUtils.isEmpty(cs.getScalePic())) {
                layout.setVisibility(View.GONE);
            } else {
                List<String> list = new ArrayList<String>();
                // ScalePic holds semicolon-separated thumbnail URLs, one per grid cell. For
                // example, "a.jpg;b.jpg" gives two cells, and String.split drops trailing empty
                // entries, so "a.jpg;b.jpg;" also gives two.
                String[] arr = cs.getScalePic().split("\\;");
                for (int i = 0; i < arr.length; i++) {
                    list.add(arr[i]);
                }
                layout.setUrlList(list);
            }
            //设置商品的图片
            if (!TextUtils.isEmpty(cs.getProductScalePic())){
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def)).showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def)).showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def)).build();
                ImageLoader.getInstance().displayImage(cs.getProductScalePic(), goodsHead, options);
            }
        }
    }

    private void initData() {
        // The share arrives as a Serializable under "share", and the list position as an int under
        // "position" that defaults to 0.
        cs = (CircleShare) getIntent().getSerializableExtra("share");
        position = getIntent().getIntExtra("position", 0);
    }

    /**
     * 监听事件
     */
    private void setListener() {
        // All listeners are attached only when a share was passed; without one, the header stays
        // inert.
        if (cs != null) {
            productLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the product shop page and passes the whole share under "circle_share".
                    Intent intent = new Intent(CircleShareContentActivity.this, CircleProductsShopActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("circle_share", cs);
                    intent.putExtras(bundle);
                    CircleShareContentActivity.this.startActivity(intent);
                }
            });
            prise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // View.setOnClickListener makes the view clickable again, which undoes the
                    // setClickable(false) from initViews. This liked check is therefore what
                    // prevents a second like request.
                    if ("1".equals(cs.getLiked())) {
                        WarnMessage.ShowMessage(CircleShareContentActivity.this, "已经点过赞啦");
                    } else {
                        PriseCircleShare();
                    }
                }
            });
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the share id is passed. A successful comment comes back through
                    // onActivityResult, which raises the count and reloads the page.
                    Intent intent = new Intent(CircleShareContentActivity.this, CommentCircleShareActivity.class);
                    intent.putExtra("id", cs.getId());
                    CircleShareContentActivity.this.startActivityForResult(intent,Constant.CIRCLE_SHARE_COMMENT_REQUEST_CODE);
                }
            });
            repost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full share is passed for reposting; a successful repost comes back
                    // through onActivityResult and only raises the repost count.
                    Intent to_repost = new Intent(CircleShareContentActivity.this, RepostCircleShareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("share", cs);
                    to_repost.putExtras(bundle);
                    startActivityForResult(to_repost,Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE);
                }
            });
            layout.setOnItemClickListener(new NineGridTestLayout.OnItemClickListener() {
                @Override
                public void OnItemClickListener(int pos) {
                    if (cs != null){
                        // The big-picture viewer receives the tapped cell index together with the
                        // raw thumbnail and full-size strings; nothing opens unless both strings
                        // are present.
                        if (!TextUtils.isEmpty(cs.getPic()) && !TextUtils.isEmpty(cs.getScalePic())){
                            //传递缩略图地址和原图地址
                            Intent2LookBigPic.toLookBigPic(CircleShareContentActivity.this,layout,pos,cs.getScalePic(),cs.getPic());
                        }
                    }
                }
            });
            goodsHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cs != null){
                        if (!TextUtils.isEmpty(cs.getProductScalePic()) && !TextUtils.isEmpty(cs.getProductPic())){
                            // The product image opens the viewer at index 0, and only when both
                            // its thumbnail and full-size URLs exist.
                            Intent2LookBigPic.toLookBigPic(CircleShareContentActivity.this,goodsHead,0,cs.getProductScalePic(),cs.getProductPic());
                        }
                    }
                }
            });
        }
    }

    /**
     * 加载分享内容,然后解析评论列表
     */
    private void LoadingShareContent() {
        // GETs the share by id. On code 200 with data, it copies the content into cs, replaces the
        // comment list with the first page, resets page to 1 and installs a new adapter. Pull-down
        // and a returned comment both call it again, so it must tolerate existing data.
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.GetShareContent + cs.getId(), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                // The refresh indicator is stopped on every response, whether or not a pull
                // started this load.
                mListView.onRefreshComplete();
                Result response = JSON.parseObject(result, Result.class);
                // Any code other than 200 shows the server message, or a default message, and
                // leaves the current list as it is.
                if (200 == response.getCode()) {
                    if (TextUtils.isEmpty(response.getData())) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        WarnMessage.ShowMessage(CircleShareContentActivity.this, "暂无分享详情");
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Only the content is taken from the response; the counts and other header
                        // fields keep their values from cs.
                        CircleShare circleShare = JSON.parseObject(response.getData(), CircleShare.class);
                        cs.setContent(circleShare.getContent());
                        JSONArray array = null;
                        // If getComments throws, the method warns and returns early, leaving the
                        // old mData, tempList, page and adapter untouched.
                        try {
                            array = circleShare.getComments();
                        } catch (Exception e) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            WarnMessage.ShowMessage(CircleShareContentActivity.this, "暂无评论列表");
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        // An empty comment array only shows a warning. Execution continues, so the
                        // lists are still cleared and a new adapter is installed over the empty
                        // list, removing stale comments.
                        if (array == null || array.isEmpty()) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            WarnMessage.ShowMessage(CircleShareContentActivity.this, "暂无评论列表");
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        if (!mData.isEmpty()) {
                            mData.clear();
                        }
                        if (!tempList.isEmpty()) {
                            tempList.clear();
                        }
                        page = 1;
                        // The null check inside the loop condition lets a null array fall through
                        // with zero iterations.
                        for (int i = 0; array != null && i < array.size(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            MomentList mom = JSON.parseObject(obj.toString(), MomentList.class);
                            tempList.add(mom);
                        }
                        mData.addAll(tempList);
                        // A full first page suggests more comments may exist and enables pull-up;
                        // a shorter page means everything is already loaded.
                        if (tempList.size() < size) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        if (TextUtils.isEmpty(cs.getContent())) {
                            content.setText("未知");
                            content.setVisibility(View.GONE);
                        } else {
                            content.setText(cs.getContent());
                            content.setVisibility(View.VISIBLE);
                        }
                        // A fresh adapter over the same mData list is installed on every full
                        // reload instead of notifying the old one.
                        mAdapter = new CommentListAdapter(CircleShareContentActivity.this, mData);
                        mListView.setAdapter(mAdapter);
                    }
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(CircleShareContentActivity.this, "获取分享详情失败");
                    } else {
                        WarnMessage.ShowMessage(CircleShareContentActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // On a network failure, pull-up is disabled and the message is shown, but the
                // loaded comments stay in place.
                loadingDialog.dismiss();
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mListView.onRefreshComplete();
                WarnMessage.ShowMessage(CircleShareContentActivity.this, error_message);
            }
        });
        volleyResult.StartUseGetMethodToAchieveData();
    }


    /**
     * 加载更多评论信息
     */
    private void LoadingShareCommentList() {
        // No request is sent when nothing is loaded yet or the previous batch was empty; otherwise
        // the next page is POSTed with the share id, page and size.
        if (mData.isEmpty() || tempList.isEmpty()) {
            mListView.onRefreshComplete();
            return;
        } else {
            // Page is advanced before the request so Params builds it with the next number; after
            // a first load, page goes from 1 to 2.
            page++;
            VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl + Urls.GetCircleListComments, Params.GetCircleListComments(cs.getId(), page, size), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    mListView.onRefreshComplete();
                    Result response = JSON.parseObject(result, Result.class);
                    if (200 == response.getCode()) {
                        // Empty data, or an empty array, is treated as the end of the comments and
                        // turns off pull-up; page keeps its advanced value in these cases.
                        if (TextUtils.isEmpty(response.getData())) {
                            WarnMessage.ShowMessage(CircleShareContentActivity.this, "暂无更多评论信息");
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            //直接加载数据
                            JSONArray array = JSON.parseArray(response.getData());
                            if (array.size() < 1) {
                                WarnMessage.ShowMessage(CircleShareContentActivity.this, "暂无更多评论信息");
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                // tempList is reduced to this batch only, so both the size check
                                // and the guard on the next load-more look at the newest page.
                                if (!tempList.isEmpty()) {
                                    tempList.clear();
                                }
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    MomentList mom = JSON.parseObject(obj.toString(), MomentList.class);
                                    tempList.add(mom);
                                }
                                mData.addAll(tempList);
                                if (tempList.size() < size) {
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                // New rows are appended to the same mData list, so the existing
                                // adapter is only notified rather than replaced.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // On a server-side failure, page is rolled back so the next pull-up
                        // requests the same page again.
                        page--;
                        if (TextUtils.isEmpty(response.getMsg())) {
                            WarnMessage.ShowMessage(CircleShareContentActivity.this, "加载更多评论失败");
                        } else {
                            WarnMessage.ShowMessage(CircleShareContentActivity.this, response.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    // A network failure rolls page back in the same way.
                    page--;
                    mListView.onRefreshComplete();
                    WarnMessage.ShowMessage(CircleShareContentActivity.this, error_message);
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
        }
    }

    /*
    刷新与加载更多的Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LoadingShareContent();
                    break;
                case 1:
                    LoadingShareCommentList();
                    break;
                default:
                    break;
            }
        }
    };

    //点赞
    private void PriseCircleShare() {
        // An empty share id fails locally without a request. On code 200, liked is set to "1",
        // likeNum is incremented, and the icon and text are updated. For example, likeNum "4"
        // becomes 5 and shows "  5", and an empty likeNum becomes 1.
        if (TextUtils.isEmpty(cs.getId())) {
            WarnMessage.ShowMessage(this, "点赞失败");
        } else {
            VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl+Urls.PriseCircleShare+cs.getId(), new VolleyResultCallBack() {
                        @Override
                        public void Success(String result) {
                            Result response = JSON.parseObject(result, Result.class);
                            if (200 == response.getCode()) {
                                WarnMessage.ShowMessage(CircleShareContentActivity.this, "点赞成功");
                                int p = (TextUtils.isEmpty(cs.getLikeNum()) ? 0 : Integer.parseInt(cs.getLikeNum())) + 1;
                                cs.setLiked("1");
                                cs.setLikeNum(p + "");
                                //设置已点过赞的样式
                                //获取左上右下的位置 然后设置drawable
                                Drawable drawablePrise = getResources().getDrawable(R.mipmap.blue_prise);
                                // 必须设置图片的大小,否则不显示
                                drawablePrise.setBounds(0, 0, drawablePrise.getMinimumWidth(), drawablePrise.getMinimumHeight());
                                prise.setCompoundDrawables(drawablePrise, null, null, null);
                                prise.setText("  " + p);
                            } else {
                                if (TextUtils.isEmpty(response.getMsg())) {
                                    WarnMessage.ShowMessage(CircleShareContentActivity.this, "点赞失败");
                                } else {
                                    WarnMessage.ShowMessage(CircleShareContentActivity.this, response.getMsg());
                                }
                            }
                        }

                        @Override
                        public void Fail(String error_message) {
                            WarnMessage.ShowMessage(CircleShareContentActivity.this, error_message);
                        }
                    });
            volleyResult.StartUsePostMethodToAchieveStringDataAndHttpBasic();
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Back returns position with the share-viewed result code and closes the page; the more
        // button opens the author's share list with the author id under "id".
        switch (v.getId()) {
            case R.id.back:
                Intent in = new Intent();
                // Position is sent as a String, not an int, so the receiver must read it as a
                // string extra.
                in.putExtra("position", position+"");
                setResult(Constant.CIRCLE_SHARE_IS_VIEW_RESULT_CODE,in);
                finish();
                break;
            case R.id.layout_actionbar_more:
                Intent intent = new Intent(CircleShareContentActivity.this, UserCircleShareListActivity2.class);
                intent.putExtra("id", cs.getUserId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key returns the same result as the action bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent in = new Intent();
            in.putExtra("position", position+"");
            setResult(Constant.CIRCLE_SHARE_IS_VIEW_RESULT_CODE,in);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 接收返回值
     * 1.1 评论发送成功， 则直接刷新当前界面数据
     * 1.2 转发发送成功，则直接修改转发量数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent is ignored, so child screens must return an Intent for their counts
        // to update here.
        if (data != null){
            //评论
            if (requestCode == Constant.CIRCLE_SHARE_COMMENT_REQUEST_CODE && resultCode == Constant.CIRCLE_SHARE_COMMENT_RESULT_CODE){
                //评论提交成功之后，需要刷新当前分享信息
                String comment_num = cs.getCommentNum();
                // The comment count is raised locally before the reload. For example, "3" becomes
                // 4 and an empty count becomes 1; LoadingShareContent then reloads the comments
                // but does not overwrite this count.
                int num = (TextUtils.isEmpty(comment_num) ? 0 : Integer.parseInt(comment_num))+1;
                cs.setCommentNum(""+num);
                comment.setText("  "+num);
                LoadingShareContent();
            }
            //转发
            else if (requestCode == Constant.CIRCLE_SHARE_REPOST_REQUEST_CODE && resultCode == Constant.CIRCLE_SHARE_REPOST_RESULT_CODE){
                //转发成功之后，数量+1即可
                String repos = cs.getRepostNum();
                // Repost only raises the local count, for example "0" to 1, and reloads nothing.
                int count = (TextUtils.isEmpty(repos) ? 0 : Integer.parseInt(repos))+1;
                cs.setRepostNum(""+count);
                repost.setText("  "+count);
            }
        }
    }

    /**
     * 提交查看量
     */
    private void SubmitViewCircleShare(){
        // Sends one GET per page opening to record a view. The response is only logged, failures
        // are ignored, and the view count shown in the header is not updated.
        VolleyResult volleyResult = new VolleyResult(this, Urls.CircleUrl+Urls.SubmitViewCircleShare+cs.getId(), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Log.d("--------------",result);
            }

            @Override
            public void Fail(String error_message) {
            }
        });
        volleyResult.StartUseGetMethodToAchieveData();
    }
}
