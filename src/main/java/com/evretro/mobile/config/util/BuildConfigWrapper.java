package com.evretro.mobile.config.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuildConfigWrapper {

    @SuppressWarnings("RegExpRedundantEscape")
    private static final Pattern VERSION_MATCH_PATTER = Pattern.compile("^(\\*|\\d+(\\.\\d+){0,2})");

    /**
     * @return the leading numeric part (up to three components) of the version name,
     * or an empty string if it does not match
     */
    public static String getAppVersionCode() {
        Matcher matcher = VERSION_MATCH_PATTER.matcher("10.3.2");
        return matcher.find() ? matcher.group() : "";
    }
}
