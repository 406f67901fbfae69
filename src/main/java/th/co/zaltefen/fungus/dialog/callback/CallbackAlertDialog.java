package th.co.zaltefen.fungus.dialog.callback;

/**
 * Callback when interact in the dialog.
 *
 */
public abstract class CallbackAlertDialog {

    public abstract void onClick();
}
