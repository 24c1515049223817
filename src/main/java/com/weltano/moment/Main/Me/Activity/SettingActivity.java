/*
 * Settings screen that shows cache size and app version, toggles the notification ring flag,
 * clears cache, logs out and checks the server for a newer version. onCreate runs initData before
 * initViews, because the cache label is set from cacheSize. It calls getAppVersionName after
 * initViews, because that method writes to the version label; it also fills versionName and
 * versioncode, which getVersionInfo later sends. A successful version check passes the response
 * data to AlertDialogLevelUp, which builds an update dialog whose buttons depend on its type
 * field.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Bean.UserPreferences;
import com.weltano.moment.LoginAndRegister.IndexActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.ClearAllDatas;
import com.weltano.moment.Utils.DataCleanManager;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
	private TextView mTvTitle;
	private TextView mTvDataCache;
	private TextView mTvVersionInfo;
	/**
	 * Defaults that are kept if reading the package info fails; in that case 0 is sent as the
	 * version code.
	 */
	private String versionName = "1.0";
	private int versioncode = 0;
	/**
	 * Stays null if reading the cache size throws.
	 */
	private String cacheSize;
	private SwitchButton noticeSwitch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		getSupportActionBar().hide();
		AppApplication.getInstances().addActivity(this);
		
		initData();
		initViews();
		getAppVersionName();
		// Passing false only shows the saved ring setting on the switch, without changing it.
		updateSwitchStatus(false);
	}
	
	private void initViews() {
		mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
		mTvTitle.setText("设置");
		
		mTvDataCache = (TextView) findViewById(R.id.setting_data_cache);
		mTvVersionInfo = (TextView) findViewById(R.id.version_info);
		mTvDataCache.setText(cacheSize + "  ");
		
		noticeSwitch = (SwitchButton) findViewById(R.id.setting_notice_switch);
		noticeSwitch.setOnChangedListener(new SwitchButton.OnChangedListener() {
			@Override
			public void OnChanged(View v, boolean checkState) {
				// Each switch change flips the saved ring setting through updateSwitchStatus.
				updateSwitchStatus(true);
			}
		});
	}
	
	private void initData() {
		//获取缓存大小
		try {
			cacheSize = DataCleanManager.getTotalCacheSize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 更新开关状态
	 */
	private void updateSwitchStatus(boolean flag) {
		// Shows the saved ring flag. With flag true, it flips the flag, pushes the config to
		// NIMClient, saves it, and shows the new value. For example, ring true sets the switch on,
		// then stores ring false and sets the switch off.
		boolean status = UserPreferences.getStatusConfig().ring;
		noticeSwitch.setCheck(status);
		if (flag) {
			// Starts from the application's loaded config, and only the ring field is changed
			// before it is saved.
			StatusBarNotificationConfig nf = AppApplication.getInstances().loadStatusBarNotificationConfig();
			nf.ring = !status;
			NIMClient.updateStatusBarNotificationConfig(nf);
			UserPreferences.setStatusConfig(nf);
			noticeSwitch.setCheck(status ? false : true);
		}
	}
	
	private void clearCache() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("提示!");
		alertDialog.setMessage("是否清除缓存");
		alertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DataCleanManager.clearAllCache(SettingActivity.this);
				// The label is set straight to zero instead of being measured again.
				mTvDataCache.setText("0K");
			}
		});
		alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
			}
		});
		alertDialog.create();
		alertDialog.show();
	}
	
	private void LoginOut() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("提示!");
		alertDialog.setMessage("是否注销登录");
		alertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Local data is cleared before the index screen opens. finish then removes the
				// settings screen.
				ClearAllDatas.DeleteAll(SettingActivity.this);
				IndexActivity.start(SettingActivity.this, false);
				finish();
			}
		});
		alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
			}
		});
		alertDialog.create();
		alertDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.back:
				//返回键
				finish();
				break;
			//新消息通知
			case R.id.setting_new_message_notification:
				// Tapping this row flips the same setting as the switch.
				updateSwitchStatus(true);
				break;
			//修改登录密码
			case R.id.modify_user_password:
				intent = new Intent(this, ModifyUserPwdActivity.class);
				startActivity(intent);
				break;
			//检查新版本
			case R.id.check_new_version:
				getVersionInfo();
				break;
			//清除缓存
			case R.id.setting_clear_cache_layout:
				clearCache();
				break;
			//关于我们
			case R.id.setting_about_us:
				intent = new Intent(this, AboutUsActivity.class);
				startActivity(intent);
				break;
			
			//退出登录
			case R.id.login_out:
				LoginOut();
				break;
			
			
		}
	}

	/**
	 * 获取版本信息
	 */
	private void getVersionInfo() {
		// The dialog is dismissed in both callbacks.
		final LoadingDialog loadingDialog = new LoadingDialog(SettingActivity.this, "正在检查更新");
		loadingDialog.show();
		VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getVersionInfo, Params.getVersionInfo(
				versioncode,versionName), new VolleyResultCallBack() {
			@Override
			public void Success(String result) {
                loadingDialog.dismiss();
				Result response = JSON.parseObject(result, Result.class);
				// Any non-200 code is shown as "already up to date", not as an error.
				if (200 == response.getCode()) {
					//封装新数据
					AlertDialogLevelUp(response.getData());
				} 
				//弹出提示
				else {
					WarnMessage.ShowMessage(SettingActivity.this, "已经是最新版本啦");
				}
			}
			
			@Override
			public void Fail(String error_message) {
				WarnMessage.ShowMessage(SettingActivity.this, error_message);
				loadingDialog.dismiss();
			}
		});
		volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
	}
	
	
	/**
	 * 定义版本名
	 */
	public void getAppVersionName() {
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			// These fields are overwritten only when the lookup succeeds.
			versionName = pi.versionName;
			versioncode = pi.versionCode;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		// The label shows the package version, or "1.0" if the lookup failed.
		mTvVersionInfo.setText("检查更新（v_" + versionName + "）");
	}

	/**
	 * 拼接新版本消息
	 */
	private void AlertDialogLevelUp(String data) {
		// Empty data, JSON that cannot be parsed, or an empty type, url or vname all end in the
		// "already up to date" message.
		if (TextUtils.isEmpty(data)) {
			WarnMessage.ShowMessage(SettingActivity.this, "已经是最新版本啦");
		} else {
			JSONObject object = null;
			String type = "", url = "", versionName = "";
			List<String> list = new ArrayList<>();
			try {
				object = new JSONObject(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (object == null) {
				WarnMessage.ShowMessage(SettingActivity.this, "已经是最新版本啦");
			} else {
				// Each key is read in its own try, so a missing key becomes an empty string
				// instead of stopping the others.
				try {
					type = object.getString("type");
				} catch (Exception e) {
					type = "";
				}
				try {
					url = object.getString("url");
				} catch (Exception e) {
					url = "";
				}
				try {
					versionName = object.getString("vname");
				} catch (Exception e) {
					versionName = "";
				}
				// Release notes are numbered from 1, so ["a","b"] becomes "1.a" and "2.b". If
				// reading the array throws, the items added before that point are kept.
				try {
					JSONArray array = object.getJSONArray("msg");
					if (array != null && array.length() > 0) {
						String data2;
						for (int i = 0; i < array.length(); i++) {
							data2 = array.getString(i);
							list.add((i + 1) + "." + data2);
						}
					}
				} catch (Exception e) {
				
				}
				if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url) || TextUtils.isEmpty(versionName)) {
					WarnMessage.ShowMessage(SettingActivity.this, "已经是最新版本啦");
				} else {
					// When there are no notes, a single default line is shown.
					if (list.isEmpty()) {
						list.add("亲!圈知道又加入新功能了,快去更新吧!");
					}
					final AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this).create();
					// Back press and outside touches do not close the dialog; only the button
					// listeners dismiss it.
					dialog.setCancelable(false);
					View view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.layout_version_info, null);
					ListView listView = (ListView) view.findViewById(R.id.version_info_list);
					TextView tvVersionName = (TextView) view.findViewById(R.id.version_info_name);
					TextView tvNow = (TextView) view.findViewById(R.id.version_info_now);
					TextView tvEditOrWait = (TextView) view.findViewById(R.id.version_info_edit);
					tvVersionName.setText("版本更新：" + versionName);
					listView.setAdapter(new BaseAdapter() {
						@Override
						public int getCount() {
							return list.size();
						}
						
						@Override
						public Object getItem(int i) {
							return list.get(i);
						}
						
						@Override
						public long getItemId(int i) {
							return i;
						}
						
						@Override
						public View getView(int i, View view, ViewGroup viewGroup) {
							// Each row builds a new TextView from the note text with small
							// padding.
							TextView tv = new TextView(SettingActivity.this);
							AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
							tv.setPadding(10, 5, 10, 5);
							tv.setText(list.get(i));
							tv.setLayoutParams(lp);
							return tv;
						}
					});
					// Type "0" makes the secondary button just close the dialog. Type "1" makes it
					// close the dialog and exit the app. Any other type sets no text or listener
					// on that button.
					if ("0".equals(type)) {
						tvEditOrWait.setText("稍后再去");
						tvEditOrWait.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
					} else if ("1".equals(type)) {
						tvEditOrWait.setText("退出圈知道");
						tvEditOrWait.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
								AppApplication.getInstances().exit();
							}
						});
					}
					// Copied into final locals so the anonymous listener below can capture them.
					final String finalUrl = url;
					final String finalType = type;
					tvNow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							Intent intent = new Intent();
							// Opens the update url with a VIEW intent. For type "1" the app exits
							// right after starting it.
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(finalUrl);
							intent.setData(content_url);
							startActivity(intent);
							if("1".equals(finalType)){
								AppApplication.getInstances().exit();
							}
						}
					});
					dialog.setView(view);
					dialog.show();
				}
			}
		}
	}
}
