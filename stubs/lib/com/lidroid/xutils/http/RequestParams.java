// A small stand-in for xUtils 2's RequestParams, written for this project.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Name/value pairs sent in the query (GET) or as a form body (POST). */
public class RequestParams {

    private final StringBuilder form = new StringBuilder();

    public void addBodyParameter(String name, String value) {
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
    }

    /** The pairs as application/x-www-form-urlencoded (UTF-8); used by HttpUtils. */
    public String toFormString() {
        return form.toString();
    }
}
