/*
 * Shows a non-cancellable dialog with one digit-only text field and up to three buttons,
 * configured through the setters before showPopup. The positive button reads the text. If it is
 * shorter than the minimum, an error alert is shown and then the dialog appears again; otherwise
 * the text is passed to onClickAccecpt. The negative button calls onClickCancel(false). The
 * neutral button exists only when a middle label is set, and it passes the text to onClickNeuTral
 * without a length check.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import th.co.zaltefen.fungus.dialog.callback.CallbackAlertDialog;
import th.co.zaltefen.fungus.dialog.callback.CallbackSingleInputDialog;

public class DialogSingleInput {
	private CallbackSingleInputDialog _callback;
	
	private String txtHint = "";
	private String[] txtError = null;
	private String txtBtnLeft = "OK";
	private String txtBtnRight = "Cancel";
	private String txtBtnMiddle = "";
	private int inputType = 0;
	/**
	 * The default of -1 turns the minimum check off, since no text length is below it. For
	 * example, setInputMinLength(4) rejects "123".
	 */
	private int inputMinLength = -1;
	/**
	 * Applied as a LengthFilter, so typing stops at this many characters instead of raising an
	 * error.
	 */
	private int inputMaxLength = 256;
	private String _txtInput = "";
	private String _txtDefault = "";
	
	private AlertDialog _loginDialog;
	private Context _context;
	
	public DialogSingleInput(CallbackSingleInputDialog callback) {
		this._callback = callback;
	}
	
	public void setButtonText (String txtLeft, String txtMiddle, String txtRight) {
		this.txtBtnLeft = txtLeft;
		this.txtBtnMiddle = txtMiddle;
		this.txtBtnRight = txtRight;
	}
	
	public void setDefaultInputText (String value) {
		this._txtDefault = value;
	}
	
	/**
	 * Only the first text is used, as the message of the too-short alert; null or an empty array
	 * gives an empty message.
	 */
	public void setErrorText (String... texts) {
		this.txtError = texts;
	}
	
	public void setHint (String hint) {
		this.txtHint = hint;
	}
	
	public void setInputMaxLength (int maxLength) {
		this.inputMaxLength = maxLength;
	}
	
	public void setInputMinLength (int minLength) {
		this.inputMinLength = minLength;
	}
	
	public void setInputType (int type) {
		this.inputType = type;
	}

	public void showPopup(Context ctx, final String title, String message) {
		_context = ctx;

		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		final EditText edtText = new EditText(_context);
		// setFilters replaces any existing filters with this length limit alone.
		edtText.setFilters (new InputFilter[]{new InputFilter.LengthFilter(inputMaxLength)});
		// Only the ten digits can be entered. setRawInputType below sets the keyboard type without
		// replacing this listener.
		edtText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		edtText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		// The hint and default text are applied only when non-empty. They stay in the fields
		// between showPopup calls, so a later popup reuses them.
		if (txtHint.equals("") == false)
			edtText.setHint(txtHint);
		
		if (_txtDefault.equals("") == false)
			edtText.setText(_txtDefault);
		
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(txtBtnLeft, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//Get text
				_txtInput = edtText.getText().toString();
				// The text is read when the button is tapped and kept in _txtInput. Text shorter
				// than the minimum shows the first error text, then the input again.
				if (_txtInput.length() < inputMinLength) {
					new DialogAlert(new CallbackAlertDialog() {
						@Override
						public void onClick() {
							// Shows the same dialog instance again, so the field still holds the
							// rejected text for the user to edit.
							_loginDialog.show();
						}
					}).showPopup(_context, title, txtError != null && txtError.length > 0 ? txtError[0] : "");
					return;
				}
				_callback.onClickAccecpt(_txtInput);
			}
		});
		builder.setNegativeButton(txtBtnRight, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_callback.onClickCancel (false);
			}
		});
		
		// With an empty middle label no neutral button is added, so by default the dialog has only
		// two buttons.
		if (txtBtnMiddle.equals("") == false) {
			builder.setNeutralButton(txtBtnMiddle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) { 
					_txtInput = edtText.getText().toString();
					_callback.onClickNeuTral(_txtInput);
				}
			});
		}

		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutParam.setMargins(10,10,10,10);
		layout.setLayoutParams(layoutParam);

		edtText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		layout.addView(edtText);

		builder.setView(layout);

		// Must be assigned before any submit, because the too-short alert's callback shows this
		// dialog again.
		_loginDialog = builder.create();
		_loginDialog.show();
	}
}
