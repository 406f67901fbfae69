package th.co.zaltefen.fungus.api;

import java.io.Serializable;

/**
 * <font size="2" color="#4d6774">
 * Use to create status response. This is service response data auto-parsed.<br>
 * General Service Response
 * </font>
 */
public final class ServiceData implements Serializable {
    
    /**
     * Use for serialize object purposes.
     */
    private static final long serialVersionUID = 5444924433177369784L;
    
    private String  resultCode;
    private String  resultDescription;
    private String  userMessage;
    private String  moreInfo;
    
    public ServiceData() {
        this.resultCode = "";
        this.resultDescription = "";
        this.userMessage = "";
        this.moreInfo = "";
    }
    
    /**
     * resultDescription takes the developer message, not the user message. res must not be null.
     */
    public ServiceData(ResponseStatus res) {
        this.resultCode = res.getResultCode();
        this.resultDescription = res.getDeveloperMessage();
        this.userMessage = res.getUserMessage();
        this.moreInfo = res.getMoreInfo();
    }
    
    /**
     * @return the moreInfo
     */
    public String getMoreInfo() {
        return moreInfo;
    }

    /**
     * @return the resultCode
     */
    public String getResultCode() {
        return resultCode;
    }

    /**
     * @return the resultDescription
     */
    public String getResultDescription() {
        return resultDescription;
    }

    /**
     * @return the userMessage
     */
    public String getUserMessage() {
        return userMessage;
    }

}
