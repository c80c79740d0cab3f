/*
 * Base of every Volley-sent request: the URL, the method, the body, the class and key the reply is
 * mapped with, the cache key and the request tag. execute hands the request to the shared
 * NetworkProcessor with the listener, adding the access token when jwtTokenRequired is set.
 */
package com.evretro.mobile.network;

import com.evretro.mobile.network.volley.NetworkProcessor;

import java.io.Serializable;

public abstract class NetworkRequest implements Serializable {

    static final long serialVersionUID = 1L;

    public enum Method {
        GET,
        POST
    }

    /**
     * Set by subclasses whose calls need the bearer access token.
     */
    protected boolean jwtTokenRequired = false;

    public abstract String getURL();

    /**
     * A request that has a body is a POST; one without is a GET.
     */
    public Method getMethod() {
        return getPostBody() != null ? Method.POST : Method.GET;
    }

    /**
     * Only POST requests send a body.
     */
    public Object getPostBody() {
        return null;
    }

    public Class getDataClass() {
        return null;
    }

    /**
     * The key of the reply node that is mapped into the data class; null maps the whole body.
     */
    public String getDataKey() {
        return null;
    }

    /**
     * A request without a cache key is never cached.
     */
    public String getCacheKey() {
        return null;
    }

    public String getRequestTag() {
        return getClass().getName();
    }

    public boolean isJwtTokenRequired() {
        return jwtTokenRequired;
    }

    public void setJwtTokenRequired(boolean jwtTokenRequired) {
        this.jwtTokenRequired = jwtTokenRequired;
    }

    public void execute(NetworkRequestCompletionListener listener) {
        NetworkProcessor.getInstance().processRequest(this, listener, jwtTokenRequired);
    }
}
