/*
 * Asks for a username and password in a non-cancellable dialog. Tapping the negative button copies
 * both fields into members and checks them. On success it calls onClickAccecpt, and the caller
 * reads the values through the getters. On failure it shows an alert, and dismissing that alert
 * calls onFailed. The positive button calls onClickCancel without reading the fields.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import th.co.zaltefen.fungus.dialog.callback.CallbackAlertDialog;
import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;

public class DialogLogin {
	private CallbackDialog _callback;
	
	/**
	 * Overwritten on every negative-button tap, even when validation then fails.
	 */
	private String _username = "";
	private String _password = "";
	
	private AlertDialog _loginDialog;
	private Context _context;
	
	public DialogLogin(CallbackDialog callback) {
		this._callback = callback;
	}
	
	public String getPassword () {
		return this._password;
	}
	
	public String getUsername () {
		return this._username;
	}

	public void showPopup(Context ctx, String title, String message) {
		_context = ctx;

		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		final EditText inputUserName = new EditText(_context);
		final EditText inputPassword = new EditText(_context);
		
		builder.setTitle(title);
		builder.setCancelable(false);
		builder.setPositiveButton("ยกเลิก", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				_callback.onClickCancel();
			}
		});
		builder.setNegativeButton("ตกลง", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_username = inputUserName.getText().toString();
				_password = inputPassword.getText().toString();

				// Only the password is trimmed: username " " with password "x" is accepted, while
				// any username with password "  " is rejected.
				if (_username.length() > 0 && _username.equals("") == false
					&& _password.trim().length() > 0 && _password.equals("") == false) {
					_callback.onClickAccecpt();
				} else {
					// onFailed is reported when the alert's OK button is tapped, after the
					// standard button handling has already dismissed the login dialog.
					new DialogAlert(new CallbackAlertDialog() {
						@Override
						public void onClick() {
							_callback.onFailed();
						}
					}).showPopup(_context,"Login Error", "");

					Log.e("Fungus Warning", "");
				}
			}
		});

		inputUserName.setHint("ชื่อผู้ใช้งาน (Username)");
		inputPassword.setHint("รหัสผ่าน (Password)");
		// Masks the password characters on screen.
		inputPassword.setTransformationMethod(new PasswordTransformationMethod());

		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutParam.setMargins(10,10,10,10);
		layout.setLayoutParams(layoutParam);

		inputUserName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		inputPassword.setPadding(10,10,10,10);
		inputPassword.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		inputPassword.setPadding(10,10,10,10);

		layout.addView(inputUserName);
		layout.addView(inputPassword);

		builder.setView(layout);

		_loginDialog = builder.create();
		_loginDialog.show();

		// Asks the input method to hide the soft keyboard for the password field's window after
		// the dialog is shown.
		InputMethodManager inputMethodManager =
				(InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(inputPassword.getWindowToken(),0);
	}
}
