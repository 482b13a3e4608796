/*
 * Integer codes for a connection attempt: zero means success, the positive values mark stages
 * still in progress and the negative values mark failures.
 */
package com.obdaza.vpn.model;

public final class TrojanHorseConnectStatus {
    public static final int SUCCESS = 0;
    public static final int IN_CONNECT = 1;
    public static final int IN_RECEIVE = 2;
    public static final int ERR_INVALID = -1;
    public static final int ERR_CONNECT = -2;
    public static final int ERR_PASSWORD = -3;
    public static final TrojanHorseConnectStatus INSTANCE = new TrojanHorseConnectStatus();

    private TrojanHorseConnectStatus() {
    }
}
