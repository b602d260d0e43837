package com.bellalio.tim.recarga.component.picker;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalio.tim.recarga.R;

import unnamed.NumberFormatter;
import unnamed.NumberPickerChangeListener;
import unnamed.NumberPickerKeyListener;
import unnamed.NumberPickerTextFilter;
import unnamed.PickerRepeater;
import unnamed.TwoDigitFormatter;

/**
 * Integer picker with plus and minus buttons and an editable field. Buttons and typed input keep
 * value within [minValue, maxValue]; setValue does not check the range.
 */
public class MCNumberPicker extends LinearLayout implements
		View.OnClickListener, View.OnFocusChangeListener,
		View.OnLongClickListener {

	private static final char[] DIGITS = new char[] { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9' };
	public static final NumberFormatter DEFAULT_FORMATTER = new TwoDigitFormatter();
	private final EditText editText;
	private final InputFilter inputFilter;
	private final Handler handler;
	private final Runnable repeatUpdater = new PickerRepeater(this);

	private NumberPickerChangeListener changeListener;
	private long repeatDelay = 300;

	protected int previousValue;
	public int value;

	private MCNumberPickerButton incrementButton;
	private MCNumberPickerButton decrementButton;
	private NumberFormatter formatter;
	private String[] displayedValues;
	protected int minValue;
	public int maxValue;

	private boolean incrementing;
	private boolean decrementing;

	public MCNumberPicker(Context paramContext) {
		this(paramContext, null);
	}

	public MCNumberPicker(Context paramContext, AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);

	}

	/**
	 * The inflated layout must contain MCNumberPickerButton views plus_btn and minus_btn and an
	 * EditText named text. Otherwise the casts or listener calls below fail.
	 */
	public MCNumberPicker(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet);

		setOrientation(VERTICAL);
		LayoutInflater localLayoutInflater = (LayoutInflater) paramContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		localLayoutInflater.inflate(R.layout.number_picker, this, true);
		handler = new Handler();
		NumberPickerTextFilter localNumberPickerTextFilter = new NumberPickerTextFilter(
				this, null);
		// Kept for getPickerInputFilter; only the text filter is installed on the field.
		inputFilter = new NumberPickerKeyListener(this, null);
		incrementButton = ((MCNumberPickerButton) findViewById(R.id.plus_btn));
		incrementButton.setOnClickListener(this);
		incrementButton.setOnLongClickListener(this);
		incrementButton.setPicker(this);
		decrementButton = ((MCNumberPickerButton) findViewById(R.id.minus_btn));
		decrementButton.setOnClickListener(this);
		decrementButton.setOnLongClickListener(this);
		decrementButton.setPicker(this);
		editText = ((EditText) findViewById(R.id.text));
		editText.setOnFocusChangeListener(this);
		editText
				.setFilters(new InputFilter[] { localNumberPickerTextFilter });
		// 2 is InputType.TYPE_CLASS_NUMBER, which asks for a numeric keyboard.
		editText.setRawInputType(2);
		// This must come after the buttons and field are looked up, because setEnabled touches
		// them.
		if (!isEnabled()) {
			setEnabled(false);
		}

		// Defaults until setRange is called. The field shows nothing until a setter runs
		// updateEditText.
		minValue = 0;
		maxValue = 200;
	}

	public static int parseInput(MCNumberPicker numberPicker,
			String paramString) {
		return numberPicker.parseValue(paramString);
	}

	/**
	 * With displayedValues, the first case-insensitive prefix match wins. For example,
	 * {"Jan","Feb"} with minValue 1 maps "fe" to 2. Unmatched text falls back to an integer, then
	 * to minValue. Without displayedValues, non-numeric text throws NumberFormatException.
	 */
	private int parseValue(String paramString) {
		if (displayedValues != null) {
			for (int i = 0; i < displayedValues.length; i++) {
				paramString = paramString.toLowerCase();
				if (displayedValues[i].toLowerCase().startsWith(paramString)) {
					return minValue + i;
				}
			}

			try {
				return Integer.parseInt(paramString);
			} catch (NumberFormatException e) {
				return minValue;
			}
		}

		return Integer.parseInt(paramString);
	}

	public static long getRepeatDelay(MCNumberPicker numberPicker) {
		return numberPicker.repeatDelay;
	}

	public static Handler getPickerHandler(MCNumberPicker numberPicker) {
		return numberPicker.handler;
	}

	public static InputFilter getPickerInputFilter(
			MCNumberPicker numberPicker) {
		return numberPicker.inputFilter;
	}

	private String formatValue(int paramInt) {
		return formatter != null ? formatter.format(paramInt) : String
				.valueOf(paramInt);
	}

	/**
	 * An empty field is never parsed; the current value is just redrawn.
	 */
	private void commitFromView(View paramView) {
		String str = String.valueOf(((TextView) paramView).getText());
		if ("".equals(str)) {
			updateEditText();
		} else {
			commitText(str);
		}
	}

	private void commitText(CharSequence paramCharSequence) {
		int i = parseValue(paramCharSequence.toString());
		// Out-of-range or unchanged input is dropped without notifying, and the field is rewritten
		// to the current value.
		if ((i >= minValue) && (i <= maxValue) && (value != i)) {
			previousValue = value;
			value = i;
			notifyValueChanged();
		}
		updateEditText();
	}

	public static boolean isIncrementing(MCNumberPicker numberPicker) {
		return numberPicker.incrementing;
	}

	public static char[] getDigits() {
		return DIGITS;
	}

	public static String[] getDisplayedValues(MCNumberPicker numberPicker) {
		return numberPicker.displayedValues;
	}

	public static boolean isDecrementing(MCNumberPicker numberPicker) {
		return numberPicker.decrementing;
	}

	protected void notifyValueChanged() {
		if (changeListener != null) {
			changeListener.onValueChange(this, previousValue, value);
		}
	}

	/**
	 * No range check and no listener call. When displayedValues is set, value must lie in range or
	 * updateEditText fails.
	 */
	public void setValue(int paramInt) {
		value = paramInt;
		updateEditText();
	}

	/**
	 * Resets value to the new minimum without notifying the listener.
	 */
	public void setRange(int paramInt1, int paramInt2) {
		minValue = paramInt1;
		maxValue = paramInt2;
		value = paramInt1;
		updateEditText();
	}

	public void setRangeAndValues(int paramInt1, int paramInt2,
			String[] paramString) {
		displayedValues = paramString;
		minValue = paramInt1;
		maxValue = paramInt2;
		value = paramInt1;
		updateEditText();
	}

	public void setRepeatDelay(long paramLong) {
		repeatDelay = paramLong;
	}

	public void setFormatter(NumberFormatter paramNumberFormatter) {
		formatter = paramNumberFormatter;
	}

	public void setOnValueChangeListener(
			NumberPickerChangeListener paramNumberPickerChangeListener) {
		changeListener = paramNumberPickerChangeListener;
	}

	protected void updateEditText() {
		if (displayedValues == null) {
			editText.setText(formatValue(value));
		} else {
			// The index is value - minValue, so displayedValues must cover the whole range or this
			// throws ArrayIndexOutOfBoundsException.
			editText.setText(displayedValues[(value - minValue)]);
		}
		// Puts the cursor after the new text.
		editText.setSelection(editText.getText().length());
	}

	/**
	 * With the default range 0..200, 201 becomes 0 and -1 becomes 200.
	 */
	public void changeValue(int paramInt) {
		// Wraps around at either end of the range
		if (paramInt > maxValue) {
			paramInt = minValue;
		} else if (paramInt < minValue) {
			paramInt = maxValue;
		}

		// The listener is notified even when the value is unchanged, for example when minValue
		// equals maxValue.
		previousValue = value;
		value = paramInt;
		notifyValueChanged();
		updateEditText();
	}

	public void stopIncrementing() {
		incrementing = false;
	}

	public void stopDecrementing() {
		decrementing = false;
	}

	@Override
	public void onClick(View paramView) {
		// Typed text is committed first, so the step starts from what the user entered.
		commitFromView(editText);
		if (!editText.hasFocus()) {
			editText.requestFocus();
		}
		if (R.id.plus_btn == paramView.getId()) {
			changeValue(value + 1);
		} else if (R.id.minus_btn == paramView.getId()) {
			changeValue(value - 1);
		}

	}

	@Override
	public void onFocusChange(View paramView, boolean paramBoolean) {
		if (!paramBoolean) {
			commitFromView(paramView);
		}
	}

	@Override
	public boolean onLongClick(View paramView) {
		// Clearing focus fires onFocusChange, which commits typed text before repeating starts.
		editText.clearFocus();
		if (R.id.plus_btn == paramView.getId()) {
			// The flag is set before posting so the repeater sees it; the button clears it on
			// release.
			incrementing = true;
			handler.post(repeatUpdater);
		} else if (R.id.minus_btn == paramView.getId()) {
			decrementing = true;
			handler.post(repeatUpdater);
		}
		// Returning true consumes the long press, so onClick does not also fire.
		return true;
	}

	@Override
	public void setEnabled(boolean paramBoolean) {
		super.setEnabled(paramBoolean);
		incrementButton.setEnabled(paramBoolean);
		decrementButton.setEnabled(paramBoolean);
		editText.setEnabled(paramBoolean);
	}
}
