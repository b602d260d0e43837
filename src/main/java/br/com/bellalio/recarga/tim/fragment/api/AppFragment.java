/*
 * Switches a screen between its content view and the loading and error panels held in a separate
 * background view, and fills the error panel's image, message and retry button. showProgressView
 * and showErrorView both go through changeView, which hides the content and shows either the
 * loading or the error layout. hideProgressView reverses this by hiding the loading layout and
 * both error layouts, then showing the content. The show*Error methods set the image and text
 * first and then call showErrorView. Both views come from the constructor and may be null, in
 * which case the steps that touch them are skipped.
 */
package br.com.bellalio.recarga.tim.fragment.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.recarga.tim.customviews.CustomTextView;

public class AppFragment {

	/**
	 * Read only by showGenericError(String) to load the default error text, so it must be non-null
	 * for that call.
	 */
	private Context mContext;

	/**
	 * Parent of the loading layout, both error layouts, the error image, the message text and the
	 * retry button; each child is looked up by id on every call rather than cached.
	 */
	private View mFragmentsBgView;

	/**
	 * The screen's real content, hidden whenever the loading or error layout is shown.
	 */
	private View mContentView;

	public AppFragment(Context context, View fragmentMainView,
			View contentView) {

		this.mContext = context;

		this.mFragmentsBgView = fragmentMainView;

		this.mContentView = contentView;
	}

	public void showProgressView() {
		changeView(false);
	}

	/**
	 * compFragBg_error_loading is hidden here but changeView never touches it, so only this method
	 * clears it.
	 */
	public void hideProgressView() {

		// Loading View
		if (mFragmentsBgView != null) {
			LinearLayout loadingView = (LinearLayout) mFragmentsBgView
					.findViewById(R.id.compFragBg_layoutLoading);
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
		}

		// Generic Error View
		if (mFragmentsBgView != null) {
			LinearLayout loadingError = (LinearLayout) mFragmentsBgView
					.findViewById(R.id.compFragBg_layoutError);
			if (loadingError != null) {
				loadingError.setVisibility(View.GONE);
			}
		}

		// Contract Error View
		if (mFragmentsBgView != null) {
			LinearLayout loadingError = (LinearLayout) mFragmentsBgView
					.findViewById(R.id.compFragBg_error_loading);
			if (loadingError != null) {
				loadingError.setVisibility(View.GONE);
			}
		}

		// Content View
		if (mContentView != null) {
			mContentView.setVisibility(View.VISIBLE);
		}
	}

	public void showErrorView() {
		changeView(true);
	}

	/**
	 * Mostra mensagem padrão de erro
	 */
	public void showGenericError() {

		// The image and message are set before showErrorView, so the panel already holds its
		// content when it becomes visible. Both ids must exist in the background view, because the
		// cast results are used without a null check.
		if (mFragmentsBgView != null) {
			((ImageView) mFragmentsBgView.findViewById(R.id.compFragBg_imageError))
					.setImageResource(R.drawable.ic_generic_error);

			((TextView) mFragmentsBgView.findViewById(R.id.compFragBg_textMessage))
					.setText(R.string.recargaMulti_msg_dialogGenericError);
		}

		showErrorView();
	}

	/**
	 * Mostra mensagem padrão de erro
	 */
	public void showGenericError(String messageParam) {

		// The resource text is the default; any non-empty parameter replaces it, so both null and
		// "" fall back to the generic message.
		String message = mContext.getString(R.string.recargaMulti_msg_dialogGenericError);
		if (!TextUtils.isEmpty(messageParam)) {
			message = messageParam;
		}

		if (mFragmentsBgView != null) {
			((TextView) mFragmentsBgView.findViewById(R.id.compFragBg_textMessage)).setText(message);
			((ImageView) mFragmentsBgView.findViewById(R.id.compFragBg_imageError)).setImageResource(R.drawable.ic_generic_error);
		}

		showErrorView();
	}

	/**
	 * Mostra mensagem padrão de sem conexão com a internet
	 */
	public void showNoConnectioError() {

		if (mFragmentsBgView != null) {
			((ImageView) mFragmentsBgView.findViewById(R.id.compFragBg_imageError))
					.setImageResource(R.drawable.ic_connection_error);

			((TextView) mFragmentsBgView.findViewById(R.id.compFragBg_textMessage))
					.setText(R.string.recargaMulti_msg_dialogNoConnection);
		}

		showErrorView();
	}

	/**
	 * The content is always hidden. true shows the error layout and hides loading, and false does
	 * the reverse. Each layout is null-checked on its own, so a background that lacks one of them
	 * still updates the other.
	 */
	private void changeView(boolean showErrorView) {

		// Content View
		if (mContentView != null) {
			mContentView.setVisibility(View.GONE);
		}

		// Default View
		if (mFragmentsBgView != null) {
			LinearLayout loadingView = (LinearLayout) mFragmentsBgView
					.findViewById(R.id.compFragBg_layoutLoading);
			LinearLayout loadingError = (LinearLayout) mFragmentsBgView
					.findViewById(R.id.compFragBg_layoutError);

			if (showErrorView) {
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (loadingError != null) {
					loadingError.setVisibility(View.VISIBLE);
				}
			} else {
				if (loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
				}
				if (loadingError != null) {
					loadingError.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Altera a mensagem de Erro na View
	 *
	 * @param errorMessage
	 */
	public void setErrorMessage(String errorMessage) {

		// A null message leaves the current text unchanged. The view under compFragBg_textMessage
		// must be a CustomTextView, or the cast throws.
		if (mFragmentsBgView != null && errorMessage != null) {

			CustomTextView textErrorMessage = (CustomTextView) mFragmentsBgView
					.findViewById(R.id.compFragBg_textMessage);

			textErrorMessage.setText(errorMessage);
		}
	}

	/**
	 * Altera a Mensagem do botão de retentativa de carregamento na View
	 *
	 * @param errorButtonMessage
	 */
	public void setErrorButtonMessage(String errorButtonMessage) {

		// A null label leaves the button text as it is.
		if (mFragmentsBgView != null && errorButtonMessage != null) {

			Button button = (Button) mFragmentsBgView
					.findViewById(R.id.compFragBg_btnRetry);

			button.setText(errorButtonMessage);
		}
	}

	/**
	 * Seta uma Ação quando o botão for pressionado
	 *
	 * @param onClickListener
	 */
	public void setErrorButtonOnClickListener(View.OnClickListener onClickListener) {

		// A null listener is ignored rather than clearing one that is already set.
		if (mFragmentsBgView != null && onClickListener != null) {

			Button button = (Button) mFragmentsBgView
					.findViewById(R.id.compFragBg_btnRetry);

			if (button != null) {
				button.setOnClickListener(onClickListener);
			}
		}
	}
}
