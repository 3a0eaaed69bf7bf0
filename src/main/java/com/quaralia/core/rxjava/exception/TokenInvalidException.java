/*
 * Coded exception with fixed code 401 for an invalid token, carrying the caller's message.
 */
package com.quaralia.core.rxjava.exception;

import com.quaralia.constants.CodedException;

/**
 * token失效的异常
 */
public class TokenInvalidException extends CodedException {

    public TokenInvalidException(String message) {
        super(401, message);
    }
}
