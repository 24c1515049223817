/*
 * Plays one local video whose path and cover image come from the launching intent, showing the
 * cover and a loading dialog until the player reports it is ready. Each resume resumes the player,
 * then checks the phone-state permission; the first resume that finds it present sets the player
 * source and listeners. Prepared and error callbacks post messages to one handler, which either
 * hides the cover and starts playback or shows a failure dialog that ends the activity. A refused
 * permission reveals a prompt layout whose buttons retry the request or exit.
 */
package com.weltano.moment.Main.Circle.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltano.moment.R;
import com.weltano.moment.Utils.PermissionsChecker;
import com.weltano.moment.View.LoadingDialog;

public class PlayVideoActivity extends AppCompatActivity implements View.OnClickListener{

    private AliyunVodPlayerView mAliyunVodPlayerView;
    private LoadingDialog loadingDialog;
    private ImageView imageView;
    private RelativeLayout layout;
    private String video;
    private String videoFrame;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * The only permission checked and requested before the player is configured.
     */
    private String[] Permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
    private PermissionsChecker permissionsChecker;
    /**
     * Cleared only when the user denies the permission, so the next onResume skips the check once
     * and sets this back to true instead of requesting again straight away.
     */
    private boolean isRequireCheck = true;
    /**
     * Guards the source and listener setup so it runs once, even though onResume runs on every
     * return to the activity.
     */
    private boolean isSourceSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        getSupportActionBar().hide();

        permissionsChecker = new PermissionsChecker(this);

        video = getIntent().getStringExtra("video");
        videoFrame = getIntent().getStringExtra("videoFrame");

        loadingDialog = new LoadingDialog(this);
        // Shown from creation; it is dismissed when playback is ready, on failure, on denial, in
        // onPause and on the back key.
        loadingDialog.show();

        imageView = (ImageView) findViewById(R.id.img);
        layout = (RelativeLayout) findViewById(R.id.layout);
        mAliyunVodPlayerView = (AliyunVodPlayerView) findViewById(R.id.video_view);
        //关闭标题、控制栏显示
        mAliyunVodPlayerView.setControlBarCanShow(false);
        mAliyunVodPlayerView.setTitleBarCanShow(false);

        //显示封面
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(this.getResources().getDrawable(R.mipmap.loading))
                .showImageForEmptyUri(this.getResources().getDrawable(R.mipmap.loading))
                .showImageOnFail(this.getResources().getDrawable(R.mipmap.loading))
                .build();
        // A null or empty cover path shows the loading drawable, as configured by
        // showImageForEmptyUri.
        ImageLoader.getInstance().displayImage(videoFrame, imageView, option);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mAliyunVodPlayerView != null){
            mAliyunVodPlayerView.onResume();
            // Resets the player to small-screen mode on every resume.
            mAliyunVodPlayerView.changeScreenMode(AliyunScreenMode.Small);
        }

        // This runs on every resume, but the source and listeners are set up only once, the first
        // time the permission is present.
        if (isRequireCheck) {
            if (permissionsChecker.lacksPermissions(Permissions)) {
                // The grant or denial arrives in onRequestPermissionsResult, and this method runs
                // again when the activity resumes after the system dialog.
                requestPermission();
            } else if (!isSourceSet) {
                isSourceSet = true;
                /**
                 * 播放native日志功能
                 */
                mAliyunVodPlayerView.enableNativeLog();

                AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
                //视频文件地址
                if (!TextUtils.isEmpty(video)) {
                    asb.setSource(video);
                } else {
                    // An empty path posts a failure with a fixed reason through the handler, so
                    // the dialog appears after onResume returns; the builder below is still built
                    // and passed to the player without a source.
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("reason","无效的视频文件");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                mAliyunVodPlayerView.setLocalSource(asb.build());
                mAliyunVodPlayerView.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        // Message 0 makes the handler hide the cover, dismiss the loading dialog
                        // and start playback.
                        handler.sendEmptyMessage(0);
                    }
                });
                mAliyunVodPlayerView.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
                    @Override
                    public void onError(int i, int i1, String s) {
                        // Only the error text is passed on as the reason; both integer codes are
                        // dropped.
                        Message message = new Message();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("reason",s);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                });
            }
        } else {
            isRequireCheck = true;
        }
    }

    // 授权
    private void requestPermission() {
        // Below Android M this does nothing, so the prompt layout stays hidden and no result
        // callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, Permissions, PERMISSION_REQUEST_CODE);
        }
    }

    // 权限检测
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (permissionsChecker.hasAllPermission(grantResults)) {
                // Leaving the flag true lets the following onResume find the permission and set up
                // the source.
                isRequireCheck = true;
            } else {
                // Setting the flag false makes the next onResume skip the check, so the prompt
                // stays up instead of the request repeating at once.
                isRequireCheck = false;
                // 关闭加载框，显示权限提示层
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }
                // Reveals the permission prompt, whose buttons are handled in onClick.
                layout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mAliyunVodPlayerView != null){
            mAliyunVodPlayerView.onStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (layout != null){
            // Hides the prompt and loading dialog whenever the activity pauses, for example behind
            // the system permission dialog.
            layout.setVisibility(View.GONE);
        }

        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mAliyunVodPlayerView != null){
            mAliyunVodPlayerView.onDestroy();
        }
    }

    /**
     * Message codes: 0 means the player is prepared, 1 means failure with the text under "reason"
     * in the message data.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 0:
                    imageView.setVisibility(View.GONE);
                    // The loading dialog is dismissed before start so it does not cover playback.
                    loadingDialog.dismiss();
                    mAliyunVodPlayerView.start();
                    break;
                case 1:
                    loadingDialog.dismiss();
                    String reason = msg.getData().getString("reason");
                    // A null reason shows the plain failure message.
                    playVideoFailDialog(reason);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout:
                layout.setVisibility(View.GONE);
                // Tapping the prompt background exits just like the exit button.
                finish();
                break;
            case R.id.play_video_container:
                finish();
                break;
            case R.id.tv_exit:
                layout.setVisibility(View.GONE);
                finish();
                break;
            case R.id.tv_recall:
                layout.setVisibility(View.GONE);
                // Retry hides the prompt and asks for the permission again; the outcome returns
                // through onRequestPermissionsResult.
                requestPermission();
                break;
        }
    }

    // 播放视频失败弹框
    private void playVideoFailDialog(String reason) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Not cancelable, so the single positive button is the only way out, and it finishes the
        // activity.
        dialog.setCancelable(false);
        if (TextUtils.isEmpty(reason)) {
            dialog.setMessage("视频播放失败");
        } else {
            dialog.setMessage("视频播放失败：" + reason);
        }
        dialog.setTitle("温馨提示");
        dialog.setPositiveButton("退出播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlayVideoActivity.this.finish();
            }
        });

        dialog.create();
        dialog.show();
    }

    // 拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the loading dialog and finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
            finish();
        }
        // The key event is still passed to the superclass after finish.
        return super.onKeyDown(keyCode, event);
    }
}
