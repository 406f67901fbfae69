/*
 * Checked exception that carries either a free-form string code or a FungusCode, with optional
 * extra detail text. The FungusCode constructors take the message from the code's description, so
 * they need a non-null FungusCode. getFungusCode reports ERROR_CODE_90099 whenever none was given,
 * including exceptions built from a string code.
 */
package th.co.zaltefen.fungus.exception;

import th.co.zaltefen.fungus.constance.FungusCode;

/**
 * FungusException class will represent fungus exception
 *
 */
public class FungusException
        extends Exception {
    private static final long serialVersionUID = -5705039101419780915L;

    private String code;

    private FungusCode fungusCode;

    private String moreInfo;

    public FungusException() {
    }

    public FungusException(String message) {
        super(message);
    }

    /**
     * The string code is stored apart from fungusCode, and getFungusCode never consults it.
     */
    public FungusException(String code, String message) {
        super(message);
        this.code = code;
    }

    public FungusException(String message, Throwable cause) {
        super(message, cause);
    }

    public FungusException(Throwable cause) {
        super(cause);
    }

    public FungusException(FungusCode fungusCode) {
        super(fungusCode.getDescription());
        this.fungusCode = fungusCode;
    }

    public FungusException(FungusCode fungusCode, String moreInfo) {
        super(fungusCode.getDescription());
        this.fungusCode = fungusCode;
        this.moreInfo = moreInfo;
    }

    public String getCode() {
        return code;
    }

    public FungusCode getFungusCode() {
        if (fungusCode == null) {
            return FungusCode.ERROR_CODE_90099;
        } else {
            return fungusCode;
        }
    }

    public String getMoreInfo() {
        return moreInfo;
    }

}
