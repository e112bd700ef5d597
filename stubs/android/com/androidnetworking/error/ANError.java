// Stand-in for the Fast Android Networking library: a failed request (HTTP status and body, or the exception).
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String toString() {
        return "ANError: " + getMessage();
    }
}
