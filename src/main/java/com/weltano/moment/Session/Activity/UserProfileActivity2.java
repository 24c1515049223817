/*
 * Shows another user's profile. It reads the account and mobile from the launching intent, shows a
 * loading dialog, posts a lookup for that account, and on success fills the header, contact,
 * signature, badge and tag views from the parsed user. onCreate's order matters: initData must set
 * account before getUserInfo builds the request params, and initViews must bind views and create
 * loadingDialog before any callback dismisses it or updateUserInfo writes to them. onClick
 * dispatches by view id to go back, copy the WeChat id after a confirmation dialog, or open the
 * add-friend screen for the same account.
 */
package com.weltano.moment.Session.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import com.weltano.moment.Main.Connections.Activity.AddFriendSendVerifyActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CircleImageView;
import com.weltano.moment.View.LoadingDialog;

/**
 * 点击头像后，头像的详情页面
 */
public class UserProfileActivity2 extends AppCompatActivity implements View.OnClickListener {

	private TextView mTvTitle;
	private CircleImageView mImgHead;
	private ImageView mImgSelfVerify;
	private ImageView mImgVip;
	private ImageView mImgRedDiamond;
	private ImageView mImgUserSex;
	private TextView mTvName;
	private TextView mTvMobile;
	private TextView mTvWx;
	private TextView mTvAddress;
	private TextView mTvSignature;
	private LinearLayout mLayoutIndustry;
	private TextView mTvIndustry1;
	private TextView mTvIndustry2;
	private TextView mTvIndustry3;
	private LinearLayout mLayoutName;
	private LinearLayout mLayoutMobile;
	private LinearLayout mLayoutAddress;
	private LinearLayout mLayoutSignature;
	/**
	 * Container shown only after a non-null user arrives, so until then its visibility is whatever
	 * the layout file sets.
	 */
	private LinearLayout layout;

	private String mobile;
	/**
	 * Used as the lookup key for the profile request and forwarded as "accid" when adding this
	 * user as a friend.
	 */
	private String account;

	/**
	 * Created and shown in initViews, then dismissed in both the success and failure callbacks, so
	 * it never outlives the request.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile2);
		getSupportActionBar().hide();//隐藏标题栏

		AppApplication.getInstances().addActivity(this);

		// initData runs first so account is set before getUserInfo uses it; initViews runs before
		// the request so the dialog and views exist when callbacks fire.
		initData();
		initViews();
		getUserInfo();
	}

	private void initData() {

		// getStringExtra returns null when the extra is absent, and that null is then passed
		// straight into the request params.
		mobile = this.getIntent().getStringExtra("mobile");
		account = this.getIntent().getStringExtra("account");
	}

	private void initViews() {
		// Shown here rather than in getUserInfo, so the spinner is already up when the request
		// starts.
		loadingDialog = new LoadingDialog(UserProfileActivity2.this, "正在加载");
		loadingDialog.show();
		mTvTitle = (TextView) this.findViewById(R.id.layout_actionbar_title);
		mTvTitle.setText("他的资料");

		layout = (LinearLayout) this.findViewById(R.id.information_layout);

		mImgHead = (CircleImageView) this.findViewById(R.id.information_user_head);
		mImgSelfVerify = (ImageView) this.findViewById(R.id.information_user_self_verify);
		mImgVip = (ImageView) this.findViewById(R.id.information_user_vip);
		mImgRedDiamond = (ImageView) this.findViewById(R.id.information_user_red_diamond);
		mImgUserSex = (ImageView) this.findViewById(R.id.information_user_sex);

		mTvName = (TextView) this.findViewById(R.id.information_user_name);
		mTvMobile = (TextView) this.findViewById(R.id.information_user_mobile);
		mTvWx = (TextView) this.findViewById(R.id.information_user_wx);
		mTvAddress = (TextView) this.findViewById(R.id.information_user_address);
		mTvSignature = (TextView) this.findViewById(R.id.information_user_sign);

		mTvIndustry1 = (TextView) this.findViewById(R.id.information_user_industry1);
		mTvIndustry2 = (TextView) this.findViewById(R.id.information_user_industry2);
		mTvIndustry3 = (TextView) this.findViewById(R.id.information_user_industry3);
		mLayoutIndustry = (LinearLayout) this.findViewById(R.id.information_user_industry_layout);
	}

	/**
	 * 获取服务器端的用户详情
	 */
	private void getUserInfo() {

		VolleyResult volleyResult = new VolleyResult(UserProfileActivity2.this, Urls.Url + Urls.searchUserInfo2, Params.searchUserInfo2(account), new VolleyResultCallBack() {
			@Override
			public void Success(String result) {
				loadingDialog.dismiss();
				Result r = JSON.parseObject(result, Result.class);

				int code = r.getCode();
				// Only code 200 counts as success, and even then an empty data string is reported
				// as a load failure instead of being parsed.
				if (200 == code) {
					// 加载成功
					if (TextUtils.isEmpty(r.getData())) {
						WarnMessage.ShowMessage(UserProfileActivity2.this, "加载用户资料失败");
					} else {
						// 取出data数据
						UserBean user = JSON.parseObject(r.getData(), UserBean.class);

						UserProfileActivity2.this.updateUserInfo(user);
					}
				} else {
					// 加载失败
					String error_message = r.getMsg();
					if (TextUtils.isEmpty(error_message)) {
						WarnMessage.ShowMessage(UserProfileActivity2.this, "加载用户资料失败");
					} else {
						WarnMessage.ShowMessage(UserProfileActivity2.this, error_message);
					}
				}
			}

			@Override
			public void Fail(String error_message) {
				// The network failure path also dismisses the dialog, then shows whatever message
				// the wrapper supplies.
				loadingDialog.dismiss();
				WarnMessage.ShowMessage(UserProfileActivity2.this, error_message);
			}
		});

		// Nothing is sent until this call; the constructor above only prepares the request.
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}

	/**
	 * 更新界面数据
	 */
	private void updateUserInfo(final UserBean user) {
		// A null user leaves every view untouched, including the still-hidden container.
		if (null == user) {
		} else {

			layout.setVisibility(View.VISIBLE);

			// 设置头像
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))
					.showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))
					.showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))
					.build();
			// The default avatar covers loading, a null or empty URL, and a failed download;
			// results are cached in memory and on disk.
			ImageLoader.getInstance().displayImage(user.getAvater(), mImgHead, options);

			// 设置昵称
			if (TextUtils.isEmpty(user.getNickname())) {
				mTvName.setText("这个家伙没有留下名字");
			} else {
				mTvName.setText(user.getNickname());
			}

			// 设置手机号码
			if (TextUtils.isEmpty(user.getMobile())) {
				mTvMobile.setText("这个家伙没有留下联系方式");
			} else {
				try {
					StringBuilder sb = new StringBuilder(user.getMobile());
					// Masks characters 3 to 6, e.g. "13812345678" becomes "138****5678". Shorter
					// input still works: "12345" becomes "123****" because the end index is
					// clamped, while fewer than 3 characters throws and the catch shows the raw
					// number.
					sb.replace(3, 7, "****");
					mTvMobile.setText(sb.toString());
				} catch (Exception e) {
					mTvMobile.setText(user.getMobile());
				}
			}

			// 设置住址
			if (TextUtils.isEmpty(user.getAddressCn())) {
				mTvAddress.setText("这个家伙没有留下地址");
			} else {
				mTvAddress.setText(user.getAddressCn());
			}

			// 设置微信号
			if (!TextUtils.isEmpty(user.getWechat())) {
				// When empty, the view keeps its layout text; the copy dialog in onClick only
				// appears if that text is non-empty after trimming.
				mTvWx.setText(user.getWechat());
			}

			// 设置性别
			if ("男".equals(user.getSex()) || "1".equals(user.getSex())) {
				mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_boy));
			} else {
				mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_girl));
			}

			// 设置签名
			if (TextUtils.isEmpty(user.getAutograph())) {
				mTvSignature.setText("这个家伙很懒，什么也没留下");
			} else {
				mTvSignature.setText(user.getAutograph());
			}

			// 是否VIP
			if (!TextUtils.isEmpty(user.getIsVip()) && "1".equals(user.getIsVip())) {
				mImgVip.setVisibility(View.VISIBLE);
			} else {
				mImgVip.setVisibility(View.GONE);
			}

			// 是否红钻
			if (!TextUtils.isEmpty(user.getIsDiamond()) && "1".equals(user.getIsDiamond())) {
				mImgRedDiamond.setVisibility(View.VISIBLE);
			} else {
				mImgRedDiamond.setVisibility(View.GONE);
			}

			// 是否实名认证
			if ("1".equals(user.getIsIdcardAuth())) {
				mImgSelfVerify.setVisibility(View.VISIBLE);
			} else {
				mImgSelfVerify.setVisibility(View.GONE);
			}

			// 添加行业标签
			JSONArray array = user.getTags();
			// A null array leaves the tag views as they are. Sizes 1 to 3 fill that many slots in
			// order and hide the rest, while 0 or more than 3 (e.g. 4 tags) hides the whole row.
			if (null != array) {
				if (1 == array.size()) {
					mLayoutIndustry.setVisibility(View.VISIBLE);
					mTvIndustry1.setVisibility(View.VISIBLE);
					mTvIndustry2.setVisibility(View.GONE);
					mTvIndustry3.setVisibility(View.GONE);
					mTvIndustry1.setText(array.getString(0));
				} else if (2 == array.size()) {
					mLayoutIndustry.setVisibility(View.VISIBLE);
					mTvIndustry1.setVisibility(View.VISIBLE);
					mTvIndustry2.setVisibility(View.VISIBLE);
					mTvIndustry3.setVisibility(View.GONE);
					mTvIndustry1.setText(array.getString(0));
					mTvIndustry2.setText(array.getString(1));
				} else if (3 == array.size()) {
					mLayoutIndustry.setVisibility(View.VISIBLE);
					mTvIndustry1.setVisibility(View.VISIBLE);
					mTvIndustry2.setVisibility(View.VISIBLE);
					mTvIndustry3.setVisibility(View.VISIBLE);
					mTvIndustry1.setText(array.getString(0));
					mTvIndustry2.setText(array.getString(1));
					mTvIndustry3.setText(array.getString(2));
				} else {
					mTvIndustry1.setVisibility(View.GONE);
					mTvIndustry2.setVisibility(View.GONE);
					mTvIndustry3.setVisibility(View.GONE);
					mLayoutIndustry.setVisibility(View.GONE);
				}
			}

			// The listener captures this user, so a tap opens the large-image viewer with that URL
			// and does nothing when the URL is empty.
			mImgHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(user.getAvater())) {
						Intent2LookBigPic.toLookBigPic(UserProfileActivity2.this, mImgHead, 0,user.getAvater(),
								user.getAvater());
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Closes the profile without any other action.
			case R.id.back:
				finish();
				break;
			case R.id.information_user_wx_layout:
				// 复制微信号
				if (!TextUtils.isEmpty(mTvWx.getText().toString().trim())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("温馨提示");
					builder.setMessage("是否复制微信号：" + mTvWx.getText().toString().trim());
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Uses the android.text ClipboardManager, which copies plain text
							// only.
							ClipboardManager copy = (ClipboardManager) UserProfileActivity2.this.getSystemService(Context.CLIPBOARD_SERVICE);
							copy.setText(mTvWx.getText().toString().trim());
							WarnMessage.ShowMessage(UserProfileActivity2.this, "已复制到粘贴板");
						}
					});
					builder.create();
					builder.show();
				}
				break;
			case R.id.add_buddy:
				// The account travels under the key "accid", and the profile finishes so back
				// returns past it rather than to this page.
				Intent intent = new Intent(this,AddFriendSendVerifyActivity.class);
				intent.putExtra("accid",account);
				startActivity(intent);
				finish();
				break;
		}
	}
}
