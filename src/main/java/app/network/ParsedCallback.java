/*
 * Splits a reply into parsing and delivery, so CallbackAdapter can pass any screen's model through
 * one OkHttp Callback.
 */
package app.network;

import okhttp3.Response;

/**
 * A server call's callback: parse turns the response into the caller's model (null when the body
 * can't be read), onSuccess receives that result and onFailure reports a call that got no
 * response. Both are called on the network thread.
 */
public interface ParsedCallback {

    Object parse(Response response);

    void onSuccess(Object result);

    void onFailure();
}
