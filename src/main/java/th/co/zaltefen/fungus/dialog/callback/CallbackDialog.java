package th.co.zaltefen.fungus.dialog.callback;

/**
 * Callback when interact in the dialog.
 *
 */
public abstract class CallbackDialog {

    public abstract void onClickCancel();

    public abstract void onClickAccecpt();

    public abstract void onFailed();
}
