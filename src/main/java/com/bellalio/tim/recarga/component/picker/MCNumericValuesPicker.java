/*
 * Picker like MCNumberPicker but driven by a list of numeric strings: setValues parses the first,
 * second and last entries to fix minValue, step and maxValue, and the plus and minus buttons then
 * move value by step, wrapping past either end. Typed text is committed only on focus loss or a
 * button click and only when inside minValue..maxValue, so it need not be one of the listed
 * values. Long clicks set incrementing or decrementing and post repeatUpdater;
 * MCNumericValuesPickerButton clears the flag when its press ends. The EditText shows the
 * formatted value, or displayedValues[value - minValue] when labels are present.
 */
package com.bellalio.tim.recarga.component.picker;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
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
	 * Difference between the first two entries of values; set only by setValues, so until then it
	 * is 0 and the buttons leave value unchanged.
	 */
	private int step;
	/**
	 * Read only through getValueAt; entries other than the first, second and last are never read.
	 */
	private String[] values;

	public MCNumericValuesPicker(Context context) {
		this(context, null);
	}

	public MCNumericValuesPicker(Context context,
			AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public MCNumericValuesPicker(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs);

		setOrientation(VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout needs MCNumericValuesPickerButton views plus_btn and minus_btn and an
		// EditText with id text; the casts below assume those types.
		inflater.inflate(R.layout.number_picker2, this, true);
		handler = new Handler();
		NumericValuesTextFilter textFilter = new NumericValuesTextFilter(
				this, null);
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
				.setFilters(new InputFilter[] { textFilter });
		editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		if (!isEnabled()) {
			setEnabled(false);
		}

		minValue = 0;
		maxValue = 200;
	}
	
	/**
	 * Parses values[index] as a decimal int; a non-numeric entry throws NumberFormatException and
	 * a missing one ArrayIndexOutOfBoundsException.
	 */
	private int getValueAt(int index)
	{
		return Integer.parseInt(this.values[index]);
	}

	public static int parseInput(MCNumericValuesPicker numberPicker,
			String text) {
		return numberPicker.parseValue(text);
	}

	/**
	 * A case-insensitive prefix match against displayedValues gives minValue + index; failing
	 * that, an integer parse, with minValue as fallback only when labels exist; e.g. labels
	 * {"Low","High"} with minValue 10 map "h" to 11.
	 */
	private int parseValue(String text) {
		if (displayedValues != null) {
			for (int i = 0; i < displayedValues.length; i++) {
				text = text.toLowerCase();
				if (displayedValues[i].toLowerCase().startsWith(text)) {
					return minValue + i;
				}
			}

			try {
				return Integer.parseInt(text);
			} catch (NumberFormatException e) {
				return minValue;
			}
		}

		return Integer.parseInt(text);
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

	private String formatValue(int number) {
		return formatter != null ? formatter.format(number) : String
				.valueOf(number);
	}

	private void commitFromView(View view) {
		String text = String.valueOf(((TextView) view).getText());
		if ("".equals(text)) {
			updateEditText();
		} else {
			commitText(text);
		}
	}

	/**
	 * Accepts any integer in range even off the step grid: with values {"10","20","30"}, typing 15
	 * sets 15, and plus then gives 25.
	 */
	private void commitText(CharSequence text) {
		int newValue = parseValue(text.toString());
		if ((newValue >= minValue) && (newValue <= maxValue) && (value != newValue)) {
			previousValue = value;
			value = newValue;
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

	public void setValue(int newValue) {
		value = newValue;
		updateEditText();
	}

	public void setRepeatDelay(long delay) {
		repeatDelay = delay;
	}

	public void setFormatter(NumberFormatter numberFormatter) {
		formatter = numberFormatter;
	}

	public void setOnValueChangeListener(
			NumericValuesChangeListener listener) {
		changeListener = listener;
	}

	/**
	 * Needs at least two entries parsed as ints; e.g. {"10","20","30"} gives step 10, minValue 10
	 * and maxValue 30, and resets value to 10 without notifying the listener.
	 */
	public void setValues(String[] values) {
		this.values = values;
		// The step is the difference between the first two values
		step = (getValueAt(1) - getValueAt(0));
		minValue = getValueAt(0);
		// The bounds come from the first and last entries only; with descending entries minValue
		// exceeds maxValue and commitText rejects every typed number.
		maxValue = getValueAt(values.length - 1);
		value = minValue;
		updateEditText();
	}

	protected void updateEditText() {
		if (displayedValues == null) {
			editText.setText(formatValue(value));
		} else {
			editText.setText(displayedValues[(value - minValue)]);
		}
		editText.setSelection(editText.getText().length());
	}

	public void changeValue(int newValue) {
		// Wraps around at either end of the range
		if (newValue > maxValue) {
			newValue = minValue;
		} else if (newValue < minValue) {
			newValue = maxValue;
		}

		// Wraps to the opposite bound rather than the next grid value: with values
		// {"10","20","30"}, plus at 30 gives 40 and so 10, and minus at 10 gives 0 and so 30. The
		// listener is notified even if value is unchanged.
		previousValue = value;
		value = newValue;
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
	public void onClick(View view) {
		// Commits typed text first so the step starts from it rather than from the stale value.
		commitFromView(editText);
		if (!editText.hasFocus()) {
			editText.requestFocus();
		}
		if (R.id.plus_btn == view.getId()) {
			changeValue(value + step);
		} else if (R.id.minus_btn == view.getId()) {
			changeValue(value - step);
		}

	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			commitFromView(view);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Clearing focus commits pending text through onFocusChange before repeating begins;
		// returning true below keeps the long press from also counting as a click.
		editText.clearFocus();
		if (R.id.plus_btn == view.getId()) {
			incrementing = true;
			handler.post(repeatUpdater);
		} else if (R.id.minus_btn == view.getId()) {
			decrementing = true;
			handler.post(repeatUpdater);
		}
		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		incrementButton.setEnabled(enabled);
		decrementButton.setEnabled(enabled);
		editText.setEnabled(enabled);
	}
}
