/*
 * Builds a ClearPasswordView inside a real activity in password mode and checks its clear button,
 * which follows both the text and the focus, its show/hide toggle and its optional input
 * sanitizing.
 */
package com.calridor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.calridor.AppResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearPasswordViewTest {
    private ClearPasswordView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ClearPasswordView(activity);
        view.init(activity);
        // Mode 3 with the password icon and hint; the toggle test relies on this mode showing the
        // toggle button.
        view.setupMode(3, AppResources.DrawableIcons.passwordIcon, "password");
        activity.setContentView(view);
    }

    @Test
    public void typingShowsClearButtonAndClearEmptiesField() {
        assertEquals("password", view.editText.getHint().toString());
        view.editText.setText("secret");
        assertEquals(View.VISIBLE, view.clearButton.getVisibility());
        assertEquals("secret", view.getText());

        // Clearing empties the field and, with no text left, hides the button again.
        view.clearButton.performClick();
        assertEquals("", view.getText());
        assertEquals(View.GONE, view.clearButton.getVisibility());
    }

    @Test
    public void clearButtonFollowsFocus() {
        view.editText.setText("abc");
        // The field still holds abc, so only focus decides the button here.
        view.onFocusChange(view.editText, false);
        assertEquals(View.GONE, view.clearButton.getVisibility());
        view.onFocusChange(view.editText, true);
        assertEquals(View.VISIBLE, view.clearButton.getVisibility());
    }

    @Test
    public void toggleShowsThenHidesPassword() {
        assertEquals(View.VISIBLE, view.toggleButton.getVisibility());
        // The first click unmasks the text, the second masks it again.
        view.toggleButton.performClick();
        assertSame(HideReturnsTransformationMethod.getInstance(), view.editText.getTransformationMethod());
        view.toggleButton.performClick();
        assertSame(PasswordTransformationMethod.getInstance(), view.editText.getTransformationMethod());
    }

    @Test
    public void sanitizingFieldDropsIllegalCharacters() {
        view.enableSanitize();
        // The space, hyphen and ! are dropped, leaving abc plus the Chinese character, 4
        // characters, with the cursor at 4 at the end.
        view.editText.setText("a b-c\u4e2d!");
        assertEquals("abc\u4e2d", view.getText());
        assertEquals(4, view.editText.getSelectionEnd());
    }
}
