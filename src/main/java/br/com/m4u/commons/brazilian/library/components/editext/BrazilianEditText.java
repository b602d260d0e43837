/*
 * EditText that reformats its text after every edit: a TextWatcher strips everything but digits
 * and lays them into the mask chosen by the textWatcher attribute. getTextValueNumber strips the
 * mask again.
 */
package br.com.m4u.commons.brazilian.library.components.editext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import br.com.m4u.commons.brazilian.library.R;

/**
 * EditText that masks what is typed as a CPF or a phone number (attribute textWatcher).
 */
public class BrazilianEditText extends EditText {

    /**
     * Masks in the order of the textWatcher values: CPF, Phone. Each # takes one digit.
     */
    private static final String[] MASKS = {"###.###.###-##", "(##) #####-####"};

    /**
     * Chosen once in the constructor from MASKS; attribute value 0, which is also the default,
     * selects CPF, and 1 selects phone.
     */
    private String mask;

    /**
     * True while afterTextChanged rewrites the text, because that rewrite fires the watcher again.
     */
    private boolean formatting;

    public BrazilianEditText(Context context) {
        this(context, null);
    }

    public BrazilianEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public BrazilianEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BrazilianEditText);
        mask = MASKS[a.getInt(R.styleable.BrazilianEditText_textWatcher, 0)];
        a.recycle();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips the nested call made by s.replace below; without this check the rewrite
                // would recurse.
                if (formatting) {
                    return;
                }
                String digits = s.toString().replaceAll("\\D", "");
                StringBuilder masked = new StringBuilder();
                // Walks the mask, copying literals and filling each # with the next digit, and
                // stops as soon as the digits run out. No trailing literal is added, and digits
                // past the last # are dropped. "11987654321" with the phone mask gives "(11)
                // 98765-4321", and "1" gives "(1". Deleting the 4 of "123.4" leaves "123.", whose
                // digits give "123".
                for (int i = 0, d = 0; i < mask.length() && d < digits.length(); i++) {
                    masked.append(mask.charAt(i) == '#' ? digits.charAt(d++) : mask.charAt(i));
                }
                formatting = true;
                s.replace(0, s.length(), masked);
                formatting = false;
            }
        });
    }

    /**
     * The text without the mask: digits only.
     */
    public String getTextValueNumber() {
        return getText().toString().replaceAll("\\D", "");
    }
}
