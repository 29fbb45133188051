// Stand-in for the Umeng social SDK (a cloud service, not rebuilt): the share panel is Android's share chooser,
// handed the share text.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Unlike Umeng's panel, which offers the configured platforms and shares the image, openShare here
 * ignores both and forceLogin, sending only the text and the WeChat title.
 */
public class UMSocialService {
    private String shareContent;
    private UMImage shareImage;
    private WeiXinShareContent shareMedia;

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareImage(UMImage image) {
        shareImage = image;
    }

    public void setShareMedia(WeiXinShareContent media) {
        shareMedia = media;
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void openShare(Activity activity, boolean forceLogin) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, shareContent);
        if (shareMedia != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, shareMedia.title);
        }
        activity.startActivity(Intent.createChooser(send, "分享"));
    }
}
