// Stand-in for the Audience Network SDK, whose ad service can't be reached here.
package com.facebook.ads;

public class AdError {
    final String message;

    /**
     * Only a message is kept; the SDK's AdError also carries an error code, which this stub lacks.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
