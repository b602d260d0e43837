/*
 * Exercises number entry on MyNumberActivity: typing through the field's mask, the confirm
 * button's enabled state, and what confirming stores and starts. openScreen builds a fresh
 * activity for each test and keeps the field and button, which type() and the tests then use. A
 * valid entry must leave the number saved in both the account and preferences, Home started and
 * this screen finishing; a refused one must leave all of these untouched.
 */
package br.com.bellalio.recarga.tim.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.bellalio.preferences.PreferencesUtils;
import br.com.bellalio.recarga.tim.activity.HomeActivity;
import br.com.bellalio.recarga.tim.activity.MyNumberActivity;
import br.com.bellalio.recarga.tim.util.AccountUtil;
import br.com.m4u.recarga.tim.R;

@RunWith(RobolectricTestRunner.class)
public class MyNumberFragmentTest {

    private Activity activity;
    private EditText number;
    private Button confirm;

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(MyNumberActivity.class).setup().get();
        number = (EditText) activity.findViewById(R.id.fragMyNumber_edtNumber);
        confirm = (Button) activity.findViewById(R.id.fragMyNumber_btnConfirm);
    }

    /** Types one key at a time, as the "(DD) " mask expects. */
    private void type(String digits) {
        for (char c : digits.toCharArray()) {
            // Appending one character at a time lets the field's formatting run after each key, as
            // it would while typing.
            number.append(String.valueOf(c));
        }
    }

    @Test
    public void registeringAValidNumberStoresItAndOpensHome() {
        type("21987654321");
        // The mask puts the area code in brackets and adds a space: the 11 typed digits become
        // "(21) 987654321".
        assertEquals("(21) 987654321", number.getText().toString());
        assertTrue(confirm.isEnabled());

        confirm.performClick();

        // The stored number is the 11 typed digits with 55 in front, 13 digits in all.
        assertEquals("5521987654321", AccountUtil.getMsisdn(activity));
        assertEquals("5521987654321",
                PreferencesUtils.getStringPreference(activity, R.string.prefKey_myMsisdn, null));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesATooShortNumberAndADddStartingWithZero() {
        // Nine digits are too few, so the button stays disabled.
        type("219876543");
        assertFalse(confirm.isEnabled());
        // Cleared first, so the second entry starts from an empty mask.
        number.setText("");
        // A full-length number whose area code starts with 0 is refused as well.
        type("01987654321");
        assertFalse(confirm.isEnabled());

        // The keyboard's GO action is tried too; it must not bypass the disabled button, so
        // nothing is stored or started and the screen stays open.
        number.onEditorAction(EditorInfo.IME_ACTION_GO);

        assertNull(AccountUtil.getMsisdn(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
