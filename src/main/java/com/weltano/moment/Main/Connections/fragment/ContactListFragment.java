/*
 * Builds a contact list screen in code. When the view is created, it copies phone contacts into
 * the local Mobile table, shows every cached row, then uploads all cached numbers in one
 * comma-joined request. The response marks registered numbers by writing uid and status into
 * matching rows, and the list is redrawn. The contacts field is filled by showContacts and read by
 * both the click handler and the upload, so that step must come first. Tapping a registered row
 * opens a profile screen chosen by the target argument.
 */
package com.weltano.moment.Main.Connections.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.Adapter.FriendAdapter;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Mobile;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.Connections.Activity.AddConnectionsInfoActivity;
import com.weltano.moment.Main.Connections.Activity.AddRecommenderInfoActivity;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.Utils.RequestMobileUtil;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.gen.MobileDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录：读取手机联系人（存入本地手机号缓存），批量上传查询谁已注册，列出姓名和手机号；
 * 点已注册的联系人打开他的资料（添加粉丝页打开 AddConnectionsInfoActivity，选推荐人页打开 AddRecommenderInfoActivity）
 */
public class ContactListFragment extends Fragment {

    /** 参数：点联系人后打开哪一页 */
    public static final String KEY_TARGET = "target";
    /**
     * Only this value switches the target; any other value, or no argument, opens the connections
     * screen.
     */
    public static final String TARGET_RECOMMENDER = "recommender";

    private LinearLayout root;
    private MobileDao mobileDao;
    /**
     * Starts empty and is replaced on each showContacts call; the click listener and the upload
     * both read it.
     */
    private List<Mobile> contacts = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mobileDao = AppApplication.getInstances().getDaoSession().getMobileDao();
        // Order matters. Loading first lets new phone numbers appear, and showing before uploading
        // fills contacts; otherwise the upload would return early.
        loadPhoneContacts();
        showContacts();
        uploadContacts();
        return root;
    }

    /** 把通讯录里的手机号存入本地缓存（已有的号码不重复存） */
    private void loadPhoneContacts() {
        // 没有读取通讯录的权限时只显示本地缓存
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Contacts are read fresh each time. Only numbers missing from the table are inserted, so
        // a number already cached keeps its uid and status.
        List<Mobile> phone = RequestMobileUtil.load(getActivity());
        for (Mobile m : phone) {
            // Matches the exact mobile string. Because each insert happens inside the loop, a
            // number that appears twice in the phone list is stored once.
            if (mobileDao.queryBuilder().where(MobileDao.Properties.Mobile.eq(m.getMobile())).list().isEmpty()) {
                m.setUpdateTime(TimeUtil.GetNowTime());
                mobileDao.insert(m);
            }
        }
    }

    private void showContacts() {
        // Clearing first lets this method run again after the upload without adding a second list.
        root.removeAllViews();
        // Reads every cached row, including numbers no longer in the phone's contacts.
        contacts = mobileDao.queryBuilder().list();
        if (contacts.isEmpty()) {
            TextView empty = new TextView(getActivity());
            empty.setGravity(Gravity.CENTER);
            empty.setText("暂无通讯录联系人");
            // 16dp converted to pixels; for example, density 2.0 gives 32px of padding on each
            // side.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            empty.setPadding(padding, padding, padding, padding);
            root.addView(empty);
        } else {
            ListView listView = new ListView(getActivity());
            listView.setAdapter(new FriendAdapter(getActivity(), contacts));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Looks up by position in the same list given to the adapter, so row and
                    // contact match until the next redraw replaces both.
                    openContact(contacts.get(position));
                }
            });
            root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void openContact(Mobile m) {
        String uid = m.getUid();
        // An empty uid, "0", or status "404" all count as not registered, so no profile screen
        // opens for them.
        if (TextUtils.isEmpty(uid) || "0".equals(uid) || "404".equals(m.getStatus())) {
            WarnMessage.ShowMessage(getActivity(), "该联系人还未注册");
            return;
        }
        // If there are no arguments, the connections screen opens.
        boolean recommender = getArguments() != null && TARGET_RECOMMENDER.equals(getArguments().getString(KEY_TARGET));
        Intent intent = new Intent(getActivity(), recommender ? AddRecommenderInfoActivity.class : AddConnectionsInfoActivity.class);
        // The uid is passed under the key "accid", together with the number.
        intent.putExtra("accid", uid);
        intent.putExtra("mobile", m.getMobile());
        startActivity(intent);
    }

    /** 批量上传通讯录手机号，回来的已注册号码更新本地缓存的 uid 和状态 */
    private void uploadContacts() {
        // Relies on showContacts having filled contacts; with no cached numbers, no request is
        // sent.
        if (contacts.isEmpty()) {
            return;
        }
        StringBuilder mobiles = new StringBuilder();
        for (Mobile m : contacts) {
            if (mobiles.length() > 0) {
                mobiles.append(",");
            }
            // Numbers are joined as "a,b,c". A null number would be added as the text "null".
            mobiles.append(m.getMobile());
        }
        VolleyResult volleyResult = new VolleyResult(getActivity(), Urls.Url + Urls.uploadMobileList, Params.uploadMobileList(mobiles.toString()), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                Result response = JSON.parseObject(result, Result.class);
                // Rows are updated only when the code is 200 and the payload is non-empty. Any
                // other response changes nothing and leaves the list as it is shown.
                if (200 == response.getCode() && !TextUtils.isEmpty(response.getData())) {
                    JSONArray array = JSON.parseArray(response.getData());
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // Each returned entry updates every row with that exact number, and the
                        // update time is refreshed along with uid and status.
                        List<Mobile> rows = mobileDao.queryBuilder().where(MobileDao.Properties.Mobile.eq(obj.getString("mobile"))).list();
                        for (Mobile m : rows) {
                            m.setUid(obj.getString("uid"));
                            m.setStatus(obj.getString("status"));
                            m.setUpdateTime(TimeUtil.GetNowTime());
                            mobileDao.update(m);
                        }
                    }
                    // The response can arrive after the fragment is detached; redrawing then would
                    // need an activity and resources that are gone.
                    if (isAdded()) {
                        showContacts();
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                // Failures are only logged, and the cached list stays on screen.
                Log.d("-----上传通讯录错误-------", error_message);
            }
        });
        // Sends the request built above; the success or failure callback then handles the outcome.
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }
}
