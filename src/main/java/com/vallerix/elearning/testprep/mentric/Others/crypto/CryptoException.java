package com.vallerix.elearning.testprep.mentric.Others.crypto;

/**
 * Thrown when one of the app's encrypted data files can't be written or read back.
 */
public class CryptoException extends Exception {

    /**
     * The cause carries the underlying I/O or cipher error.
     */
    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
