/*
 * Checked exception that carries only a message; callers must declare or catch it.
 */
package br.com.norlavik.infra;

public class AccountNotFoundException extends Exception {

    public AccountNotFoundException(String message) {
        super(message);
    }
}
