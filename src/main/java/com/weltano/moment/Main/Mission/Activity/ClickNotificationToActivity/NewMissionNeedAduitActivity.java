/*
 * Shows the pending-review submissions for one mission as swipeable pages and lets the reviewer
 * approve or reject each one. onCreate reads the mission number from the intent, builds the views
 * and the pager adapter, asks the server for the first batch of entries and marks the matching
 * local notices as viewed. Each batch is parsed into MissionBean objects appended to mData, with
 * one AduitMissionFragment per bean appended to fragments, so both lists share the pager index
 * kept in isSelectedPosition. Reaching the second-to-last page loads the next batch, using the
 * last entry's missionAccNo as the cursor. A review posts status "3" (pass) or "4" (not pass),
 * marks the bean, hides the buttons and moves to the next page, wrapping to the first.
 */
package com.weltano.moment.Main.Mission.Activity.ClickNotificationToActivity;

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
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.MissionEvent;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Mission.Adapter.AduitMissionViewPagerAdapter;
import com.weltano.moment.Main.Mission.Fragment.AduitMissionFragment;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.gen.CustomNoticeDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class NewMissionNeedAduitActivity extends AppCompatActivity implements View.OnClickListener {

    private LoadingDialog loadingDialog;
    private TextView mTvTitle;
    private ViewPager viewPager;
    private LinearLayout mLayoutContainer;
    private AduitMissionViewPagerAdapter mAdapter;
    /**
     * Pages held by the pager adapter; index i here always matches index i in mData, because both
     * are appended together in UpdateDealMissionFragmentUI.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Only the fragments from the most recent batch; its size tells whether that batch was full
     * and so whether more entries may exist on the server.
     */
    private List<Fragment> tempFragments = new ArrayList<>();
    private List<MissionBean> mData = new ArrayList<>();//待审核任务数据
    /**
     * Holds only the mission number and account number taken from the intent; the number is copied
     * onto every bean parsed from the server.
     */
    private MissionBean mission = new MissionBean();
    private ImageView mIvToLeft;
    private ImageView mIvToRight;
    /**
     * Index into both mData and fragments; it changes only in onPageSelected, so until the first
     * page change it stays 0.
     */
    private int isSelectedPosition = 0;//当前选中的页面位置
    /**
     * Batch size sent with each request, and also the threshold used to decide whether to fetch
     * more: a batch shorter than 3 is treated as the end of the list.
     */
    private final int size = 3;//每次从服务器获取的数据的条数
    /**
     * Set from the selected bean's isForbid field on each page change and read by the reject
     * dialog; until the first page change it keeps its initial false.
     */
    private boolean isForbidden = false;//当前任务是否已经被禁止接收
    /**
     * Guards getMoreDealDetails so a second swipe cannot start a duplicate request while one is in
     * flight.
     */
    private boolean isLoadingMore = false;//是否正在获取更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aduit_mission);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initData must run before getDealDetails, because the request reads the mission number it
        // stores.
        initData();
        initViews();
        // The adapter is created here, before any response arrives, so later batches take the
        // notifyDataSetChanged path.
        initListener();
        // The dialog shown in initViews stays up until this request's callback dismisses it.
        getDealDetails();
        UpdateLocalDataStatus();//更新本地数据的状态
    }

    private void initData() {
        String missionNo = getIntent().getStringExtra("missionNo");
        mission.setMissionNo(missionNo);
        mission.setMissionAccNo(getIntent().getStringExtra("missionAccNo"));
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this,"正在加载");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("审核任务");
        viewPager = (ViewPager) findViewById(R.id.aduit_mission_view_pager);
        mLayoutContainer = (LinearLayout) findViewById(R.id.aduit_mission_button_layout);
        mIvToLeft = (ImageView) findViewById(R.id.go_to_left);
        mIvToRight = (ImageView) findViewById(R.id.go_to_right);
    }

    private void initListener() {
        // The adapter gets the same list object that later batches are appended to, so a notify is
        // enough to show new pages.
        mAdapter = new AduitMissionViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                isSelectedPosition = position;
                // Example: after a first full batch of 3, fragments has size 3, so selecting page
                // 1 triggers a load whose cursor is the missionAccNo of mData[2].
                if (position == fragments.size() - 2 && tempFragments.size() >= size) {//当滑动到倒数第二页的时候，自动去获取更多数据填充数据
                    // Status "3" or "4" means the entry was already reviewed; a load is skipped on
                    // such a page.
                    if (!"4".equals(mData.get(isSelectedPosition).getIsAccept()) && !"3".equals(mData.get(isSelectedPosition).getIsAccept())) {//当前页面尚未审核时才去获取更多数据
                        getMoreDealDetails();
                    }
                }
                //判断当前选中的页面是否已经审核过了，如果已经审核了，则将底部的按钮隐藏。否则显示
                if (!"4".equals(mData.get(isSelectedPosition).getIsAccept()) && !"3".equals(mData.get(isSelectedPosition).getIsAccept())) {
                    mLayoutContainer.setVisibility(View.VISIBLE);
                    //判断当前页面是否已经被设置成禁止接收任务，如果已经被设置成禁止接收任务，那么默认选择不能再选择禁止接收任务view
                    if ("0".equals(mData.get(isSelectedPosition).getIsForbid())) {
                        isForbidden = true;
                    } else {
                        isForbidden = false;
                    }
                } else {
                    mLayoutContainer.setVisibility(View.GONE);
                    // Reset so a reviewed page never carries over the previous page's flag.
                    isForbidden = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**************
     * 将本地类型为720的通知标记为已查看
     ***************/
    private void UpdateLocalDataStatus() {
        CustomNoticeDao customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
        QueryBuilder<CustomNotice> queryBuilder = customNoticeDao.queryBuilder();
        // Only notices whose type equals "720" are matched; other notice types are left untouched.
        queryBuilder.where(CustomNoticeDao.Properties.NoticeType.eq("720"));
        List<CustomNotice> list = queryBuilder.list();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                CustomNotice notice = list.get(i);
                // Each row is marked "yes" and written back one at a time through the DAO.
                notice.setIsView("yes");
                customNoticeDao.update(notice);
            }
            // The event is posted once, and only when at least one notice was changed.
            EventManager.post(269043, new PostEvent());
        }
    }

    /**************
     * 首次获取需要填充的数据
     ***************/
    private void getDealDetails() {
        // The empty second argument is the cursor: with no prior entry, the server is asked for
        // the first batch of size entries.
        VolleyResult result = new VolleyResult(this, Urls.MissionUrl + Urls.missionDealDetail, Params.getMissionDealDetails(mission.getMissionNo(), "", size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // Dismissed before parsing so the dialog closes on every success path, including
                // the error codes below.
                loadingDialog.dismiss();
                Result r = JSON.parseObject(result, Result.class);
                if (200 == r.getCode()) {
                    // An empty data string and an empty array both count as no pending entries and
                    // hide the buttons.
                    if (TextUtils.isEmpty(r.getData())) {
                        mLayoutContainer.setVisibility(View.GONE);
                        WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this,"暂无待审核任务");
                    } else {
                        JSONArray array = JSON.parseArray(r.getData());
                        if (array == null || array.isEmpty()) {
                            mLayoutContainer.setVisibility(View.GONE);
                            WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this,"暂无待审核任务");
                        } else {
                            UpdateDealMissionFragmentUI(array);
                        }
                    }
                } else {
                    mLayoutContainer.setVisibility(View.GONE);
                    // Falls back to a fixed message when the server gives no text.
                    if (TextUtils.isEmpty(r.getMsg())) {
                        WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this,"获取待审核任务失败");
                    } else {
                        WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this,r.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                mLayoutContainer.setVisibility(View.GONE);
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this, error_message);
            }
        });
        result.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**************
     * 获取更多可供审核的任务
     ***************/
    private void getMoreDealDetails() {
        // With no entries there is no cursor to send, and a request already running must finish
        // first.
        if (mData.isEmpty() || isLoadingMore) {
            return;
        }
        // The last loaded entry's account number is the cursor, so the server returns entries
        // after it.
        String missionAccNo = mData.get(mData.size()-1).getMissionAccNo();
        VolleyResult result = new VolleyResult(this, Urls.MissionUrl + Urls.missionDealDetail, Params.getMissionDealDetails(mission.getMissionNo(), missionAccNo, size), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                isLoadingMore = false;
                loadingDialog.dismiss();
                Result r = JSON.parseObject(result, Result.class);
                if (200 == r.getCode()) {
                    // A failed or empty follow-up batch is ignored without a message, leaving the
                    // pages already loaded in place.
                    if (TextUtils.isEmpty(r.getData())) {
                        return;
                    } else {
                        JSONArray array = JSON.parseArray(r.getData());
                        if (array == null || array.isEmpty()) {
                            return;
                        } else {
                            UpdateDealMissionFragmentUI(array);
                        }
                    }
                } else {
                    return;
                }
            }

            @Override
            public void Fail(String error_message) {
                isLoadingMore = false;
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this, error_message);
            }
        });
        // Set before the request starts; both callbacks clear it, so any completed request
        // unblocks the next load.
        isLoadingMore = true;
        result.StartUsePostMethodToAchieveJsonObjectData();
    }

    private void UpdateDealMissionFragmentUI(JSONArray array) {
        if (array == null || array.isEmpty()) {
            WarnMessage.ShowMessage(this,"暂无待审核任务");
            mLayoutContainer.setVisibility(View.GONE);
            return;
        }
        mLayoutContainer.setVisibility(View.VISIBLE);
        // Cleared so the later size check in onPageSelected only sees this batch.
        tempFragments.clear();
        for (int x = 0; x < array.size(); x++) {
            JSONObject object = array.getJSONObject(x);
            // Each element is re-serialized and parsed into a MissionBean, then given the mission
            // number from the intent.
            MissionBean missionBean = JSON.parseObject(object.toString(), MissionBean.class);
            missionBean.setMissionNo(mission.getMissionNo());
            mData.add(missionBean);
            AduitMissionFragment fragment = new AduitMissionFragment();
            tempFragments.add(fragment);
            Bundle bundle = new Bundle();
            // The bean is passed to its page as a serializable argument, so the page gets its own
            // copy after any state restore.
            bundle.putSerializable("mission", missionBean);
            fragment.setArguments(bundle);
        }
        // mData and fragments are appended in the same order, keeping their indexes aligned.
        fragments.addAll(tempFragments);
        if (mAdapter == null) {
            mAdapter = new AduitMissionViewPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // The arrow buttons are shown only when there are at least two entries to move between.
        if (mData.size() <= 1) {
            mIvToLeft.setVisibility(View.GONE);
            mIvToRight.setVisibility(View.GONE);
        } else {
            mIvToLeft.setVisibility(View.VISIBLE);
            mIvToRight.setVisibility(View.VISIBLE);
        }
    }

    /**************
     * 审核成功
     ***************/
    private void AduitMissionSuccessed() {
        // A new dialog replaces the field, so the callback dismisses this submit dialog.
        loadingDialog = new LoadingDialog(NewMissionNeedAduitActivity.this,"正在提交");
        loadingDialog.show();
        // The bean is captured at call time, so the result is applied to this entry even if the
        // page changes before the response.
        final MissionBean mission = mData.get(isSelectedPosition);
        final String missionAccNo = mission.getMissionAccNo();
        final String missionNo = mission.getMissionNo();
        // A pass sends status "3" with an empty reason and no forbid flag.
        VolleyResult result = new VolleyResult(NewMissionNeedAduitActivity.this, Urls.MissionUrl + Urls.missionReview, Params.missionReview(missionNo, missionAccNo, "", "3", false), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result r = JSON.parseObject(result, Result.class);
                if (200 == r.getCode()) {
                    WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this,"审核成功");
                    MissionEvent event = new MissionEvent();
                    event.setMissionNo(missionNo);
                    // The event carries the account number in its message field so listeners can
                    // tell which submission was reviewed.
                    event.setMessage(mission.getMissionAccNo());
                    event.setStatus("3");
                    EventManager.post(269044, event);//发送审核结果
                    // Marking the bean locally makes the page-change and click checks treat it as
                    // reviewed without reloading.
                    mission.setIsAccept("3");//当前的审核结果状态：同意
                    mLayoutContainer.setVisibility(View.GONE);//隐藏底部按钮
                    // isSelectedPosition is read at response time; example: with 3 pages and page
                    // 2 selected, 2 + 1 equals 3, so the pager wraps to page 0.
                    if (isSelectedPosition + 1 == fragments.size()) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(isSelectedPosition + 1);
                    }

                } else {
                    if (TextUtils.isEmpty(r.getMsg())) {
                        WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this,"审核失败");
                    } else {
                        WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this,r.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this, error_message);
            }
        });
        result.StartUsePostMethodToAchieveJsonObjectData();
    }

    /**************
     * 审核失败
     ***************/
    private void AduitMissionFailed(String reason, boolean isForbidden) {
        loadingDialog = new LoadingDialog(NewMissionNeedAduitActivity.this,"正在提交");
        loadingDialog.show();
        final MissionBean mission = mData.get(isSelectedPosition);
        final String missionAccNo = mission.getMissionAccNo();
        final String missionNo = mission.getMissionNo();
        // The forbid argument is the parameter from the dialog checkbox, not the isForbidden
        // field.
        VolleyResult result = new VolleyResult(NewMissionNeedAduitActivity.this, Urls.MissionUrl + Urls.missionReview, Params.missionReview(missionNo, missionAccNo, reason, "4", isForbidden), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result r = JSON.parseObject(result, Result.class);
                if (200 == r.getCode()) {
                    WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this,"任务已确认审核不通过");
                    MissionEvent event = new MissionEvent();
                    event.setMissionNo(missionNo);
                    event.setMessage(mission.getMissionAccNo());
                    event.setStatus("4");
                    EventManager.post(269044, event);//发送审核结果
                    mission.setIsAccept("4");//当前的审核结果状态：不通过
                    mLayoutContainer.setVisibility(View.GONE);//隐藏底部按钮
                    // Same wrap rule as a pass: from the last page the pager returns to page 0.
                    if (isSelectedPosition + 1 == fragments.size()) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(isSelectedPosition + 1);
                    }
                } else {
                    if (TextUtils.isEmpty(r.getMsg())) {
                        WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this,"审核失败");
                    } else {
                        WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this,r.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this, error_message);
            }
        });
        result.StartUsePostMethodToAchieveJsonObjectData();
    }

    private void AlertDialogToInputFailReason() {
        // Not cancelable, so only the cancel or submit text can close it.
        final AlertDialog fail_reason_dialog = new AlertDialog.Builder(this).create();
        fail_reason_dialog.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_aduit_mission_fail_reason, null);
        TextView cancel_tv = (TextView) view.findViewById(R.id.aduit_mission_cancel);
        final TextView not_pass_tv = (TextView) view.findViewById(R.id.aduit_mission_submit);
        final EditText fail_reason_et = (EditText) view.findViewById(R.id.aduit_mission_fail_reason);
        LinearLayout fail_reason_layout = (LinearLayout) view.findViewById(R.id.aduit_mission_fail_reason_layout);
        final CheckBox forbidden_cb = (CheckBox) view.findViewById(R.id.forbidden_receive_mission_cb);
        LinearLayout forbidden_layout = (LinearLayout) view.findViewById(R.id.forbidden_receive_mission_layout);
        LinearLayout already_forbidden_layout = (LinearLayout) view.findViewById(R.id.already_forbidden_receive_mission_layout);

        // The checkbox is cleared in both branches, so the forbid option starts unchecked every
        // time the dialog opens.
        if (isForbidden) {//如果已经禁止接收，则不能再选择
            forbidden_layout.setVisibility(View.GONE);
            forbidden_cb.setChecked(false);
            already_forbidden_layout.setVisibility(View.VISIBLE);
        } else {//如果没有禁止接收，则可以选择
            forbidden_layout.setVisibility(View.VISIBLE);
            forbidden_cb.setChecked(false);
            already_forbidden_layout.setVisibility(View.GONE);
        }

        cancel_tv.setOnClickListener(new View.OnClickListener() {//取消按钮
            @Override
            public void onClick(View v) {
                fail_reason_dialog.dismiss();
            }
        });
        not_pass_tv.setOnClickListener(new View.OnClickListener() {//审核不通过按钮
            @Override
            public void onClick(View v) {
                // A reason that is empty after trimming is rejected and the dialog stays open.
                if (TextUtils.isEmpty(fail_reason_et.getText().toString().trim())) {
                    WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this,"请输入审核不通过理由");
                } else {
                    // The request is started before the dialog is dismissed; the submit dialog
                    // then shows over the activity.
                    AduitMissionFailed(fail_reason_et.getText().toString().trim(), forbidden_cb.isChecked());
                    fail_reason_dialog.dismiss();
                }
            }
        });

        fail_reason_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere in the reason area toggles the soft keyboard and moves focus to
                // the text field.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                fail_reason_et.setFocusable(true);
                fail_reason_et.requestFocus();
            }
        });

        // Lets the whole row toggle the checkbox, not just the box itself.
        forbidden_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forbidden_cb.isChecked()) {
                    forbidden_cb.setChecked(false);
                } else {
                    forbidden_cb.setChecked(true);
                }
            }
        });
        forbidden_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box; this sets the same state again, so the
                // net effect is a normal toggle.
                if (forbidden_cb.isChecked()) {
                    forbidden_cb.setChecked(true);
                } else {
                    forbidden_cb.setChecked(false);
                }
            }
        });

        fail_reason_dialog.setView(view);
        fail_reason_dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回按钮
                finish();
                break;
            // Reject opens the reason dialog only for an entry that is not yet reviewed.
            case R.id.aduit_mission_not_pass:
                if (!"3".equals(mData.get(isSelectedPosition).getIsAccept()) && !"4".equals(mData.get(isSelectedPosition).getIsAccept())) {
                    AlertDialogToInputFailReason();
                } else {
                    WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this, "您已经审核过该任务了");
                }
                break;
            case R.id.aduit_mission_pass://审核通过
                // Approve is sent directly, without a confirmation step, for an entry not yet
                // reviewed.
                if (!"3".equals(mData.get(isSelectedPosition).getIsAccept()) && !"4".equals(mData.get(isSelectedPosition).getIsAccept())) {
                    AduitMissionSuccessed();
                } else {
                    WarnMessage.ShowMessage(NewMissionNeedAduitActivity.this, "您已经审核过该任务了");
                }
                break;
            case R.id.go_to_left://手动向左滑动
                // Moving left from page 0 wraps to the last loaded entry, index mData.size() - 1.
                if (isSelectedPosition == 0) {
                    viewPager.setCurrentItem(mData.size()-1);
                } else {
                    viewPager.setCurrentItem(isSelectedPosition - 1);
                }
                break;
            case R.id.go_to_right://手动向右滑动
                // Moving right from the last loaded entry wraps to page 0; example: with 3 entries
                // at index 2, the pager goes to 0.
                if (isSelectedPosition == mData.size()-1) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(isSelectedPosition + 1);
                }
                break;
        }
    }
}
