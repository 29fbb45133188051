// Stand-in for the WeChat SDK (billing, not rebuilt): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;
    public static final int ERR_USER_CANCEL = -2;
    public int errCode;
    public String errStr;
}
