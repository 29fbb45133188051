// Stand-in for the Umeng social SDK (a cloud service, not rebuilt): the screen WeChat returns to after a share.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This closes without reading WeChat's reply, unlike Umeng's activity.
        finish();
    }
}
