/*
 * Parcelable creator that rebuilds MCDatePicker.SavedState from a parcel; createFromParcel and
 * newArray only forward to createState and createArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellalio.tim.recarga.component.picker.MCDatePicker;

public class DatePickerSavedStateCreator implements Parcelable.Creator<MCDatePicker.SavedState> {
	
	public MCDatePicker.SavedState createState(Parcel state) {
		return new MCDatePicker.SavedState(state);
	}
	
	public MCDatePicker.SavedState[] createArray(int size) {
		return new MCDatePicker.SavedState[size];
	}

	@Override
	public MCDatePicker.SavedState createFromParcel(Parcel state) {
		return this.createState(state);
	}

	@Override
	public MCDatePicker.SavedState[] newArray(int size) {
		return this.createArray(size);
	}
	
}
