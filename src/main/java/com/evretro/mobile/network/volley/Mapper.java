/*
 * One shared Jackson mapper for the Volley path; unknown fields in a reply are ignored.
 */
package com.evretro.mobile.network.volley;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Holds only static helpers and cannot be instantiated.
 */
public class Mapper {

    /**
     * The mapper is configured once at class load, before any use, and is then only read. Jackson
     * allows a configured ObjectMapper to be shared across threads.
     */
    private static final ObjectMapper sMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private Mapper() {
    }

    public static ObjectMapper getMapper() {
        return sMapper;
    }

    /**
     * Unknown fields are skipped, so {"a":1,"extra":2} read into a class with only a field a fills
     * a and ignores extra.
     */
    public static <T> T objectOrThrow(String json, Class<T> clazz) throws JsonProcessingException {
        return sMapper.readValue(json, clazz);
    }

    /**
     * Throws rather than returning null, so a caller such as JacksonRequest decides how a failed
     * write is reported.
     */
    public static byte[] bytesOrThrow(Object value) throws JsonProcessingException {
        return sMapper.writeValueAsBytes(value);
    }
}
