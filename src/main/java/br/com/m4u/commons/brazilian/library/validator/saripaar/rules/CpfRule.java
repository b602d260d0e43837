package br.com.m4u.commons.brazilian.library.validator.saripaar.rules;

import br.com.m4u.commons.brazilian.library.validator.saripaar.annotations.Cpf;

import com.mobsandgeeks.saripaar.AnnotationRule;

/**
 * A CPF is 11 digits (mask characters are ignored) whose last two are the check digits of the
 * others; numbers of one repeated digit are refused.
 */
public class CpfRule extends AnnotationRule<Cpf, String> {

    protected CpfRule(Cpf cpf) {
        super(cpf);
    }

    @Override
    public boolean isValid(String text) {
        String cpf = text == null ? "" : text.replaceAll("\\D", "");
        if (cpf.length() != 11 || cpf.matches("(\\d)\\1*")) {
            return false;
        }
        return checkDigit(cpf, 9) == cpf.charAt(9) - '0' && checkDigit(cpf, 10) == cpf.charAt(10) - '0';
    }

    /**
     * Check digit of the first length digits: weights length+1 down to 2, modulus 11.
     */
    private static int checkDigit(String cpf, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (cpf.charAt(i) - '0') * (length + 1 - i);
        }
        return sum * 10 % 11 % 10;
    }
}
