/*
 * Holds process-wide state for the app: the singleton set in onCreate, a pay-platform switch, a
 * login-refresh flag and a map that passes models between screens. onCreate initialises the model
 * Config, then the third-party manager, then push with the manifest's "leancloud" value and the
 * version name.
 */
package com.garderex.peach.common;

import android.app.Application;

import com.avos.avoscloud.AVObject;
import com.dallelix.common.utils.EnvUtils;
import com.dallelix.common.utils.ManifestUtils;
import com.garderex.peach.common.manager.ThirdManager;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.model.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The application: registers the model classes and starts the third-party SDKs and push.
 */
public class PeachApplication extends Application {

    /**
     * Null until the system has called onCreate.
     */
    private static PeachApplication instance;

    /** The pay platform that the version row names: 0 iapppay, 1 payment, 2 jubao. */
    public static int payPlatform = 2;

    /** False until a login result has refreshed the home tabs; the paywall popups set it false again. */
    public static final AtomicBoolean userStateValidate = new AtomicBoolean(false);

    /** Models handed from one screen to the next, by objectId. */
    private static final Map<String, AVObject> models = new HashMap<>();

    private ImageLoader defaultImageLoader;

    public static PeachApplication getInstance() {
        return instance;
    }

    public static void addModel(AVObject model) {
        // A model with the same objectId replaces the one stored earlier.
        models.put(model.getObjectId(), model);
    }

    public static AVObject getModel(String objectId) {
        // Null when no model with that objectId was added.
        return models.get(objectId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // This is the model package's Config, not the cache-policy Config in this package.
        Config.init();
        ThirdManager.getInstance().init(this);
        ThirdManager.initPush(this, ManifestUtils.getMataValue(this, "leancloud"), EnvUtils.getVersionName(this));
    }

    public ImageLoader getDefaultImageLoader() {
        // Created on first use and kept for the life of the process.
        if (defaultImageLoader == null) {
            defaultImageLoader = new ImageLoader(this);
        }
        return defaultImageLoader;
    }
}
