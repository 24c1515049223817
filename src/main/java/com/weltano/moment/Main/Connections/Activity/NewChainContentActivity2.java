/*
 * Shows a read-only profile of another user, looked up by the mobile number passed in the
 * launching Intent. onCreate reads the extras, binds the views and opens a loading dialog, then
 * posts a request whose callbacks dismiss that dialog. On code 200 with non-empty data the reply
 * becomes a UserBean, which updateUserInfo writes into the views, masking the phone number.
 * onClick handles going back and a confirm-then-copy dialog for the WeChat id.
 */
package com.weltano.moment.Main.Connections.Activity;

import android.content.Context;
import android.content.DialogInterface;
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
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.LookBigPic.Intent2LookBigPic;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.CircleImageView;
import com.weltano.moment.View.LoadingDialog;

public class NewChainContentActivity2 extends AppCompatActivity implements View.OnClickListener {
	/**
	 * VIEW
	 **/
	private TextView mTvTitle;

	// 信息布局
	private LinearLayout layout;
	// 头像
	private CircleImageView mImgHead;
	// 名字
	private TextView mTvName;
	// 手机号
	private TextView mTvMobile;
	// 微信
	private TextView mTvWx;
	// 所在地
	private TextView mTvAddress;
	// 性别
	private ImageView mImgUserSex;
	// 个性签名
	private TextView mTvSignature;
	private ImageView mImgVip;
	private ImageView mImgRedDiamond;
	private ImageView mImgSelfVerify;
	private TextView mTvIndustry1;
	private TextView mTvIndustry2;
	private TextView mTvIndustry3;

	private LinearLayout mLayoutName;
	private LinearLayout mLayoutMobile;
	private LinearLayout mLayoutAddress;
	private LinearLayout mLayoutIndustry;
	private LinearLayout mLayoutSignature;

	private LoadingDialog loadingDialog;

	/**
	 * Both come from the Intent extras "chain_content" and "nick_name" and may be null; mobile is
	 * the key sent to the server, nickName only builds the page title.
	 */
	private String mobile,nickName;
	/**
	 * The call order matters: initData must run first because the title and request read its
	 * fields, and initViews must run before getUserInfo because both callbacks dismiss
	 * loadingDialog and updateUserInfo writes to the bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_chain_content2);
		//隐藏标题栏
		getSupportActionBar().hide();
		//把Activity放到application栈中管理
		AppApplication.getInstances().addActivity(this);
		initData();
		initViews();
		getUserInfo();
	}

	private void initData() {
		mobile = getIntent().getStringExtra("chain_content");
		nickName = getIntent().getStringExtra("nick_name");
	}

	private void initViews() {
		loadingDialog = new LoadingDialog(this,"正在加载");
		loadingDialog.show();
		//标题
		mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
		// A null or empty nickname falls back to a generic title instead of showing a bare suffix.
		if(TextUtils.isEmpty(nickName))
			mTvTitle.setText("他的资料");
		else
			mTvTitle.setText(nickName + "的资料");
		//信息
		layout = (LinearLayout)findViewById(R.id.information_layout);
		//头像
		mImgHead = (CircleImageView)findViewById(R.id.information_user_head);
		//自我认证
		mImgSelfVerify = (ImageView)findViewById(R.id.information_user_self_verify);
		//会员
		mImgVip = (ImageView)findViewById(R.id.information_user_vip);
		//红钻
		mImgRedDiamond = (ImageView)findViewById(R.id.information_user_red_diamond);
		//性别
		mImgUserSex = (ImageView)findViewById(R.id.information_user_sex);
		//名字
		mTvName = (TextView)findViewById(R.id.information_user_name);
		//手机号
		mTvMobile = (TextView)findViewById(R.id.information_user_mobile);
		//微信
		mTvWx = (TextView)findViewById(R.id.information_user_wx);
		//地址
		mTvAddress = (TextView) findViewById(R.id.information_user_address);
		//个人签名
		mTvSignature = (TextView)findViewById(R.id.information_user_sign);
		//行业1
		mTvIndustry1 = (TextView)findViewById(R.id.information_user_industry1);
		//行业2
		mTvIndustry2 = (TextView)findViewById(R.id.information_user_industry2);
		//行业3
		mTvIndustry3 = (TextView)findViewById(R.id.information_user_industry3);
		//行业布局
		mLayoutIndustry = (LinearLayout)findViewById(R.id.information_user_industry_layout);
	}

	/**
	 * 根据手机号获取用户资料
	 */
	private void getUserInfo(){
		//获取资料
		VolleyResult volleyResult = new VolleyResult(this, Urls.Url + Urls.getUserInfoByMobile,Params.getUserInfoByMobile(mobile), new VolleyResultCallBack() {
			@Override
			public void Success(String result) {
				loadingDialog.dismiss();
				// The envelope's data is itself a JSON string, parsed a second time into a
				// UserBean below.
				Result resultData = JSON.parseObject(result,Result.class);
				int code = resultData.getCode();
				if(200 == code){
					// A 200 reply with empty data is still treated as a failure; the info layout
					// then stays hidden or unchanged.
					if(TextUtils.isEmpty(resultData.getData())){
						WarnMessage.ShowMessage(NewChainContentActivity2.this,"加载用户资料失败");
					}
					else{
						UserBean user = JSON.parseObject(resultData.getData(),UserBean.class);
						updateUserInfo(user);
					}
				}
				else{
					// For non-200 codes the server's message is shown when present, otherwise a
					// generic failure text.
					String message = resultData.getMsg();
					if(TextUtils.isEmpty(message)){
						WarnMessage.ShowMessage(NewChainContentActivity2.this,"加载用户资料失败");
					}
					else{
						WarnMessage.ShowMessage(NewChainContentActivity2.this,message);
					}
				}
			}

			@Override
			public void Fail(String error_message) {
				// A transport failure also ends the loading state, so the dialog never stays open.
				loadingDialog.dismiss();
				WarnMessage.ShowMessage(NewChainContentActivity2.this,error_message);
			}
		});
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}

	/**
	 * 更新页面的用户信息
	 * @param user 用户资料
	 */
	private void updateUserInfo(final UserBean user){
		if(null != user){
			// The info layout is only revealed once a non-null user is parsed; a null user leaves
			// the page untouched. The image options below use the default avatar while loading,
			// for an empty URI and on failure, and cache in memory and on disk.
			layout.setVisibility(View.VISIBLE);
			//构建显示内容
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageOnLoading(getResources().getDrawable(R.mipmap.avatar_def))		// 设置图片下载期间显示的图片
					.showImageForEmptyUri(getResources().getDrawable(R.mipmap.avatar_def))	// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(getResources().getDrawable(R.mipmap.avatar_def))			// 设置图片加载或解码过程中发生错误显示的图片
					.build();
			//显示头像
			ImageLoader.getInstance().displayImage(user.getAvater(),mImgHead,options);
			//显示名字
			if(TextUtils.isEmpty(user.getNickname())){
				mTvName.setText("这个家伙没有留下名字");
			}
			else{
				mTvName.setText(user.getNickname());
			}
			//设置手机号
			if(TextUtils.isEmpty(user.getMobile())){
				mTvMobile.setText("这个家伙没有留下联系方式");
			}
			else{
				try {
					// Characters at indexes 3 to 6 are replaced, e.g. "13812345678" becomes
					// "138****5678". A shorter number of 3 to 6 characters has its tail replaced,
					// e.g. "12345" becomes "123****". A number under 3 characters throws and is
					// shown unmasked by the catch.
					StringBuilder stringBuilder = new StringBuilder(user.getMobile());
					stringBuilder.replace(3, 7, "****");
					mTvMobile.setText(stringBuilder.toString());
				}catch (Exception e){
					mTvMobile.setText(user.getMobile());
				}
			}
			//设置地址
			if(TextUtils.isEmpty(user.getAddressCn())){
				mTvAddress.setText("这个家伙没有留下地址");
			}
			else{
				mTvAddress.setText(user.getAddressCn());
			}
			//设置微信
			if(!TextUtils.isEmpty(user.getWechat())){
				// An empty WeChat id leaves the view with whatever text the layout gives it.
				mTvWx.setText(user.getWechat());
			}
			//设置性别
			if("男".equals(user.getSex()) || "1".equals(user.getSex())){
				mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_boy));
			}
			else{
				mImgUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.sex_girl));
			}
			//设置签名
			if(TextUtils.isEmpty(user.getAutograph())){
				mTvSignature.setText("这个家伙很懒，什么也没留下");
			}
			else{
				mTvSignature.setText(user.getAutograph());
			}
			//会员
			if(!TextUtils.isEmpty(user.getIsVip()) && "1".equals(user.getIsVip())){
				mImgVip.setVisibility(View.VISIBLE);
			}
			else{
				mImgVip.setVisibility(View.GONE);
			}
			//红钻
			if(!TextUtils.isEmpty(user.getIsDiamond()) && "1".equals(user.getIsDiamond())){
				mImgRedDiamond.setVisibility(View.VISIBLE);
			}
			else{
				mImgRedDiamond.setVisibility(View.GONE);
			}
			//自我认证
			if("1".equals(user.getIsIdcardAuth())){
				mImgSelfVerify.setVisibility(View.VISIBLE);
			}
			else{
				mImgSelfVerify.setVisibility(View.GONE);
			}
			//标签
			JSONArray jsonArray = user.getTags();
			// One to three tags fill the slots in order and hide the unused ones; an empty array
			// or more than three tags hides the whole row, e.g. four tags show none. A null array
			// leaves the row as the layout defines it.
			if(null != jsonArray){
				if(jsonArray.size() == 1){
					mLayoutIndustry.setVisibility(View.VISIBLE);
					mTvIndustry1.setVisibility(View.VISIBLE);
					mTvIndustry2.setVisibility(View.GONE);
					mTvIndustry3.setVisibility(View.GONE);
					mTvIndustry1.setText(jsonArray.getString(0));
				}
				else if(jsonArray.size() == 2){
					mLayoutIndustry.setVisibility(View.VISIBLE);
					mTvIndustry1.setVisibility(View.VISIBLE);
					mTvIndustry2.setVisibility(View.VISIBLE);
					mTvIndustry3.setVisibility(View.GONE);
					mTvIndustry1.setText(jsonArray.getString(0));
					mTvIndustry2.setText(jsonArray.getString(1));
				}
				else if(jsonArray.size() == 3){
					mLayoutIndustry.setVisibility(View.VISIBLE);
					mTvIndustry1.setVisibility(View.VISIBLE);
					mTvIndustry2.setVisibility(View.VISIBLE);
					mTvIndustry3.setVisibility(View.VISIBLE);
					mTvIndustry1.setText(jsonArray.getString(0));
					mTvIndustry2.setText(jsonArray.getString(1));
					mTvIndustry3.setText(jsonArray.getString(2));
				}
				else{
					mTvIndustry1.setVisibility(View.GONE);
					mTvIndustry2.setVisibility(View.GONE);
					mTvIndustry3.setVisibility(View.GONE);
					mLayoutIndustry.setVisibility(View.GONE);
				}
			}
			//头像点击事件
			mImgHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(user.getAvater())){
						//查看大图
						Intent2LookBigPic.toLookBigPic(NewChainContentActivity2.this,mImgHead,0,user.getAvater(),user.getAvater());
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids not listed are ignored.
		switch (v.getId()){
			//返回
			case R.id.back:
				finish();
				break;
			//复制微信
			case R.id.information_user_wx_layout:
				// The same trimmed text is used for this check, the prompt and the clipboard, so a
				// blank id opens no dialog.
				if(!TextUtils.isEmpty(mTvWx.getText().toString().trim())) {
					AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
					builder2.setTitle("温馨提示");
					builder2.setMessage("是否复制微信号：" + mTvWx.getText().toString().trim());
					// Cancel only closes the dialog.
					builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder2.setPositiveButton("复制", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Copies the id as plain text through the android.text
							// ClipboardManager and confirms with a message.
							ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							copy.setText(mTvWx.getText().toString().trim());
							WarnMessage.ShowMessage(NewChainContentActivity2.this,"已复制到粘贴板");
						}
					});
					builder2.create();
					builder2.show();
				}
				break;
		}
	}
}
