/*
 * Reads advertisement records from the cloud backend. The getters return single fields of one Ad,
 * and the album getter depends on the fetch query having pulled in the linked album. fetch builds
 * a newest-first query, optionally narrowed by type and by a content level taken from Version, and
 * hands either the list or the error code and message to the Callback.
 */
package com.garderex.peach.model;

import android.text.TextUtils;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;

import java.io.Serializable;
import java.util.List;

@AVClassName("Ad")
public class Ad extends AVObject implements Serializable {
    public final static String AD = "ad";
    public final static String ALBUM = "album";

    public String getImgUrl() {
        return getString("imgUrl");
    }

    public String getType() {
        return getString("type");
    }

    public String getTitle() {
        return getString("title");
    }

    /**
     * Returns null instead of throwing when the album pointer can't be read as an Album, since any
     * exception is swallowed.
     */
    public Album getAlbum() {
        Album album = null;
        try {
            album = getAVObject(ALBUM, Album.class);
        } catch (Exception e) {
        }
        return album;
    }

    public String getAdUrl() {
        return getString("adUrl");
    }

    /**
     * Asks for up to 1000 ads, newest first; useCache selects the shared cache policy, and a null
     * or empty type leaves every type in the result.
     */
    public static void fetch(final Callback<List<Ad>> callback, Boolean useCache, String type) {
        AVQuery<Ad> query = AVObject.getQuery(Ad.class);
        query.limit(1000);
        query.orderByDescending("createdAt");
        query.setCachePolicy(useCache ? com.garderex.peach.common.Config.CACHE_POLICY_CACHE
                : com.garderex.peach.common.Config.CACHE_POLICY_NETWORK);
        query.include(ALBUM);

        if (!TextUtils.isEmpty(type)) {
            query.whereEqualTo("type", type);
        }

        if(!"baidu".equals("debug")) {
            // A level of 0 admits only ads whose sexy field is 0; otherwise ads with a nonzero
            // sexy value up to the level pass, so a level of 2 admits 1 and 2 but excludes 0 and
            // 3.
            if(Version.sexy() == 0) {
                query.whereEqualTo("sexy", 0);
            } else {
                query.whereNotEqualTo("sexy", 0);
                query.whereLessThanOrEqualTo("sexy", Version.sexy());
            }
        }

        // Exactly one of success or failure is called, from the query's background callback.
        query.findInBackground(new FindCallback<Ad>() {
            @Override
            public void done(List<Ad> list, AVException e) {
                if (e == null) {
                    callback.success(list);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }
}
