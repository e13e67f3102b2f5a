package com.zenvitia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.calridor.common.AppConfig;
import com.calridor.connection.NetStateManager;
import com.tencent.tauth.Tencent;
import com.zenvitia.stubserver.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The stand-in server and the sign-in statics each sign-in test starts from and leaves behind. */
public abstract class SignInTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        AppConfig.serverOverride = server.address();
        NetStateManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void resetHooks() {
        AppStartTest.closeLaunched();
        AppConfig.serverOverride = null;
        AppConfig.userInfo = null;
        AppConfig.loggedIn = false;
        AppConfig.exceptionPrompt = false;
        ShareSDK.setAccount(SinaWeibo.NAME, null);
        Tencent.setAccount(null, null);
        server.stop();
    }

    /** Idles the main looper, where the replies arrive, until the condition holds (20 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets replies arrive for a while. */
    static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the app's toast with this text. */
    static void waitForToast(String text) throws InterruptedException {
        // One main-looper task at a time: the app reuses one toast, so a later message replaces it.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (!text.equals(toastText())) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
    }

    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        TextView text = view == null ? null : (TextView) view.findViewById(R.id.toastText);
        return text == null ? null : text.getText().toString();
    }

    /** Types into a ClearPasswordView (or a plain EditText) as the user would. */
    static void type(View field, String text) {
        EditText edit = field instanceof EditText ? (EditText) field : (EditText) field.findViewById(R.id.edit_text);
        edit.requestFocus();
        edit.setText(text);
    }

    static SharedPreferences storedUser() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("save_user_info_table", 0);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The app as the launcher starts it in a new process, on a device with its storage in place. */
    static ActivityController<ThreesAndFours> launchApp() {
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        return AppStartTest.launch();
    }

    /** The app started by a user who signed in before (its stored login), once its main screen shows them signed in. */
    static ActivityController<ThreesAndFours> launchSignedIn(String name, String pwd) throws InterruptedException {
        SquareTest.storeLogin(name, pwd);
        return launchWithStoredLogin();
    }

    /** Starts the app, which signs in from what the last sign-in stored, and waits until it has. */
    static ActivityController<ThreesAndFours> launchWithStoredLogin() throws InterruptedException {
        ActivityController<ThreesAndFours> app = AppStartTest.launch();
        waitFor(() -> AppConfig.userInfo != null && AppConfig.userInfo.hasIdAndPasscode()
                && app.get().findViewById(R.id.flMain).getVisibility() == View.VISIBLE);
        return app;
    }

    /** Closes the app a test started (if it did) and forgets the sign-in it began. */
    static void closeApp(ActivityController<?> app) {
        if (app != null) {
            app.pause().stop().destroy();
        }
        ThreesAndFours.loginStarted = false;
    }

    /** Signs in through the app's own login screen, which the just-started app asks for. */
    static void signInAtStart(ThreesAndFours activity, String name, String pwd) throws Exception {
        assertFalse(ThreesAndFours.requireLogin(activity));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(activity)).setup().get();
        LoginTest.logIn(login, name, pwd);
        waitFor(login::isFinishing);
        runFor(300);
    }
}
