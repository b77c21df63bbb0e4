// Stand-in for the Vungle SDK, whose ad service can't be reached here.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public static final int EMPTY_ID = 1;
    public static final int NOT_INITIALIZED = 9;

    final int code;

    public VungleException(int code) {
        super("Vungle error " + code);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
