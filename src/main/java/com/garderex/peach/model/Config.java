/*
 * Registers the app's model subclasses with the cloud SDK so that queries and the current user
 * come back as these types. init must run before any model query, for example before Ad.fetch.
 */
package com.garderex.peach.model;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

public class Config {
    public static void init() {
        // Makes the SDK hand back User instances wherever it creates a user object.
        AVUser.alwaysUseSubUserClass(User.class);
        AVObject.registerSubclass(Album.class);
        AVObject.registerSubclass(Photo.class);
        AVObject.registerSubclass(Game.class);
        AVObject.registerSubclass(Live.class);
        AVObject.registerSubclass(Ad.class);
        AVObject.registerSubclass(Membership.class);
        AVObject.registerSubclass(Order.class);
        AVObject.registerSubclass(Feed.class);
        AVObject.registerSubclass(Comment.class);
        AVObject.registerSubclass(Ware.class);
        AVObject.registerSubclass(Version.class);
        AVObject.registerSubclass(Cash.class);
    }
}
