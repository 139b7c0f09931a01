package com.belvazo.msdk.api;

import android.os.Bundle;

/** The result of an SDK call. */
public interface SQResultListener {
    void onSuccess(Bundle bundle);

    /**
     * Spelled as is. The shown code reports every failure with code 203.
     */
    void onFailture(int code, String msg);
}
