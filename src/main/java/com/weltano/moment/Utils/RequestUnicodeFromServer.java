/*
 * Keeps one server-issued string in a private app file through a shared instance.
 * writeUnicodeToFile replaces the file contents, and redUnicodeFromFile reads them back as UTF-8,
 * giving an empty string when nothing was saved or reading fails.
 */
package com.weltano.moment.Utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 服务器下发的校验码，登录或注册成功后写入文件，下次登录、注册时带上
 */
public class RequestUnicodeFromServer {
    private static final String FILE_NAME = "unicode";
    private static RequestUnicodeFromServer instance;
    private final File file;

    private RequestUnicodeFromServer(Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
    }

    public static synchronized RequestUnicodeFromServer getInstance(Context context) {
        if (instance == null) {
            // Holds the application context, not the caller's, so an activity passed in is not
            // kept alive by the singleton; later calls ignore their context argument.
            instance = new RequestUnicodeFromServer(context.getApplicationContext());
        }
        return instance;
    }

    public void writeUnicodeToFile(String unicode) {
        if (unicode == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(unicode.getBytes("UTF-8"));
        } catch (IOException ignored) {
        }
    }

    /** 未保存过时为空字符串 */
    public String redUnicodeFromFile() {
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = in.read(bytes);
            return new String(bytes, 0, Math.max(read, 0), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
