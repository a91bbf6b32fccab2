/*
 * Checked exception carrying a message and, optionally, the underlying cause, so the original
 * failure stays in the chain.
 */
package br.com.norlavik.infra;

public class ApiMagentoException extends Exception {

    public ApiMagentoException(String message) {
        super(message);
    }

    public ApiMagentoException(String message, Throwable cause) {
        super(message, cause);
    }
}
