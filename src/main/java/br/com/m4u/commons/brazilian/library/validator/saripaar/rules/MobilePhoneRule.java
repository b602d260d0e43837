package br.com.m4u.commons.brazilian.library.validator.saripaar.rules;

import br.com.m4u.commons.brazilian.library.validator.saripaar.annotations.MobilePhone;

import com.mobsandgeeks.saripaar.AnnotationRule;

/**
 * A mobile number is a DDD not starting with 0 followed by 8 or 9 digits (mask characters are
 * ignored).
 */
public class MobilePhoneRule extends AnnotationRule<MobilePhone, String> {

    protected MobilePhoneRule(MobilePhone mobilePhone) {
        super(mobilePhone);
    }

    @Override
    public boolean isValid(String text) {
        return text != null && text.replaceAll("\\D", "").matches("[1-9]\\d\\d{8,9}");
    }
}
