/*
 * Shows a non-cancellable message dialog with a single OK button, and notifies the callback once
 * that button is tapped. Each showPopup call builds and shows a new dialog, and only the latest
 * one is kept in a field.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import th.co.zaltefen.fungus.dialog.callback.CallbackAlertDialog;

public class DialogAlert {
	private static final String TEXT_OK = "OK";
	/**
	 * May be null; the button handler checks for null before calling it, so a dialog with no
	 * callback just closes.
	 */
	private CallbackAlertDialog _callback;
	private AlertDialog loginDialog;
	private Context context;

	public DialogAlert(CallbackAlertDialog callback) {
		this._callback = callback;
	}

	public void showPopup(Context ctx, String title, String msg) {
		context = ctx;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(TEXT_OK,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (_callback != null) {
						_callback.onClick();
					}
				}
			}
		);

		loginDialog = builder.create();
		loginDialog.show();
	}
}
