/*
 * Checks the global session kept in AppConfig.userInfo. A login reply that parses becomes the
 * signed-in user, so requireLogin lets the activity through without starting anything, and the
 * user survives a save and load round trip through a fresh UserInfoBean. A reply without user
 * fields leaves no session, so requireLogin returns false and starts the login screen by its
 * action.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.StringUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void signOut() {
        // Clears the static session after each test, so a user parsed in one test cannot make
        // requireLogin pass in the next.
        AppConfig.userInfo = null;
    }

    @Test
    public void loginReplyBecomesTheOneSignedInUser() throws Exception {
        assertTrue(StringUtils.parseUserInfo("{\"passcode\":\"abcdef123\",\"id\":\"42\",\"name\":\"walker\"}"));
        assertTrue(ThreesAndFours.requireLogin(activity));
        // Null here means no redirect to the login screen was queued.
        assertNull(shadowOf(activity).getNextStartedActivity());

        AppConfig.userInfo.saveAll(activity);
        // Loading into a new bean reads what saveAll persisted, not the live AppConfig.userInfo.
        UserInfoBean stored = new UserInfoBean();
        stored.loadUserInfo(activity);
        assertEquals("42", stored.getUserIdOrDefault());
        assertEquals("abcdef123", stored.getPasscode());
        assertEquals("walker", stored.getNickname());
    }

    @Test
    public void withoutASessionTheLoginScreenOpens() throws Exception {
        assertFalse(StringUtils.parseUserInfo("{\"error\":1}"));
        assertFalse(ThreesAndFours.requireLogin(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenvitia.LoginActivity", next.getAction());
    }
}
