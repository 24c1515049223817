/*
 * Shows UserBean posters in a refreshable recycler list, each row with the poster's small image
 * loaded through ImageLoader and its name. A tap on a row is passed, with the row's position, to
 * an optional OnItemClickListener. onCreateViewHolder inflates item_poster and looks up the row's
 * views, and onBindViewHolder fills them from the caller's list, whose size is the item count.
 */
package com.weltano.moment.Main.Me.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.Bean.UserBean;
import com.weltano.moment.R;

import java.util.List;

public class PosterCenterAdapter extends BaseRecyclerAdapter<PosterCenterAdapter.PosterCenterViewHolder>{
    private Context context;
    /**
     * The caller's list itself, not a copy; binding indexes it directly by position.
     */
    private List<UserBean> mData;
    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored until then.
     */
    private OnItemClickListener listener;

    public PosterCenterAdapter(Context context,List<UserBean> list){
        this.context = context;
        this.mData = list;
    }
    @Override
    public PosterCenterViewHolder getViewHolder(View view) {
        // Built with inItem false, so no child views are looked up and the holder's fields stay
        // null.
        return new PosterCenterViewHolder(view, false);
    }

    @Override
    public PosterCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean inItem) {
        View view;
        PosterCenterViewHolder viewHolder;
        // Inflated with no parent, so item_poster's root layout parameters are not resolved
        // against the RecyclerView.
        view = LayoutInflater.from(context).inflate(R.layout.item_poster, null);
        viewHolder = new PosterCenterViewHolder(view, true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PosterCenterViewHolder h, int posi, boolean inItem) {
        final UserBean user = mData.get(posi);
        // An empty or null name hides the label. Both branches set visibility because a recycled
        // holder keeps the previous row's state.
        if(TextUtils.isEmpty(user.getPosterName())){
            h.poster_name_tv.setText("没有名字");
            h.poster_name_tv.setVisibility(View.GONE);
        }else{
            h.poster_name_tv.setText(user.getPosterName());
            h.poster_name_tv.setVisibility(View.VISIBLE);
        }
        // One loading drawable stands in while loading, for an empty URI and on failure. Caching
        // in memory and on disk lets rows scrolled back into view reuse the image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(context.getResources().getDrawable(R.mipmap.loading))
                .showImageForEmptyUri(context.getResources().getDrawable(R.mipmap.loading))
                .showImageOnFail(context.getResources().getDrawable(R.mipmap.loading))
                .build();
        ImageLoader.getInstance().displayImage(user.getPosterMinImg(), h.poster_img, options);

        // The listener reports the position captured at bind time.
        final int position = posi;
        h.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(
            OnItemClickListener listener) {
        this.listener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the row's image, name label and clickable layout. With inItem false the lookups are
     * skipped and all three stay null.
     */
    public class PosterCenterViewHolder extends RecyclerView.ViewHolder {
        ImageView poster_img;
        TextView poster_name_tv;
        LinearLayout layout;

        public PosterCenterViewHolder(View itemView,boolean inItem) {
            super(itemView);
            if(inItem) {
                poster_img = (ImageView) itemView.findViewById(R.id.item_poster_img);
                poster_name_tv = (TextView)itemView.findViewById(R.id.item_poster_name);
                layout = (LinearLayout)itemView.findViewById(R.id.item_poster_layout);
            }
        }
    }
}
