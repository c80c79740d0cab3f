/*
 * Holds a server time in seconds and moves it forward with the device's elapsed-realtime clock, so
 * changes to the device clock do not affect it. setServerTime records the server seconds and the
 * uptime at that moment. getCurrentTime returns null until a non-zero server time is set.
 */
package com.brarinex.connectsdk;

import android.os.SystemClock;

import java.util.Date;

/**
 * A simple singleton to get an always increasing date.
 */

class ServerDateManager {

    private static ServerDateManager _instance;
    private long currentServerTime;
    private long uptimeRequest;

    public static ServerDateManager instance() {

        if (_instance == null) {

            _instance = new ServerDateManager();
        }

        return _instance;
    }

    public static void releaseInstance() {

  	    _instance = null;
    }

    private ServerDateManager() {

    }

    public Date getCurrentTime(){

        Date result = null;

        if(isServerDateAvailable()) {

            // Example: server time 1000 s set at uptime 50 s and read at uptime 80 s gives 1030 s,
            // a Date at 1030000 ms; precision is whole seconds.
            long offSet = getElapsedRealTimeInSeconds() - uptimeRequest;

            long time = currentServerTime + offSet;

            long timeInMilliseconds = time * 1000;

            result = new Date(timeInMilliseconds);
        }

        return result;
    }

    public void setServerTime(long serverTimeInSeconds){

        currentServerTime = serverTimeInSeconds;

        uptimeRequest = getElapsedRealTimeInSeconds();
    }

    private long getElapsedRealTimeInSeconds(){

        return SystemClock.elapsedRealtime()/1000;
    }

    public boolean isServerDateAvailable(){

        return currentServerTime != 0;
    }
}
