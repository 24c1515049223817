/*
 * Shows the pending submissions of one parent mission as swipeable pages, one fragment per
 * submission. The parent mission and its list position arrive in the launching intent. Items are
 * fetched in batches of `size`. Each new batch is appended both to `mData` and, as a fragment, to
 * `fragments`, and a new batch is requested when the user reaches the second-to-last page. Pass
 * and fail requests act on the item under `isSelectedPosition`: they mark it with status "3" or
 * "4", post a MissionEvent and advance the pager. A reviewed page hides the pass/fail button bar
 * and blocks a second review.
 */
package com.weltano.moment.Main.Mission.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.MissionEvent;
import com.weltano.moment.Main.Mission.Adapter.AduitMissionViewPagerAdapter;
import com.weltano.moment.Main.Mission.Fragment.AduitMissionFragment;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class AduitMissionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built in initListener over the same `fragments` list object, so appending to that list and
     * calling notifyDataSetChanged is how new pages appear.
     */
    private AduitMissionViewPagerAdapter mAdapter;

    /**
     * Every page shown by the pager, in display order. Index i here always belongs to `mData`
     * index i, because each parsed item adds exactly one entry to each list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Fragments from the most recent non-empty batch only; it is cleared before each batch is
     * added. Its size is what onPageSelected compares with `size` to decide whether more pages may
     * exist. It is also cleared when a follow-up fetch returns nothing, which stops further
     * paging.
     */
    private List<Fragment> tempFragments = new ArrayList<>();

    /**
     * Parsed submissions kept in step with `fragments`. The review calls update their accept
     * status in place, and the page and button logic reads that status back.
     */
    private List<MissionBean> mData = new ArrayList<>();

    private TextView mTvTitle;

    private ViewPager viewPager;

    /**
     * Parent mission from the intent. Its mission number is the query key for every fetch and is
     * copied onto each parsed item.
     */
    private MissionBean mission;

    /**
     * Replaced by a new dialog for each review submission, so the fetch callbacks dismiss
     * whichever dialog was last created.
     */
    private LoadingDialog loadingDialog;

    // 当前页的位置
    private int isSelectedPosition = 0;

    /**
     * Batch size sent with each fetch request. A returned batch of at least this many items is
     * taken to mean more items may follow.
     */
    private final int size = 3;

    /**
     * Holds the pass / not-pass buttons. It is hidden for reviewed items, for empty results and
     * while a review request is in flight.
     */
    private LinearLayout mLayoutContainer;

    // 当前任务的位置
    private int position = -1;

    // 是否禁止接单
    private boolean isForbidden = false;

    // Whether a fetch for the next batch is in progress
    private boolean isLoadingMore = false;

    /**
     * The two arrow images are hidden when at most one item is loaded, since wrapping around would
     * land on the same page.
     */
    private ImageView mIvToLeft;

    private ImageView mIvToRight;

    /**
     * The order matters. initData must set `mission` before getDealDetails reads its mission
     * number, and initViews must create the dialog and find the views the response callbacks
     * touch. initListener attaches the adapter before any response can add pages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aduit_mission);
        getSupportActionBar().hide(); // 隐藏自带的标题栏
        AppApplication.getInstances().addActivity(this);

        initData();
        initViews();
        initListener();
        getDealDetails();
    }

    /**
     * `position` falls back to -1 when the intent carries no "position" extra. It is only echoed
     * back in the posted MissionEvents.
     */
    private void initData() {
        mission = (MissionBean) getIntent().getSerializableExtra("mission");
        position = getIntent().getIntExtra("position",-1);
    }

    /**
     * The loading dialog is shown here and stays up until the first fetch's callback dismisses it.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this, "正在加载");
        loadingDialog.show();

        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("审核任务");

        viewPager = (ViewPager) findViewById(R.id.aduit_mission_view_pager);

        mLayoutContainer = (LinearLayout) findViewById(R.id.aduit_mission_button_layout);

        mIvToLeft = (ImageView) findViewById(R.id.go_to_left);

        mIvToRight = (ImageView) findViewById(R.id.go_to_right);
    }

    /**
     * The adapter is created over the still-empty `fragments` list. Because of this,
     * UpdateDealMissionFragmentUI normally takes its notifyDataSetChanged branch rather than
     * creating an adapter.
     */
    private void initListener() {
        mAdapter = new AduitMissionViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Runs on every page change. It records the page index, may trigger paging, and
            // refreshes the button bar and `isForbidden` from the newly selected item's fields.
            @Override
            public void onPageSelected(int position) {
                isSelectedPosition = position;
                // Paging trigger, worked through: with a first batch of 3, pages are 0–2, and
                // selecting page 1 (3 − 2) starts a fetch. If that returns 2 items, pages become
                // 0–4, but `tempFragments` now holds 2 (< 3), so selecting page 3 fetches nothing
                // more. Already reviewed pages never trigger a fetch.
                if (position == fragments.size() - 2 && tempFragments.size() >= size && !"4".equals(mData.get(isSelectedPosition).getIsAccept()) && !"3".equals(mData.get(isSelectedPosition).getIsAccept())
                    ) {
                    getMoreDealDetails();
                }

                // Reviewed items ("3" or "4") get no buttons. For other items, an isForbid value
                // of "0" sets `isForbidden`, which later chooses which row the fail dialog shows.
                if("4".equals(mData.get(isSelectedPosition).getIsAccept()) || "3".equals(mData.get(isSelectedPosition).getIsAccept())) {
                    mLayoutContainer.setVisibility(View.GONE);
                    isForbidden = false;
                }else {
                    mLayoutContainer.setVisibility(View.VISIBLE);
                    if ("0".equals(mData.get(isSelectedPosition).getIsForbid())) {
                        isForbidden = true;
                    }else {
                        isForbidden = false;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 首次获取需待审核的任务详情
     */
    private void getDealDetails() {
        // The first request sends an empty string as the last-item key, so it asks for the start
        // of the list. getMoreDealDetails sends the last loaded item's key instead.
        VolleyResult volleyResult = new VolleyResult(this, Urls.MissionUrl + Urls.missionDealDetail, Params.getMissionDealDetails(mission.getMissionNo(), "", size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                // `data` is read as a JSON string holding an array. An empty string or an empty
                // array both count as no pending items.
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        JSONArray array = JSON.parseArray(response.getData());
                        if (array != null && !array.isEmpty()) {
                            UpdateDealMissionFragmentUI(array);
                        } else {
                            mLayoutContainer.setVisibility(View.GONE);
                            WarnMessage.ShowMessage(AduitMissionActivity.this, "暂无待审核任务");
                        }
                    } else {
                        mLayoutContainer.setVisibility(View.GONE);
                        WarnMessage.ShowMessage(AduitMissionActivity.this, "暂无待审核任务");
                    }
                } else {
                    // On a non-200 code the server message is shown if present; otherwise a
                    // generic failure text is shown. The button bar is hidden in either case,
                    // since there is no item to review.
                    mLayoutContainer.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(AduitMissionActivity.this, "获取待审核任务失败");
                    } else {
                        WarnMessage.ShowMessage(AduitMissionActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                mLayoutContainer.setVisibility(View.GONE);
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(AduitMissionActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * 获取更多待审核任务详情
     */
    private void getMoreDealDetails() {
        // The `isLoadingMore` guard stops repeated page selections from firing a second request
        // for the same cursor. An empty `mData` means there is no last item to use as the cursor.
        if (!mData.isEmpty() && !isLoadingMore) {
            // The last loaded item's missionAccNo is the cursor, so the server returns the items
            // after it. For example, after items A, B, C, the request sends C's key.
            String lastMissionAccNo = mData.get(mData.size() - 1).getMissionAccNo();
            VolleyResult volleyResult = new VolleyResult(this, Urls.MissionUrl + Urls.missionDealDetail, Params.getMissionDealDetails(mission.getMissionNo(), lastMissionAccNo, size), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    // The flag is cleared in both callbacks, so a later page selection can fetch
                    // again.
                    isLoadingMore = false;
                    loadingDialog.dismiss();
                    Result response = JSON.parseObject(result, Result.class);
                    // A non-200 reply leaves `tempFragments` untouched. Returning to the
                    // second-to-last page can therefore retry the same fetch.
                    if (200 == response.getCode()) {
                        if (!TextUtils.isEmpty(response.getData())) {
                            JSONArray array = JSON.parseArray(response.getData());
                            if (array != null && !array.isEmpty()) {
                                UpdateDealMissionFragmentUI(array);
                            } else {
                                // Clearing here makes `tempFragments.size()` 0, so the paging
                                // condition in onPageSelected can no longer pass.
                                tempFragments.clear(); // 清除temp缓存
                            }
                        } else {
                            tempFragments.clear(); // 清除temp缓存
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    isLoadingMore = false;
                    loadingDialog.dismiss();
                    WarnMessage.ShowMessage(AduitMissionActivity.this, error_message);
                }
            });
            // The flag is set after the request object is built but before it starts, so it is
            // already set when either callback resets it.
            isLoadingMore = true;
            volleyResult.StartUsePostMethodToAchieveJsonObjectData();
        }
    }

    // 更新UI
    private void UpdateDealMissionFragmentUI(JSONArray array) {
        // Shared by the first fetch and every follow-up fetch. It appends rather than replaces, so
        // existing page indices and `isSelectedPosition` stay valid.
        if (array != null && !array.isEmpty()) {
            mLayoutContainer.setVisibility(View.VISIBLE);
            // Emptied before the loop so that, afterwards, it holds exactly this batch's fragments
            // for the size check in onPageSelected.
            tempFragments.clear();
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Each element is re-serialized and parsed as a MissionBean. The bean's mission
                // number is then overwritten with the parent's, and the review calls later send
                // that number.
                MissionBean mb = JSON.parseObject(obj.toString(), MissionBean.class);
                mb.setMissionNo(mission.getMissionNo());  // 填充父级任务Id
                mData.add(mb);
                // Seeds isForbidden from the first batch's first item. onPageSelected is not called for
                // the page shown when the adapter is first filled, so page 0 needs this.
                if (i == 0 && fragments.isEmpty()) {
                    if ("0".equals(mb.getIsForbid())) {
                        isForbidden = true;
                    }else {
                        isForbidden = false;
                    }
                }
                AduitMissionFragment missionFragment = new AduitMissionFragment();
                tempFragments.add(missionFragment);

                Bundle bundle = new Bundle();
                bundle.putSerializable("mission", mb);
                // The item travels to its page as the "mission" argument. The fragment reads it
                // from there, not from `mData`.
                missionFragment.setArguments(bundle);
            }

            // The whole batch is appended to the list the adapter already holds.
            // notifyDataSetChanged then makes the new pages swipeable.
            fragments.addAll(tempFragments);
            if (mAdapter == null) {
                mAdapter = new AduitMissionViewPagerAdapter(getSupportFragmentManager(), fragments);
                viewPager.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

            // Counts all loaded items, not just this batch. For example, a first batch of 1 hides
            // the arrows, and a later batch that brings the total to 2 shows them.
            if (mData.size() <= 1) {
                mIvToLeft.setVisibility(View.GONE);
                mIvToRight.setVisibility(View.GONE);
            }else {
                mIvToLeft.setVisibility(View.VISIBLE);
                mIvToRight.setVisibility(View.VISIBLE);
            }
        } else {
            WarnMessage.ShowMessage(AduitMissionActivity.this, "暂无待审核任务");
            mLayoutContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 审核成功任务
     */
    private void AduitMissionSuccessed() {
        // The bar is hidden at once so the same item cannot be submitted twice while the request
        // is pending. The failure branches below show it again.
        mLayoutContainer.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog(this, "正在提交");
        loadingDialog.show();
        // The item is captured before the request, so the callbacks record the result on it even
        // when another page is selected by the time the response arrives.
        final MissionBean missionBean = mData.get(isSelectedPosition);
        final String missionAccNo = missionBean.getMissionAccNo();
        final String missionNo = missionBean.getMissionNo();
        // A pass sends an empty reason, status "3" and false for the forbid flag. The mission and
        // account numbers are the ones captured above, not re-read when the reply arrives.
        VolleyResult volleyResult = new VolleyResult(this, Urls.MissionUrl + Urls.missionReview, Params.missionReview(missionNo, missionAccNo, "", "3",false), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(AduitMissionActivity.this, "审核成功");

                    // The event carries the intent's list position, the mission number and, in the
                    // message field, the submission's missionAccNo. It is posted under id 269044
                    // for other screens to consume.
                    MissionEvent missionEvent = new MissionEvent();
                    missionEvent.setPosition(position);
                    missionEvent.setMissionNo(missionNo);
                    missionEvent.setMessage(missionBean.getMissionAccNo());
                    missionEvent.setStatus("3");
                    EventManager.post(269044,missionEvent);

                    // 更改mission的 mData中的 is_accept给其赋值是否接受任务
                    missionBean.setIsAccept("3");

                    // The bar is hidden explicitly because setCurrentItem fires no page-selected
                    // callback when the target is the current page. For example, with one page,
                    // index 0 wraps to 0, and only this line hides the bar. For other targets,
                    // onPageSelected recomputes the bar for the new page.
                    mLayoutContainer.setVisibility(View.GONE);
                    // Advances to the next page and wraps to page 0 from the last one. With 3
                    // pages, a review on page 2 moves to page 0.
                    if (isSelectedPosition + 1 == fragments.size()) { // 当前已经是最后一页
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(isSelectedPosition + 1);
                    }
                } else {
                    // Code 135 is handled exactly like a successful pass. The item is marked "3",
                    // the "3" event is posted and the pager advances, with a message saying the
                    // review period ran out and the item was passed by default.
                    if(135 == response.getCode()) {
                        WarnMessage.ShowMessage(AduitMissionActivity.this, "任务审核时间已过期，已默认审核通过");
                        MissionEvent missionEvent = new MissionEvent();
                        missionEvent.setPosition(position);
                        missionEvent.setMissionNo(missionNo);
                        missionEvent.setMessage(missionBean.getMissionAccNo());
                        missionEvent.setStatus("3");
                        EventManager.post(269044,missionEvent);

                        // 更改mission的 mData中的 is_accept给其赋值是否接受任务
                        missionBean.setIsAccept("3");

                        mLayoutContainer.setVisibility(View.GONE);
                        if (isSelectedPosition + 1 == fragments.size()) { // 当前已经是最后一页
                            viewPager.setCurrentItem(0);
                        } else {
                            viewPager.setCurrentItem(isSelectedPosition + 1);
                        }
                    } else {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            WarnMessage.ShowMessage(AduitMissionActivity.this, "审核失败");
                        } else {
                            WarnMessage.ShowMessage(AduitMissionActivity.this, response.getMsg());
                        }
                        // Only this branch and Fail show the bar again. The item keeps its old
                        // status, so the user can retry.
                        mLayoutContainer.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                // On a transport failure the item's status is unchanged and the buttons return.
                mLayoutContainer.setVisibility(View.VISIBLE);
                WarnMessage.ShowMessage(AduitMissionActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * 审核失败任务
     */
    private void AduitMissionFailed(String reason,boolean isForbidden) {
        // The `isForbidden` parameter is the dialog checkbox state and hides the field of the same
        // name. The field only decides which row the dialog displays.
        mLayoutContainer.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog(this, "正在提交");
        loadingDialog.show();
        final MissionBean missionBean = mData.get(isSelectedPosition);
        final String missionAccNo = missionBean.getMissionAccNo();
        final String missionNo = missionBean.getMissionNo();
        // Same flow as a pass, but with status "4", the user's trimmed reason and the checkbox
        // value sent to the server.
        VolleyResult volleyResult = new VolleyResult(this, Urls.MissionUrl + Urls.missionReview, Params.missionReview(missionNo, missionAccNo, reason, "4",isForbidden), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(AduitMissionActivity.this, "任务已确认审核不通过");

                    MissionEvent missionEvent = new MissionEvent();
                    missionEvent.setPosition(position);
                    missionEvent.setMissionNo(missionNo);
                    missionEvent.setMessage(missionBean.getMissionAccNo());
                    missionEvent.setStatus("4");
                    EventManager.post(269044,missionEvent);

                    // 更改mission的 mData中的 is_accept给其赋值是否接受任务
                    missionBean.setIsAccept("4");

                    mLayoutContainer.setVisibility(View.GONE);
                    if (isSelectedPosition + 1 == fragments.size()) { // 当前已经是最后一页
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(isSelectedPosition + 1);
                    }
                } else {
                    // A 135 reply here still records a pass ("3") in both the item and the event,
                    // even though a fail was requested.
                    if(135 == response.getCode()) {
                        WarnMessage.ShowMessage(AduitMissionActivity.this, "任务审核时间已过期，已默认审核通过");
                        MissionEvent missionEvent = new MissionEvent();
                        missionEvent.setPosition(position);
                        missionEvent.setMissionNo(missionNo);
                        missionEvent.setMessage(missionBean.getMissionAccNo());
                        missionEvent.setStatus("3");
                        EventManager.post(269044,missionEvent);

                        // 更改mission的 mData中的 is_accept给其赋值是否接受任务
                        missionBean.setIsAccept("3");

                        mLayoutContainer.setVisibility(View.GONE);
                        if (isSelectedPosition + 1 == fragments.size()) { // 当前已经是最后一页
                            viewPager.setCurrentItem(0);
                        } else {
                            viewPager.setCurrentItem(isSelectedPosition + 1);
                        }
                    } else {
                        if (TextUtils.isEmpty(response.getMsg())) {
                            WarnMessage.ShowMessage(AduitMissionActivity.this, "审核失败");
                        } else {
                            WarnMessage.ShowMessage(AduitMissionActivity.this, response.getMsg());
                        }
                        mLayoutContainer.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                mLayoutContainer.setVisibility(View.VISIBLE);
                WarnMessage.ShowMessage(AduitMissionActivity.this, error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**
     * 不通过任务输入理由Alert dialog
     */
    private void AlertDialogToInputFailReason() {
        // The dialog is non-cancelable, so only the cancel text or a valid submit closes it.
        // Back-press and outside taps do not.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_aduit_mission_fail_reason, null);
        TextView cancel_tv = (TextView) view.findViewById(R.id.aduit_mission_cancel);
        TextView not_pass_tv = (TextView) view.findViewById(R.id.aduit_mission_submit);
        final EditText fail_reason_et = (EditText) view.findViewById(R.id.aduit_mission_fail_reason);

        LinearLayout fail_reason_layout = (LinearLayout) view.findViewById(R.id.aduit_mission_fail_reason_layout);

        // 禁止接单选择
        final CheckBox forbidden_cb = (CheckBox) view.findViewById(R.id.forbidden_receive_mission_cb);
        LinearLayout forbidden_layout = (LinearLayout) view.findViewById(R.id.forbidden_receive_mission_layout);

        LinearLayout already_forbidden_layout = (LinearLayout) view.findViewById(R.id.already_forbidden_receive_mission_layout);

        // When the current item is already flagged, the checkbox row is replaced by an "already
        // forbidden" row. The box stays unchecked, so a fail sent from that state carries false.
        if (isForbidden) {
            forbidden_layout.setVisibility(View.GONE);
            forbidden_cb.setChecked(false);
            already_forbidden_layout.setVisibility(View.VISIBLE);
        }else {
            forbidden_layout.setVisibility(View.VISIBLE);
            forbidden_cb.setChecked(false);
            already_forbidden_layout.setVisibility(View.GONE);
        }

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        not_pass_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reason made only of whitespace is rejected. The dialog stays open until a
                // non-blank reason is entered.
                if (TextUtils.isEmpty(fail_reason_et.getText().toString().trim())) {
                    WarnMessage.ShowMessage(AduitMissionActivity.this, "请输入审核不通过理由");
                }else {
                    // The request starts before the dialog closes. AduitMissionFailed shows its
                    // own loading dialog and hides the button bar.
                    AduitMissionFailed(fail_reason_et.getText().toString().trim(), forbidden_cb.isChecked());
                    dialog.dismiss();
                }
            }
        });

        // Tapping anywhere in the reason area toggles the soft keyboard and moves focus to the
        // text field.
        fail_reason_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                fail_reason_et.setFocusable(true);
                fail_reason_et.requestFocus();
            }
        });

        // The whole row acts as the toggle. Since setClickable(false) comes after the checkbox's
        // own listener, taps on the box fall through to this row.
        forbidden_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forbidden_cb.isChecked()) {
                    forbidden_cb.setChecked(false);
                }else {
                    forbidden_cb.setChecked(true);
                }
            }
        });

        forbidden_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forbidden_cb.isChecked()) {
                    forbidden_cb.setChecked(false);
                }else {
                    forbidden_cb.setChecked(true);
                }
            }
        });

        // Taps on the box go to the row, which does the toggling.
        forbidden_cb.setClickable(false);

        dialog.setView(view);
        dialog.show();

    }

    /**
     * Handles the back button, the pass / not-pass buttons and the two arrows by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.aduit_mission_not_pass:  // 审核不通过
                // The status is checked before any dialog or request, so an item already marked
                // "3" or "4" locally only produces a message.
                if (!("3".equals(mData.get(isSelectedPosition).getIsAccept()) || "4".equals(mData.get(isSelectedPosition).getIsAccept()))) {
                    AlertDialogToInputFailReason();
                }else {
                    WarnMessage.ShowMessage(AduitMissionActivity.this, "您已经审核过该任务了");
                }
                break;
            case R.id.aduit_mission_pass: // 审核通过
                if (!("3".equals(mData.get(isSelectedPosition).getIsAccept()) || "4".equals(mData.get(isSelectedPosition).getIsAccept()))) {
                    AduitMissionSuccessed();
                }else {
                    WarnMessage.ShowMessage(AduitMissionActivity.this, "您已经审核过该任务了");
                }
                break;
            // The arrows wrap around using the loaded item count. With 5 items, left from page 0
            // goes to page 4, and right from page 4 goes to page 0.
            case R.id.go_to_left: // 左滑
                if (isSelectedPosition == 0) {
                    viewPager.setCurrentItem(mData.size()-1);
                }else {
                    viewPager.setCurrentItem(isSelectedPosition-1);
                }
                break;
            case R.id.go_to_right: // 右滑
                if (isSelectedPosition == mData.size()-1) {
                    viewPager.setCurrentItem(0);
                }else {
                    viewPager.setCurrentItem(isSelectedPosition+1);
                }
                break;
        }
    }
}
