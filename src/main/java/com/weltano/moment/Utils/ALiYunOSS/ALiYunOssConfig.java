/*
 * Uploads local files to an OSS bucket through one shared client and reports progress, success and
 * failure to a caller-supplied callback on the main thread. getInstance builds the client once and
 * reads the endpoint and credential fields at that moment. Each UploadFile-style method funnels
 * into upload with a bucket and a position. On success the caller receives the object's URL, built
 * by getUrl, together with the position it passed in, so several concurrent uploads can be told
 * apart.
 */
package com.weltano.moment.Utils.ALiYunOSS;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * 阿里云 OSS 上传：图片、视频封面等上传到 bucket，成功后回调文件的访问地址（在主线程回调）
 */
public class ALiYunOssConfig {
    public static String ACCESS_ID = "moment-app";
    public static String ACCESS_KEY = "moment-app-key";
    /** 主机名（不带 http://），由应用启动时的后台地址设置指向本机 */
    public static String OSS_ENDPOINT = "oss.service.example";
    public static String bucketName = "moment-pic";
    public static String videoBucketName = "moment-video";

    /**
     * Object-key prefixes for forming an objectKey; for example MOMENT_MAX_PIC + "a.jpg" gives
     * moment/max/a.jpg.
     */
    public static final String MOMENT_MAX_PIC = "moment/max/";
    public static final String MOMENT_MIN_PIC = "moment/min/";
    public static final String MOMENT_VIDEO = "moment/video/";
    public static final String MOMENT_VIDEO_FRAME = "moment/frame/";
    public static final String PRODUCT_MAX_PIC = "product/max/";
    public static final String PRODUCT_MIN_PIC = "product/min/";
    public static final String USER_HEAD_MAX_PIC = "user/head/";
    public static final String CARD_PIC = "user/card/";
    public static final String HAND_CARD_PIC = "user/handcard/";
    public static final String NOTICE_MAX_PIC = "notice/max/";
    public static final String NOTICE_MIN_PIC = "notice/min/";
    public static final String MISSION_MAX_PIC = "mission/max/";

    private static ALiYunOssConfig instance;
    private final OSS oss;
    /**
     * Bound to the main looper, so every callback posted by upload runs on the UI thread whichever
     * SDK thread raised it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Callbacks for one upload, all invoked on the main thread; onProgress may fire many times
     * before onSuccess or onFail.
     */
    public interface UploadFileCallBack {
        void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize);

        void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String url, int position);

        void onFail(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException, String message);
    }

    private ALiYunOssConfig(Context context) {
        ClientConfiguration conf = new ClientConfiguration();
        // Zero retries: a failed request goes straight to onFailure instead of being resent by the
        // SDK.
        conf.setMaxErrorRetry(0);
        // The application context is kept so that the long-lived singleton does not hold an
        // Activity.
        oss = new OSSClient(context.getApplicationContext(), "http://" + OSS_ENDPOINT,
                new OSSPlainTextAKSKCredentialProvider(ACCESS_ID, ACCESS_KEY), conf);
    }

    /**
     * Synchronized so that concurrent first calls build only one client; only the context from the
     * first call is used.
     */
    public static synchronized ALiYunOssConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ALiYunOssConfig(context);
        }
        return instance;
    }

    public void UploadFile(String objectKey, String localPath, UploadFileCallBack callBack) {
        // Position 0 is passed back to the callback when the caller has no index of its own.
        upload(bucketName, objectKey, localPath, 0, callBack);
    }

    public void UploadFile(String objectKey, String localPath, int position, UploadFileCallBack callBack) {
        upload(bucketName, objectKey, localPath, position, callBack);
    }

    public void UploadMissionFile(String objectKey, String localPath, int position, UploadFileCallBack callBack) {
        upload(bucketName, objectKey, localPath, position, callBack);
    }

    public void UploadCircleVideoFrame(String objectKey, String localPath, UploadFileCallBack callBack) {
        upload(bucketName, objectKey, localPath, 0, callBack);
    }

    /** 文件的访问地址 */
    public static String getUrl(String bucket, String objectKey) {
        return "http://" + OSS_ENDPOINT + "/" + bucket + "/" + objectKey;
    }

    private void upload(final String bucket, final String objectKey, String localPath, final int position, final UploadFileCallBack callBack) {
        // The request reads the file at localPath. callBack must be non-null because every outcome
        // dereferences it.
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, localPath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(final PutObjectRequest request, final long currentSize, final long totalSize) {
                // Progress is reported on an SDK thread; each report is posted to the main thread,
                // where reports run in order behind other queued UI work.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onProgress(request, currentSize, totalSize);
                    }
                });
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // bucket and objectKey are captured from the call, so the URL points where
                        // this request stored the file.
                        callBack.onSuccess(request, result, getUrl(bucket, objectKey), position);
                    }
                });
            }

            @Override
            public void onFailure(final PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The message uses the client-side exception's text when there is one;
                        // otherwise it is the service exception's string form, which is "null" if
                        // both are absent.
                        callBack.onFail(request, clientException, serviceException,
                                clientException != null ? clientException.getMessage() : String.valueOf(serviceException));
                    }
                });
            }
        });
    }
}
