package th.co.zaltefen.fungus.dialog;

/**
 * Message user get.
 *
 */
public class MessageDialog {

    static final String INVALID_INPUT_LOGIN = "";

}
