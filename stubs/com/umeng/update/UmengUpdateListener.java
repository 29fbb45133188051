// Stand-in for the Umeng update SDK (a cloud service, not rebuilt): receives the result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
