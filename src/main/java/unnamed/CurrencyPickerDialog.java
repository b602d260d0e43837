/*
 * Alert dialog that wraps an MCCurrencyPicker for choosing a value in reais and cents. The
 * constructor inflates the picker layout and passes the dialog itself to the picker as change
 * listener, so each wheel change rewrites the title through updateTitle. Confirm hands the
 * picker's current amount and cents to the CurrencyValueSetListener; cancel has no handler and
 * only dismisses. The picker values go into the instance-state bundle under "amount" and "cents"
 * and come back from it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bellalio.tim.recarga.R;
import com.bellalio.tim.recarga.component.picker.MCCurrencyPicker;

public class CurrencyPickerDialog extends AlertDialog implements DialogInterface.OnClickListener, CurrencyChangeListener {

	private final MCCurrencyPicker picker;
	private final CurrencyValueSetListener listener;
	
	private int amount;
	private int cents;
	private String[] amounts;
	private String[] centsLabels;
	
	public CurrencyPickerDialog(Context context, int theme, CurrencyValueSetListener listener, String[] amounts, String[] centsLabels, int amount, int cents) {
		super(context, theme);
		
		this.listener = listener;
		
		this.amount = amount;
		this.cents = cents;
		this.amounts = amounts;
		this.centsLabels = centsLabels;
		
		// The title is built from the constructor values before the picker view exists.
		updateTitle(this.amount, this.cents);
		setButton(context.getText(R.string.confirm), this);
		setButton2(context.getText(R.string.cancel), (DialogInterface.OnClickListener) null);
		setIcon(R.drawable.ic_dialog_time);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.currency_picker_dialog, null);
		setView(view);
		picker = (MCCurrencyPicker) view.findViewById(R.id.currency_picker);
		picker.init(this.amount, this.cents, this, amounts, centsLabels);
	}
	
	public CurrencyPickerDialog(Context context, CurrencyValueSetListener listener, String[] amounts, String[] centsLabels, int amount, int cents) {
		this(context, R.style.Theme_Anewtest_Dialog_NoTitle, listener, amounts, centsLabels, amount, cents);
	}
	
	private void updateTitle(int amount, int cents) {
		// Cents below ten get a leading zero, so amount 15 with cents 5 gives "R$ 15,05", while
		// cents 50 gives "R$ 15,50".
		String centsAux = ""+cents;
		
		setTitle("R$ "+amount+","+(centsAux.length()==1?"0"+centsAux:centsAux));
	}
	
	@Override
	public void onValueChanged(MCCurrencyPicker view, int amount, int cents) {
		updateTitle(amount, cents);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With a null listener, confirm just closes the dialog.
		if (listener != null) {
			picker.clearFocus();
			listener.onValueSet(picker,picker.getAmount(),picker.getCents());
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// getInt returns 0 for a missing key, so a bundle without these entries restores 0,00.
		int amount = savedInstanceState.getInt("amount");		
		int cents = savedInstanceState.getInt("cents");
		
		// The title is redrawn by hand here as well, because the restored values are not read back
		// from the picker's callback.
		picker.updateValues(amount, cents, this);
		updateTitle(amount, cents);
	}
	
	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		state.putInt("amount", picker.getAmount());
		state.putInt("cents", picker.getCents());
		return state;
	}
	
	@Override
	public void show() {
		super.show();
	}
	
}
