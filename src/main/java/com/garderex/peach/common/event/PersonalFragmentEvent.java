/*
 * Event value with an int type code and an optional Membership. The type constants are 1, 4 and 5.
 * The IntDef annotation restricts constructor arguments at compile time only, while setType
 * accepts any int.
 */
package com.garderex.peach.common.event;

import android.support.annotation.IntDef;

import com.garderex.peach.model.Membership;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PersonalFragmentEvent {

    @IntDef({USER_STATE_CHANGE, VIP, UPDATE_PERSON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PersonalFragmentEventType {
    }


    public static final int USER_STATE_CHANGE = 1;
    public static final int VIP = 4;
    public static final int UPDATE_PERSON = 5;

    private int type;
    /**
     * Null unless the two-argument constructor or setMemberShip supplies it.
     */
    private Membership membership;

    public PersonalFragmentEvent(@PersonalFragmentEventType int type) {
        this.type = type;
    }

    public PersonalFragmentEvent(@PersonalFragmentEventType int type, Membership membership) {
        this.type = type;
        this.membership = membership;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Membership getMemberShip() {
        return membership;
    }

    public void setMemberShip(Membership membership) {
        this.membership = membership;
    }
}
