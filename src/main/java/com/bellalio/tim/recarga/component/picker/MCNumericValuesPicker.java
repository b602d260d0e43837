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
import unnamed.NumericValuesChangeListener;
import unnamed.NumericValuesKeyListener;
import unnamed.NumericValuesRepeater;
import unnamed.NumericValuesTextFilter;
import unnamed.PaddedIntFormatter;

/**
 * Like MCNumberPicker, but the range and the step come from a list of numeric strings passed to
 * setValues.
 */
public class MCNumericValuesPicker extends LinearLayout implements
		View.OnClickListener, View.OnFocusChangeListener,
		View.OnLongClickListener {

	private static final char[] DIGITS = new char[] { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9' };
	public static final NumberFormatter DEFAULT_FORMATTER = new PaddedIntFormatter();
	private final EditText editText;
	private final InputFilter inputFilter;
	private final Handler handler;
	private final Runnable repeatUpdater = new NumericValuesRepeater(this);

	private NumericValuesChangeListener changeListener;
	private long repeatDelay = 300;

	protected int previousValue;
	public int value;

	private MCNumericValuesPickerButton incrementButton;
	private MCNumericValuesPickerButton decrementButton;
	private NumberFormatter formatter;
	private String[] displayedValues;
	protected int minValue;
	public int maxValue;

	private boolean incrementing;
	private boolean decrementing;

	/**
	 * Zero until setValues runs. Until then, plus and minus leave the value unchanged but still
	 * notify the listener.
	 */
	private int step;
	private String[] values;

	public MCNumericValuesPicker(Context paramContext) {
		this(paramContext, null);
	}

	public MCNumericValuesPicker(Context paramContext,
			AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);

	}

	/**
	 * The inflated layout must contain MCNumericValuesPickerButton views plus_btn and minus_btn
	 * and an EditText named text. Otherwise the casts or listener calls below fail.
	 */
	public MCNumericValuesPicker(Context paramContext,
			AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet);

		setOrientation(VERTICAL);
		LayoutInflater localLayoutInflater = (LayoutInflater) paramContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		localLayoutInflater.inflate(R.layout.number_picker2, this, true);
		handler = new Handler();
		NumericValuesTextFilter localNumberPickerTextFilter = new NumericValuesTextFilter(
				this, null);
		// Kept for getPickerInputFilter; only the text filter is installed on the field.
		inputFilter = new NumericValuesKeyListener(this, null);
		incrementButton = ((MCNumericValuesPickerButton) findViewById(R.id.plus_btn));
		incrementButton.setOnClickListener(this);
		incrementButton.setOnLongClickListener(this);
		incrementButton.setPicker(this);
		decrementButton = ((MCNumericValuesPickerButton) findViewById(R.id.minus_btn));
		decrementButton.setOnClickListener(this);
		decrementButton.setOnLongClickListener(this);
		decrementButton.setPicker(this);
		editText = ((EditText) findViewById(R.id.text));
		editText.setOnFocusChangeListener(this);
		editText
				.setFilters(new InputFilter[] { localNumberPickerTextFilter });
		// 2 is InputType.TYPE_CLASS_NUMBER, which asks for a numeric keyboard.
		editText.setRawInputType(2);
		// This must follow the view lookups, because setEnabled touches the buttons and the field.
		if (!isEnabled()) {
			setEnabled(false);
		}

		// Placeholder range that setValues replaces.
		minValue = 0;
		maxValue = 200;
	}
	
	/**
	 * The entry must parse as an int, or NumberFormatException is thrown.
	 */
	private int getValueAt(int paramInt)
	{
		return Integer.parseInt(this.values[paramInt]);
	}

	public static int parseInput(MCNumericValuesPicker numberPicker,
			String paramString) {
		return numberPicker.parseValue(paramString);
	}

	/**
	 * With displayedValues, the first case-insensitive prefix match wins and maps to minValue plus
	 * its index. Unmatched text falls back to an integer, then to minValue. Without
	 * displayedValues, non-numeric text throws NumberFormatException.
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

	public static long getRepeatDelay(MCNumericValuesPicker numberPicker) {
		return numberPicker.repeatDelay;
	}

	public static Handler getPickerHandler(MCNumericValuesPicker numberPicker) {
		return numberPicker.handler;
	}

	public static InputFilter getPickerInputFilter(
			MCNumericValuesPicker numberPicker) {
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
		// Any int in range is accepted, not only listed values. Out-of-range or unchanged input is
		// dropped and the field redrawn.
		if ((i >= minValue) && (i <= maxValue) && (value != i)) {
			previousValue = value;
			value = i;
			notifyValueChanged();
		}
		updateEditText();
	}

	public static boolean isIncrementing(MCNumericValuesPicker numberPicker) {
		return numberPicker.incrementing;
	}

	public static char[] getDigits() {
		return DIGITS;
	}

	public static String[] getDisplayedValues(MCNumericValuesPicker numberPicker) {
		return numberPicker.displayedValues;
	}

	public static boolean isDecrementing(MCNumericValuesPicker numberPicker) {
		return numberPicker.decrementing;
	}

	protected void notifyValueChanged() {
		if (changeListener != null) {
			changeListener.onValueChange(this, previousValue, value);
		}
	}

	/**
	 * No range check and no listener call.
	 */
	public void setValue(int paramInt) {
		value = paramInt;
		updateEditText();
	}

	public void setRepeatDelay(long paramLong) {
		repeatDelay = paramLong;
	}

	public void setFormatter(NumberFormatter paramNumberFormatter) {
		formatter = paramNumberFormatter;
	}

	public void setOnValueChangeListener(
			NumericValuesChangeListener paramNumericValuesChangeListener) {
		changeListener = paramNumericValuesChangeListener;
	}

	/**
	 * Needs at least two evenly spaced entries. For example, {"10","20","30"} gives step 10 and
	 * range 10..30. A single entry throws ArrayIndexOutOfBoundsException.
	 */
	public void setValues(String[] paramString) {
		values = paramString;
		// The step is the difference between the first two values
		step = (getValueAt(1) - getValueAt(0));
		// The first and last entries become the range ends, so the list must be ascending for
		// minValue <= maxValue.
		minValue = getValueAt(0);
		maxValue = getValueAt(paramString.length - 1);
		value = minValue;
		updateEditText();
	}

	protected void updateEditText() {
		if (displayedValues == null) {
			editText.setText(formatValue(value));
		} else {
			// The index is value - minValue, so displayedValues must cover the whole range.
			editText.setText(displayedValues[(value - minValue)]);
		}
		editText.setSelection(editText.getText().length());
	}

	/**
	 * With values 10, 20, 30: 30 + 10 = 40 wraps to 10, and 10 - 10 = 0 wraps to 30.
	 */
	public void changeValue(int paramInt) {
		// Wraps around at either end of the range
		if (paramInt > maxValue) {
			paramInt = minValue;
		} else if (paramInt < minValue) {
			paramInt = maxValue;
		}

		// The listener is notified even when the value is unchanged.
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
			changeValue(value + step);
		} else if (R.id.minus_btn == paramView.getId()) {
			changeValue(value - step);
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
