/*
 * Drives the registration screen under Robolectric against the shared stub server, reaching it the
 * way a user does, through the login screen's register button. The static helpers openRegister,
 * fill, confirm and error are package-visible so other screens' tests can reuse them. The error
 * helper reports a message only while its view is visible. A cleared message therefore reads as
 * null even if old text remains. The tests cover a full sign-up that leaves the new account signed
 * in and stored, per-field checks when a field is left, server checks of name and e-mail, and the
 * order in which a submit validates the fields.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calridor.common.AppConfig;
import com.calridor.common.UiStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends SignInTestBase {

    /** The register screen as the login screen's register button opens it. */
    static RegisterActivity openRegister() {
        // Starting from LoginTest.openLogin gives the register screen the same app state the login
        // tests use.
        LoginActivity login = LoginTest.openLogin();
        login.findViewById(R.id.top_menu).findViewById(R.id.llRightButton).performClick();
        // The intent the login activity asked to start is checked by its action before it is used,
        // so the test proves that the register button really targets this screen.
        Intent intent = nextStarted(login);
        assertEquals("com.zenvitia.RegisterActivity", intent.getAction());
        // setup runs create, start and resume, so the views are attached and can be typed into at
        // once.
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    static void fill(RegisterActivity register, String name, String pwd, String email) {
        // Fields are typed in name, password, e-mail order, so each one is left when the next is
        // typed.
        type(register.findViewById(R.id.cpvUserNameView), name);
        type(register.findViewById(R.id.cpvPasswordView), pwd);
        type(register.findViewById(R.id.cpvEmailView), email);
    }

    static void confirm(RegisterActivity register) {
        // The submit control is the right button of the register screen's own top menu, looked up
        // inside registerTopMenu so it cannot match the login screen's button.
        register.findViewById(R.id.registerTopMenu).findViewById(R.id.llRightButton).performClick();
    }

    static String error(RegisterActivity register) {
        TextView text = (TextView) register.findViewById(R.id.registerErrorText);
        // A hidden view yields null rather than its text, so a message cleared by a later passing
        // check is not mistaken for a current error.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    @Test
    public void registerSignsInAsTheNewUser() throws Exception {
        RegisterActivity register = openRegister();
        fill(register, "hiker01", "secret1", "hiker@example.com");
        // Gives the server checks started as each field was left time to answer before the submit.
        runFor(300);
        confirm(register);
        // The activity finishing is the signal that registration and the sign-in that follows it
        // completed.
        waitFor(register::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        String id = AppConfig.userInfo.getUserIdOrDefault();
        // The stored preferences must hold the same id and passcode as the in-memory user info,
        // not just any values.
        assertEquals(id, storedUser().getString("save_ui_id_table", ""));
        assertEquals(AppConfig.userInfo.getPasscode(), storedUser().getString("save_ui_passcode_table", ""));
        // Filled by GetUserInfoRequest: the server's profile of the new user (sex 1, the form's default).
        assertEquals("hiker01", AppConfig.userInfo.getNickname());
        assertEquals(1, AppConfig.userInfo.getVipLevel());
        // The success toast is awaited rather than read once, since it may appear after the
        // activity has started finishing.
        waitForToast(UiStrings.registerSuccessText);
        // The new account logs in with what was typed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent("com.zenvitia.LoginActivity")).setup().get();
        LoginTest.logIn(login, "hiker01", "secret1");
        waitFor(login::isFinishing);
        // The same id shows the login resolved to the account just created.
        assertEquals(id, AppConfig.userInfo.getUserIdOrDefault());
    }

    @Test
    public void anEmailTypedAgainAfterAnotherWasCheckedIsTheOneRegistered() throws Exception {
        RegisterActivity register = openRegister();
        type(register.findViewById(R.id.cpvUserNameView), "hiker02");
        // The address changes three times, each change left by typing the password so a check
        // fires. The last value repeats the first, so the test fails if the registration uses an
        // address from an earlier check instead of the one on the form.
        for (String email : new String[] {"first@example.com", "second@example.com", "first@example.com"}) {
            type(register.findViewById(R.id.cpvEmailView), email);
            type(register.findViewById(R.id.cpvPasswordView), "secret1");
            // 500 ms lets each address's check answer before the next address is typed.
            runFor(500);
        }
        confirm(register);
        waitFor(register::isFinishing);
        // The address on the form is the one now taken.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class, new Intent("com.zenvitia.RegisterActivity")).setup().get();
        type(again.findViewById(R.id.cpvEmailView), "first@example.com");
        type(again.findViewById(R.id.cpvPasswordView), "secret1");
        // The taken message comes from an asynchronous server check started when the e-mail field
        // is left, so it is polled for.
        waitFor(() -> UiStrings.emailTaken.equals(error(again)));
    }

    @Test
    public void takenNameAndEmailAreShownWhenTheFieldIsLeft() throws Exception {
        // The account is seeded before the screen opens, so its name and its address are both
        // taken on the server.
        server.addUser("walker", "secret1", "walker@example.com", "1");
        RegisterActivity register = openRegister();
        type(register.findViewById(R.id.cpvUserNameView), "walker");
        type(register.findViewById(R.id.cpvPasswordView), "secret1");
        waitFor(() -> UiStrings.userNameTaken.equals(error(register)));
        // A free name replaces the taken one so its error clears and the e-mail check's message
        // can show.
        type(register.findViewById(R.id.cpvUserNameView), "walker2");
        type(register.findViewById(R.id.cpvEmailView), "walker@example.com");
        type(register.findViewById(R.id.cpvPasswordView), "secret1");
        waitFor(() -> UiStrings.emailTaken.equals(error(register)));
        // Known as taken now: a submit stops at once.
        type(register.findViewById(R.id.cpvUserNameView), "walker");
        // Lets any check still in flight answer, so the submit is not refused for it.
        runFor(1000);
        confirm(register);
        // The submit's message is userNameTakenText, a different string from the on-leave
        // userNameTaken. It is asserted without waiting, so the refusal must be decided
        // synchronously from the known result.
        assertEquals(UiStrings.userNameTakenText, error(register));
        assertFalse(register.isFinishing());
    }

    @Test
    public void theFieldRulesStopTheSubmit() throws Exception {
        RegisterActivity register = openRegister();
        // Leaving a field checks it.
        type(register.findViewById(R.id.cpvUserNameView), "abc");
        type(register.findViewById(R.id.cpvPasswordView), "12345");
        // Asserted without waiting: the length rules are applied locally as soon as the name field
        // is left.
        assertEquals(UiStrings.userNameLengthInvalid, error(register));
        // Typing the empty e-mail leaves the password field, whose five characters fail its length
        // rule.
        type(register.findViewById(R.id.cpvEmailView), "");
        assertEquals(UiStrings.passwordLengthInvalid, error(register));
        // The submit checks again, the password first.
        set(register, R.id.cpvPasswordView, "");
        // submitForm is called directly, and set left no field, so only the submit's own
        // validation produces the message.
        register.submitForm();
        assertEquals(UiStrings.passwordEmptyText, error(register));
        set(register, R.id.cpvPasswordView, "123456");
        register.submitForm();
        // With a six-character password accepted, the next rule checked is the name length, which
        // "abc" still fails.
        assertEquals(UiStrings.userNameLengthText, error(register));
        // "中文" weighs 4: long enough.
        set(register, R.id.cpvUserNameView, "中文");
        set(register, R.id.cpvEmailView, "hiker.example.com");
        register.submitForm();
        // With name and password passing, the address without an at-sign is the first failure, and
        // the screen stays open.
        assertEquals(UiStrings.emailInvalidText, error(register));
        assertFalse(register.isFinishing());
    }

    /** Changes a field without leaving it. */
    static void set(RegisterActivity register, int field, String text) {
        ((EditText) register.findViewById(field).findViewById(R.id.edit_text)).setText(text);
    }

    @Test
    public void aNameThatPassedItsCheckIsNotCheckedAgain() throws Exception {
        RegisterActivity register = openRegister();
        type(register.findViewById(R.id.cpvUserNameView), "hiker01");
        type(register.findViewById(R.id.cpvPasswordView), "secret1");
        // The name is left and checked here, and the check is given time to pass before any
        // submit.
        runFor(500);
        // A mistyped e-mail stops the first submit; the corrected one goes through at once
        // (before, the name was sent to be checked again and the second submit was refused).
        type(register.findViewById(R.id.cpvEmailView), "hiker@example");
        // This submit fails on the e-mail rule alone, after the name has already passed its check.
        register.submitForm();
        assertEquals(UiStrings.emailInvalidText, error(register));
        type(register.findViewById(R.id.cpvEmailView), "hiker@example.com");
        register.submitForm();
        // The corrected submit must finish without a fresh name check blocking it.
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Both id and passcode present means the registration also signed the new user in.
        assertTrue(AppConfig.userInfo.hasIdAndPasscode());
    }
}
