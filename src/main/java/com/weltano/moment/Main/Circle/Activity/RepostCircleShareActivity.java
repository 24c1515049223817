/*
 * Shows a read-only preview of a circle share handed in through the intent and lets the user add
 * their own text to repost it. initData must run before initViews, because the preview binding
 * reads the share it loads. Submitting checks the text and the share, then sends a POST request
 * while a loading dialog is shown. On a 200 response the activity returns the share id and the
 * caller's position with a result code and finishes. Any other response, or a transport failure,
 * leaves it open and shows a message.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.CircleShare;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.TimeUtil;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;
import com.weltano.moment.View.NineGridTestLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发圈子分享
 */
public class RepostCircleShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Share read from the "share" extra. It is null if the extra is absent; then no preview is
     * bound and submit refuses to send.
     */
    private CircleShare cs;
    /**
     * Opaque value from the "position" extra, returned unchanged on success so the caller can find
     * the item it came from.
     */
    private String position;

    /**
     * Created in initViews, shown when the request starts and dismissed in both the success and
     * failure callbacks.
     */
    private LoadingDialog loadingDialog;
    private EditText mEditTextContent;

    private HeadImageView head;
    private TextView name;
    private TextView time;
    private TextView relationship;
    private TextView from;

    private TextView title;
    private TextView content;

    private ImageView goodsHead;
    private TextView goodsSource;
    private TextView goodsName;
    private TextView goodsDesc;

    private NineGridTestLayout layout;
    private LinearLayout productLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repost_circle_share);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // Order matters: initViews reads cs, so initData has to fill it first.
        initData();
        initViews();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(RepostCircleShareActivity.this, "正在提交");
        mEditTextContent = (EditText) findViewById(R.id.circle_share_repost_content);

        head = (HeadImageView) findViewById(R.id.circle_share_head);
        name = (TextView) findViewById(R.id.circle_share_name);
        time = (TextView) findViewById(R.id.circle_share_time);
        relationship = (TextView) findViewById(R.id.circle_share_relationship);
        from = (TextView) findViewById(R.id.circle_share_from);

        title = (TextView) findViewById(R.id.circle_share_title);
        content = (TextView) findViewById(R.id.circle_share_content);

        goodsHead = (ImageView) findViewById(R.id.circle_add_goods_img);
        goodsSource = (TextView) findViewById(R.id.circle_share_goods_source);
        goodsName = (TextView) findViewById(R.id.circle_share_goods_name);
        goodsDesc = (TextView) findViewById(R.id.circle_share_goods_desc);

        layout = (NineGridTestLayout) findViewById(R.id.circle_share_nine_grid_layout);

        productLayout = (LinearLayout) findViewById(R.id.circle_share_product_layout);

        // With no share, every view keeps its layout default and the product block gets no click
        // listener.
        if (cs != null) {

            // An empty user id falls back to the fixed id "1" for both the avatar and the name
            // lookup.
            if (TextUtils.isEmpty(cs.getUserId())) {
                head.loadBuddyAvatar("1");
                name.setText(NimUserInfoCache.getInstance().getUserName("1"));
            } else {
                head.loadBuddyAvatar(cs.getUserId());
                name.setText(NimUserInfoCache.getInstance().getUserName(cs.getUserId()));
            }

            // Only the value "1" makes the label visible; an empty value or any other value hides
            // it, even though text is still set.
            if (TextUtils.isEmpty(cs.getProxy())) {
                from.setText("未知");
                from.setVisibility(View.GONE);
            } else {
                if ("1".equals(cs.getProxy())) {
                    from.setText("招募代理中");
                    from.setVisibility(View.VISIBLE);
                } else {
                    from.setText("不招募代理");
                    from.setVisibility(View.GONE);
                }
            }

            // Empty hides the label. "1", "-1" and "-2" each get their own label, and any other
            // non-empty value gets the generic label and stays visible.
            if (TextUtils.isEmpty(cs.getRelation())) {
                relationship.setText("未知");
                relationship.setVisibility(View.GONE);
            } else {
                if ("1".equals(cs.getRelation())) {
                    relationship.setText("粉丝");
                    relationship.setVisibility(View.VISIBLE);
                } else if ("-2".equals(cs.getRelation())) {
                    relationship.setText("推荐人的推荐人");
                    relationship.setVisibility(View.VISIBLE);
                } else if ("-1".equals(cs.getRelation())) {
                    relationship.setText("推荐人");
                    relationship.setVisibility(View.VISIBLE);
                }else {
                    relationship.setText("粉丝或好友");
                    relationship.setVisibility(View.VISIBLE);
                }
            }

            // An empty date shows the fallback text; otherwise the raw value is formatted by
            // TimeUtil.
            if (TextUtils.isEmpty(cs.getCreateDate())) {
                time.setText("未知");
            } else {
                time.setText(TimeUtil.Millisecond2Date(cs.getCreateDate()));
            }

            if (TextUtils.isEmpty(cs.getTitle())) {
                title.setText("未知");
                title.setVisibility(View.GONE);
            } else {
                title.setText(cs.getTitle());
                title.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(cs.getContent())) {
                content.setText("未知");
                content.setVisibility(View.GONE);
            } else {
                content.setText(cs.getContent());
                content.setVisibility(View.VISIBLE);
            }

            // Each product field gets its own fallback text, so a partly filled product still
            // shows every row.
            if (TextUtils.isEmpty(cs.getProductSource())) {
                goodsSource.setText("未知");
            } else {
                goodsSource.setText(cs.getProductSource());
            }

            if (TextUtils.isEmpty(cs.getProductName())) {
                goodsName.setText("未知");
            } else {
                goodsName.setText(cs.getProductName());
            }


            if (TextUtils.isEmpty(cs.getProductDesc())) {
                goodsDesc.setText("未知");
            } else {
                goodsDesc.setText(cs.getProductDesc());
            }

            // The block is hidden only when all three fields are empty. For example, with only a
            // name set the block stays visible and source and description show the fallback text.
            if (TextUtils.isEmpty(cs.getProductSource())
                    && TextUtils.isEmpty(cs.getProductName())
                    && TextUtils.isEmpty(cs.getProductDesc())) {
                productLayout.setVisibility(View.GONE);
            } else {
                productLayout.setVisibility(View.VISIBLE);
            }

            layout.setIsShowAll(false);

            if (TextUtils.isEmpty(cs.getScalePic())) {
                layout.setVisibility(View.GONE);
            } else {
                List<String> list = new ArrayList<>();
                // Image URLs are joined by semicolons, so "a.jpg;b.jpg" yields two entries.
                // String.split drops trailing empty strings, so "a.jpg;" yields one. The loop
                // copies the array into a mutable list.
                String[] arr = cs.getScalePic().split("\\;");
                for (int i = 0; i < arr.length; i++) {
                    list.add(arr[i]);
                }
                layout.setUrlList(list);
            }


            // Opens the product page and passes the same share object under the "circle_share"
            // key.
            productLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(RepostCircleShareActivity.this,CircleProductsShopActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("circle_share",cs);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        }
    }

    /**
     * Either extra may be missing, so cs and position can both be null.
     */
    private void initData() {
        cs = (CircleShare) getIntent().getSerializableExtra("share");
        position = getIntent().getStringExtra("position");
    }

    /**
     * Callers must already have checked that cs is non-null with a non-empty mid, because both are
     * dereferenced here and in the callback.
     */
    private void RepostCircleShare(String content) {
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(RepostCircleShareActivity.this,
                Urls.CircleUrl + Urls.RepostCircleShare,
                Params.RepostCircleShare(cs.getMid(), content),
                new VolleyResultCallBack() {
                    @Override
                    public void Success(String result) {
                        loadingDialog.dismiss();
                        // The body is parsed as a Result, and only code 200 counts as success.
                        Result response = JSON.parseObject(result, Result.class);
                        if (200 == response.getCode()) {
                            WarnMessage.ShowMessage(RepostCircleShareActivity.this, "转发分享成功");
                            Intent intent = new Intent();
                            intent.putExtra("id", cs.getMid());
                            intent.putExtra("position", position);
                            // The caller gets the reposted id and its own position back under this
                            // result code; finish delivers the result.
                            setResult(Constant.CIRCLE_SHARE_REPOST_RESULT_CODE, intent);
                            finish();
                        } else {
                            // Falls back to a generic failure text when the server sends no
                            // message.
                            if (TextUtils.isEmpty(response.getMsg())) {
                                WarnMessage.ShowMessage(RepostCircleShareActivity.this, "转发分享失败");
                            } else {
                                WarnMessage.ShowMessage(RepostCircleShareActivity.this, response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void Fail(String error_message) {
                        loadingDialog.dismiss();
                        // The transport error text is shown as it is. The activity stays open so
                        // the user can retry.
                        WarnMessage.ShowMessage(RepostCircleShareActivity.this, error_message);
                    }
                });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_actionbar_submit:
                // Trimmed, so text made only of whitespace counts as empty.
                String content_str = mEditTextContent.getText().toString().trim();
                // Checks run in order: the user's text first, then a missing share, then an empty
                // share id. The last two show the same message.
                if (TextUtils.isEmpty(content_str)) {
                    WarnMessage.ShowMessage(RepostCircleShareActivity.this, "写点分享心得吧");
                } else if (cs == null) {
                    WarnMessage.ShowMessage(RepostCircleShareActivity.this, "转发的分享非法");
                } else if (TextUtils.isEmpty(cs.getMid())) {
                    WarnMessage.ShowMessage(RepostCircleShareActivity.this, "转发的分享非法");
                } else {
                    RepostCircleShare(content_str);
                }
                break;
            case R.id.circle_share_repost_content_layout:
                // toggleSoftInput flips the keyboard state, so a tap while the keyboard is already
                // shown can hide it. The edit text is then focused.
                final InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                mEditTextContent.setFocusable(true);
                mEditTextContent.requestFocus();
                break;
            default:
                break;
        }
    }
}
