/*
 * Integer picker built from R.layout.number_picker: plus and minus buttons step value by one with
 * wrap-around, and an EditText shows value, or displayedValues[value - minValue] when labels are
 * set. Typed text is parsed and committed only when the field loses focus or a button is clicked,
 * and kept only if it lies in minValue..maxValue. A long click sets incrementing or decrementing
 * and posts repeatUpdater to handler; the matching MCNumberPickerButton clears the flag when its
 * press ends. Static accessors give read access to a picker's flags, handler, delay, input filter
 * and labels.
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
import unnamed.NumberPickerChangeListener;
import unnamed.NumberPickerKeyListener;
import unnamed.NumberPickerTextFilter;
import unnamed.PickerRepeater;
import unnamed.TwoDigitFormatter;

public class MCNumberPicker extends LinearLayout implements
		View.OnClickListener, View.OnFocusChangeListener,
		View.OnLongClickListener {

	/**
	 * getDigits returns this same array, so callers must not modify it.
	 */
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

	public MCNumberPicker(Context context) {
		this(context, null);
	}

	public MCNumberPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public MCNumberPicker(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);

		setOrientation(VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.number_picker, this, true);
		handler = new Handler();
		// Only textFilter is installed on the EditText; inputFilter is kept in a field and reached
		// through getPickerInputFilter.
		NumberPickerTextFilter textFilter = new NumberPickerTextFilter(
				this, null);
		inputFilter = new NumberPickerKeyListener(this, null);
		// The layout must contain MCNumberPickerButton views with ids plus_btn and minus_btn and
		// an EditText with id text, or these casts or the calls after them fail.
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
				.setFilters(new InputFilter[] { textFilter });
		editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		// Re-applies a disabled state through the overridden setEnabled so the buttons and text
		// field are disabled too.
		if (!isEnabled()) {
			setEnabled(false);
		}

		minValue = 0;
		maxValue = 200;
	}

	public static int parseInput(MCNumberPicker numberPicker,
			String text) {
		return numberPicker.parseValue(text);
	}

	/**
	 * With displayedValues, returns minValue plus the index of the first label that starts with
	 * the text ignoring case, else the parsed integer, else minValue; e.g. labels {"Jan","Feb"}
	 * with minValue 1 map "fe" to 2. Without labels, non-numeric text throws NumberFormatException
	 * to the caller.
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
	 * Out-of-range or unchanged values are dropped without notifying, but the field is rewritten
	 * in every case; e.g. typing 250 with range 0..200 restores the old value's text.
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

	/**
	 * Within this class only changeValue and commitText call this; setValue, setRange and
	 * setRangeAndValues change value silently.
	 */
	protected void notifyValueChanged() {
		if (changeListener != null) {
			changeListener.onValueChange(this, previousValue, value);
		}
	}

	/**
	 * Not range-checked, so when displayedValues is set callers must keep it within
	 * minValue..maxValue, because updateEditText indexes the labels by value - minValue.
	 */
	public void setValue(int newValue) {
		value = newValue;
		updateEditText();
	}

	/**
	 * Resets value to min without notifying; displayedValues is left as it was, so labels from an
	 * earlier setRangeAndValues still apply.
	 */
	public void setRange(int min, int max) {
		minValue = min;
		maxValue = max;
		value = min;
		updateEditText();
	}

	/**
	 * values must hold at least max - min + 1 labels, label i standing for min + i.
	 */
	public void setRangeAndValues(int min, int max,
			String[] values) {
		displayedValues = values;
		minValue = min;
		maxValue = max;
		value = min;
		updateEditText();
	}

	public void setRepeatDelay(long delay) {
		repeatDelay = delay;
	}

	public void setFormatter(NumberFormatter numberFormatter) {
		formatter = numberFormatter;
	}

	public void setOnValueChangeListener(
			NumberPickerChangeListener listener) {
		changeListener = listener;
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

		// Notifies even when newValue equals value, unlike commitText; e.g. with range 0..200, 201
		// wraps to 0 and -1 wraps to 200.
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
		// Commits typed text first so the step starts from it: with value 5 and 12 typed, plus
		// gives 13 rather than 6.
		commitFromView(editText);
		if (!editText.hasFocus()) {
			editText.requestFocus();
		}
		if (R.id.plus_btn == view.getId()) {
			changeValue(value + 1);
		} else if (R.id.minus_btn == view.getId()) {
			changeValue(value - 1);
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
		// Clearing focus commits any pending text through onFocusChange before repeating starts.
		editText.clearFocus();
		if (R.id.plus_btn == view.getId()) {
			incrementing = true;
			handler.post(repeatUpdater);
		} else if (R.id.minus_btn == view.getId()) {
			decrementing = true;
			handler.post(repeatUpdater);
		}
		// Returning true consumes the long press, so releasing it does not add a click step.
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
