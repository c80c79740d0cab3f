package com.foursquare.pilgrim;

import java.util.Date;
import java.util.HashMap;

/**
 * Facts about the user sent along with the SDK's data, kept as string pairs: userId, gender
 * ("male" or "female", absent when not specified), birthday (epoch milliseconds as text) and any
 * extra keys put directly.
 */
public class PilgrimUserInfo extends HashMap<String, String> {

    private static final String KEY_USER_ID = "userId";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_BIRTHDAY = "birthday";

    public enum Gender {
        NOT_SPECIFIED, MALE, FEMALE
    }

    public void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public void setGender(Gender gender) {
        if (gender == Gender.MALE) {
            put(KEY_GENDER, "male");
        } else if (gender == Gender.FEMALE) {
            put(KEY_GENDER, "female");
        } else {
            remove(KEY_GENDER);
        }
    }

    public void setBirthday(Date birthday) {
        put(KEY_BIRTHDAY, String.valueOf(birthday.getTime()));
    }
}
