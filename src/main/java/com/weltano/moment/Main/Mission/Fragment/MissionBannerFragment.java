/*
 * Shows a grid of category tags taken from the bean passed as "mission_banner", and tapping a tag
 * opens MissionTypeListActivity with that tag's category id and name. onCreateView fills the list
 * before the adapter is created, so the grid shows the tags on its first layout.
 */
package com.weltano.moment.Main.Mission.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.Main.Mission.Activity.MissionTypeListActivity;
import com.weltano.moment.Main.Mission.Adapter.MissionBannerAdapter;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.List;

public class MissionBannerFragment extends Fragment {

    private View view;
    private GridView mGridView;

    /**
     * This placeholder instance is replaced in initData by the argument bean.
     */
    private MissionBean missionBean = new MissionBean();

    private MissionBannerAdapter mAdapter;

    /**
     * The same list object is handed to the adapter, so the grid shows whatever this list holds.
     */
    private List<MissionBean> mData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mission_banner,null);
        initData();
        initViews();
        initListener();
        return view;
    }

    private void initData(){
        missionBean = (MissionBean)getArguments().getSerializable("mission_banner");
        // The list is cleared before refilling so that a repeated onCreateView does not add the
        // tags twice.
        mData.clear();
        mData.addAll(missionBean.getTagList());
    }

    private void initViews(){
        mGridView = (GridView)view.findViewById(R.id.mission_banner_grid_view);
        mAdapter = new MissionBannerAdapter(getActivity(),mData);
        mGridView.setAdapter(mAdapter);
    }

    private void initListener(){
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MissionTypeListActivity.class);
                // The grid position indexes mData directly, which works because the adapter was
                // built over this same list in the same order.
                intent.putExtra("tag_id",mData.get(position).getCatgId());
                intent.putExtra("tag_name",mData.get(position).getName());
                startActivity(intent);
            }
        });
    }
}
