// A small stand-in for xUtils 2's ResponseInfo, written for this project.
package com.lidroid.xutils.http;

/** The result of a request: the body as a String, or the downloaded File. */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
