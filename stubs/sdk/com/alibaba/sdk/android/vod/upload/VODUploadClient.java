// Stand-in for the Aliyun VOD upload SDK's VODUploadClient (the upload service can't be had here): an upload
// client: init with credentials and a callback, addFile to queue files, start to upload them.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.util.List;

public interface VODUploadClient {
    void init(String accessKeyId, String accessKeySecret, VODUploadCallback callback);

    void addFile(String filePath, String endpoint, String bucket, String object, VodInfo vodInfo);

    void start();

    List<UploadFileInfo> listFiles();
}
