package com.lanveria.godsdk.callback;

/**
 * The status a plug-in hands to its listeners: a main status code, a sub status code and a
 * message.
 */
public class CallbackStatus
{
    private int mMainStatus;
    private int mSubStatus;
    private String mMsg;

    public static CallbackStatus obtain()
    {
        return new CallbackStatus();
    }

    public int getMainStatus()
    {
        return mMainStatus;
    }

    public void setMainStatus(int mainStatus)
    {
        mMainStatus = mainStatus;
    }

    public int getSubStatus()
    {
        return mSubStatus;
    }

    public void setSubStatus(int subStatus)
    {
        mSubStatus = subStatus;
    }

    public String getMsg()
    {
        return mMsg;
    }

    public void setMsg(String msg)
    {
        mMsg = msg;
    }
}
