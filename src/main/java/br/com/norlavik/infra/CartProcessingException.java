/*
 * Checked exception that carries only a message; callers must declare or catch it.
 */
package br.com.norlavik.infra;

public class CartProcessingException extends Exception {

    public CartProcessingException(String message) {
        super(message);
    }
}
