/*
 * Shows a non-cancellable accept/deny notice and reports the choice to the CallbackDialog. The
 * positive button carries the TEXT_DENY label and calls onClickCancel. The negative button carries
 * TEXT_ACCEPT and calls onClickAccecpt, so accepting is on the negative slot.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;

public class DialogNotification {
	private CallbackDialog _callback;
	private AlertDialog _dialog;
	private static final String TEXT_ACCEPT = "ยอมรับ";
	private static final String TEXT_DENY = "ไม่ยอมรับ";
	private Context _context;

	public DialogNotification(CallbackDialog callback) {
		this._callback = callback;
	}

	public void showPopup(Context ctx, String title, String message) {
		_context = ctx;

		AlertDialog.Builder builder = new AlertDialog.Builder(_context);

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);

		// Set up the buttons
		builder.setPositiveButton(TEXT_DENY, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				_callback.onClickCancel();
			}
		});
		builder.setNegativeButton(TEXT_ACCEPT, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_callback.onClickAccecpt();
			}
		});

		_dialog = builder.create();
		_dialog.show();
	}
}
