package com.weltano.moment;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.weltano.moment.Main.Me.Activity.ModifyUserInfoActivity;
import com.weltano.moment.Main.Me.Activity.UserInfoActivity;
import com.weltano.moment.Main.Me.Activity.UserInfoAddressActivity;
import com.weltano.moment.Utils.UserMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static com.weltano.moment.MeTestSupport.newUser;
import static com.weltano.moment.MeTestSupport.open;
import static com.weltano.moment.MeTestSupport.returnResult;
import static com.weltano.moment.MeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeTest extends AppTestBase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Edits one text field of the profile through ModifyUserInfoActivity */
    private void modifyText(UserInfoActivity info, int row, String value) throws Exception {
        click(info, row);
        ModifyUserInfoActivity modify = open(info, ModifyUserInfoActivity.class);
        type(modify, R.id.modify_user_info, value);
        click(modify, R.id.modify_user_info_submit);
        waitFor(modify::isFinishing);
        returnResult(info, modify);
    }

    private static String picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void editMyProfileShowsNewValuesAfterReopening() throws Exception {
        JSONObject me = newUser(server.store, "new_user_me");
        signIn(server.store, me);
        UserInfoActivity info = start(UserInfoActivity.class);

        modifyText(info, R.id.modify_user_info_name_layout, "王小明");
        modifyText(info, R.id.modify_user_info_wx_layout, "wx_wang");
        modifyText(info, R.id.modify_user_info_sign_layout, "做最好的自己");

        click(info, R.id.modify_user_info_address_layout);
        UserInfoAddressActivity address = open(info, UserInfoAddressActivity.class);
        type(address, R.id.user_info_address, "成都市高新区天府大道1号");
        click(address, R.id.user_info_address_submit);
        waitFor(address::isFinishing);
        returnResult(info, address);

        click(info, R.id.modify_user_info_sex_layout);
        click(info, R.id.user_info_sex_woman);
        waitForMessage("设置性别成功");

        //头像：选图后上传到 OSS，再提交地址
        Shadows.shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PictureSelector.setStandInPicks(Collections.singletonList(picture()));
        click(info, R.id.modify_user_info_head_layout);
        android.content.Intent pick = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(info).receiveResult(pick, android.app.Activity.RESULT_OK,
                PictureSelector.buildStandInResult(info, pick));
        waitForMessage("设置头像成功");

        UserInfoActivity reopened = start(UserInfoActivity.class);
        assertEquals("王小明", text(reopened, R.id.user_info_name));
        assertEquals("wx_wang", text(reopened, R.id.user_info_wx));
        assertEquals("做最好的自己", text(reopened, R.id.user_info_sign));
        assertEquals("成都市高新区天府大道1号", text(reopened, R.id.user_info_address));
        assertEquals("女", text(reopened, R.id.user_info_sex));
        //服务器上保存的资料
        assertEquals("王小明", me.getString("nickname"));
        assertEquals("wx_wang", me.getString("wechat"));
        assertEquals("做最好的自己", me.getString("autograph"));
        assertEquals("成都市高新区天府大道1号", me.getString("addressCn"));
        assertEquals("2", me.getString("sex"));
        assertTrue(me.getString("avater").startsWith(server.root()));
        assertEquals(me.getString("avater"), UserMessage.getInstance().GetImageUrl());
    }
}
