/*
 * Exposes four native methods bound to the jni-helper library, which the static block loads the
 * first time this class is initialized.
 */
package com.obdaza.vpn;

public final class JNIHelper {
    public static final JNIHelper INSTANCE;

    public final native void update(String config);

    public final native void trojan(String config);

    public final native int status();

    public final native void stop();

    static {
        JNIHelper helper = new JNIHelper();
        INSTANCE = helper;
        System.loadLibrary("jni-helper");
    }
}
