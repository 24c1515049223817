/*
 * Shows one row per ChainBean as a pair of users, left and right, with a time between them. Each
 * avatar and name is bound from getLeftUser or getRightUser, and the time is the createDate string
 * parsed as a long and formatted with TimeUtil. Tapping an avatar whose user has a non-empty uid
 * opens OnesInformationActivity3, passing that uid under the "accid" extra. Rows are recycled
 * through a holder kept in the view tag.
 */
package com.weltano.moment.Main.Connections.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.ChainBean;
import com.weltano.moment.Main.Connections.Activity.OnesInformationActivity3;
import com.weltano.moment.R;
import com.weltano.moment.View.CircleImageView;

import java.util.List;

public class MyRecommendAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This is the caller's list reference, so the caller must notify the adapter after changing
	 * it.
	 */
	private List<ChainBean> mData;

	public MyRecommendAdapter(Context context, List<ChainBean> mData) {
		this.context = context;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id equals the position, so ids shift when the list changes.
		return i;
	}

	private ViewHolder holder;

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// The bean is final because the click listeners below capture it and read the uid from it
		// when the avatar is tapped.
		final ChainBean cb = mData.get(i);
		if (view == null) {
			// Inflation and view lookups happen only for a new row. A recycled row gets its holder
			// back from the tag.
			view = LayoutInflater.from(context).inflate(
					R.layout.item_my_recommend_list, null);
			holder = new ViewHolder();
			holder.leftHead = (CircleImageView) view
					.findViewById(R.id.left_head);
			holder.leftName = (TextView) view.findViewById(R.id.left_name);
			holder.middleTime = (TextView) view.findViewById(R.id.middle_time);
			holder.rightHead = (CircleImageView) view
					.findViewById(R.id.right_head);
			holder.rightName = (TextView) view.findViewById(R.id.right_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		DisplayImageOptions options1 = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(
						context.getResources().getDrawable(
								R.mipmap.avatar_def))
				.showImageForEmptyUri(
						context.getResources().getDrawable(
								R.mipmap.avatar_def))
				.showImageOnFail(
						context.getResources().getDrawable(
								R.mipmap.avatar_def)).build();
		// getLeftUser and getRightUser are dereferenced with no check, so every bean must have
		// both users set.
		ImageLoader.getInstance().displayImage(cb.getLeftUser().getAvater(),
				holder.leftHead, options1);
		if (TextUtils.isEmpty(cb.getLeftUser().getNickname())) {
			holder.leftName.setText("无名");
		} else {
			holder.leftName.setText(cb.getLeftUser().getNickname());
		}
		// An empty createDate shows a fixed "00:00" instead of hiding the time. Visibility is set
		// in every branch because a recycled row may have been hidden by an earlier parse failure.
		if (TextUtils.isEmpty(cb.getCreateDate())) {
			holder.middleTime.setText("00:00");
			holder.middleTime.setVisibility(View.VISIBLE);
		} else {
			try {
				// The date must be a decimal long. Anything else, such as "abc", throws
				// NumberFormatException, which the catch turns into a hidden time view.
				long createTime = Long.parseLong(cb.getCreateDate());
				holder.middleTime.setText(TimeUtil.getTimeShowString(createTime,
						false));
				holder.middleTime.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				holder.middleTime.setVisibility(View.GONE);
			}
		}

		// These options are built the same way as options1, using the default avatar for loading,
		// for an empty URI and on failure.
		DisplayImageOptions options2 = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(
						context.getResources().getDrawable(
								R.mipmap.avatar_def))
				.showImageForEmptyUri(
						context.getResources().getDrawable(
								R.mipmap.avatar_def))
				.showImageOnFail(
						context.getResources().getDrawable(
								R.mipmap.avatar_def)).build();
		ImageLoader.getInstance().displayImage(cb.getRightUser().getAvater(),
				holder.rightHead, options2);
		if (TextUtils.isEmpty(cb.getRightUser().getNickname())) {
			holder.rightName.setText("无名");
		} else {
			holder.rightName.setText(cb.getRightUser().getNickname());
		}
		// A listener is attached only when the left user has a non-empty uid, so avatars of users
		// without an id do nothing when tapped.
		if (!TextUtils.isEmpty(cb.getLeftUser().getUid())) {
			holder.leftHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							OnesInformationActivity3.class);
					// The target activity reads the user id from the "accid" key. The value is
					// read from the captured bean at tap time.
					intent.putExtra("accid", cb.getLeftUser().getUid());
					context.startActivity(intent);
				}
			});
		} else {
			// recycled rows must not keep the previous row's listener
			holder.leftHead.setOnClickListener(null);
		}
		if (!TextUtils.isEmpty(cb.getRightUser().getUid())) {
			holder.rightHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							OnesInformationActivity3.class);
					intent.putExtra("accid", cb.getRightUser().getUid());
					context.startActivity(intent);
				}
			});
		} else {
			holder.rightHead.setOnClickListener(null);
		}
		return view;
	}

	private class ViewHolder {
		CircleImageView leftHead;
		TextView leftName;
		TextView middleTime;
		CircleImageView rightHead;
		TextView rightName;
	}


}
