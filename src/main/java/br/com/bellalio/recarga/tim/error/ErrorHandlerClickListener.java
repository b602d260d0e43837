package br.com.bellalio.recarga.tim.error;

/** Identifica o click na acao do AlertDialog
 */
public interface ErrorHandlerClickListener {

	/**
	 * Called after the dialog's retry button has dismissed the dialog.
	 */
	public abstract void onButtonClick();
}
