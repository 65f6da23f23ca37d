// Stand-in for Umeng social (not served here): an authorisation failure.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
