/*
 * Integer lifecycle states from 0 to 5 plus a nested set of error codes, all held as plain int
 * constants rather than an enum.
 */
package com.obdaza.vpn.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

public final class TrojanHorseStateModel {
    public static final int UNKNOWN = 0;
    public static final int STARTING = 1;
    public static final int STARTED = 2;
    public static final int STOPPING = 3;
    public static final int STOPPED = 4;
    public static final int ERROR = 5;
    public static final TrojanHorseStateModel INSTANCE = new TrojanHorseStateModel();

    private TrojanHorseStateModel() {
    }

    /**
     * With SOURCE retention the marker is dropped at compile time, so it only documents intent in
     * source.
     */
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {
    }

    /**
     * These codes reuse 0 to 4, which overlap the state values, so an int on its own doesn't show
     * which set it belongs to.
     */
    public static final class ErrorCode {
        public static final int NO_NETWORK = 0;
        public static final int PARAMS_NOT_VALID = 1;
        public static final int CONNECTION_STOPPED = 2;
        public static final int FORBIDDEN = 3;
        public static final int TOKEN_INVALID = 4;
        public static final ErrorCode INSTANCE = new ErrorCode();

        private ErrorCode() {
        }
    }
}
