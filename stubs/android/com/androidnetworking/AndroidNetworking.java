// Stand-in for the Fast Android Networking library: only the members this app calls.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest post(String url) {
        return new ANRequest("POST", url);
    }

    public static ANRequest get(String url) {
        return new ANRequest("GET", url);
    }
}
