/*
 * Renders a sign-in calendar from Sign entries. Each cell shows the day or a today marker, a
 * background when the day is signed, and an optional amount divided by 100 before display. A null
 * entry keeps its cell's space but hides its contents. Holders from onCreateViewHolder carry the
 * cell views; those from getViewHolder carry none.
 */
package com.weltano.moment.Main.Me.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.weltano.moment.Main.Me.model.Sign;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.List;

public class SignCalenderAdapter extends BaseRecyclerAdapter<SignCalenderAdapter.SignCalenderHolder>{
    private List<Sign> mData = new ArrayList<Sign>();
    private Context context;

    public SignCalenderAdapter(Context context,List<Sign> list){
        this.context = context;
        this.mData = list;
    }

    @Override
    public SignCalenderAdapter.SignCalenderHolder getViewHolder(View view) {
        // Built with the flag false, so the date, money and layout fields stay null.
        SignCalenderAdapter.SignCalenderHolder viewHolder = new SignCalenderAdapter.SignCalenderHolder(view,false);
        return viewHolder;
    }

    @Override
    public SignCalenderAdapter.SignCalenderHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean inItem) {
        View view;
        SignCalenderAdapter.SignCalenderHolder viewHolder;
        view = LayoutInflater.from(context).inflate(R.layout.item_sign_calender, null);
        viewHolder = new SignCalenderAdapter.SignCalenderHolder(view,true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SignCalenderHolder h, final int posi, boolean inItem) {
        final Sign sign = mData.get(posi);
        // INVISIBLE rather than GONE keeps the blank cell's space, so later cells do not shift
        // into its slot.
        if(sign == null){
            h.layout.setVisibility(View.INVISIBLE);
        }else{
            h.layout.setVisibility(View.VISIBLE);
            // Checks run in order. An empty day shows a fixed unknown label, even when the today
            // flag is set. Otherwise an isToday of "1" replaces the day number with a single
            // character, and any other value shows the day as given.
            if(TextUtils.isEmpty(sign.getDay())){
                h.date.setText("未知");
            }else if("1".equals(sign.getIsToday())){
                h.date.setText("今");
            }else{
                h.date.setText(sign.getDay());
            }
            // A signed value of "1" gets blue_shape. Any other value clears the background, so a
            // recycled cell does not keep a previous cell's mark.
            if("1".equals(sign.getSigned())){
                h.date.setBackground(context.getResources().getDrawable(R.drawable.blue_shape));
            }else{
                h.date.setBackground(null);
            }
            // The stored amount is divided by 100 as a double: "150" shows as ￥1.5, and "100"
            // shows as ￥1.0. A value that fails to parse is treated like an empty one, and the
            // money label is hidden.
            if(TextUtils.isEmpty(sign.getAmount())){
                h.money.setText("￥0.0");
                h.money.setVisibility(View.INVISIBLE);
            }else{
                try{
                    double a = Double.parseDouble(sign.getAmount());
                    h.money.setText("￥"+a/100);//换算成元
                    h.money.setVisibility(View.VISIBLE);
                }catch (Exception ex){
                    h.money.setText("￥0.0");
                    h.money.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    /**
     * The views are looked up only when itemFlag is true.
     */
    public class SignCalenderHolder extends RecyclerView.ViewHolder{
        TextView date,money;
        LinearLayout layout;

        public SignCalenderHolder(View itemView, boolean itemFlag) {
            super(itemView);
            if(itemFlag){
                date = (TextView)itemView.findViewById(R.id.item_sign_calender_date);
                money = (TextView)itemView.findViewById(R.id.item_sign_calender_money);
                layout = (LinearLayout)itemView.findViewById(R.id.item_sign_calender_layout);
            }

        }
    }
}
