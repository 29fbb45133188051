// Stand-in for the Umeng update SDK (a cloud service, not rebuilt): an update offer; the stand-in never has one.
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
}
