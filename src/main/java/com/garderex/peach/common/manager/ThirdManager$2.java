package com.garderex.peach.common.manager;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.orhanobut.logger.Logger;

/**
 * Logs the save from setInstallationUser. Both outcomes log at error level with a fixed message,
 * not the exception.
 */
final class ThirdManager$2 extends SaveCallback {
    @Override
    public void done(AVException e) {
        if (e == null) {
            Logger.t(ThirdManager.TAG).e("save installation successfully");
        } else {
            Logger.t(ThirdManager.TAG).e("fail to save installation");
        }
    }
}
