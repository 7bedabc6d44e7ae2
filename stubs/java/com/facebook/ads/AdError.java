// Stand-in for the Audience Network ads library: an ad load error. Not the real library.
package com.facebook.ads;

/**
 * Holds only a message here; the library's AdError also carries an error code.
 */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
