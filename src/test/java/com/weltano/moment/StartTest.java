/*
 * Checks that the package's launcher intent resolves to IndexActivity, and that the screen built
 * from that intent shows the name and password fields and the login, register and forgot-password
 * controls.
 */
package com.weltano.moment;

import android.content.Intent;
import android.widget.EditText;

import com.weltano.moment.LoginAndRegister.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensLoginScreen() {
        // The launcher entry is resolved through the package manager, not by naming IndexActivity,
        // so the test follows the real launch path; with no launcher activity this returns null
        // and the next line fails.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.weltano.moment");
        assertEquals(IndexActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the views are attached and shown and
        // isShown() can report true.
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.login_name) instanceof EditText);
        assertTrue(activity.findViewById(R.id.login_pwd) instanceof EditText);
        assertTrue(activity.findViewById(R.id.login).isShown());
        assertTrue(activity.findViewById(R.id.register).isShown());
        assertTrue(activity.findViewById(R.id.forget_pwd).isShown());
    }
}
