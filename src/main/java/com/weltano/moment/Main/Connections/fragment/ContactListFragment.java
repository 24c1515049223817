package com.weltano.moment.Main.Connections.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltano.moment.Adapter.FriendAdapter;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Mobile;
import com.weltano.moment.gen.MobileDao;

import java.util.List;

/**
 * 添加粉丝页中的手机通讯录：列出本地缓存的通讯录手机号（姓名、手机号）
 */
public class ContactListFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        MobileDao mobileDao = AppApplication.getInstances().getDaoSession().getMobileDao();
        List<Mobile> contacts = mobileDao.queryBuilder().list();
        if (contacts.isEmpty()) {
            TextView empty = new TextView(getActivity());
            empty.setGravity(Gravity.CENTER);
            empty.setText("暂无通讯录联系人");
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            empty.setPadding(padding, padding, padding, padding);
            root.addView(empty);
        } else {
            ListView listView = new ListView(getActivity());
            listView.setAdapter(new FriendAdapter(getActivity(), contacts));
            root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return root;
    }
}
