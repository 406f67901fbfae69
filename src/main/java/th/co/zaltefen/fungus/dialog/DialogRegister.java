/*
 * Collects a username, an MSISDN and a choice between OTP SMS and e-mail in a non-cancellable
 * dialog. showPopup builds the fields, then calls createRadioButton, which stores the e-mail field
 * and the e-mail option in members that the positive button's handler reads later. On the positive
 * button, the values are copied into members and checked. A pass calls onClickAccecpt so the
 * caller can read the getters; a failure shows an alert whose dismissal calls onFailed. The
 * negative button calls onClickCancel.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import th.co.zaltefen.fungus.dialog.callback.CallbackAlertDialog;
import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;

public class DialogRegister {
	private CallbackDialog _callback;

	private String _username = "";
	private String _msisdn = "";
	private String _email = "";
	/**
	 * Set by createRadioButton and dereferenced in the positive handler, so showPopup must have
	 * built the radio group before the dialog can be submitted.
	 */
	private EditText _inputEmail;
	private RadioButton _emailOption;

	private AlertDialog _loginDialog;
	private Context _context;

	public DialogRegister(CallbackDialog callback) {
		this._callback = callback;
	}

	/**
	 * Appends a radio group with the two options and an e-mail field to the given layout. It uses
	 * the dialog's context, so it must run after showPopup has set it.
	 */
	private void createRadioButton(LinearLayout layout) {
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		final EditText inputEmail = new EditText(_context);
		inputEmail.setHint("E-mail");
		// This params object is shared by the e-mail field and the radio group, so both get a left
		// margin of 20 and a right margin of 5 pixels.
		layoutParam.setMargins(20, 0, 5, 0);
		inputEmail.setLayoutParams(layoutParam);
		inputEmail.setPadding(10, 10, 10, 10);

		String[] texts = { "OTP SMS", "E-Mail" };
		final RadioButton[] radios = new RadioButton[texts.length];

		RadioGroup rg = new RadioGroup(_context);
		rg.setOrientation(RadioGroup.VERTICAL);

		for (int i = 0; i < texts.length; i++) {
			radios[i] = new RadioButton(_context);
			rg.addView(radios[i]);
			radios[i].setText(texts[i]);
		}
		_inputEmail = inputEmail;
		_emailOption = radios[1];

		// The e-mail field is only editable while the e-mail option is selected
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				inputEmail.setEnabled(checkedId == radios[1].getId());
			}
		});

		// Checking the SMS option fires the listener above with a non-e-mail id, so the e-mail
		// field starts disabled.
		rg.check(radios[0].getId());
		// Added inside the radio group after both options, so the e-mail field appears below the
		// E-Mail option.
		rg.addView(inputEmail);

		rg.setLayoutParams(layoutParam);

		layout.addView(rg);
	}

	public String getMsisdn() {
		return this._msisdn;
	}

	/**
	 * The e-mail entered with the e-mail option, or "" when OTP SMS was chosen.
	 */
	public String getEmail() {
		return this._email;
	}

	public String getUsername() {
		return this._username;
	}

	public void showPopup(Context ctx, String title, String message) {
		_context = ctx;

		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		final EditText inputUserName = new EditText(_context);
		final EditText inputMsisdn = new EditText(_context);

		builder.setTitle(title);
		builder.setCancelable(false);
		builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_username = inputUserName.getText().toString();
				_msisdn = inputMsisdn.getText().toString();
				_email = _emailOption.isChecked() ? _inputEmail.getText().toString().trim() : "";

				// Username passes on any non-zero length, including spaces only. The MSISDN is
				// trimmed, so one made of spaces fails. With the e-mail option the address must
				// be a valid one.
				if (_username.length() > 0 && _username.equals("") == false && _msisdn.trim().length() > 0
						&& _msisdn.equals("") == false
						&& (!_emailOption.isChecked() || Patterns.EMAIL_ADDRESS.matcher(_email).matches())) {
					_callback.onClickAccecpt();
				} else {

					// onFailed is reported when this alert's OK button is tapped, not when
					// validation fails.
					new DialogAlert(new CallbackAlertDialog() {
						@Override
						public void onClick() {
							_callback.onFailed();
						}
					}).showPopup(_context, "Login Error", "");

					Log.e("Fungus Warning", "");
				}
			}
		});
		builder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_callback.onClickCancel();
			}
		});

		inputUserName.setHint("ชื่อผู้ใช้งาน (Username)");
		inputMsisdn.setHint("เบอร์โทรศัพท์ (MSISDN)");
		// The MSISDN field uses a password transformation, so the number is masked as it is typed.
		inputMsisdn.setTransformationMethod(new PasswordTransformationMethod());

		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutParam.setMargins(10, 10, 10, 10);
		layout.setLayoutParams(layoutParam);

		// A separate params object gives the username and MSISDN fields side margins of 5 pixels,
		// apart from the radio group's margins.
		LinearLayout.LayoutParams fieldLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fieldLayoutParam.setMargins(5, 0, 5, 0);

		inputUserName.setLayoutParams(fieldLayoutParam);
		inputUserName.setPadding(10, 10, 10, 10);
		layout.addView(inputUserName);

		inputMsisdn.setLayoutParams(fieldLayoutParam);
		inputMsisdn.setPadding(10, 10, 10, 10);
		layout.addView(inputMsisdn);

		// Must run before the dialog is shown and submitted, because it sets _inputEmail and
		// _emailOption, which the positive handler reads.
		createRadioButton(layout);

		builder.setView(layout);

		_loginDialog = builder.create();
		_loginDialog.show();

		// Asks the input method to hide the soft keyboard for the MSISDN field's window after the
		// dialog is shown.
		InputMethodManager inputMethodManager = (InputMethodManager) _context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(inputMsisdn.getWindowToken(), 0);
	}
}
