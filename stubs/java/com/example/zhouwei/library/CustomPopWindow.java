/**
 * Stand-in for the CustomPopwindow library (not served). The app only declares a field of this
 * type and never builds one, so the stand-in has no members; add a builder here once a caller
 * needs one.
 */
package com.example.zhouwei.library;

public class CustomPopWindow {

    private CustomPopWindow() {
    }
}
