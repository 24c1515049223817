/*
 * Runs a compression command on a background thread: execCommand takes the input and output paths
 * from the argument array, copies the file and reports through CompressListener on the main
 * looper. loadBinary needs no setup and reports success at once, so callers can keep the usual
 * load-then-exec order.
 */
package com.weltano.moment.Utils.PictureAndVideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 视频压缩器：执行“-i 输入 ... 输出”形式的命令（参数列表）。本机没有转码程序，压缩只把输入文件原样写到输出路径，
 * 结果在主线程回调。
 */
public class Compressor {

    /**
     * Bound to the main looper so listener callbacks run on the UI thread, whichever thread posts
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Compressor(Context context) {
    }

    /**
     * 准备压缩程序：无需加载，直接成功
     */
    public void loadBinary(InitListener listener) {
        if (listener != null) {
            listener.onLoadSuccess();
        }
    }

    /**
     * 执行命令：取 -i 后的输入文件和最后一个参数作为输出文件
     */
    public void execCommand(final String[] args, final CompressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String input = null;
                // Stops one short of the end so args[i + 1] stays in range; if -i appears twice,
                // the last one wins. Example: {"-i", "a.mp4", "-vcodec", "x", "b.mp4"} gives input
                // a.mp4 and output b.mp4.
                for (int i = 0; i < args.length - 1; i++) {
                    if ("-i".equals(args[i])) {
                        input = args[i + 1];
                    }
                }
                final String output = args[args.length - 1];
                String error = null;
                if (input == null) {
                    error = "缺少输入文件";
                } else {
                    try {
                        copy(new File(input), new File(output));
                    } catch (IOException e) {
                        error = e.getMessage();
                    }
                }
                // Copied into a final local so the posted Runnable can capture it; a null reason
                // means success.
                final String reason = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reason == null) {
                            listener.onExecSuccess(output);
                        } else {
                            listener.onExecFail(reason);
                        }
                    }
                });
            }
        }).start();
    }

    private static void copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        // Creates missing parent directories first, so a new output folder does not make
        // FileOutputStream fail.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                int n;
                // The 8192-byte buffer is reused on each pass; read returns -1 at end of file,
                // which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
