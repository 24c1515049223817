/*
 * Shows a chain of connection lists in which tapping a row reveals the next, deeper level.
 * onCreateView inflates the layout and then calls initViews, which looks up the views, wires the
 * click listeners and fills the first list behind an inflated header row. Tapping a non-header row
 * of the first list opens the second level, and tapping any row of the second list opens the
 * third. Each level reuses the one shared adapter, and getTotalHeightOfListView then sizes that
 * list and its container. The image clicks in onClick move between levels by toggling the same
 * four layouts' visibility.
 */
package com.weltano.moment.Main.Connections.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.weltano.moment.Adapter.ChainGraphicAdapter;
import com.weltano.moment.Main.Connections.Activity.AddConnectionsActivity;
import com.weltano.moment.R;
import com.weltano.moment.View.ListViewAdaptToScrollView;

public class ChainGraphicFragment extends Fragment implements View.OnClickListener {

    /**
     * Root layout set in onCreateView; initViews resolves every other view from it, so it must be
     * assigned first.
     */
    private View view;
    private ImageView mImageViewRecommendRecommend;
    private ImageView mImageViewRecommend;
    private ImageView mImageViewMe;
    private ImageView mImageViewFirstChain;
    private ImageView mImageViewSecondChain;
    private ListViewAdaptToScrollView mListViewFirstChain;
    private ListViewAdaptToScrollView mListViewSecondChain;
    private LinearLayout mLayoutFirstChain;
    private LinearLayout mLayoutFirst;
    private LinearLayout mLayoutSecondChain;
    private LinearLayout mLayoutThreeChain;
    private LinearLayout mLayoutParentSecond;
    private LinearLayout mLayoutParentThree;
    private LinearLayout mLayoutSecond;
    private ListViewAdaptToScrollView mListViewThreeChain;
    private View addConnectionsHeaders;
    /**
     * One adapter instance is set on all three lists, so every level shows the same rows.
     */
    private ChainGraphicAdapter chainGraphicAdapter;
    /**
     * Relies on view being non-null, which onCreateView guarantees by assigning it before the
     * call.
     */
    private void initViews() {
        mImageViewRecommendRecommend = (ImageView) view.findViewById(R.id.chain_graphic_recommend_and_recommend);
        mImageViewRecommend = (ImageView) view.findViewById(R.id.chain_graphic_recommend);
        mImageViewMe = (ImageView) view.findViewById(R.id.chain_graphic_me);
        mImageViewFirstChain = (ImageView)view.findViewById(R.id.chain_graphic_first);
        mImageViewSecondChain = (ImageView)view.findViewById(R.id.chain_graphic_second);
        mImageViewRecommendRecommend.setOnClickListener(this);
        mImageViewRecommend.setOnClickListener(this);
        mImageViewMe.setOnClickListener(this);
        mImageViewFirstChain.setOnClickListener(this);
        mImageViewSecondChain.setOnClickListener(this);
        mListViewFirstChain = (ListViewAdaptToScrollView)view.findViewById(R.id.connections_first_chain_list_view);
        mLayoutFirstChain = (LinearLayout) view.findViewById(R.id.connections_first_chain_layout);
        mLayoutFirst = (LinearLayout)view.findViewById(R.id.connections_first_layout);
        mListViewSecondChain = (ListViewAdaptToScrollView)view.findViewById(R.id.connections_second_chain_list_view);
        mLayoutSecondChain = (LinearLayout)view.findViewById(R.id.connections_second_chain_layout);
        mLayoutSecond = (LinearLayout)view.findViewById(R.id.connections_second_layout);
        mLayoutParentSecond = (LinearLayout)view.findViewById(R.id.chain_layout_second);
        mListViewThreeChain = (ListViewAdaptToScrollView)view.findViewById(R.id.connections_three_chain_list_view);
        mLayoutThreeChain = (LinearLayout)view.findViewById(R.id.connections_three_chain_layout);
        mLayoutParentThree = (LinearLayout)view.findViewById(R.id.chain_layout_three);
        addConnectionsHeaders = LayoutInflater.from(getActivity()).inflate(R.layout.layout_add_connections_headers,null);
        // The header is added before setAdapter, so it occupies position 0 and the adapter's rows
        // start at position 1.
        mListViewFirstChain.addHeaderView(addConnectionsHeaders);
        chainGraphicAdapter = new ChainGraphicAdapter(getActivity());
        mListViewFirstChain.setAdapter(chainGraphicAdapter);
        // Called after setAdapter because the height helper returns early when the list has no
        // adapter; getAdapter here yields the header-wrapping adapter, so the header row is
        // included in the height.
        getTotalHeightOfListView(mListViewFirstChain,mLayoutFirstChain);
        mListViewFirstChain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row, which opens the add-connections screen instead of
                // expanding the chain.
                if (position == 0){
                    Intent intent = new Intent(getActivity(),AddConnectionsActivity.class);
                    getActivity().startActivity(intent);
                }else {
                    mLayoutParentSecond.setVisibility(View.VISIBLE);
                    mLayoutParentThree.setVisibility(View.GONE);
                    mLayoutFirst.setVisibility(View.GONE);
                    mLayoutSecond.setVisibility(View.VISIBLE);
                    // Replaces the fixed height set by getTotalHeightOfListView with wrap-content,
                    // so the first container shrinks to fit its content once the second level is
                    // shown.
                    mLayoutFirstChain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    mListViewSecondChain.setAdapter(chainGraphicAdapter);
                    getTotalHeightOfListView(mListViewSecondChain,mLayoutSecondChain);
                }
            }
        });
        // The second list has no header, so any position opens the third level.
        mListViewSecondChain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLayoutParentSecond.setVisibility(View.VISIBLE);
                mLayoutParentThree.setVisibility(View.VISIBLE);
                mLayoutFirst.setVisibility(View.GONE);
                mLayoutSecond.setVisibility(View.GONE);
                mLayoutFirstChain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Both earlier containers drop their fixed measured heights here, so only the
                // newly filled third list keeps a computed height.
                mLayoutSecondChain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                mListViewThreeChain.setAdapter(chainGraphicAdapter);
                getTotalHeightOfListView(mListViewThreeChain,mLayoutThreeChain);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the result is stored in the field before
        // initViews reads it.
        view = inflater.inflate(R.layout.fragment_chain_graphic,null);
        initViews();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The two recommend images have listeners attached but change nothing.
            case R.id.chain_graphic_recommend_and_recommend:
                break;
            case R.id.chain_graphic_recommend:
                break;
            case R.id.chain_graphic_me:
                // Returns to the first level alone by hiding both deeper parents and the
                // second-level layout.
                mLayoutParentSecond.setVisibility(View.GONE);
                mLayoutParentThree.setVisibility(View.GONE);
                mLayoutFirst.setVisibility(View.VISIBLE);
                mLayoutSecond.setVisibility(View.GONE);
                break;
            case R.id.chain_graphic_first:
                mLayoutParentSecond.setVisibility(View.VISIBLE);
                mLayoutParentThree.setVisibility(View.GONE);
                mLayoutFirst.setVisibility(View.GONE);
                mLayoutSecond.setVisibility(View.VISIBLE);
                break;
            case R.id.chain_graphic_second:
                // Shows both deeper parents but leaves mLayoutFirst and mLayoutSecond as they
                // were.
                mLayoutParentSecond.setVisibility(View.VISIBLE);
                mLayoutParentThree.setVisibility(View.VISIBLE);
                break;
        }
    }

    // Measures every row so the list (and its container) can show all items at full height
    public static void getTotalHeightOfListView(ListView listView,LinearLayout linearLayout) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row, so each row is
            // measured independently.
            View mView = mAdapter.getView(i, null, listView);
            // UNSPECIFIED in both directions lets each row report its natural height, not a height
            // clipped by the list.
            mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
            // Logs the running total after each row, tagged with the row index.
            Log.w("HEIGHT"+i, String.valueOf(totalHeight));
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A list of n rows has n-1 dividers between them; for example, three rows of 100 px with a
        // 2 px divider give 300 + 2 × 2 = 304.
        params.height = totalHeight +(listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // requestLayout makes the new height take effect on the next layout pass.
        listView.requestLayout();

        // The container is given the same params object holding the computed height, so it ends up
        // exactly as tall as the list.
        linearLayout.setLayoutParams(params);


    }
}
