/*
 * Event value that carries an int type code from the three constants, an optional tab index and an
 * optional Album. The IntDef annotation lets lint check constructor arguments against those
 * constants at compile time only, and setType accepts any int.
 */
package com.garderex.peach.common.event;

import android.support.annotation.IntDef;

import com.garderex.peach.model.Album;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AlbumGridFragmentEvent {

    @IntDef({TYPE_OPEN_ALBUM, TYPE_REFRESH, TYPE_CLEAR_PICASSO_INSTANCE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AlbumGridFragmentEventType {
    }


    public static final int TYPE_OPEN_ALBUM = 1;
    public static final int TYPE_REFRESH = 2;
    public static final int TYPE_CLEAR_PICASSO_INSTANCE = 3;
    /**
     * Stays 0, which matches none of the constants, when the no-argument constructor is used.
     */
    int type = 0;
    private Album album;
    /**
     * Public, and 0 unless the two-argument constructor sets it.
     */
    public int tab = 0;

    public AlbumGridFragmentEvent(@AlbumGridFragmentEventType int type) {
        this.type = type;
    }

    public AlbumGridFragmentEvent(@AlbumGridFragmentEventType int type, int tab) {
        this.type = type;
        this.tab = tab;
    }

    public AlbumGridFragmentEvent() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }
}
