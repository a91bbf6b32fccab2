/*
 * Immutable outcome of a connection check: a Status, the HTTP response code and an error message.
 */
package br.com.norlavik.util;

/**
 * Resultado da verificação de conexão feita por {@link HttpsClient}.
 */
public class ConnectionResult {

    /**
     * Only SUCCESS counts in isSuccess; the other values name the kind of failure.
     */
    public enum Status {
        SUCCESS,
        SERVER_ERROR,
        NO_INTERNET,
        SERVER_UNREACHABLE,
        PROXY_ERROR,
        UNKNOWN_ERROR
    }

    private final Status status;
    private final int httpResponseCode;
    private final String errorMessage;

    public ConnectionResult(Status status, int httpResponseCode, String errorMessage) {
        this.status = status;
        this.httpResponseCode = httpResponseCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Depends on status alone, so a SUCCESS result is a success whatever httpResponseCode holds.
     */
    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public Status getStatus() {
        return status;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
