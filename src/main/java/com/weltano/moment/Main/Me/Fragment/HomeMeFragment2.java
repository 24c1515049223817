package com.weltano.moment.Main.Me.Fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CustomNotice;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Circle.Activity.MyCircleListActivity2;
import com.weltano.moment.Main.Circle.Activity.ShareToOthresActivity;
import com.weltano.moment.Main.Extension.Activity.ExtensionProfitActivity2;
import com.weltano.moment.Main.Me.Activity.AboutUsActivity;
import com.weltano.moment.Main.Me.Activity.AllTheChipsActivity;
import com.weltano.moment.Main.Me.Activity.AuditIdentifyFailActivity;
import com.weltano.moment.Main.Me.Activity.BlackListActivity;
import com.weltano.moment.Main.Me.Activity.GoodsBankActivity;
import com.weltano.moment.Main.Me.Activity.IdentifyActivity;
import com.weltano.moment.Main.Me.Activity.MyReferencesActivity2;
import com.weltano.moment.Main.Me.Activity.NewUserNeedReadActivity;
import com.weltano.moment.Main.Me.Activity.PosterCenterActivity;
import com.weltano.moment.Main.Me.Activity.RecommendNewManActivity;
import com.weltano.moment.Main.Me.Activity.RedDiamondActivity;
import com.weltano.moment.Main.Me.Activity.SettingActivity;
import com.weltano.moment.Main.Me.Activity.TotalIncomeActivity;
import com.weltano.moment.Main.Me.Activity.TotalVipActivity;
import com.weltano.moment.Main.Me.Activity.UserInfoActivity;
import com.weltano.moment.Main.Me.Activity.VipActivity;
import com.weltano.moment.Main.Me.Activity.WalletActivity;
import com.weltano.moment.Main.Mission.Activity.MissionBlackListActivity;
import com.weltano.moment.Model.Extension;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LimitMsgSpUtil;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.gen.CustomNoticeDao;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class HomeMeFragment2 extends Fragment  implements View.OnClickListener {

    private View view;
    private CircleImageView mImgUserHead;
    private ImageView mImageViewVip;
    private ImageView mImgRedDiamond;

    private TextView mTvBackMoney;
    private TextView mTvUserName;
    private TextView mTvUserSign;
    private TextView mTvRedDot;
    private TextView mTvSignRedDot;
    private TextView mTvTotalIncomeRedDot;

    private LinearLayout mLayoutUserInfo;
    private LinearLayout mLayoutMyCircle;
    private LinearLayout mLayoutMissionBlackList;

    private LinearLayout mLayoutPosterCenter;
    private LinearLayout mLayoutToSign;
    private LinearLayout mLayoutMyGoods;
    private LinearLayout mLayoutWallet;
    private LinearLayout mLayoutExtension;
    private LinearLayout mLayoutSetting;
    private LinearLayout mLayoutHotPhone;
    private LinearLayout mLayoutApplyVIP;
    private LinearLayout mLayoutApplyRedDiamond;
    private LinearLayout mLayoutMyReferences;
    private LinearLayout mLayoutNewUserRead;
    private LinearLayout mLayoutToExtension;
    private LinearLayout mLayoutTotalVip;
    private LinearLayout mLayoutTotalIncome;
    private String url = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_left_drawer_me, container, false);

        EventManager.register(this);

        initViews();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                .build();

        ImageLoader.getInstance().displayImage(UserMessage.getInstance().GetImageUrl(), mImgUserHead, options);

        mTvUserName.setText(UserMessage.getInstance().GetNickName());

        if (TextUtils.isEmpty(UserMessage.getInstance().GetSignature())) {
            mTvUserSign.setText("这个家伙什么也没留下");
        } else {
            mTvUserSign.setText(UserMessage.getInstance().GetSignature());
        }

        if (UserMessage.getInstance().isVIP()) {
            mImageViewVip.setVisibility(View.VISIBLE);
        } else {
            mImageViewVip.setVisibility(View.GONE);
        }
        LoadPromotionRebate();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (UserMessage.getInstance().isRedDiamond()) {
            mImgRedDiamond.setVisibility(View.VISIBLE);
        } else {
            mImgRedDiamond.setVisibility(View.GONE);
        }

        if (UserMessage.getInstance().isVIP()) {
            mImageViewVip.setVisibility(View.VISIBLE);
        } else {
            mImageViewVip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.sendEmptyMessage(30);
        if (UserMessage.getInstance().isRedDiamond()) {
            mImgRedDiamond.setVisibility(View.VISIBLE);
        } else {
            mImgRedDiamond.setVisibility(View.GONE);
        }

        if (UserMessage.getInstance().isVIP()) {
            mImageViewVip.setVisibility(View.VISIBLE);
        } else {
            mImageViewVip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    private void initViews() {

        mImgUserHead = (CircleImageView) view.findViewById(R.id.me_user_head);
        mImageViewVip = (ImageView) view.findViewById(R.id.me_user_vip);
        mImgRedDiamond = (ImageView) view.findViewById(R.id.me_user_red_diamond);
        mTvBackMoney= (TextView) view.findViewById(R.id.extension_share_back_money);

        mTvUserName = (TextView) view.findViewById(R.id.me_user_name);
        mTvUserSign = (TextView) view.findViewById(R.id.me_user_sign);
        mTvRedDot = (TextView) view.findViewById(R.id.extension_red_dot);
        mTvSignRedDot = (TextView) view.findViewById(R.id.me_layout_sign_red_dot);

        mLayoutUserInfo = (LinearLayout) view.findViewById(R.id.me_layout_user_info);
        mLayoutToSign = (LinearLayout) view.findViewById(R.id.me_layout_to_sign);
        mLayoutMyCircle = (LinearLayout) view.findViewById(R.id.me_layout_my_circle);
        mLayoutMyGoods = (LinearLayout) view.findViewById(R.id.me_layout_my_goods);
        mLayoutPosterCenter = (LinearLayout) view.findViewById(R.id.me_layout_poster_center);
        mLayoutWallet = (LinearLayout) view.findViewById(R.id.me_layout_my_wallet);
        mLayoutExtension = (LinearLayout) view.findViewById(R.id.me_layout_extension);

        mLayoutTotalVip= (LinearLayout) view.findViewById(R.id.me_layout_total_vip);
        mLayoutToExtension = (LinearLayout) view.findViewById(R.id.me_layout_to_extension);
        mLayoutApplyVIP = (LinearLayout) view.findViewById(R.id.me_layout_apply_vip);
        mLayoutApplyRedDiamond = (LinearLayout) view.findViewById(R.id.me_layout_apply_red_diamond);
        mLayoutSetting = (LinearLayout) view.findViewById(R.id.me_layout_setting);
        mLayoutHotPhone = (LinearLayout) view.findViewById(R.id.me_layout_service_hot_phone);
        mLayoutMyReferences = (LinearLayout) view.findViewById(R.id.me_layout_my_references);
        mLayoutNewUserRead = (LinearLayout) view.findViewById(R.id.me_layout_new_user_read);
        mLayoutMissionBlackList = (LinearLayout) view.findViewById(R.id.me_layout_mission_black_list);
        mLayoutTotalIncome = (LinearLayout) view.findViewById(R.id.me_layout_total_income);
        mTvTotalIncomeRedDot = (TextView) view.findViewById(R.id.me_layout_total_income_red_dot);

        mLayoutToSign.setOnClickListener(this);
        mLayoutUserInfo.setOnClickListener(this);
        mLayoutMyCircle.setOnClickListener(this);
        mLayoutPosterCenter.setOnClickListener(this);
        mLayoutMyGoods.setOnClickListener(this);
        mLayoutWallet.setOnClickListener(this);
        mLayoutExtension.setOnClickListener(this);
        mLayoutApplyVIP.setOnClickListener(this);
        mLayoutTotalVip.setOnClickListener(this);
        mLayoutApplyRedDiamond.setOnClickListener(this);
        mLayoutSetting.setOnClickListener(this);
        mLayoutHotPhone.setOnClickListener(this);
        mLayoutMyReferences.setOnClickListener(this);
        mLayoutNewUserRead.setOnClickListener(this);
        mLayoutMissionBlackList.setOnClickListener(this);
        mLayoutToExtension.setOnClickListener(this);
        mLayoutTotalIncome.setOnClickListener(this);
        //实名认证、黑名单、推荐新人三行由 onClick 处理
        view.findViewById(R.id.me_layout_identify).setOnClickListener(this);
        view.findViewById(R.id.me_layout_black_list).setOnClickListener(this);
        view.findViewById(R.id.me_layout_recommend_and_invite).setOnClickListener(this);

        boolean signIsRedDaoMiss = LimitMsgSpUtil.getInstance().getSignIsRedDotMiss();
        if (signIsRedDaoMiss) {
            mTvSignRedDot.setVisibility(View.GONE);
        } else {
            mTvSignRedDot.setVisibility(View.VISIBLE);
        }

        boolean extensionIsRedDaoMiss = LimitMsgSpUtil.getInstance().getTotalIncomeIsRedDotMiss();
        if (extensionIsRedDaoMiss) {
            mTvTotalIncomeRedDot.setVisibility(View.GONE);
        } else {
            mTvTotalIncomeRedDot.setVisibility(View.VISIBLE);
        }
    }

    private void LoadPromotionRebate() {
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.UserInfoUrl+Urls.getPromotionRebate2, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode() && !TextUtils.isEmpty(response.getData())) {
                    Extension extension = JSON.parseObject(response.getData(),Extension.class);
                    if(extension != null){
                        if(TextUtils.isEmpty(extension.getPromotionInTxt())){
                            mTvBackMoney.setVisibility(View.GONE);
                        }else {
                            mTvBackMoney.setVisibility(View.VISIBLE);
                            mTvBackMoney.setText(extension.getPromotionInTxt());
                        }
                        url = extension.getPromoteUrl();
                    }
                }
            }
            @Override
            public void Fail(String error_message) {

            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_layout_apply_vip:
                Intent intent6 = new Intent(getActivity(), VipActivity.class);
                startActivity(intent6);
                break;
            case R.id.me_layout_user_info:
                Intent intent1 = new Intent(getActivity(), UserInfoActivity.class);
                startActivityForResult(intent1, Constant.ME_USER_INFO_REQUEST_CODE);
                break;
            case R.id.me_layout_identify:
                if ("2".equals(UserMessage.getInstance().getRealNameStatus())) {
                    WarnMessage.ShowMessage(getActivity(), "您已经实名认证了");
                } else if ("1".equals(UserMessage.getInstance().getRealNameStatus())) {
                    WarnMessage.ShowMessage(getActivity(), "实名认证审核中");
                } else if ("9".equals(UserMessage.getInstance().getRealNameStatus())) {
                    Intent intent2 = new Intent(getActivity(), AuditIdentifyFailActivity.class);
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(getActivity(), IdentifyActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.me_layout_my_circle:
                Intent intent5 = new Intent(getActivity(), MyCircleListActivity2.class);
                intent5.putExtra("comeFrom", "HomeMeFragmet");
                intent5.putExtra("uid", UserMessage.getInstance().GetId());
                startActivity(intent5);
                break;
            case R.id.me_layout_my_references:
                Intent intent = new Intent(getContext(), MyReferencesActivity2.class);
                startActivity(intent);
                break;
            case R.id.me_layout_my_goods:
                Intent intent4= new Intent(getActivity(), GoodsBankActivity.class);
                startActivity(intent4);
                break;
            case R.id.me_layout_my_wallet:
                Intent intent3 = new Intent(getActivity(), WalletActivity.class);
                startActivity(intent3);
                break;
            case R.id.me_layout_recommend_and_invite:
                Intent intent7 = new Intent(getActivity(), RecommendNewManActivity.class);
                startActivity(intent7);
                break;
            case R.id.me_layout_black_list:
                Intent intent8 = new Intent(getActivity(), BlackListActivity.class);
                startActivity(intent8);
                break;
            case R.id.me_layout_setting:
                Intent intent9 = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent9);
                break;
            case R.id.me_layout_service_hot_phone:
                Intent intent10 = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent10);
                break;
            //签到
            case R.id.me_layout_to_sign:
                mTvSignRedDot.setVisibility(View.GONE);
                LimitMsgSpUtil.getInstance().setSignIsRedDotMiss(true);
                LimitMsgSpUtil.getInstance().setLastTimesSignTime();

                EventManager.post(809, new PostEvent());
                Intent intent_to_sign = new Intent(getActivity(),AllTheChipsActivity.class);
                startActivity(intent_to_sign);
                break;
            //海报中心
            case R.id.me_layout_poster_center:
                Intent poster_intent = new Intent(getActivity(), PosterCenterActivity.class);
                startActivity(poster_intent);
                break;
            //我的推广
            case R.id.me_layout_extension:
                Intent intent_extension = new Intent(getActivity(), ExtensionProfitActivity2.class);
                startActivity(intent_extension);
                break;
            case R.id.me_layout_total_income:
                mTvTotalIncomeRedDot.setVisibility(View.GONE);
                LimitMsgSpUtil.getInstance().setTotalIncomeIsRedDotMiss(true);
                LimitMsgSpUtil.getInstance().setLastTimesLookRankTime();
                EventManager.post(809, new PostEvent());

                Intent intent12 = new Intent(getContext(), TotalIncomeActivity.class);
                startActivity(intent12);
                break;
            case R.id.me_layout_to_extension:
                Intent i = new Intent(getActivity(), ShareToOthresActivity.class);
                i.putExtra("from_type","recommend");
                startActivity(i);
                break;
            case R.id.me_layout_total_vip:
                Intent intent_total_vip = new Intent(getActivity(), TotalVipActivity.class);
                startActivity(intent_total_vip);
                break;
            case R.id.me_layout_apply_red_diamond:
                Intent intent11 = new Intent(getContext(), RedDiamondActivity.class);
                startActivity(intent11);
                break;
            case R.id.me_layout_new_user_read:
                Intent intent2 = new Intent(getContext(),NewUserNeedReadActivity.class);
                startActivity(intent2);
                break;
            case R.id.me_layout_mission_black_list:
                Intent to_mission_black_list = new Intent(getActivity(),MissionBlackListActivity.class);
                startActivity(to_mission_black_list);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Constant.ME_USER_INFO_REQUEST_CODE == requestCode) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
                    .showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
                    .build();

            ImageLoader.getInstance().displayImage(UserMessage.getInstance().GetImageUrl(), mImgUserHead, options);
            mTvUserName.setText(UserMessage.getInstance().GetNickName());

            if (TextUtils.isEmpty(UserMessage.getInstance().GetSignature())) {
                mTvUserSign.setText("这个家伙什么也没留下");
            } else {
                mTvUserSign.setText(UserMessage.getInstance().GetSignature());
            }

            if (UserMessage.getInstance().isVIP()) {
                mImageViewVip.setVisibility(View.VISIBLE);
            } else {
                mImageViewVip.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        switch (event.what) {
            case 2:
                if (UserMessage.getInstance().isVIP()) {
                    mImageViewVip.setVisibility(View.VISIBLE);
                } else {
                    mImageViewVip.setVisibility(View.GONE);
                }
                break;
            case 22:
                mTvUserName.setText(UserMessage.getInstance().GetNickName());
                break;

            case 809:
                handler.sendEmptyMessage(30);
                break;
            case 269043:
                handler.sendEmptyMessage(30);
                break;
            default:
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 30:
                    CustomNoticeDao customNoticeDao = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
                    QueryBuilder<CustomNotice> builder = customNoticeDao.queryBuilder();
                    builder.where(builder.or(CustomNoticeDao.Properties.NoticeType.eq("666"),
                            CustomNoticeDao.Properties.NoticeType.eq("730"),
                            CustomNoticeDao.Properties.NoticeType.eq("667"),
                                    CustomNoticeDao.Properties.NoticeType.eq("668")
                    ), CustomNoticeDao.Properties.IsView.eq("no"));

                    List<CustomNotice> list = builder.list();
                    int unreadJPushNum = list.size();

                    //类型为700的通知未读数
                    CustomNoticeDao customNoticeDao2 = AppApplication.getInstances().getDaoSession().getCustomNoticeDao();
                    QueryBuilder<CustomNotice> builder2 = customNoticeDao2.queryBuilder();
                    builder2.where(CustomNoticeDao.Properties.NoticeType.eq("700"), CustomNoticeDao.Properties.IsView.eq("no"));
                    List<CustomNotice> list2 = builder2.list();

                    int unreadNum = list2.size();

                    if (unreadJPushNum > 0 || unreadNum > 0) {
                        mTvRedDot.setVisibility(View.VISIBLE);

                    } else {
                        mTvRedDot.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
        }
    };
}
