/*
 * Shows the contacts screen. onCreateView inflates the layout and makes the new-friend row open
 * the search screen. The embedded contacts list is built lazily, once, the first time
 * onHiddenChanged reports this fragment as shown. On that first load, a full-screen popup invites
 * the user to add friends if they have none and the stored first-entry flag is still set. Tapping
 * a contact opens the profile screen for that account.
 */
package com.weltano.moment.Main.Connections.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.activity.UI;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.Main.Connections.Activity.SearchActivity;
import com.weltano.moment.R;
import com.weltano.moment.Session.Custom.Fragment.CustomContactsFragment;
import com.weltano.moment.Utils.UserMessage;

/**
 * 联系人
 */
public class FriendFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout mLayoutNewFriend;
    private CustomContactsFragment contactsFragment;
    /**
     * Set after the first visible load so the contacts fragment is added only once rather than on
     * every show.
     */
    private boolean isLoading = false;
    private LinearLayout mLlParent;
    PopupWindow mPopupWindow;
    TextView mTvContent;
    ImageView point_out_cha;
    TextView point_out_to_add;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initViews looks up its children from it.
        view = inflater.inflate(R.layout.fragment_friend,null);
        initViews();
        return view;
    }
    private void initViews() {
        mLayoutNewFriend = view.findViewById(R.id.connections_new_friend);
        // Anchor view for the add-friend popup, so this lookup must happen before
        // showPopupToAddConnections runs.
        mLlParent = view.findViewById(R.id.ll_parent);
        mLayoutNewFriend.setOnClickListener(this);
    }

    private void initContactsFragment() {
        contactsFragment = new CustomContactsFragment();
        contactsFragment.setContainerId(R.id.friend_layout);
        // Assumes the host activity is a UI activity; any other host makes this cast throw.
        UI activity = ((UI) FriendFragment.this.getActivity());
        // Keeps the instance returned by addFragment, because the click callback below is set on
        // that object.
        contactsFragment = (CustomContactsFragment) activity.addFragment(contactsFragment);
        int userCount = NimUIKit.getContactProvider().getMyFriendsCount();
        // Both conditions are needed: zero friends alone is not enough, and clearing the flag
        // right after showing means later visits with zero friends get no prompt.
        if (userCount == 0 && UserMessage.getInstance().getIsFirstEnterAddFriend()) {
            showPopupToAddConnections();
            UserMessage.getInstance().setIsFirstEnterAddFriend(false);
        }
        contactsFragment.setCallBack(new CustomContactsFragment.ContactsCallBack() {
            @Override
            public void callBack(String account) {
                Intent intent = new Intent(getActivity(), OnesInformationActivity3.class);
                // Passes the tapped account id to the profile screen under the key "accid".
                intent.putExtra("accid", account);
                intent.putExtra("INFO_TYPE", "1");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 在最前端显示 && 没有加载过数据
        if (!hidden && !isLoading) {
            //加载你的数据
            initContactsFragment();
            // Marked after loading, so any later show skips initContactsFragment.
            isLoading = true;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.connections_new_friend:
                startActivity(new Intent(getActivity(),SearchActivity.class));
                break;
            default:
                break;
        }

    }

    private void showPopupToAddConnections() {
        // The popup and its child views are created on the first call and reused after that, while
        // the settings and listeners below are reapplied on every call.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_to_add_connections, null);
            point_out_cha = view.findViewById(R.id.point_out_cha);
            point_out_to_add = view.findViewById(R.id.point_out_to_add);
            mTvContent = view.findViewById(R.id.tv_content);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置软键盘和popWindow的layout
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Full-size popup shown over the parent layout; mTvContent is only filled after it is
        // shown, which works because the view already exists.
        mPopupWindow.showAtLocation(mLlParent, Gravity.BOTTOM, 0, 0);
        mTvContent.setText("亲，您还没有好友哦，赶紧去添加吧！");
        // 关闭提示
        point_out_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }

        });
        // 关闭提示并去添加好友
        point_out_to_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before opening search so the prompt does not stay over this screen
                // when the user returns.
                mPopupWindow.dismiss();
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
    }
}
