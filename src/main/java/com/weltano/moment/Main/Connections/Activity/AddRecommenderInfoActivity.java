/*
 * Shows the profile of a prospective recommender found by a phone search. initData reads the
 * "accid" and "mobile" extras. initViews binds the views and shows a loading dialog. getUserInfo
 * then posts accid to the searchUserInfo2 endpoint. A successful reply is parsed into a UserBean
 * and rendered by updateUserInfo. onClick handles going back, copying the displayed WeChat id
 * after a confirmation dialog, and submitting, which hands accid to RecommendVerificationActivity
 * and closes this screen.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CircleImageView;
import com.weltano.moment.View.LoadingDialog;

public class AddRecommenderInfoActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTvTitle;

	private CircleImageView mImgHead;
	/**
	 * Created and shown in initViews; each getUserInfo callback dismisses it. getUserInfo must
	 * therefore run after initViews.
	 */
	private LoadingDialog loadingDialog;
	private ImageView mImgSelfVerify;
	private ImageView mImgRedDiamond;
	private ImageView mImgVip;
	private ImageView mImgUserSex;
	private TextView mTvName;
	private TextView mTvMobile;
	private TextView mTvWx;
	private TextView mTvAddress;
	private TextView mTvSignature;
	private LinearLayout mLayoutMobile;
	private LinearLayout mLayoutAddress;
	private LinearLayout mLayoutName;
	private LinearLayout mLayoutSignature;
	private LinearLayout mLayoutIndustry;
	private TextView mTvIndustry1;
	private TextView mTvIndustry2;
	private TextView mTvIndustry3;

	/**
	 * The profile container. It is made visible only when a non-null user arrives.
	 */
	private LinearLayout layout;

	/**
	 * Taken from the "accid" extra. It is sent in the profile request and forwarded unchanged on
	 * submit.
	 */
	private String account;
	private String mobile;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_recommender_info);
		AppApplication.getInstances().addActivity(this);

		getSupportActionBar().hide();

		// initData must run first so account is set before getUserInfo sends it. initViews must
		// run before getUserInfo so the dialog and views exist when the callbacks fire.
		initData();
		initViews();
		getUserInfo();
	}

	private void initData(){
		account = getIntent().getStringExtra("accid");
		mobile = getIntent().getStringExtra("mobile");
	}

	private void initViews(){
		loadingDialog = new LoadingDialog(this, "正在加载");
		loadingDialog.show();

		mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
		mTvTitle.setText("他的资料");

		layout = (LinearLayout) findViewById(R.id.information_layout);
		mImgHead = (CircleImageView) findViewById(R.id.information_user_head);
		mImgSelfVerify = (ImageView) findViewById(R.id.information_user_self_verify);
		mImgVip = (ImageView) findViewById(R.id.information_user_vip);
		mImgRedDiamond = (ImageView) findViewById(R.id.information_user_red_diamond);
		mImgUserSex = (ImageView) findViewById(R.id.information_user_sex);
		mTvName = (TextView) findViewById(R.id.information_user_name);
		mTvMobile = (TextView) findViewById(R.id.information_user_mobile);
		mTvWx = (TextView) findViewById(R.id.information_user_wx);
		mTvAddress = (TextView) findViewById(R.id.information_user_address);
		mTvSignature = (TextView) findViewById(R.id.information_user_sign);


		mTvIndustry1 = (TextView) findViewById(R.id.information_user_industry1);
		mTvIndustry2 = (TextView) findViewById(R.id.information_user_industry2);
		mTvIndustry3 = (TextView) findViewById(R.id.information_user_industry3);
		mLayoutIndustry = (LinearLayout) findViewById(R.id.information_user_industry_layout);
	}

	private void getUserInfo(){
		VolleyResult volleyResult = new VolleyResult(AddRecommenderInfoActivity.this,
				Urls.Url + Urls.searchUserInfo2,
				Params.searchUserInfo2(account),
				new VolleyResultCallBack() {
					@Override
					public void Success( String result) {
						// The dialog is dismissed before the reply is parsed, so it closes on
						// every outcome, including an empty body.
						loadingDialog.dismiss();
						Result response = JSON.parseObject(result, Result.class);
						int code = response.getCode();
						// Code 200 with empty data shows a generic load failure. Any non-200 code
						// shows the server's msg, or that same generic text when msg is empty.
						if (200 == code) {
							if (TextUtils.isEmpty(response.getData())) {
								WarnMessage.ShowMessage(AddRecommenderInfoActivity.this, "加载用户资料失败");
							} else {
								final UserBean user = JSON.parseObject(response.getData(), UserBean.class);
								updateUserInfo(user);
							}
						} else {
							String message = response.getMsg();
							if (TextUtils.isEmpty(message)) {
								WarnMessage.ShowMessage(AddRecommenderInfoActivity.this, "加载用户资料失败");
							} else {
								WarnMessage.ShowMessage(AddRecommenderInfoActivity.this, message);
							}
						}
					}

					@Override
					public void Fail( String error_message) {
						loadingDialog.dismiss();
						WarnMessage.ShowMessage(AddRecommenderInfoActivity.this, error_message);
					}
				});
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}

	private void updateUserInfo(final UserBean user){

		// A null user changes nothing, so the container keeps whatever visibility the layout gave
		// it.
		if(user!=null) {
			layout.setVisibility(View.VISIBLE);

			//设置头像
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
					.showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
					.showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
					.build();
			// The default avatar is shown while loading, for an empty URI and on failure. The
			// image is cached both in memory and on disk.
			ImageLoader.getInstance().displayImage(user.getAvater(), mImgHead, options);

			//设置昵称
			if (TextUtils.isEmpty(user.getNickname())) {
				mTvName.setText("这个家伙没有留下名字");
			} else {
				mTvName.setText(user.getNickname());
			}

			//设置手机号
			if (TextUtils.isEmpty(user.getMobile())) {
				mTvMobile.setText("这个家伙没有留下联系方式");
			} else {
				try {
					// Characters 3 to 6 are masked: "13812345678" becomes "138****5678". If the
					// number is shorter than 7, StringBuilder clips the end, so "13812" becomes
					// "138****". If it is shorter than 3, replace throws, and the catch shows the
					// number unmasked.
					StringBuilder sb = new StringBuilder(user.getMobile());
					sb.replace(3, 7, "****");
					mTvMobile.setText(sb.toString());
				} catch (Exception e) {
					mTvMobile.setText(user.getMobile());
				}
			}

			//设置地址
			if (TextUtils.isEmpty(user.getAddressCn()) ) {
				mTvAddress.setText("这个家伙没有留下地址");
			} else {
				mTvAddress.setText(user.getAddressCn());
			}

			//设置微信
			if (!TextUtils.isEmpty(user.getWechat())) {
				mTvWx.setText(user.getWechat());
			}

			//用户性别
			if("男".equals(user.getSex())||"1".equals(user.getSex())) {
				mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_boy));
			} else {
				mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_girl));
			}

			//设置个性签名
			if (TextUtils.isEmpty(user.getAutograph())) {
				mTvSignature.setText("这个家伙很懒，什么也没留下");
			} else {
				mTvSignature.setText(user.getAutograph());
			}

			//展示VIP
			if(!TextUtils.isEmpty(user.getIsVip()) && "1".equals(user.getIsVip())){
				mImgVip.setVisibility(View.VISIBLE);
			}else{
				mImgVip.setVisibility(View.GONE);
			}

			//展示红钻
			if(!TextUtils.isEmpty(user.getIsDiamond()) && "1".equals(user.getIsDiamond())){
				mImgRedDiamond.setVisibility(View.VISIBLE);
			}else{
				mImgRedDiamond.setVisibility(View.GONE);
			}

			//展示自然人认证
			if("1".equals(user.getIsIdcardAuth())){
				mImgSelfVerify.setVisibility(View.VISIBLE);
			}else{
				mImgSelfVerify.setVisibility(View.GONE);
			}

			// One to three tags fill the slots in order and hide the unused ones, so ["a","b"]
			// shows two labels and hides the third. Null leaves the industry views as they were,
			// while an empty array or more than three tags hides them all.
			JSONArray array = user.getTags();
			if(array== null){
				//不显示行业标签
			}else if(array.size() == 1){
				mLayoutIndustry.setVisibility(View.VISIBLE);
				mTvIndustry1.setVisibility(View.VISIBLE);
				mTvIndustry2.setVisibility(View.GONE);
				mTvIndustry3.setVisibility(View.GONE);
				mTvIndustry1.setText(array.getString(0));
			}else if(array.size() == 2){
				mLayoutIndustry.setVisibility(View.VISIBLE);
				mTvIndustry1.setVisibility(View.VISIBLE);
				mTvIndustry2.setVisibility(View.VISIBLE);
				mTvIndustry3.setVisibility(View.GONE);
				mTvIndustry1.setText(array.getString(0));
				mTvIndustry2.setText(array.getString(1));
			}else if(array.size() == 3) {
				mLayoutIndustry.setVisibility(View.VISIBLE);
				mTvIndustry1.setVisibility(View.VISIBLE);
				mTvIndustry2.setVisibility(View.VISIBLE);
				mTvIndustry3.setVisibility(View.VISIBLE);
				mTvIndustry1.setText(array.getString(0));
				mTvIndustry2.setText(array.getString(1));
				mTvIndustry3.setText(array.getString(2));
			}else{
				mTvIndustry1.setVisibility(View.GONE);
				mTvIndustry2.setVisibility(View.GONE);
				mTvIndustry3.setVisibility(View.GONE);
				mLayoutIndustry.setVisibility(View.GONE);
			}

			// The listener is attached only after data loads, so before that, tapping the avatar
			// runs no handler from this code. The full-size viewer opens only when the avatar URL
			// is non-empty, with the same URL passed for both image arguments.
			mImgHead.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(user.getAvater())) {
						Intent2LookBigPic.toLookBigPic(AddRecommenderInfoActivity.this,
								mImgHead,0,
								user.getAvater(),
								user.getAvater());
					}
				}
			});

		}
	}

	@Override
	public void onClick( View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.information_user_wx_layout:
				// The copy dialog appears only when the displayed WeChat text is non-empty after
				// trimming. Cancel just closes it, while "复制" puts the trimmed text on the
				// clipboard.
				if (!TextUtils.isEmpty(mTvWx.getText().toString().trim())){
					AlertDialog.Builder builder1 = new AlertDialog.Builder(AddRecommenderInfoActivity.this);
					builder1.setTitle("温馨提示");
					builder1.setMessage("是否复制微信号：" + mTvWx.getText().toString().trim());
					builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which) {
							// 取消
						}
					});
					builder1.setPositiveButton("复制", new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which) {
							ClipboardManager cmb = (ClipboardManager) AddRecommenderInfoActivity.this.getSystemService(Activity.CLIPBOARD_SERVICE);
							cmb.setText(mTvWx.getText().toString().trim());
							WarnMessage.ShowMessage(AddRecommenderInfoActivity.this, "已复制到粘贴板");
						}
					});
					builder1.create();
					builder1.show();
				}
				break;
			case R.id.add_recommend_info_submit:
				// The accid is forwarded, and finish removes this screen, so going back from the
				// verification screen skips this profile.
				Intent intent = new Intent(AddRecommenderInfoActivity.this,RecommendVerificationActivity.class);
				intent.putExtra("accid",account);
				startActivity(intent);
				finish();
				break;
		}
	}
}
