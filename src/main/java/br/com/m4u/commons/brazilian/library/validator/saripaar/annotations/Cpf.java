/*
 * Field annotation, kept at runtime, that Saripaar's ValidateUsing binds to CpfRule; it carries an
 * ordering value, a default error text and a message resource id.
 */
package br.com.m4u.commons.brazilian.library.validator.saripaar.annotations;

import br.com.m4u.commons.brazilian.library.validator.saripaar.rules.CpfRule;

import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ValidateUsing(CpfRule.class)
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface Cpf {
    int sequence() default -1;

    String message() default "CPF inválido!";

    int messageResId() default -1;
}
