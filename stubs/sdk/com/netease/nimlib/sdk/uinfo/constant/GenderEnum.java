// Stand-in for the NetEase IM SDK's GenderEnum (the IM service can't be had here): a user's gender as
// StandInImServer stores it.
package com.netease.nimlib.sdk.uinfo.constant;

public enum GenderEnum {
    UNKNOWN(0),
    MALE(1),
    FEMALE(2);

    private final int value;

    GenderEnum(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /** The gender for a stored number; UNKNOWN for null or an unknown number. */
    public static GenderEnum typeOfValue(Integer value) {
        if (value != null) {
            for (GenderEnum e : values()) {
                if (e.value == value) {
                    return e;
                }
            }
        }
        return UNKNOWN;
    }
}
