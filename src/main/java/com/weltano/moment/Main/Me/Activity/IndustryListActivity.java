/*
 * Loads the user's industry tags from the server and shows them as selectable chips in a
 * TagFlowLayout. The user can pick up to three, add new ones, delete removable ones and submit the
 * choice. The fetch fills mTags, then updateTagListUI appends a trailing "+" entry and builds the
 * adapter; the add and delete flows keep that entry last and rebind the layout from mTags.
 * Selection is mirrored into selectedPositions by the layout's select listener and by getView, and
 * the submit handler turns those positions back into tags. A successful submit hands the joined
 * tag names back to the caller and finishes the activity.
 */
package com.weltano.moment.Main.Me.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Model.IndustryTag;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.UserMessage;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Serves as its own click listener; onClick handles the back view and the submit view by id.
 */
public class IndustryListActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;

    private LoadingDialog loadingDialog;

    /**
     * Tags in display order, so a list index equals a chip position; once updateTagListUI has run,
     * the last element is the "+" add entry, which is why index mTags.size()-1 is handled
     * specially in the click, submit and limit logic.
     */
    private List<IndustryTag> mTags = new ArrayList<>();

    private TagFlowLayout mFlowLayout;    //用于展示列表的自定义标签布局

    /**
     * Holds indexes into mTags, not tag ids, so it must be cleared whenever an entry is removed
     * and later indexes shift down.
     */
    private Set<Integer> selectedPositions = new HashSet<>();   //被选择的标签位置集合

    /**
     * Raised to 4 in onTagClick when the "+" index is in selectedPositions, so that entry does not
     * use up one of the three real picks.
     */
    private int maxSelect = 3;   //最多选择个数

    private TagAdapter mAdapter;  //自定义列表适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initViews shows the loading dialog before the request starts; both request callbacks
        // dismiss it.
        initViews();
        getIndustryTags();
    }

    /**
     * 初始化各控件
     */
    private void initViews() {
        // Shown here so it covers the tag fetch started right after initViews returns.
        loadingDialog = new LoadingDialog(this,"正在加载");
        loadingDialog.show();
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("行业标签");
        mFlowLayout = (TagFlowLayout) findViewById(R.id.industry_flow_layout);
    }

    /**
     * 获取用户行业标签
     */
    private void getIndustryTags() {
        //参数
       //网络请求
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.getUserTags,
                Params.getUserTags("1"), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                // Only code 200 adds tags to mTags; each handled path, errors included, still ends
                // in updateTagListUI, so the "+" entry appears even when no tags arrive.
                if (200 == response.getCode()) {
                    //行业标签
                    if(TextUtils.isEmpty(response.getData())){
                        WarnMessage.ShowMessage(getApplicationContext(),"无行业标签数据");
                        updateTagListUI();
                        return;
                    }
                    JSONArray array;
                    // A data string that does not parse as a JSON array is caught and handled the
                    // same way as empty data.
                    try {
                        array = JSON.parseArray(response.getData());
                    } catch (Exception e) {
                        WarnMessage.ShowMessage(getApplicationContext(),"无行业标签数据");
                        updateTagListUI();
                        return;
                    }
                    if (null == array || array.isEmpty()) {
                        WarnMessage.ShowMessage(getApplicationContext(),"无行业标签数据");
                        updateTagListUI();
                        return;
                    }
                    // Each element is converted to an IndustryTag and appended in server order,
                    // which fixes the chip positions used later.
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        IndustryTag tag = JSON.parseObject(obj.toString(),IndustryTag.class);
                        mTags.add(tag);
                    }
                } else {
                    // A non-200 reply shows the server message, or a default failure text when the
                    // message is empty.
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(getApplicationContext(),"获取行业标签失败");
                    } else {
                        WarnMessage.ShowMessage(getApplicationContext(),response.getMsg());
                    }
                }
                updateTagListUI();
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(getApplicationContext(),error_message);
                updateTagListUI();
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * 根据数据集合更新行业标签列表UI
     */
    private void updateTagListUI() {
        // Appends the "+" add entry; its isCommon "1" hides its delete icon in getView, and it has
        // to be last because the click, submit and limit code look for it at mTags.size()-1.
        IndustryTag tag = new IndustryTag();
        tag.setIsCommon("1");
        tag.setTagName("   +   ");
        mTags.add(tag);
        mAdapter = new TagAdapter<IndustryTag>(mTags) {

            // Builds one chip per tag; an empty name shows a placeholder text, and the delete icon
            // is visible only when isCommon is not "1".
            @Override
            public View getView(FlowLayout parent, final int position, IndustryTag industryTag) {
                View view = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.item_industry, null);
                TextView tv = (TextView) view.findViewById(R.id.industry_tv);
                ImageView delete = (ImageView) view.findViewById(R.id.industry_delete);
                if(TextUtils.isEmpty(industryTag.getTagName())){
                    tv.setText("异常数据");
                }else {
                    tv.setText(industryTag.getTagName());
                }
                // Tags the server marked as selected are recorded here, so selectedPositions reflects
                // them before any click.
                if("1".equals(industryTag.getSelected())){
                    selectedPositions.add(Integer.valueOf(position));
                    tv.setTextColor(getResources().getColor(R.color.white));
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_corners));
                }else {
                    // Any chip whose tag is not flagged "1" is dropped from selectedPositions and
                    // drawn unselected each time its view is built.
                    if(selectedPositions.contains(Integer.valueOf(position))){
                        selectedPositions.remove(Integer.valueOf(position));
                    }
                    tv.setTextColor(getResources().getColor(R.color.color_333333));
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
                }
                if("1".equals(industryTag.getIsCommon())){
                    delete.setVisibility(View.GONE);
                }else {
                    delete.setVisibility(View.VISIBLE);
                }
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured position indexes mTags as it was when this view was built;
                        // after a delete the layout is rebound so views get fresh positions.
                        RemoveIndustryTags(position);
                    }
                });
                return view;
            }
        };
        // Preselects chips from the server's selected flags, e.g. flags on indexes 0 and 2 give
        // {0, 2}; the set is applied after the adapter is attached to the layout.
        Set<Integer> selectedSet = new HashSet<>();
        for (int i = 0; i < mTags.size(); i++) {
            if("1".equals(mTags.get(i).getSelected())){
                selectedSet.add(Integer.valueOf(i));
            }
        }
        mFlowLayout.setAdapter(mAdapter);
        mAdapter.setSelectedList(selectedSet);
        //标签点击监听
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener(){
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Example: with four real tags and "+" at index 4, if 4 is in selectedPositions
                // the limit becomes 4, so three real tags can still be chosen alongside it.
                if(selectedPositions.contains(Integer.valueOf(mTags.size()-1))){
                    maxSelect = 4;
                }else {
                    maxSelect = 3;
                }
                mFlowLayout.setMaxSelectCount(maxSelect);
                boolean result = true;
                TextView tv = (TextView) view.findViewById(R.id.industry_tv);
                // Tapping the "+" entry never counts as a pick: it is redrawn unselected, returns
                // false, and opens AddIndustryActivity, whose result is handled in
                // onActivityResult.
                if(position == mTags.size()-1){
                    result = false;
                    tv.setTextColor(getResources().getColor(R.color.color_333333));
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
                    Intent intent = new Intent(IndustryListActivity.this, AddIndustryActivity.class);
                    startActivityForResult(intent, Constant.ADD_INDUSTRY_REQUEST_CODE);
                }else {
                    // Below the limit the chip is coloured by whether selectedPositions already
                    // holds its position; at the limit only an already held position is redrawn
                    // selected, and any other tap shows the three-tag warning.
                    if(selectedPositions.size() < maxSelect){
                        result = true;
                        if(selectedPositions.contains(Integer.valueOf(position))){
                            tv.setTextColor(getResources().getColor(R.color.white));
                            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_corners));
                        }else {
                            tv.setTextColor(getResources().getColor(R.color.color_333333));
                            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_black_stroke_corners));
                        }
                    }else {
                        if(selectedPositions.contains(Integer.valueOf(position))){
                            tv.setTextColor(getResources().getColor(R.color.white));
                            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_corners));
                        }else {
                            WarnMessage.ShowMessage(getApplicationContext(),"最多只能选择3个行业标签");
                        }
                    }
                }
                // Handed back to TagFlowLayout; false only for the "+" entry.
                return result;
            }
        });
        //标签选择监听
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Replaces the mirror with the layout's full selection on each change, which can
                // include the "+" index.
                selectedPositions.clear();
                selectedPositions.addAll(selectPosSet);
            }
        });
    }

    /**
     * Sends the chosen tags to setUserIndustryTag as a JSON body. Each element of array is
     * re-parsed into a fresh IndustryTag, so nulling name and selected changes only the copy sent,
     * not mTags or array. The copies are wrapped in the param field of an outer IndustryTag.
     */
    private void SubmitTags(final JSONArray array){
        // A new dialog replaces the field; the fetch dialog has already been dismissed by then.
        loadingDialog = new LoadingDialog(this,"正在提交");
        loadingDialog.show();
        JSONArray arr = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            JSONObject obj = array.getJSONObject(i);
            IndustryTag tag = JSON.parseObject(obj.toString(),IndustryTag.class);
            tag.setTagName(null);
            tag.setSelected(null);
            arr.add(tag);
        }
        IndustryTag tag = new IndustryTag();
        tag.setParam(arr);
        String str = JSON.toJSONString(tag);
        //网络请求
        VolleyResult volleyResult = new VolleyResult(this, Urls.UserInfoUrl + Urls.setUserIndustryTag,
                str, new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (200 == response.getCode()) {
                    WarnMessage.ShowMessage(getApplicationContext(),"设置行业成功");
                    // Names are read again from the untouched array, because the copies sent had
                    // their names cleared; empty names are skipped.
                    StringBuilder industry_tag = new StringBuilder();
                    JSONArray arr = new JSONArray();
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        IndustryTag tag = JSON.parseObject(obj.toString(),IndustryTag.class);
                        if(!TextUtils.isEmpty(tag.getTagName())){
                            arr.add(tag.getTagName());
                            industry_tag.append(tag.getTagName()).append("、");
                        }
                    }
                    // The names are also stored on the shared UserMessage instance.
                    UserMessage.getInstance().setIndustryTag(arr);
                    // Drops the trailing separator: names "A" and "B" become "A、B"; with no names
                    // the string stays empty.
                    if(industry_tag.length() > 0){
                        industry_tag = industry_tag.deleteCharAt(industry_tag.length()-1);
                    }
                    // Returns the joined names under "industry_tag" with ADD_INDUSTRY_RESULT_CODE
                    // and closes; on failure the activity stays open for another try.
                    Intent intent = new Intent();
                    intent.putExtra("industry_tag",industry_tag.toString());
                    setResult(Constant.ADD_INDUSTRY_RESULT_CODE,intent);
                    finish();
                } else {
                    if (TextUtils.isEmpty(response.getMsg())) {
                        WarnMessage.ShowMessage(getApplicationContext(),"设置行业失败");
                    } else {
                        WarnMessage.ShowMessage(getApplicationContext(),response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(getApplicationContext(),error_message);
            }
        });
        volleyResult.StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic();
    }

    /**
     * Asks for confirmation, then posts the tag's id with type "2" to the addTags endpoint; only a
     * 200 reply changes mTags.
     */
    private void RemoveIndustryTags(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否删除该标签");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog = new LoadingDialog(IndustryListActivity.this,"正在提交");
                loadingDialog.show();
                JSONArray array = new JSONArray();
                // position comes from the chip's delete icon, so it indexes mTags as it was when
                // that chip was built.
                array.add(mTags.get(position).getTagId());

                IndustryTag tag = new IndustryTag();
                tag.setIds(array);
                tag.setType("2");

                String str = JSON.toJSONString(tag);
                //网络请求
                VolleyResult volleyResult = new VolleyResult(IndustryListActivity.this, Urls.UserInfoUrl + Urls.addTags,
                        str, new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {
                            WarnMessage.ShowMessage(getApplicationContext(),"删除行业标签成功");
                            //删除的是选中标签时发送刷新事件
                            if("1".equals(mTags.get(position).getSelected())){
                                EventManager.post(33, new PostEvent());
                            }
                            // Removing shifts every later index down by one, so the position set
                            // is emptied and the selection rebuilt from the server flags of the
                            // remaining tags.
                            mTags.remove(position);
                            selectedPositions.clear();
                            Set<Integer> selectedSet = new HashSet<>();
                            for (int i = 0; i < mTags.size(); i++) {
                                if("1".equals(mTags.get(i).getSelected())){
                                    selectedSet.add(Integer.valueOf(i));
                                }
                            }
                            // mAdapter was built over mTags itself, so setting it again redraws
                            // the shortened list.
                            mFlowLayout.setAdapter(mAdapter);
                            mAdapter.setSelectedList(selectedSet);
                        } else {
                            if (TextUtils.isEmpty(response.getMsg())) {
                                WarnMessage.ShowMessage(getApplicationContext(),"删除行业标签失败");
                            } else {
                                WarnMessage.ShowMessage(getApplicationContext(),response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        WarnMessage.ShowMessage(getApplicationContext(),error_message);
                    }
                });
                volleyResult.StartUsePostMethodRequestJsonToAchieveJsonObjectDataAndHttpBasic();
            }
        });

        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Back closes with no result; submit maps selectedPositions to tags and sends them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.industry_submit :
                JSONArray array = new JSONArray();
                List<Integer> tempList = new ArrayList<>();
                Iterator<Integer> it = selectedPositions.iterator();
                while(it.hasNext()) {
                    tempList.add(it.next());
                }
                // Walks mTags in display order and stops before the last index, so the "+" entry
                // is never sent even if selected. Example: five entries with selection {1, 4} send
                // only mTags[1].
                for (int i = 0; i < mTags.size()-1; i++) {
                    if(tempList.contains(i)){
                        array.add(mTags.get(i));
                    }
                }
                // With nothing chosen a warning is shown and no request is made.
                if(array.isEmpty()) {
                    WarnMessage.ShowMessage(getApplicationContext(), "还没选择任何行业");
                }else {
                    SubmitTags(array);
                }
                break;
            default:break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null result from AddIndustryActivity carrying both the expected request code
        // and result code is handled.
        if(data != null && requestCode == Constant.ADD_INDUSTRY_REQUEST_CODE && resultCode == Constant.ADD_INDUSTRY_RESULT_CODE){
            IndustryTag industryTag = (IndustryTag) data.getSerializableExtra("industry_tag");
            if(industryTag != null){
                // The new tag takes the place of the "+" entry, then a fresh "+" entry is appended
                // so it stays last, e.g. [A, B, +] becomes [A, B, C, +].
                mTags.remove(mTags.size() - 1);
                mTags.add(industryTag);
                IndustryTag tag = new IndustryTag();
                tag.setIsCommon("1");
                tag.setTagName("   +   ");
                mTags.add(tag);
                // The rebuilt selection uses the server flags only; picks made by tapping are not
                // carried into selectedSet.
                Set<Integer> selectedSet = new HashSet<>();
                for (int i = 0; i < mTags.size(); i++) {
                    if("1".equals(mTags.get(i).getSelected())){
                        selectedSet.add(Integer.valueOf(i));
                    }
                }
                mFlowLayout.setAdapter(mAdapter);
                mAdapter.setSelectedList(selectedSet);
            }
        }
    }
}
