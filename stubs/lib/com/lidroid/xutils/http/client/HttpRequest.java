// A small stand-in for xUtils 2's HttpRequest (only its HttpMethod enum), written for this project.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
