/*
 * Builds and shows a modal login dialog with username and password fields plus Register and Forgot
 * Password links. It reports the outcome through the CallbackDialog given at construction.
 * showPopup stores the context, assembles the views and buttons, and shows the dialog. The accept
 * button copies the field text into _username and _password, validates it, and then calls
 * onClickAccecpt, or calls onFailed by way of an alert. The link handlers open the register and
 * forgot-password dialogs with the context saved by showPopup, so they are only reachable after
 * showPopup has run.
 */
package th.co.zaltefen.fungus.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import th.co.zaltefen.fungus.dialog.callback.CallbackAlertDialog;
import th.co.zaltefen.fungus.dialog.callback.CallbackDialog;

/**
 * Show an popup dialog authen.
 *
 */
public class DialogUserAuthen {

    /**
     * Set by showPopup and reused later by the link handlers and the error alert.
     */
    private Context _context;

    private CallbackDialog _callback;

    /**
     * Hold the values read on the last accept click. They stay empty until then and keep the
     * entered text even when validation fails.
     */
    private String _username = "";
    private String _password = "";

    private AlertDialog _loginDialog;

    /**
     * The callback is not null-checked here, and each button handler dereferences it.
     */
    public DialogUserAuthen(CallbackDialog callback) {
        _callback = callback;
    }

    private void showForgotPasswordDialog() {
        DialogForgotPassword dialog = new DialogForgotPassword(new CallbackDialog() {
            @Override
            public void onClickCancel() {

            }

            @Override
            public void onClickAccecpt() {

            }

            @Override
            public void onFailed() {

            }
        });

        // The callbacks passed above do nothing, so this dialog's outcome is not reported to this
        // class's caller.
        dialog.showPopup(_context, "Forgot Password", "");
    }

    private void showRegisterDialog() {
        DialogRegister dialog = new DialogRegister(new CallbackDialog() {
            @Override
            public void onClickCancel() {

            }

            @Override
            public void onClickAccecpt() {

            }

            @Override
            public void onFailed() {

            }
        });

        dialog.showPopup(_context, "Register", "");
    }

    public String getPassword() {
        return _password;
    }

    public String getUsername() {
        return _username;
    }

    public void showPopup(Context context, String title, String message) {

        _context = context;

        AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        final EditText inputUserName = new EditText(_context);
        final EditText inputPassword = new EditText(_context);

        builder.setTitle(title);

        // Blocks dismissal by the back key or an outside touch, so the user can only close the
        // dialog through its two buttons.
        builder.setCancelable(false);

        // The positive button reports cancellation without reading either field.
        builder.setPositiveButton("ยกเลิก", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                _callback.onClickCancel();
            }
        });

        // The negative button is the accept path: it reads both fields and validates them before
        // reporting.
        builder.setNegativeButton("ตกลง", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                _username = inputUserName.getText().toString();
                _password = inputPassword.getText().toString();

                // The username needs at least one character of any kind, but the password is
                // trimmed first, so a password of only spaces fails. For example, username "a"
                // with password "   " takes the error branch. The equals("") checks add nothing
                // beyond the length tests.
                if (_username.length() > 0 && !_username.equals("") &&
                        _password.trim().length() > 0 && !_password.equals("")) {
                    _callback.onClickAccecpt();
                } else {
                    // onFailed is not called when validation fails but only later, when the user
                    // taps this error alert.
                    new DialogAlert(new CallbackAlertDialog() {
                        @Override
                        public void onClick() {
                            _callback.onFailed();
                        }
                    }).showPopup(_context, "Login Error", "");

                    Log.e("Fungus Warning", MessageDialog.INVALID_INPUT_LOGIN);
                }
            }
        });

        inputUserName.setHint("ชื่อผู้ใช้งาน (Username)");
        inputPassword.setHint("รหัสผ่าน (Password)");
        // Masks the typed password characters on screen.
        inputPassword.setTransformationMethod(new PasswordTransformationMethod());

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(10, 10, 10, 10);
        layout.setLayoutParams(layoutParam);

        // Both input fields share this one params object.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputUserName.setLayoutParams(params);
        inputUserName.setPadding(10, 10, 10, 10);
        layout.addView(inputUserName);

        inputPassword.setLayoutParams(params);
        inputPassword.setPadding(10, 10, 10, 10);
        layout.addView(inputPassword);

        TextView child2 = new TextView(_context);
        // This changes the same params object already given to the outer layout. Both link
        // TextViews below reuse it and so get these margins.
        layoutParam.setMargins(5, 0, 5, 10);
        child2.setLayoutParams(layoutParam);
        child2.setTextSize(20);
        child2.setText(Html.fromHtml("<u>Register</u>"));
        layout.addView(child2);
        child2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegisterDialog();
            }
        });

        TextView child1 = new TextView(_context);
        child1.setLayoutParams(layoutParam);
        child1.setTextSize(20);
        child1.setText(Html.fromHtml("<u>Forgot Password</u>"));
        layout.addView(child1);
        child1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasswordDialog();
            }
        });

        builder.setView(layout);

        _loginDialog = builder.create();
        _loginDialog.show();

        // Once the dialog is shown, asks the input method manager to hide the soft keyboard for
        // the password field's window.
        InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputPassword.getWindowToken(), 0);
    }

}
