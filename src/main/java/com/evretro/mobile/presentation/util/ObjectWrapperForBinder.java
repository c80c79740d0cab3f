package com.evretro.mobile.presentation.util;

import android.os.Binder;

/**
 * Carries an object from one screen to another of the same process through a Bundle's binder,
 * without serializing it: the receiving screen gets the very same object back.
 */
public class ObjectWrapperForBinder extends Binder {

    private final Object mData;

    public ObjectWrapperForBinder(Object data) {
        mData = data;
    }

    public Object getData() {
        return mData;
    }
}
