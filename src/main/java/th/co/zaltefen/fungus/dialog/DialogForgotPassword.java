/*
 * Asks for a username, the current password and a new password in a non-cancellable dialog.
 * Tapping the negative button copies all three fields into members and checks them. If they pass,
 * onClickAccecpt is called and the caller reads the values through the getters. If they fail, an
 * alert is shown and onFailed fires when the alert is dismissed. The positive button only calls
 * onClickCancel and does not read the fields.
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

public class DialogForgotPassword {
	private CallbackDialog _callback;
	
	/**
	 * Hold the most recent submitted input and keep their start values until the negative button
	 * is first tapped.
	 */
	private String _username = "";
	private String _password = "";
	private String _newPassword = "";
	
	private AlertDialog _loginDialog;
	private Context _context;
	
	public DialogForgotPassword(CallbackDialog callback) {
		this._callback = callback;
	}
	
	public String getNewPassword () {
		return this._newPassword;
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
		final EditText inputNewPassword = new EditText(_context);
		
		builder.setTitle(title);
		builder.setCancelable(false);
		// This button never reads the fields, so the stored values stay as they were before it was
		// tapped.
		builder.setPositiveButton("ยกเลิก", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				_callback.onClickCancel();
			}
		});
		builder.setNegativeButton("ตกลง", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The fields are copied into the members before validation, so after a failed
				// check the getters still return the rejected input.
				_username = inputUserName.getText().toString();
				_password = inputPassword.getText().toString();
				_newPassword = inputNewPassword.getText().toString();

				// Only the two passwords are trimmed. For example, username " " with password "a"
				// and new password " " goes to the alert branch because the new password trims to
				// nothing, while username " " with two non-blank passwords passes.
				if (_username.length() > 0 && _username.equals("") == false
						&& _password.trim().length() > 0 && _password.equals("") == false
						&& _newPassword.trim().length() > 0 && _newPassword.equals("") == false) {
					_callback.onClickAccecpt();
				} else {
					// onFailed runs only when the user taps OK on this alert, not at the moment
					// the check fails.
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
		inputNewPassword.setHint("รหัสผ่าน ใหม่ (New Password)");
		// Masks the characters of both password fields on screen.
		inputPassword.setTransformationMethod(new PasswordTransformationMethod());
		inputNewPassword.setTransformationMethod(new PasswordTransformationMethod());

		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutParam.setMargins(10,10,10,10);
		layout.setLayoutParams(layoutParam);

		inputUserName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		inputUserName.setPadding(10,10,10,10);

		inputPassword.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		inputPassword.setPadding(10,10,10,10);
		
		inputNewPassword.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		inputNewPassword.setPadding(10,10,10,10);

		layout.addView(inputUserName);
		layout.addView(inputPassword);
		layout.addView(inputNewPassword);

		builder.setView(layout);

		_loginDialog = builder.create();
		_loginDialog.show();

		// Asks the input method to hide the soft keyboard for the password field's window once the
		// dialog is showing.
		InputMethodManager inputMethodManager =
				(InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(inputPassword.getWindowToken(),0);
	}
}
