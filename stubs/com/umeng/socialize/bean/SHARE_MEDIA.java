// Stand-in for the Umeng social SDK (a cloud service, not rebuilt): the share platforms.
package com.umeng.socialize.bean;

/**
 * This holds far fewer platforms than Umeng's enum.
 */
public enum SHARE_MEDIA {
    SMS, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, TENCENT
}
