/*
 * Lets the user write a comment on a circle share named by the "id" extra and post it to the
 * server. The text field is capped at 1500 characters. A long press on its layout opens a small
 * paste popup where the touch began, which inserts clipboard text into the field. Submitting trims
 * the text, refuses it if empty, then posts it with the id. On a success code the activity returns
 * the id, the "position" extra and the content to its caller under
 * Constant.CIRCLE_SHARE_COMMENT_RESULT_CODE and closes, while the back button asks for
 * confirmation before closing.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltano.moment.AppApplication;
import com.weltano.moment.Bean.Result;
import com.weltano.moment.Main.BaseActivity;
import com.weltano.moment.Params.Constant;
import com.weltano.moment.Params.Params;
import com.weltano.moment.Params.Urls;
import com.weltano.moment.R;
import com.weltano.moment.Utils.WarnMessage;
import com.weltano.moment.Utils.volley.VolleyResult;
import com.weltano.moment.Utils.volley.VolleyResultCallBack;
import com.weltano.moment.View.LoadingDialog;

public class CommentCircleShareActivity extends BaseActivity implements View.OnClickListener{

    private EditText mEditTextContent;
    private LinearLayout mLayoutComment;

    private LoadingDialog loadingDialog;

    /**
     * id and position are read unchanged from the launching intent and handed back in the result
     * intent, so the caller can find the item that was commented on; id is also sent with the
     * comment.
     */
    private String id;
    private String position;

    private PopupWindow popupWindow;

    /**
     * Screen coordinates of the last ACTION_DOWN on the comment layout; the long-press handler
     * reads them because a long click carries no position of its own.
     */
    private int rawX = 0;
    private int rawY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_circle_share);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        // initListener must come after initViews because it uses mEditTextContent, which initViews
        // assigns.
        initData();
        initViews();
        initListener();
    }

    private void initListener(){
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Deleting the excess fires afterTextChanged again with length 1500, which fails
                // this check, so the cap does not repeat. Example: text that reaches 1600
                // characters keeps characters 0 to 1499 and loses the last 100.
                if (editable.length() > 1500){
                    Toast.makeText(CommentCircleShareActivity.this,"最多输入1500个字",Toast.LENGTH_SHORT).show();
                    editable.delete(1500,editable.length());
                }
            }
        });
    }

    private void initViews(){
        loadingDialog = new LoadingDialog(this,"正在提交");
        mEditTextContent = (EditText)findViewById(R.id.circle_share_comment_content);
        mLayoutComment = (LinearLayout)findViewById(R.id.circle_share_comment_content_layout);
        mLayoutComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Remember where the touch started so the paste popup can open there
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rawX = (int) event.getRawX();
                        rawY = (int) event.getRawY();
                        break;
                    default:
                        break;

                }
                // Returning false leaves the event unconsumed, so the layout's own long-click
                // detection still sees the gesture.
                return false;
            }
        });
        mLayoutComment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ShowPopWindow(rawX,rawY);
                return false;
            }
        });
    }

    private void ShowPopWindow(int x,int y) {
        // A new PopupWindow is built on every long press; the field always points at the latest
        // one so its paste handler can dismiss it.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(this);
        tv.setText("粘贴");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_corners));
        tv.setPadding(10,10,10,10);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                int index = mEditTextContent.getSelectionStart();
                if (copy != null && !TextUtils.isEmpty(copy.getText())) {
                    String copyStr = copy.getText().toString();
                    Editable message = mEditTextContent.getEditableText();
                    // A negative index (no selection) or a cursor at the very end falls through to
                    // append. Example: text "abc" with the cursor at 1 and clipboard "X" gives
                    // "aXbc".
                    if (index >= 0 && index < message.length())
                        message.insert(index, copyStr);
                    else
                        message.append(copyStr);
                    // After pasting, the cursor moves to the end of the whole text, not to the end
                    // of the pasted part.
                    mEditTextContent.setSelection(mEditTextContent.getText().length());
                    popupWindow.dismiss();
                }else {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setContentView(tv);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together with a non-null background let a tap outside
        // the popup dismiss it; the fully transparent ColorDrawable adds no visible frame around
        // the TextView.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // x and y are raw screen coordinates, and NO_GRAVITY places the popup's top-left corner
        // there.
        popupWindow.showAtLocation(mLayoutComment, Gravity.NO_GRAVITY, x, y);
    }

    private void initData(){
        id = getIntent().getStringExtra("id");
        position = getIntent().getStringExtra("position");
    }

    /**
     * Shows the loading dialog, posts id and content, and hides the dialog in both callbacks.
     * content is final so the success callback can put the same text into the result intent.
     */
    private void CommentCircleShare(final String content){
        loadingDialog.show();
        VolleyResult volleyResult = new VolleyResult(CommentCircleShareActivity.this, Urls.CircleUrl + Urls.CommentCircleShare, Params.CommentCircleShare(id, content), new VolleyResultCallBack() {
            @Override
            public void Success(String result) {
                loadingDialog.dismiss();
                Result response = JSON.parseObject(result, Result.class);
                if (Constant.SUCCESS_CODE == response.getCode()){
                    WarnMessage.ShowMessage(CommentCircleShareActivity.this,"评论成功");
                    Intent intent = new Intent();
                    intent.putExtra("id",id);
                    intent.putExtra("position",position);
                    intent.putExtra("content",content);
                    // The caller receives id, position and content through onActivityResult with
                    // this result code.
                    setResult(Constant.CIRCLE_SHARE_COMMENT_RESULT_CODE,intent);
                    finish();
                }else {
                    if (TextUtils.isEmpty(response.getMsg())){
                        WarnMessage.ShowMessage(CommentCircleShareActivity.this,"评论失败");
                    }else {
                        WarnMessage.ShowMessage(CommentCircleShareActivity.this, response.getMsg());
                    }
                }
            }

            @Override
            public void Fail(String error_message) {
                loadingDialog.dismiss();
                WarnMessage.ShowMessage(CommentCircleShareActivity.this,error_message);
            }
        });
        volleyResult.StartUsePostMethodToAchieveJsonObjectDataAndHttpBasic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                showFinishDialog();
                break;
            case R.id.layout_actionbar_submit:
                // The trimmed text is both checked and sent, so whitespace-only input counts as
                // empty and leading or trailing whitespace is never posted.
                String content = mEditTextContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)){
                    WarnMessage.ShowMessage(CommentCircleShareActivity.this,"请说点什么吧");
                } else {
                    CommentCircleShare(content);
                }
                break;
            case R.id.circle_share_comment_content_layout:
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard and moves focus to the text field when the surrounding
                // layout is clicked.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEditTextContent.setFocusable(true);
                mEditTextContent.requestFocus();
                break;
        }
    }

    /**
     * Asks for confirmation; only the positive button finishes the activity, and the negative one
     * just lets the dialog close.
     */
    private void showFinishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CommentCircleShareActivity.this);
        builder.setTitle("提示");
        builder.setMessage("是否退出评论");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int arg1) {
                finish();
            }});
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int arg1) {
            }

        });
        builder.create();
        builder.show();
    }

}
