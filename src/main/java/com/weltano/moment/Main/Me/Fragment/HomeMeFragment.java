/*
 * Shows the signed-in user's profile page: avatar, nickname, signature, real-name status and VIP
 * badge, all read from the UserMessage singleton, plus rows that open other screens. onCreateView
 * inflates the layout, registers with EventManager, wires the clicks and fills the header, and
 * onDestroy unregisters. The header is refreshed in two other ways. onActivityResult redraws it
 * when the user-info screen returns, and onEventMainThread updates single parts when posted events
 * report a status, VIP or nickname change. The recommender row is the only one that asks the
 * server first, fetching the recommender's id before it opens their profile.
 */
package com.weltano.moment.Main.Me.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Circle.Activity.MyCircleListActivity2;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Me.Activity.AboutUsActivity;
import com.weltano.moment.Main.Me.Activity.AuditIdentifyFailActivity;
import com.weltano.moment.Main.Me.Activity.BlackListActivity;
import com.weltano.moment.Main.Me.Activity.GoodsBankActivity;
import com.weltano.moment.Main.Me.Activity.IdentifyActivity;
import com.weltano.moment.Main.Me.Activity.RecommendNewManActivity;
import com.weltano.moment.Main.Me.Activity.SettingActivity;
import com.weltano.moment.Main.Me.Activity.UserInfoActivity;
import com.weltano.moment.Main.Me.Activity.VipActivity;
import com.weltano.moment.Main.Me.Activity.WalletActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMeFragment extends Fragment implements View.OnClickListener{
    /**
     * This is the inflated root layout; it must be assigned before initViews runs, because every
     * lookup there goes through it.
     */
    private View view;

    public HomeMeFragment() {
    }

    private HeadImageView mImgUserHead;
    private ImageView mImageViewSelfVerify,mImageViewVip;
    private TextView mTvUserName;
    private TextView mTvUserSign;
    private TextView mTvRealName;


    private LinearLayout mLayoutUserInfo;
    private LinearLayout mLayoutIdentify;
    private LinearLayout mLayoutMyCircle,mLayoutMyGoods;
    private LinearLayout mLayoutWallet,mLayoutApplyVIP;
    private LinearLayout mLayoutRecommendAndInvite;
    private LinearLayout mLayoutBlackList;
    private LinearLayout mLayoutSetting;
    private LinearLayout mLayoutHotPhone;
    private LinearLayout mLayoutMyReferences;

    /**
     * The user id is read once in initData. GetRecommenderInfo sends this stored value, not a
     * fresh read from UserMessage.
     */
    private String UserID;
    private boolean isRealName = false;
    /**
     * This is a snapshot taken in initData. Both onCreateView and onActivityResult read this
     * stored value, while event code 2 reads UserMessage directly.
     */
    private boolean isVip = false;

    private boolean isLoading = false;

    /**
     * onActivityResult matches only this request code and ignores resultCode, so the header is
     * redrawn each time UserInfoActivity returns, whatever its result.
     */
    public static final int REQUEST_USER_INFO = 1114;

    /**
     * Looks up every header widget and row, and routes all row clicks to this fragment's onClick,
     * which tells them apart by view id.
     */
    private void initViews(){
        mImgUserHead = (HeadImageView)view.findViewById(R.id.me_user_head);

        // This avatar is shown first and is then replaced by the ImageLoader call in onCreateView.
        mImgUserHead.loadBuddyAvatar("admin");

        mImageViewSelfVerify = (ImageView) view.findViewById(R.id.me_user_self_verify);
        mImageViewVip = (ImageView) view.findViewById(R.id.me_user_vip);

        mTvUserName = (TextView)view.findViewById(R.id.me_user_name);
        mTvUserSign = (TextView)view.findViewById(R.id.me_user_sign);
        mTvRealName = (TextView)view.findViewById(R.id.home_me_already_identify);

        mLayoutUserInfo = (LinearLayout)view.findViewById(R.id.me_layout_user_info);
        mLayoutIdentify = (LinearLayout)view.findViewById(R.id.me_layout_identify);
        mLayoutMyCircle = (LinearLayout)view.findViewById(R.id.me_layout_my_circle);
        mLayoutMyGoods = (LinearLayout)view.findViewById(R.id.me_layout_my_goods);
        mLayoutWallet = (LinearLayout)view.findViewById(R.id.me_layout_my_wallet);
        mLayoutApplyVIP = (LinearLayout)view.findViewById(R.id.me_layout_apply_vip);
        mLayoutRecommendAndInvite = (LinearLayout)view.findViewById(R.id.me_layout_recommend_and_invite);
        mLayoutBlackList = (LinearLayout)view.findViewById(R.id.me_layout_black_list);
        mLayoutSetting = (LinearLayout)view.findViewById(R.id.me_layout_setting);
        mLayoutHotPhone = (LinearLayout)view.findViewById(R.id.me_layout_service_hot_phone);
        mLayoutMyReferences =(LinearLayout)view.findViewById(R.id.me_layout_my_references);

        mLayoutUserInfo.setOnClickListener(this);
        mLayoutIdentify.setOnClickListener(this);
        mLayoutMyCircle.setOnClickListener(this);
        mLayoutMyGoods.setOnClickListener(this);
        mLayoutWallet.setOnClickListener(this);
        mLayoutApplyVIP.setOnClickListener(this);
        mLayoutRecommendAndInvite.setOnClickListener(this);
        mLayoutBlackList.setOnClickListener(this);
        mLayoutSetting.setOnClickListener(this);
        mLayoutHotPhone.setOnClickListener(this);
        mLayoutMyReferences.setOnClickListener(this);
    }

    /**
     * Copies the id, the real-name flag and the VIP flag out of UserMessage at view creation time.
     */
    private void initData(){
        UserID = UserMessage.getInstance().GetId();
        isRealName = UserMessage.getInstance().getRealName();
        isVip = UserMessage.getInstance().isVIP();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_me, container,false);
        // Registration is needed for onEventMainThread to receive PostEvent; it is paired with the
        // unregister call in onDestroy.
        EventManager.register(this);

        // Runs before the header is filled below, because those calls use the widget fields that
        // initViews sets.
        initViews();
        initData();

        // The default avatar is shown while loading, for an empty URL and on a failed load; images
        // are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                .build();

        ImageLoader.getInstance().displayImage(UserMessage.getInstance().GetImageUrl(), mImgUserHead,options);
        mTvUserName.setText(UserMessage.getInstance().GetNickName());
        // A blank or null signature is replaced by placeholder text.
        if (TextUtils.isEmpty(UserMessage.getInstance().GetSignature())){
            mTvUserSign.setText("这个家伙什么也没留下");
        }else{
            mTvUserSign.setText(UserMessage.getInstance().GetSignature());
        }

        // Status "9" means failed, "1" under review and "2" verified; any other value, including
        // null, falls through to "not verified". Only the verified case uses blue and hides the
        // self-verify icon.
        if ("9".equals(UserMessage.getInstance().getRealNameStatus())){
            mTvRealName.setText("认证失败  ");
            mTvRealName.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
        }else if ("1".equals(UserMessage.getInstance().getRealNameStatus())){
            mTvRealName.setText("审核中  ");
            mTvRealName.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
        }else if ("2".equals(UserMessage.getInstance().getRealNameStatus())){
            mTvRealName.setText("已认证  ");
            mTvRealName.setTextColor(getResources().getColor(R.color.blue));
            mImageViewSelfVerify.setVisibility(View.GONE);
        }else{
            mTvRealName.setText("未认证  ");
            mTvRealName.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
        }
        
        if (isVip){  
            mImageViewVip.setVisibility(View.VISIBLE);
        }else{
            mImageViewVip.setVisibility(View.GONE);
        }
        
        
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.me_layout_apply_vip:
                intent = new Intent(getActivity(), VipActivity.class);
                startActivity(intent);
                break;
            case R.id.me_layout_user_info:
                intent = new Intent(getActivity(), UserInfoActivity.class);
                // The screen is started for a result so that onActivityResult can redraw the
                // header when the user comes back.
                startActivityForResult(intent,REQUEST_USER_INFO);
                break;
            case R.id.me_layout_identify:
                // Verified and under-review users only get a toast. A failed status opens the
                // audit-failure screen, and any other status opens the identity form.
                if ("2".equals(UserMessage.getInstance().getRealNameStatus())){
                    WarnMessage.ShowMessage(getActivity(),"您已经实名认证了");
                }else if ("1".equals(UserMessage.getInstance().getRealNameStatus())){
                    WarnMessage.ShowMessage(getActivity(),"实名认证审核中");
                }else if ("9".equals(UserMessage.getInstance().getRealNameStatus())){
                    intent = new Intent(getActivity(), AuditIdentifyFailActivity.class);
                    startActivity(intent);
                }else {
                    intent = new Intent(getActivity(), IdentifyActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.me_layout_my_circle:
                intent = new Intent(getActivity(), MyCircleListActivity2.class);
                // The target screen receives where it was opened from and the current user's id.
                intent.putExtra("comeFrom","HomeMeFragmet");
                intent.putExtra("uid",UserMessage.getInstance().GetId());
                startActivity(intent);
                break;
            case R.id.me_layout_my_references:
                // No screen opens here; navigation waits for the server's reply in
                // GetRecommenderInfo.
                GetRecommenderInfo();
                break;

            case R.id.me_layout_my_goods:
                intent = new Intent(getActivity(), GoodsBankActivity.class);
                startActivity(intent);
                break;
            case R.id.me_layout_my_wallet:
                intent = new Intent(getActivity(), WalletActivity.class);
                startActivity(intent);
                break;
            case R.id.me_layout_recommend_and_invite:
                intent = new Intent(getActivity(), RecommendNewManActivity.class);
                startActivity(intent);
                break;
            case R.id.me_layout_black_list:
                intent = new Intent(getActivity(), BlackListActivity.class);
                startActivity(intent);
                break;
            case R.id.me_layout_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.me_layout_service_hot_phone:
                intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                
                break;
        }
    }

    /**
     * Shows a loading dialog, then posts the stored UserID. A 200 reply with data is parsed into a
     * ChainBean, whose uid opens OnesInformationActivity3 under the "accid" extra. Blank data or
     * the no-recommender code shows a "no recommender" toast. Any other code closes the dialog and
     * shows nothing.
     */
    private void GetRecommenderInfo() {
        final LoadingDialog loadingDialog = new LoadingDialog(getContext(),"正在加载");
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.Url + Urls.GetRecommenderInfo, Params.loadingRecommenderInfo(UserID), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                // The dialog is dismissed before the code is checked, so every server reply closes
                // it, including codes that match neither branch.
                loadingDialog.dismiss();
                Result r = JSON.parseObject(result, Result.class);
                if (200 == r.getCode()) {
                    if (TextUtils.isEmpty(r.getData())) {
                        WarnMessage.ShowMessage(getActivity(), "暂无推荐人");
                    } else {
                        // The data field holds a JSON object here, not an array as in the list
                        // loads.
                        ChainBean cb = JSON.parseObject(r.getData(),ChainBean.class);
                        String uid = cb.getUid();
                        Intent intent = new Intent(getContext(), OnesInformationActivity3.class);
                        intent.putExtra("accid", uid);
                        startActivity(intent);
                    }
                }else if (Constant.NOT_HAVE_RECOMMENDER == r.getCode()) {
                    loadingDialog.dismiss();
                    WarnMessage.ShowMessage(getActivity(), "暂无推荐人");
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                // A network failure shows the error text exactly as received, with no fallback
                // message.
                WarnMessage.ShowMessage(getActivity(), error_message);
               
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         if (REQUEST_USER_INFO == requestCode) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                    .build();
            ImageLoader.getInstance().displayImage(UserMessage.getInstance().GetImageUrl(), mImgUserHead,options);
            mTvUserName.setText(UserMessage.getInstance().GetNickName());
            if (TextUtils.isEmpty(UserMessage.getInstance().GetSignature())){
                mTvUserSign.setText("这个家伙什么也没留下");
            }else{
                mTvUserSign.setText(UserMessage.getInstance().GetSignature());
            }

            // Uses the same status codes as onCreateView; only the label text is set here.
            if ("9".equals(UserMessage.getInstance().getRealNameStatus())){
                mTvRealName.setText("认证失败");
            }else if ("1".equals(UserMessage.getInstance().getRealNameStatus())){
                mTvRealName.setText("审核中");
            }else if ("2".equals(UserMessage.getInstance().getRealNameStatus())){
                mTvRealName.setText("已认证");
            }else{
                mTvRealName.setText("未认证");
            }  
            // This reads the isVip field captured in initData, not a fresh value from UserMessage.
            if (isVip){
                mImageViewVip.setVisibility(View.VISIBLE);
            }else{
                mImageViewVip.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * ThreadMode.MAIN delivers events on the main thread, so the handler can change views
     * directly; event codes other than 1, 2 and 22 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what){
            // real-name status changed
            case 1:
                if ("9".equals(UserMessage.getInstance().getRealNameStatus())){
                    mTvRealName.setText("认证失败");
                }else if ("1".equals(UserMessage.getInstance().getRealNameStatus())){
                    mTvRealName.setText("审核中");
                }else if ("2".equals(UserMessage.getInstance().getRealNameStatus())){
                    mTvRealName.setText("已认证");
                }else{
                    mTvRealName.setText("未认证");
                }
                break;
            // VIP status changed
            case 2:
                // Reads the VIP state live from UserMessage, not from the isVip field.
                if (UserMessage.getInstance().isVIP()){
                    mImageViewVip.setVisibility(View.VISIBLE);
                }else{
                    mImageViewVip.setVisibility(View.GONE);
                }
                break;
            // nickname changed
            case 22:
                mTvUserName.setText(UserMessage.getInstance().GetNickName());
                break;
        }
    }
}
