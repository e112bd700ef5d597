// Stand-in for the Fast Android Networking library: callbacks for a JSON object answer.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
