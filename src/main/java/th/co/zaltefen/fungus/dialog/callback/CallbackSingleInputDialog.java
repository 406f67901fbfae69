package th.co.zaltefen.fungus.dialog.callback;

/**
 * Callback when interact in the dialog.
 *
 */
public abstract class CallbackSingleInputDialog {

    public abstract void onClickCancel(boolean negative);

    public abstract void onClickAccecpt(String input);

    public abstract void onClickNeuTral(String input);
}
