/*
 * Compound view holding day, month and year wheels whose values are mirrored in the day, month and
 * year fields; the getters, the saved state and the change listener all read those fields. init
 * stores a date, clamps the day through updateDayRange and then moves the wheels through
 * updateSpinners. Callers of the static helpers need the same order: range first, then values. The
 * static setters and notifyDateChanged change or report the fields without touching the wheels.
 */
package com.bellalio.tim.recarga.component.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bellalio.tim.recarga.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import unnamed.DatePickerChangeListener;
import unnamed.DatePickerSavedStateCreator;
import unnamed.DayChangeListener;
import unnamed.MonthChangeListener;
import unnamed.ThemeAttrs;
import unnamed.YearChangeListener;

/**
 * Date picker made of three MCNumberPicker wheels: day, month (short names, 1-based on the wheel)
 * and year (startYear..endYear attributes). The month kept here is 0-based, as in Calendar.
 */
public class MCDatePicker extends LinearLayout {

	private final MCNumberPicker dayPicker;
	private final MCNumberPicker monthPicker;
	private final MCNumberPicker yearPicker;
	private DatePickerChangeListener changeListener;
	private int day;
	private int month;
	private int year;

	public MCDatePicker(Context context) {
		this(context, null);
	}

	public MCDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.date_picker, this, true);
		dayPicker = (MCNumberPicker) findViewById(R.id.day);
		dayPicker.setFormatter(MCNumberPicker.DEFAULT_FORMATTER);
		dayPicker.setOnValueChangeListener(new DayChangeListener(this));
		monthPicker = (MCNumberPicker) findViewById(R.id.month);
		// The month wheel shows the default locale's short month names at positions 1 to 12.
		monthPicker.setRangeAndValues(1, 12, new DateFormatSymbols().getShortMonths());
		monthPicker.setOnValueChangeListener(new MonthChangeListener(this));
		yearPicker = (MCNumberPicker) findViewById(R.id.year);
		TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrs.DatePicker);
		// Without the startYear or endYear attributes, the year wheel spans 1900 to 2100.
		yearPicker.setRange(a.getInt(ThemeAttrs.DatePicker_startYear, 1900), a.getInt(ThemeAttrs.DatePicker_endYear, 2100));
		a.recycle();
		yearPicker.setOnValueChangeListener(new YearChangeListener(this));
	}

	public void init(int year, int monthOfYear, int dayOfMonth, DatePickerChangeListener listener) {
		this.year = year;
		this.month = monthOfYear;
		this.day = dayOfMonth;
		this.changeListener = listener;
		// The day must be clamped to the month's length before updateSpinners puts it on the day
		// wheel.
		updateDayRange(this);
		updateSpinners(this);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDayOfMonth() {
		return day;
	}

	public static void setDay(MCDatePicker picker, int day) {
		picker.day = day;
	}

	public static void setMonth(MCDatePicker picker, int month) {
		picker.month = month;
	}

	public static void setYear(MCDatePicker picker, int year) {
		picker.year = year;
	}

	/**
	 * Reports the stored fields with the month still 0-based; does nothing while no listener is
	 * set.
	 */
	public static void notifyDateChanged(MCDatePicker picker) {
		if (picker.changeListener != null) {
			picker.changeListener.onDateChanged(picker, picker.year, picker.month, picker.day);
		}
	}

	/**
	 * The day wheel runs to the last day of the chosen month; a day past it becomes that last day.
	 */
	public static void updateDayRange(MCDatePicker picker) {
		// Starts from a cleared Calendar set to the first of the month, so only year and month
		// decide the length. For year 2024, month 1 (February) and day 31, max is 29, so day
		// becomes 29 and the wheel runs from 1 to 29; for 2023, max is 28.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(picker.year, picker.month, 1);
		int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		picker.day = Math.min(picker.day, max);
		picker.dayPicker.setRange(1, max);
	}

	public static void updateSpinners(MCDatePicker picker) {
		picker.dayPicker.setValue(picker.day);
		// The wheel is 1-based, so January (month 0) is shown as 1.
		picker.monthPicker.setValue(picker.month + 1);
		picker.yearPicker.setValue(picker.year);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// The wheels share child ids, so only this view restores its state.
		dispatchThawSelfOnly(container);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return new SavedState(super.onSaveInstanceState(), year, month, day);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Restoring through init clamps the day and moves the wheels again. It keeps the listener
		// already on this instance, since only the three numbers are saved.
		init(ss.year, ss.month, ss.day, changeListener);
	}

	public static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new DatePickerSavedStateCreator();
		final int year;
		final int month;
		final int day;

		SavedState(Parcelable superState, int year, int month, int day) {
			super(superState);
			this.year = year;
			this.month = month;
			this.day = day;
		}

		/**
		 * Reads year, month and day in the order writeToParcel writes them.
		 */
		public SavedState(Parcel in) {
			super(in);
			year = in.readInt();
			month = in.readInt();
			day = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(year);
			dest.writeInt(month);
			dest.writeInt(day);
		}
	}
}
