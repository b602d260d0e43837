/*
 * Parcelable creator that rebuilds MCCurrencyPicker.SavedState from a parcel. The interface
 * methods createFromParcel and newArray only delegate to createState and createArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellalio.tim.recarga.component.picker.MCCurrencyPicker;

public class CurrencyPickerSavedStateCreator implements Parcelable.Creator<MCCurrencyPicker.SavedState> {
	
	public MCCurrencyPicker.SavedState createState(Parcel state) {
		return new MCCurrencyPicker.SavedState(state);
	}
	
	public MCCurrencyPicker.SavedState[] createArray(int size) {
		return new MCCurrencyPicker.SavedState[size];
	}

	@Override
	public MCCurrencyPicker.SavedState createFromParcel(Parcel state) {
		return this.createState(state);
	}

	@Override
	public MCCurrencyPicker.SavedState[] newArray(int size) {
		return this.createArray(size);
	}
	
}
