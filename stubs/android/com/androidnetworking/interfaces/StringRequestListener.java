// Stand-in for the Fast Android Networking library: callbacks for a text answer.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
