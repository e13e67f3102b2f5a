/*
 * Robolectric tests for profile editing against the stub server: name, sex and motto on
 * UserDataActivity, the motto alone on EditDeclareActivity, contact details on
 * UserRealDataActivity, and an e-mail and password for an account without a login name. start adds
 * walker and lin, so a rename or e-mail can collide with an existing account. openProfile signs
 * walker in and reaches the profile screen from the user space's motto. save waits out the top
 * menu's tap window before tapping. Checks read toasts, AppConfig.userInfo and the contact the
 * stub stored.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calridor.common.AppConfig;
import com.zenvitia.deal.EditDeclareActivity;
import com.zenvitia.deal.UserDataActivity;
import com.zenvitia.deal.UserRealDataActivity;
import com.zenvitia.stubserver.ProfileEndpoints;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Editing one's profile: name, sex and motto, the motto alone, contact details, finishing a temporary account. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends SignInTestBase {
    /**
     * Set by openProfile and closed in stop.
     */
    private ActivityController<ThreesAndFours> main;
    /**
     * walker's server id, the key for ProfileEndpoints.contactOf.
     */
    private String walker;

    @Before
    public void start() throws Exception {
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        // lin exists only so that taking the name "lin" or lin's e-mail collides.
        server.addUser("lin", "secret", "lin@example.com", "2");
    }

    @After
    public void stop() {
        closeApp(main);
        // A fresh process after each test drops the signed-in user held in memory.
        AppStartTest.newProcess();
    }

    /** Walker signed in; the profile screen as the user space's motto opens it. */
    private UserDataActivity openProfile() throws Exception {
        main = launchSignedIn("walker", "secret1");
        ThreesAndFours activity = main.get();
        // Marks the guide as skipped in the "guide_mark" preferences before the user space page is
        // shown.
        activity.getSharedPreferences("guide_mark", 0).edit().putInt("guide_skip", 1).commit();
        // View 1 is the user space page per this method's own note.
        activity.showView(1);
        View page = activity.findViewById(R.id.llMainContent);
        // The motto view appears only after the page fills in, so the test waits for it.
        SignInTestBase.waitFor(() -> page.findViewById(R.id.tvDeclare) != null);
        page.findViewById(R.id.tvDeclare).performClick();
        // The motto tap only records an intent; the profile screen is built from it by hand.
        Intent intent = SignInTestBase.nextStarted(activity);
        return Robolectric.buildActivity(UserDataActivity.class, intent).setup().get();
    }

    /** The top menu takes one tap in 400 ms. */
    private static void save(android.app.Activity screen) throws InterruptedException {
        // 450 ms passes the 400 ms window, so the tap is not dropped as a repeat of the previous
        // one.
        SignInTestBase.runFor(450);
        screen.findViewById(R.id.llRightButton).performClick();
    }

    @Test
    public void nameSexAndMottoAreSavedAndReadBack() throws Exception {
        UserDataActivity profile = openProfile();
        EditText name = (EditText) profile.findViewById(R.id.etUserName);
        // The screen opens filled with the current login name.
        assertEquals("walker", name.getText().toString());
        // An account with a login name is asked for no e-mail.
        assertEquals(View.GONE, profile.findViewById(R.id.llEmailAndPassWord).getVisibility());

        name.setText("");
        save(profile);
        // An empty name is refused with a toast.
        SignInTestBase.waitForToast("用户名不能为空");

        name.setText("lin");
        save(profile);
        // "lin" belongs to the other account, so the rename is refused.
        SignInTestBase.waitForToast("用户名不合法或已存在！");

        name.setText("walker2");
        profile.findViewById(R.id.llFeMale).performClick();
        ((EditText) profile.findViewById(R.id.etDeclare)).setText("走遍天下");
        // The counter shows what is left of the motto's allowance: four characters typed leave 46,
        // so the allowance is 50.
        assertEquals("46", ((TextView) profile.findViewById(R.id.tvDeclareTextNum)).getText().toString());
        save(profile);
        SignInTestBase.waitForToast("修改成功!");
        // The profile the server gives back afterwards holds the new values.
        assertEquals("walker2", AppConfig.userInfo.getNickname());
        assertEquals("走遍天下", AppConfig.userInfo.getRemark());
        // The server-returned profile also carries the VIP level, checked as 0.
        assertEquals(0, AppConfig.userInfo.getVipLevel());

        save(profile);
        // A second save with nothing changed gets its own toast.
        SignInTestBase.waitForToast("没有修改信息");
    }

    @Test
    public void mottoAloneAndContactDetails() throws Exception {
        UserDataActivity profile = openProfile();
        // Built without an intent; it edits the signed-in user's motto.
        EditDeclareActivity declare = Robolectric.buildActivity(EditDeclareActivity.class).setup().get();
        EditText motto = (EditText) declare.findViewById(R.id.etDeclare);
        motto.setText("山水之间");
        save(declare);
        SignInTestBase.waitForToast("宣言保存成功");
        assertTrue(declare.isFinishing());
        assertEquals("山水之间", AppConfig.userInfo.getRemark());
        EditDeclareActivity tooLong = Robolectric.buildActivity(EditDeclareActivity.class).setup().get();
        ((EditText) tooLong.findViewById(R.id.etDeclare)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        save(tooLong);
        // The motto above is 51 characters, one past the 50 the counter allows, and saving it
        // gives the failure toast.
        SignInTestBase.waitForToast("宣言保存失败，请稍后重试");

        profile.findViewById(R.id.btnInfo).performClick();
        Intent intent = SignInTestBase.nextStarted(profile);
        UserRealDataActivity contact = Robolectric.buildActivity(UserRealDataActivity.class, intent).setup().get();
        // The birthday field holds "0000-00-00" once the saved contact has loaded, so filling
        // fields earlier could be overwritten.
        SignInTestBase.waitFor(() -> "0000-00-00".equals(((EditText) contact.findViewById(R.id.etBirthday)).getText().toString()));
        ((EditText) contact.findViewById(R.id.etCName)).setText("王小明");
        save(contact);
        // Read without waiting: the missing mobile number is reported during the tap itself.
        assertEquals("真实手机号码必须填写", ShadowToast.getTextOfLatestToast());

        ((EditText) contact.findViewById(R.id.etCMobile)).setText("13800000000");
        ((EditText) contact.findViewById(R.id.etCEmail)).setText("wang@example.com");
        ((EditText) contact.findViewById(R.id.etCQQ)).setText("12345");
        save(contact);
        SignInTestBase.waitForToast("修改成功");
        Map<String, String> stored = ProfileEndpoints.of(server).contactOf(walker);
        assertEquals("13800000000", stored.get("cmobile"));
        // The stored birthday is "1980-01-01" though the field showed "0000-00-00".
        assertEquals("1980-01-01", stored.get("cbirthday"));

        // Saved details come back when the screen opens again, and unchanged ones are not sent.
        UserRealDataActivity again = Robolectric.buildActivity(UserRealDataActivity.class, intent).setup().get();
        // The reopened screen is built from the same intent; the e-mail appearing shows the saved
        // details arrived.
        SignInTestBase.waitFor(() -> "wang@example.com".equals(((EditText) again.findViewById(R.id.etCEmail)).getText().toString()));
        assertEquals("12345", ((EditText) again.findViewById(R.id.etCQQ)).getText().toString());
        ((EditText) again.findViewById(R.id.etCQQ)).setText("54321");
        save(again);
        SignInTestBase.waitFor(() -> "54321".equals(ProfileEndpoints.of(server).contactOf(walker).get("cqq")));
        // The birthday stays "1980-01-01" after the second save, which changed only the QQ number.
        assertEquals("1980-01-01", ProfileEndpoints.of(server).contactOf(walker).get("cbirthday"));
    }

    @Test
    public void aTemporaryAccountIsFinishedWithAnEmail() throws Exception {
        // Stores walker's login as a previous run would, before the app starts.
        SquareTest.storeLogin("walker", "secret1");
        UserDataActivity first = openProfile();
        // The first screen is closed so the second is built from the blanked username.
        first.finish();
        // An account made through Sina or QQ has no login name of its own.
        AppConfig.userInfo.setUsername("");
        // Built after the username is cleared, so it shows the e-mail and password block.
        UserDataActivity profile = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.llEmailAndPassWord).getVisibility());
        ((EditText) profile.findViewById(R.id.etEmail)).setText("lin@example.com");
        ((EditText) profile.findViewById(R.id.etPassword)).setText("123");
        save(profile);
        // Three characters fall short of the 6 to 20 rule.
        SignInTestBase.waitForToast("密码请控制在6-20位之间");

        ((EditText) profile.findViewById(R.id.etPassword)).setText("newpass1");
        save(profile);
        // lin's e-mail is taken, so the server refuses it.
        SignInTestBase.waitForToast("邮箱已经存在！");

        ((EditText) profile.findViewById(R.id.etEmail)).setText("walker@new.example");
        save(profile);
        SignInTestBase.waitForToast("修改成功!");
        // The accepted e-mail becomes the stored alias.
        assertEquals("walker@new.example", AppConfig.userInfo.getAlias());
    }
}
