// Stand-in for the Fast Android Networking library: the priorities this app names.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM, HIGH
}
