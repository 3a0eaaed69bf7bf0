/*
 * Coded exception with fixed code 417 for a kicked token, carrying the caller's message.
 */
package com.quaralia.core.rxjava.exception;

import com.quaralia.constants.CodedException;

/**
 * token被踢的异常
 */
public class TokenKickedException extends CodedException {

    public TokenKickedException(String message) {
        super(417, message);
    }
}
