/*
 * Checks the @Cpf rule through BrazilianValidator, with the test object serving both as the object
 * validated, whose annotated cpf field is read, and as its listener. validate() sets the text,
 * clears the result, runs the validator and returns what the callback recorded, so it relies on
 * the callback arriving before validate() returns. The cases cover masked and unmasked input, each
 * wrong check digit, repeated digits and a short number.
 */
package br.com.m4u.commons.brazilian.library.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import br.com.m4u.commons.brazilian.library.components.editext.BrazilianEditText;
import br.com.m4u.commons.brazilian.library.validator.saripaar.annotations.Cpf;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class CpfRuleTest implements Validator.ValidationListener {

    @Cpf
    public BrazilianEditText cpf;

    /**
     * A Boolean, so null means no callback yet; returning it unboxed throws NullPointerException
     * if neither callback ran.
     */
    private Boolean valid;

    private boolean validate(String text) {
        cpf.setText(text);
        // Reset before each run so an earlier result cannot carry over.
        valid = null;
        BrazilianValidator validator = new BrazilianValidator(this);
        validator.setValidationListener(this);
        validator.validate();
        return valid;
    }

    @Test
    public void checkDigitsDecideWhetherTheCpfIsValid() {
        // saripaar only checks views that are shown
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        cpf = new BrazilianEditText(activity);
        // Setting the field as the content view is what makes it shown.
        activity.setContentView(cpf);

        assertTrue(validate("52998224725"));
        // Eleven raw digits come back masked as 3.3.3-2, while getTextValueNumber returns the
        // digits alone.
        assertEquals("529.982.247-25", cpf.getText().toString());
        assertEquals("52998224725", cpf.getTextValueNumber());
        assertTrue(validate("111.444.777-35"));

        assertFalse("first check digit wrong", validate("529.982.247-35"));
        assertFalse("second check digit wrong", validate("529.982.247-24"));
        // All ones passes the checksum (nine ones weighted 10 down to 2 sum to 54, and 540 mod 11
        // is 1), so the rule must reject repeated digits apart from the checksum.
        assertFalse("one repeated digit", validate("111.111.111-11"));
        assertFalse("too short", validate("529.982.247-2"));
    }

    @Override
    public void onValidationSucceeded() {
        valid = true;
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        valid = false;
    }
}
