// Stand-in for Umeng update (com.umeng.update.UmengUpdateListener): result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {
    /** updateStatus: 0 update available, 1 no update, 2 no wifi, 3 timeout. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
