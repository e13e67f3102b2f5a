package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.calridor.common.AppConfig;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends SignInTestBase {

    @Test
    public void quitClearsTheSessionAndClosesTheSettings() throws Exception {
        server.addUser("walker", "secret1", "walker@example.com", "1");
        // The app as the launcher starts it (its pages' icons come through ThreesAndFours).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<ThreesAndFours> main = Robolectric.buildActivity(ThreesAndFours.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        LoginActivity login = LoginTest.openLogin();
        LoginTest.logIn(login, "walker", "secret1");
        waitFor(login::isFinishing);

        // Nothing in the app opens this screen (the main screen's settings page took its place).
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.list1);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.llQuit).performClick();

        assertFalse(AppConfig.imageSource.hasIdAndPasscode());
        assertEquals("", storedUser().getString("save_ui_passcode_table", "x"));
        assertEquals("", storedUser().getString("save_ui_pwd_table", "x"));
        assertFalse(ThreesAndFours.requireLogin(settings));
        // LogoutRequest's reply (210) closes the screen.
        waitFor(settings::isFinishing);
        waitForToast(StringResources.logoutSuccess);
        assertFalse(AppConfig.imageCacheEnabled);
        main.pause().stop().destroy();
    }
}
