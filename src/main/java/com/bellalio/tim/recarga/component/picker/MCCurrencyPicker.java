/*
 * Compound view that inflates currency_picker and wires its two MCNumericValuesPicker wheels,
 * whole amount and cents, to listener objects that are given this picker. The amount and cents
 * fields mirror the wheels; they are what the getters return and what the instance state saves.
 * The static setAmount, setCents and notifyValueChanged let code outside the class change those
 * fields and report them. Callers run init once to load the wheel values and updateValues later to
 * move the wheels; neither call notifies the listener.
 */
package com.bellalio.tim.recarga.component.picker;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bellalio.tim.recarga.R;

import unnamed.CurrencyAmountListener;
import unnamed.CurrencyCentsListener;
import unnamed.CurrencyChangeListener;
import unnamed.CurrencyPickerSavedStateCreator;

/**
 * Amount picker made of two MCNumericValuesPicker wheels, reais and cents, each stepping through
 * the numeric values given to init.
 */
public class MCCurrencyPicker extends LinearLayout {

	private final MCNumericValuesPicker amountPicker;
	private final MCNumericValuesPicker centsPicker;
	private CurrencyChangeListener changeListener;
	private int amount;
	private int cents;

	public MCCurrencyPicker(Context context) {
		this(context, null);
	}

	public MCCurrencyPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.currency_picker, this, true);
		amountPicker = (MCNumericValuesPicker) findViewById(R.id.amount);
		amountPicker.setOnValueChangeListener(new CurrencyAmountListener(this));
		centsPicker = (MCNumericValuesPicker) findViewById(R.id.cents);
		centsPicker.setFormatter(MCNumericValuesPicker.DEFAULT_FORMATTER);
		centsPicker.setOnValueChangeListener(new CurrencyCentsListener(this));
	}

	/**
	 * amounts and cents are ascending, evenly spaced numeric strings, e.g. {"10","20","30"} and
	 * {"0","50"}.
	 */
	public void init(int amount, int cents, CurrencyChangeListener listener, String[] amounts, String[] centsValues) {
		// The value lists are loaded before updateValues so that setValue positions each wheel
		// within the new lists.
		amountPicker.setValues(amounts);
		centsPicker.setValues(centsValues);
		updateValues(amount, cents, listener);
	}

	/**
	 * Stores the values and the listener, then moves both wheels; changeListener is not called
	 * here, so init and state restore do not echo a change.
	 */
	public void updateValues(int amount, int cents, CurrencyChangeListener listener) {
		this.amount = amount;
		this.cents = cents;
		this.changeListener = listener;
		amountPicker.setValue(amount);
		centsPicker.setValue(cents);
	}

	public int getAmount() {
		return amount;
	}

	public int getCents() {
		return cents;
	}

	public static void setAmount(MCCurrencyPicker picker, int amount) {
		picker.amount = amount;
	}

	public static void setCents(MCCurrencyPicker picker, int cents) {
		picker.cents = cents;
	}

	/**
	 * Passes the stored amount and cents to onValueChanged; nothing happens while no listener is
	 * set.
	 */
	public static void notifyValueChanged(MCCurrencyPicker picker) {
		if (picker.changeListener != null) {
			picker.changeListener.onValueChanged(picker, picker.amount, picker.cents);
		}
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// The wheels share child ids, so only this view restores its state.
		dispatchThawSelfOnly(container);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Only amount and cents are saved; the listener is not part of the saved state.
		return new SavedState(super.onSaveInstanceState(), amount, cents);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Keeps the listener already set on this instance, since SavedState holds only the two
		// numbers.
		updateValues(ss.amount, ss.cents, changeListener);
	}

	public static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new CurrencyPickerSavedStateCreator();
		final int amount;
		final int cents;

		SavedState(Parcelable superState, int amount, int cents) {
			super(superState);
			this.amount = amount;
			this.cents = cents;
		}

		/**
		 * Reads in the order writeToParcel writes: superclass state, amount, cents; the two
		 * methods must change together.
		 */
		public SavedState(Parcel in) {
			super(in);
			amount = in.readInt();
			cents = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(amount);
			dest.writeInt(cents);
		}
	}
}
