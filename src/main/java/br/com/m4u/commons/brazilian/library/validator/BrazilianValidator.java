/*
 * Saripaar Validator whose static block registers the @Cpf and @MobilePhone annotations once, when
 * the class is first loaded, so fields carrying them are validated.
 */
package br.com.m4u.commons.brazilian.library.validator;

import br.com.m4u.commons.brazilian.library.validator.saripaar.annotations.Cpf;
import br.com.m4u.commons.brazilian.library.validator.saripaar.annotations.MobilePhone;

import com.mobsandgeeks.saripaar.Validator;

/**
 * Saripaar Validator that also knows the @Cpf and @MobilePhone annotations.
 */
public class BrazilianValidator extends Validator {

    static {
        registerAnnotation(Cpf.class);
        registerAnnotation(MobilePhone.class);
    }

    public BrazilianValidator(Object controller) {
        super(controller);
    }
}
