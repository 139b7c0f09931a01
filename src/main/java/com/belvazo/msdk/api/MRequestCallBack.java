package com.belvazo.msdk.api;

/** The answer of a request to the SDK server, on the main thread. */
public interface MRequestCallBack {
    /**
     * Gets the raw reply body, and only when its state is 1.
     */
    void onRequestSuccess(String response);

    void onRequestError(String error);
}
