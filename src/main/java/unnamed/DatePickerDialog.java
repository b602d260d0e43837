/*
 * Alert dialog that wraps an MCDatePicker and shows the chosen month and year as its title. The
 * constructor inflates the picker layout and registers the dialog as the picker's change listener,
 * so each wheel change calls updateTitle. Confirm hands the picker's year, month and day to the
 * DateSetListener; cancel only dismisses. The three values are saved in the instance state under
 * "year", "month" and "day" and restored from there.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bellalio.tim.recarga.R;
import com.bellalio.tim.recarga.component.picker.MCDatePicker;

import br.com.bellalio.android.framework.util.DateUtil;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, DatePickerChangeListener {

	private final MCDatePicker datePicker;
	private final DateSetListener listener;
	private final Calendar calendar;
	private final DateFormat dateFormat;
	private final String[] shortWeekdays;
	
	private int year;
	private int month;
	private int day;
	
	public DatePickerDialog(Context context, int theme, DateSetListener listener, int year, int month, int day) {
		super(context, theme);
		
		this.listener = listener;
		
		this.year = year;
		this.month = month;
		this.day = day;
		
		// calendar has to exist before updateTitle runs below, because updateTitle writes into it.
		this.shortWeekdays = new DateFormatSymbols().getShortWeekdays();
		this.dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		this.calendar = Calendar.getInstance();
		
		updateTitle(this.year, this.month, this.day);
		
		setButton(context.getText(R.string.confirm), this);
		setButton2(context.getText(R.string.cancel), (DialogInterface.OnClickListener) null);
		setIcon(R.drawable.ic_dialog_time);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.date_picker_dialog, null);
		setView(view);
		datePicker = (MCDatePicker) view.findViewById(R.id.datePicker);
		
		datePicker.init(this.year, this.month, this.day, this);
	}
	
	public DatePickerDialog(Context context, DateSetListener listener, int year, int month, int day) {
		this(context, R.style.Theme_Anewtest_Dialog_NoTitle, listener, year, month, day);
	}
	
	private void updateTitle(int year, int month, int day) {
		// month follows Calendar's zero-based numbering, so 0 is shown as "01". The default
		// Calendar is lenient, so day 31 with month 1 rolls into the next month and the title
		// shows "03".
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		
		// The day is set but does not appear, because the title shows only month and year.
		setTitle(DateUtil.getFormatDate(calendar.getTimeInMillis(), "MM/yyyy"));
	}

	@Override
	public void onDateChanged(MCDatePicker view, int year, int monthOfYear, int dayOfMonth) {
		updateTitle(year, monthOfYear, dayOfMonth);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With a null listener, confirm just closes the dialog.
		if (listener != null) {
			datePicker.clearFocus();
			listener.onDateSet(datePicker,datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth());
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// A missing key reads as 0, which means the year 0, January and day 0.
		int year = savedInstanceState.getInt("year");		
		int month = savedInstanceState.getInt("month");
		int day = savedInstanceState.getInt("day");
		
		// init is called again, which registers this dialog as listener once more before the title
		// is redrawn.
		datePicker.init(year, month, day, this);
		updateTitle(year, month, day);
	}
	
	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		state.putInt("year", datePicker.getYear());
		state.putInt("month", datePicker.getMonth());
		state.putInt("day", datePicker.getDayOfMonth());
		return state;
	}
	
	@Override
	public void show() {
		super.show();
	}
	
}
