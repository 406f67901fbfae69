/*
 * Shows a non-cancellable two-button dialog and reports the tapped button to the CallbackDialog:
 * the positive button calls onClickAccecpt and the negative one calls onClickCancel. The button
 * labels start as the two fields' values and can be replaced with setButtonText before the dialog
 * is shown.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;

public class DialogConfirmation {
	private CallbackDialog _callback;
	private AlertDialog _dialog;
	private Context _context;
	private String actionText = "ตกลง";
	private String cancelText = "ยกเลิก";

	public DialogConfirmation(CallbackDialog callback) {
		this._callback = callback;
	}
	
	/**
	 * Only affects dialogs shown after this call, because showPopup reads both labels when it
	 * builds the buttons.
	 */
	public void setButtonText (String actionText, String cancelText) {
		this.actionText = actionText;
		this.cancelText = cancelText;
	}

	public void showPopup(Context ctx, String title, String message) {
		_context = ctx;

		AlertDialog.Builder builder = new AlertDialog.Builder(_context);

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);

		// Set up the buttons
		builder.setPositiveButton(actionText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The callback is called here without a null check, so the constructor must be
				// given a non-null callback.
				_callback.onClickAccecpt();
			}
		});
		builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_callback.onClickCancel();
			}
		});

		_dialog = builder.create();
		_dialog.show();
	}
}
