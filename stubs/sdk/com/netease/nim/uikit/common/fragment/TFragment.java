// Stand-in for the NetEase IM UI kit's TFragment (the IM service can't be had here): a support Fragment
// that knows the container view id UI.addFragment puts it in.
package com.netease.nim.uikit.common.fragment;

import android.support.v4.app.Fragment;

public class TFragment extends Fragment {

    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }
}
