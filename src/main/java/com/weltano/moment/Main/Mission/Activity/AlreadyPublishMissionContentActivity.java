/*
 * Shows the details of one published mission, picked by the "missionNo" intent extra, followed by
 * its numbered example steps. onCreate reads the extra, binds the views, shows a loading dialog
 * and posts a request. The success callback unwraps a Result whose data holds an accTopDto JSON
 * string (the mission header) and a missionDto array (the steps). showUI fills the header while
 * pubUid and nickname are kept for onClick, which opens the publisher's profile or a chat.
 * AddSteps inflates one row per step into the step list, and each branch of getMissionInfo
 * dismisses the loading dialog.
 */
package com.weltano.moment.Main.Mission.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Connections.Activity.MyInformationsActivity;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Session.Util.SessionHelper;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CircleImageView;
import com.weltano.moment.View.HighLightTextView;
import com.weltano.moment.View.LoadingDialog;

/**
 * Acts as its own click listener; onClick routes by view id for the back button, the publisher
 * avatar and the contact label.
 */
public class AlreadyPublishMissionContentActivity extends AppCompatActivity implements View.OnClickListener{
    private CircleImageView mImgHead;
    private TextView mTvMissionTitle,mTvMissionAlreadyGetNum,mTvMissionRemainingNum,mTvInfoAccNum,mTvMissionTime,mTvMissionFailReason,mTvContactMe,mTvMissionMoney,mTvMissionCompleteDesc,mTvMissionStatus,mTvTitle;
    private HighLightTextView mTvMissionDesc;
    private LoadingDialog loadingDialog;
    /**
     * missionNo comes from the launching intent. pubUid and nickname stay null until a successful
     * response reaches showUI's caller, so every use in onClick checks them for emptiness first.
     */
    private String missionNo,pubUid,nickname;
    /**
     * container is revealed only on a 200 response. layout is the parent that AddSteps appends
     * step rows to.
     */
    private LinearLayout container,mLayoutMissionDesc,mLayoutMissionCompleteDesc,layout;
    /**
     * Loaded once in initViews and shared by every step image as its loading, empty-URI and
     * failure placeholder.
     */
    private Drawable loadingDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_publish_mission_content);
        // The screen supplies its own title view (layout_actionbar_title), set in initViews, in
        // place of the action bar.
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // Order matters: initData must set missionNo before getMissionInfo checks it, and
        // initViews must create the dialog and bind views before any callback touches them.
        initData();
        initViews();
        getMissionInfo();
    }

    private void initData() {
        missionNo = getIntent().getStringExtra("missionNo");
    }

    private void initViews() {
        // The dialog is shown here and is dismissed on every branch of getMissionInfo, including
        // when no request is sent.
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        loadingDialog.show();
        loadingDrawable=getResources().getDrawable(R.mipmap.loading);
        mLayoutMissionDesc = (LinearLayout) findViewById(R.id.mission_desc_layout);
        mLayoutMissionCompleteDesc = (LinearLayout) findViewById(R.id.complete_desc_layout);
        mTvMissionDesc = (HighLightTextView) findViewById(R.id.mission_desc);
        mTvMissionCompleteDesc = (TextView) findViewById(R.id.mission_complete_desc);
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mImgHead = (CircleImageView) findViewById(R.id.layout_mission_info_head);
        mTvMissionTitle = (TextView) findViewById(R.id.layout_mission_info_title);
        mTvMissionMoney = (TextView) findViewById(R.id.layout_mission_info_money);
        mTvMissionAlreadyGetNum = (TextView) findViewById(R.id.layout_mission_info_already_get_num);
        mTvMissionRemainingNum = (TextView) findViewById(R.id.layout_mission_info_remaining_num);
        mTvInfoAccNum = (TextView) findViewById(R.id.layout_mission_info_acc_num);
        mTvMissionTime = (TextView) findViewById(R.id.layout_mission_info_time);
        mTvMissionStatus = (TextView) findViewById(R.id.layout_mission_info_status);
        mTvMissionFailReason = (TextView) findViewById(R.id.layout_mission_info_fail_reason);
        container = (LinearLayout) findViewById(R.id.container);
        layout = (LinearLayout) findViewById(R.id.layout);
        mTvContactMe = (TextView) findViewById(R.id.layout_mission_info_contact_me);
        mTvTitle.setText("任务详情");
    }

    private void getMissionInfo() {
        // A null or empty mission number sends no request and only shows the failure message.
        if(TextUtils.isEmpty(missionNo)){
            loadingDialog.dismiss();
            WarnMessage.ShowMessage(this, "获取数据失败");
        } else {
            // Posts the search parameters for this mission number; the anonymous callback receives
            // either the raw response text or an error message.
            VolleyResult volleyResult=new VolleyResult(this, Urls.MissionUrl+Urls.getMissionDetail, Params.searchMissionInfo(missionNo), new VolleyResultCallBack() {
                @Override
                public void Success(String result) {
                    loadingDialog.dismiss();
                    // The body is parsed into a Result wrapper; only code 200 counts as success,
                    // and any other code goes to the message branch below.
                    Result result1 = JSON.parseObject(result,Result.class);
                    if(200==result1.getCode()){
                        container.setVisibility(View.VISIBLE);
                        // The status and failure-reason views are always hidden on this screen,
                        // whatever the mission data holds.
                        mTvMissionStatus.setVisibility(View.GONE);
                        mTvMissionFailReason.setVisibility(View.GONE);
                        // The payload is nested: data is parsed into a MissionBean, then its
                        // accTopDto string is parsed again into a second MissionBean that holds
                        // the header fields.
                        MissionBean missionBean1 = JSON.parseObject(result1.getData(),MissionBean.class);
                        if(null==missionBean1){
                            WarnMessage.ShowMessage(AlreadyPublishMissionContentActivity.this,"获取数据失败");
                        }else {
                            if(TextUtils.isEmpty(missionBean1.getAccTopDto())){
                                WarnMessage.ShowMessage(AlreadyPublishMissionContentActivity.this,"获取数据失败");
                            }else {
                                MissionBean missionBean = new MissionBean();
                                missionBean = JSON.parseObject(missionBean1.getAccTopDto(),MissionBean.class);
                                // pubUid must be stored before showUI runs, because showUI reads
                                // the field, not the bean, to decide whether the contact label is
                                // shown.
                                pubUid = missionBean.getPubUid();
                                nickname = missionBean.getNickname();
                                showUI(missionBean);
                                JSONArray jsonArray = missionBean1.getMissionDto();
                                // A missing or empty step array still leaves the header on screen;
                                // only the step list is skipped, with a warning.
                                if(null==jsonArray||jsonArray.isEmpty()) {
                                    WarnMessage.ShowMessage(AlreadyPublishMissionContentActivity.this, "获取示例图失败");
                                }else {
                                    missionBean.setMissionDto(jsonArray);
                                    AddSteps(jsonArray);
                                }
                            }
                        }
                    }else {
                        loadingDialog.dismiss();
                        // The server's own message is shown when present; otherwise the generic
                        // failure text is used. Fail below follows the same rule for the error
                        // string.
                        if(TextUtils.isEmpty(result1.getMsg())){
                            WarnMessage.ShowMessage(AlreadyPublishMissionContentActivity.this,"获取数据失败");
                        }else {
                            WarnMessage.ShowMessage(AlreadyPublishMissionContentActivity.this,result1.getMsg());
                        }
                    }
                }

                @Override
                public void Fail(String error_message) {
                    loadingDialog.dismiss();
                    if(TextUtils.isEmpty(error_message)){
                        WarnMessage.ShowMessage(AlreadyPublishMissionContentActivity.this,"获取数据失败");
                    }else {
                        WarnMessage.ShowMessage(AlreadyPublishMissionContentActivity.this,error_message);
                    }
                }
            });
            volleyResult.StartUsePostMethodToAchieveJsonObjectData();
        }
    }

    private void showUI(final MissionBean missionBean) {
        // The default avatar covers loading, an empty URL and a failed load; images are cached in
        // memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                .build();
        ImageLoader.getInstance().displayImage(missionBean.getAvater(),mImgHead,options);
        // The contact label is hidden when the publisher is unknown or is the signed-in user, so a
        // user never starts a chat with themselves. For example, pubUid equal to UserMessage's id
        // gives GONE.
        if(TextUtils.isEmpty(pubUid)){
            mTvContactMe.setVisibility(View.GONE);
        }else {
            if(UserMessage.getInstance().GetId().equals(pubUid)){
                mTvContactMe.setVisibility(View.GONE);
            }else {
                mTvContactMe.setVisibility(View.VISIBLE);
            }
        }
        // An empty description hides its whole section, not just the text view.
        if(TextUtils.isEmpty(missionBean.getContent())){
            mLayoutMissionDesc.setVisibility(View.GONE);
        }else{
            mLayoutMissionDesc.setVisibility(View.VISIBLE);
            mTvMissionDesc.setText(missionBean.getContent());
        }
        // A long press copies the full description to the clipboard. Returning true consumes the
        // event, so no click follows the long press.
        mTvMissionDesc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager copy = (ClipboardManager) AlreadyPublishMissionContentActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(missionBean.getContent());
                WarnMessage.ShowMessage(AlreadyPublishMissionContentActivity.this, "已复制到粘贴板");
                return true;
            }
        });
        // Only URL taps are handled, by firing an ACTION_VIEW intent with the parsed URI; topic
        // and @ taps do nothing.
        mTvMissionDesc.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
            @Override
            public void onTopicClick(String topic) {

            }

            @Override
            public void onAtClick(String at) {

            }

            @Override
            public void onUrlClick(String url) {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
        // The completion description follows the same rule: empty hides the section, otherwise the
        // text is shown.
        if(TextUtils.isEmpty(missionBean.getSubContent())){
            mLayoutMissionCompleteDesc.setVisibility(View.GONE);
        }else {
            mLayoutMissionCompleteDesc.setVisibility(View.VISIBLE);
            mTvMissionCompleteDesc.setText(missionBean.getSubContent());
        }
        if(TextUtils.isEmpty(missionBean.getTitle())){
            mTvMissionTitle.setText("任务");
        }else {
            mTvMissionTitle.setText(missionBean.getTitle());
        }
        // The three counters share one rule: an empty value and "0" both show a zero, otherwise
        // the server string is inserted as is. For example, earned "12" shows "赚12人".
        if(TextUtils.isEmpty(missionBean.getEarned())||"0".equals(missionBean.getEarned())){
            mTvMissionAlreadyGetNum.setText("赚0人");
        }else {
            mTvMissionAlreadyGetNum.setText("赚"+missionBean.getEarned()+"人");
        }
        if(TextUtils.isEmpty(missionBean.getLeft())||"0".equals(missionBean.getLeft())){
            mTvMissionRemainingNum.setText("剩0个");
        }else {
            mTvMissionRemainingNum.setText("剩"+missionBean.getLeft()+"个");
        }
        if(TextUtils.isEmpty(missionBean.getAccNum())||"0".equals(missionBean.getAccNum())){
            mTvInfoAccNum.setText("接0人");
        }else {
            mTvInfoAccNum.setText("接"+missionBean.getAccNum()+"人");
        }
        // Both branches set the same colour, so only the text differs between a zero and a
        // non-zero price.
        if(TextUtils.isEmpty(missionBean.getUnitPrice())||"0".equals(missionBean.getUnitPrice())){
            mTvMissionMoney.setText(" 0元");
            mTvMissionMoney.setTextColor(getResources().getColor(R.color.color_f2274d));
        }else {
            mTvMissionMoney.setText(" "+missionBean.getUnitPrice()+"元");
            mTvMissionMoney.setTextColor(getResources().getColor(R.color.color_f2274d));
        }
        // An empty date shows "00:00". A non-numeric value makes parseLong throw, and the catch
        // hides the time view instead of failing the screen.
        if(TextUtils.isEmpty(missionBean.getCreateDate())){
            mTvMissionTime.setText("00:00");
        } else {
            try {
                long timeTemp = Long.parseLong(missionBean.getCreateDate());

                mTvMissionTime.setText(TimeUtil.getTimeShowString(timeTemp, false));
                mTvMissionTime.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                mTvMissionTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends one inflated row per array element to layout in array order; rows already in layout
     * are kept, not cleared.
     */
    private void AddSteps(JSONArray jsonArray) {
        if(null==jsonArray||jsonArray.isEmpty()){
            WarnMessage.ShowMessage(this, "暂无数据");
        }else {
            for(int i=0;i<jsonArray.size();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // mb is final so each row's listeners capture that row's own bean.
                final MissionBean mb = JSON.parseObject(jsonObject.toString(),MissionBean.class);
                // An empty element ends the whole loop with a warning, and rows built so far stay.
                // For example, if index 2 is empty, rows "1." and "2." remain and nothing after
                // them is added.
                if(null == jsonObject||jsonObject.isEmpty()){
                    WarnMessage.ShowMessage(this, "获取示例图失败");
                    return;
                } else {
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_mission_step_big_pic,null);
                    TextView layout_mission_step_num = (TextView) view.findViewById(R.id.layout_mission_step_num);
                    final HighLightTextView layout_mission_step_desc = (HighLightTextView) view.findViewById(R.id.layout_mission_step_desc);
                    final ImageView layout_mission_step_example_pic = (ImageView) view.findViewById(R.id.layout_mission_step_example_pic);
                    // Numbering is one-based: the element at index 2 is labelled "3.".
                    layout_mission_step_num.setText((i+1)+".");
                    // A step without a description falls back to a fixed caption meaning the step
                    // is shown in the picture.
                    if(TextUtils.isEmpty(mb.getDescr())){
                        layout_mission_step_desc.setText("如图所示：");
                    }else {
                        layout_mission_step_desc.setText(mb.getDescr());
                    }
                    // A fresh options object is built per row, but all of them use the shared
                    // loadingDrawable.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .showImageOnLoading(loadingDrawable)
                            .showImageForEmptyUri(loadingDrawable)
                            .showImageOnFail(loadingDrawable)
                            .build();
                    ImageLoader.getInstance().displayImage(mb.getImg(),layout_mission_step_example_pic,options);
                    // An empty image URL hides the picture, and the click handler checks the URL
                    // again, so an empty URL never opens the viewer.
                    if(TextUtils.isEmpty(mb.getImg())){
                        layout_mission_step_example_pic.setVisibility(View.GONE);
                    }
                    layout_mission_step_example_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the full-size viewer at index 0, passing the same URL twice
                            // and the tapped view as its source.
                            if(!TextUtils.isEmpty(mb.getImg()))
                            Intent2LookBigPic.toLookBigPic(AlreadyPublishMissionContentActivity.this,layout_mission_step_example_pic,0,mb.getImg(),mb.getImg());
                        }
                    });
                    // As with the main description, a long press copies this step's text and
                    // consumes the event.
                    layout_mission_step_desc.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ClipboardManager copy = (ClipboardManager) AlreadyPublishMissionContentActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                            copy.setText(mb.getDescr());
                            WarnMessage.ShowMessage(AlreadyPublishMissionContentActivity.this, "已复制到粘贴板");
                            return true;
                        }
                    });
                    // Same link handling as the main description: only URLs open, through
                    // ACTION_VIEW.
                    layout_mission_step_desc.setOnLinkClickListener(new HighLightTextView.OnLinkClickListener() {
                        @Override
                        public void onTopicClick(String topic) {

                        }

                        @Override
                        public void onAtClick(String at) {

                        }

                        @Override
                        public void onUrlClick(String url) {
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        }
                    });
                    layout.addView(view);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.layout_mission_info_head:
                if(!TextUtils.isEmpty(pubUid)){
                    // The publisher avatar opens the user's own profile when pubUid matches the
                    // signed-in id; otherwise it opens the other user's page with pubUid passed as
                    // "accid".
                    if(pubUid.equals(UserMessage.getInstance().GetId())){
                        Intent intent = new Intent(this, MyInformationsActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(this, OnesInformationActivity3.class);
                        intent.putExtra("accid",pubUid);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.layout_mission_info_contact_me:
                // A chat starts only when both the publisher id and nickname arrived with the
                // mission data.
                if(!TextUtils.isEmpty(pubUid)&&!TextUtils.isEmpty(nickname))SessionHelper.startP2PSession(this, pubUid,nickname);
                break;
            default:
                break;
        }
    }
}
