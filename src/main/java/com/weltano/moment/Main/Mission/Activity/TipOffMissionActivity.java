/*
 * Lets the user report a mission: it fetches the report categories for the module given by
 * FROM_TYPE and shows them in a collapsible list. It then submits the chosen category with a typed
 * description through TipOffMissionController. The mission bean, its list position and FROM_TYPE
 * come from the launching intent, and category loading starts as soon as the screen opens. Picking
 * a category fills catgId and catgName, which together with non-empty text gate submission. On
 * success it posts two events carrying the position and mission number, then closes.
 */
package com.weltano.moment.Main.Mission.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.MissionBean;
import com.weltano.moment.EventBus.EventManager;
import com.weltano.moment.EventBus.MissionEvent;
import com.weltano.moment.EventBus.PostEvent;
import com.weltano.moment.Main.Mission.Adapter.TipOffTypeAdapter;
import com.weltano.moment.Main.Mission.Controller.TipOffMissionController;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.View.ListViewAdaptToScrollView;
import com.weltano.moment.View.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class TipOffMissionActivity extends AppCompatActivity implements View.OnClickListener, TipOffMissionController.LoadTipOffTypeControllerListener, TipOffMissionController.TipOffMissionControllerListener {
    private TipOffMissionController controller = new TipOffMissionController();
    private LoadingDialog loadingDialog;
    private TextView mTvTitle;

    private ScrollView mTipOffContainer; // 整个容器

    private TextView mTvTipOffType; //选择举报类型的内容TextView

    private TipOffTypeAdapter mAdapter;

    private List<MissionBean> mTipOffTypeList = new ArrayList<>();

    private ListViewAdaptToScrollView mListView;

    private ImageView mImgToRight;

    private LinearLayout mLayoutTipOffContent; //输入举报内容的Layout
    private EditText mEditTextTipOffContent; //输入详细举报内容的EditTextView

    /**
     * Stays -1 when the launching intent has no extra; the value is passed unchanged into the
     * MissionEvent posted on success.
     */
    private int position = -1;
    private int FROM_TYPE = -1; //举报类型模块

    private MissionBean missionBean; //举报的任务

    /**
     * Must change together with the list visibility, the content-box visibility and the arrow
     * rotation (90 open, 0 closed), because the toggle reads it to decide which way to switch.
     */
    private boolean typeListIsShow = false; // 标识列表是否是显示的,false不显示，true显示

    /**
     * Empty until a category row is tapped; submission is refused while it is empty.
     */
    private String catgId = "";//要举报的类型Id
    private String catgName = "";//要举报的类型Name

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_off_mission);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initData must run first because initListener sends FROM_TYPE in the category request.
        initData();
        initView();
        initListener();
    }

    //获取跳转的传值
    private void initData() {
        FROM_TYPE = getIntent().getIntExtra("FROM_TYPE", -1);
        position = getIntent().getIntExtra("position", -1);
        missionBean = (MissionBean) getIntent().getSerializableExtra("mission");
        if (missionBean == null) {
            // A missing bean is replaced by an empty one, so the later getPubUid and getMissionNo
            // calls have an object to read from.
            missionBean = new MissionBean();
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.layout_actionbar_title);
        mTvTitle.setText("举报");
        mTipOffContainer = (ScrollView) findViewById(R.id.tip_off_container);
        mImgToRight = (ImageView) findViewById(R.id.choose_tip_off_type_to_right_img);
        mTvTipOffType = (TextView) findViewById(R.id.choose_tip_off_type_tv);
        mListView = (ListViewAdaptToScrollView) findViewById(R.id.choose_tip_off_type_list);
        mLayoutTipOffContent = (LinearLayout) findViewById(R.id.tip_off_content_layout);
        mEditTextTipOffContent = (EditText) findViewById(R.id.tip_off_content_et);
    }

    private void initListener() {
        mAdapter = new TipOffTypeAdapter(this, mTipOffTypeList);
        mListView.setAdapter(mAdapter);
        loadingDialog = new LoadingDialog(this, "正在加载数据");
        loadingDialog.show();
        controller.setLoadTipOffTypeControllerListener(this);
        controller.setTipOffMissionControllerListener(this);
        // FROM_TYPE is sent as a string; with no intent extra it becomes "-1".
        controller.loadTipOffType(this, FROM_TYPE + "");
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Stores the tapped category, shows its name, then collapses the list and restores
                // the content box and arrow, just like the toggle's close branch.
                catgId = mTipOffTypeList.get(position).getCatgId();
                catgName = mTipOffTypeList.get(position).getName();
                mTvTipOffType.setText(mTipOffTypeList.get(position).getName());
                mListView.setVisibility(View.GONE);
                mLayoutTipOffContent.setVisibility(View.VISIBLE);
                mImgToRight.setRotation(0);
                typeListIsShow = false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: // 返回，结束页面
                finish();
                break;
            case R.id.choose_tip_off_type_layout: // 点击选择举报类型的layout
                if (typeListIsShow) { //如果显示列表，则隐藏列表，显示输入框
                    mListView.setVisibility(View.GONE);
                    mLayoutTipOffContent.setVisibility(View.VISIBLE);
                    mImgToRight.setRotation(0);
                    typeListIsShow = false;
                } else {  //隐藏输入框，显示列表
                    mListView.setVisibility(View.VISIBLE);
                    mLayoutTipOffContent.setVisibility(View.GONE);
                    mImgToRight.setRotation(90);
                    typeListIsShow = true;
                }
                break;
            case R.id.tip_off_content_layout:
                //切换键盘的显示
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles rather than forces the keyboard, so tapping the content area again can
                // hide it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                //强制EditText获取焦点
                mEditTextTipOffContent.setFocusable(true);
                mEditTextTipOffContent.requestFocus();
                break;
            case R.id.submit_mission_tip_off: // 提交举报
                String content = mEditTextTipOffContent.getText().toString().trim();
                if (TextUtils.isEmpty(catgId)) { //没有选择举报类型
                    WarnMessage.ShowMessage(this, "请先选择举报类型");
                    return;
                }

                if (TextUtils.isEmpty(content)) { //没有输入举报的内容
                    WarnMessage.ShowMessage(this, "请输入详细的举报说明");
                    return;
                }
                // A new dialog is created for the submit step, replacing the one used while
                // loading categories.
                loadingDialog = new LoadingDialog(this, "正在提交");
                loadingDialog.show();
                // Sends the publisher id, module, category id and name, description, mission
                // number and accepted-mission number read from the launching bean.
                controller.tipOffMission(this, missionBean.getPubUid(), FROM_TYPE + "", catgId, catgName, content, missionBean.getMissionNo(), missionBean.getMissionAccNo());
                break;
        }
    }

    @Override
    public void OnLoadTipOffTypeSuccess(List<MissionBean> typeList) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // A null or empty category list hides the whole form, since nothing could be selected.
        if (typeList == null || typeList.isEmpty()) {
            mTipOffContainer.setVisibility(View.GONE);
        } else {
            mTipOffContainer.setVisibility(View.VISIBLE);
            mTipOffTypeList.clear();
            mTipOffTypeList.addAll(typeList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnLoadTipOffTypeEmpty() {
        mTipOffContainer.setVisibility(View.GONE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void OnLoadTipOffTypeFailed(String err_msg) {
        // On failure the form is hidden and the error text is not shown to the user.
        mTipOffContainer.setVisibility(View.GONE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void OnTipOffSuccess() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(this, "举报成功");
        // Both events are posted before finish, so screens listening for them get the reported
        // mission's position and number.
        EventManager.post(261017, new PostEvent());
        EventManager.post(269044, new MissionEvent(position, missionBean.getMissionNo()));
        finish();
    }

    @Override
    public void OnTipOffFailed(String err_msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        WarnMessage.ShowMessage(this, err_msg);
    }
}
