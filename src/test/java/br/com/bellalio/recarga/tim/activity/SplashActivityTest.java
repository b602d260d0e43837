/*
 * Checks where SplashActivity sends the user: it must finish during setup and start
 * MyNumberActivity when no account exists, or HomeActivity once AccountUtil holds a number.
 * start() builds the splash and returns the first intent it started.
 * newUserSeesTheRegisterNumberScreen builds the next screen from that intent, walks its views
 * depth-first with visibleTexts, prints each text found and requires the number label among them.
 */
package br.com.bellalio.recarga.tim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import br.com.bellalio.recarga.tim.util.AccountUtil;

/**
 * The start. newUserSeesTheRegisterNumberScreen also prints what the first screen shows:
 * mvn -o -q test -Dtest=SplashActivityTest#newUserSeesTheRegisterNumberScreen
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The splash must finish during setup; if it started nothing, callers fail on a null intent.
     */
    private Intent start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newUserSeesTheRegisterNumberScreen() {
        Intent next = start();
        assertEquals(MyNumberActivity.class.getName(), next.getComponent().getClassName());

        Activity first = Robolectric.buildActivity(MyNumberActivity.class, next).setup().get();
        List<String> texts = new ArrayList<>();
        // Starting at the decor view means every view in the window is walked, not just the
        // content layout.
        visibleTexts(first.getWindow().getDecorView(), texts);
        System.out.println("First screen (" + first.getClass().getSimpleName() + "):");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // contains compares whole strings, so the label must be one TextView's entire text.
        assertTrue(texts.contains("Número do seu TIM"));
    }

    @Test
    public void storedNumberOpensHome() {
        // Creating the account before start() is the only difference from the new-user test, and
        // it makes the splash choose Home.
        AccountUtil.createAccount(RuntimeEnvironment.getApplication(), null, "5521987654321");

        assertEquals(HomeActivity.class.getName(), start().getComponent().getClassName());
    }

    private static void visibleTexts(View view, List<String> out) {
        // A view that is not shown is skipped with all its children, since isShown is false for
        // them too.
        if (!view.isShown()) {
            return;
        }
        // EditText is tested before TextView because it is a subclass; a field is shown in
        // brackets, with its hint when empty, so a field holding 21 gives "[21]".
        if (view instanceof EditText) {
            TextView field = (TextView) view;
            out.add("[" + (field.length() > 0 ? field.getText() : field.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), out);
            }
        }
    }
}
