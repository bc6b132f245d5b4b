/*
 * Unchecked exception carrying an error code, an optional pool id and a message built from the
 * code, optional prefix and suffix text and the cause's message. The cause is kept in its own
 * field rather than passed to the superclass, so the printStackTrace overrides print it after this
 * exception's own trace, and getMessage returns the composed text.
 */
package com.lantarel.servicepool.limoPool;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Runtime exception carrying an error code and an error message
 */
public class SysException extends RuntimeException {

    private String errorCode;
    private String errorMessage;
    private Throwable cause;
    /**
     * Holds the poolId argument of the constructors that take one.
     */
    private String userId;
    /**
     * Starting size of the message buffer; longer messages simply grow it.
     */
    private static final int INITIAL_CAPACITY = 75;

    public SysException(String errorCode) {
        this.errorCode = errorCode;
        this.errorMessage = errorCode;
    }

    public SysException(String poolId, String errorCode) {
        this.userId = poolId;
        this.errorCode = errorCode;
        this.errorMessage = errorCode;
    }

    public SysException(String poolId, String errorCode, String errorMessage) {
        this.userId = poolId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * With code E1 and a cause whose message is timeout, the message becomes E1, a line break,
     * then timeout; a null cause or a cause with a null message leaves just E1.
     */
    public SysException(String errorCode, Throwable cause) {
        StringBuffer msg = new StringBuffer(INITIAL_CAPACITY);
        this.errorCode = errorCode;
        this.errorMessage = errorCode;
        this.cause = cause;

        msg.append(errorMessage);

        if ((null != cause) && (null != cause.getMessage())) {
            // The cause's trace is printed to standard error during construction, but only when
            // the cause has a message.
            cause.printStackTrace();
            msg.append("\n");
            msg.append(cause.getMessage());
        }

        this.errorMessage = msg.toString();
    }

    public SysException(String poolId, String errorCode, Throwable cause) {
        StringBuffer msg = new StringBuffer(INITIAL_CAPACITY);
        this.userId = poolId;
        this.errorCode = errorCode;
        this.errorMessage = errorCode;
        this.cause = cause;

        msg.append(errorMessage);

        if ((null != cause) && (null != cause.getMessage())) {
            cause.printStackTrace();
            msg.append("\n");
            msg.append(cause.getMessage());
        }

        this.errorMessage = msg.toString();
    }

    /**
     * Prefix "[", code "E1" and suffix "]" give "[E1]"; a null prefix or suffix is skipped.
     */
    public SysException(String poolId, String errorCode, String prefix, String suffix) {
        StringBuffer msg = new StringBuffer(INITIAL_CAPACITY);
        this.userId = poolId;
        this.errorCode = errorCode;
        this.errorMessage = errorCode;

        if (null != prefix) {
            msg.append(prefix);
        }

        msg.append(errorMessage);

        if (null != suffix) {
            msg.append(suffix);
        }

        this.errorMessage = msg.toString();
    }

    public SysException(String poolId, String errorCode, String prefix, String suffix, Throwable cause) {
        StringBuffer msg = new StringBuffer(INITIAL_CAPACITY);
        this.userId = poolId;
        this.errorCode = errorCode;
        this.errorMessage = errorCode;
        this.cause = cause;

        if (null != prefix) {
            msg.append(prefix);
        }

        msg.append(errorMessage);

        if (null != suffix) {
            msg.append(suffix);
        }

        // The cause's message comes last, after a line break, following any suffix.
        if ((null != cause) && (null != cause.getMessage())) {
            cause.printStackTrace();
            msg.append("\n");
            msg.append(cause.getMessage());
        }

        this.errorMessage = msg.toString();
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return errorMessage;
    }

    @Override
    public void printStackTrace() {
        // Throwable is never given the cause, so it is printed here after this exception's own
        // trace.
        super.printStackTrace();
        if (null != cause) {
            cause.printStackTrace();
        }
    }

    @Override
    public void printStackTrace(PrintStream s) {
        super.printStackTrace(s);
        if (null != cause) {
            cause.printStackTrace(s);
        }
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
        if (null != cause) {
            cause.printStackTrace(s);
        }
    }
}
