/*
 * Checked exception with a message only; CadastroUsuario throws it when the store account cannot
 * be reached or rejects the data.
 */
package br.com.norlavik.infra;

public class LoginFailedException extends Exception {

    public LoginFailedException(String message) {
        super(message);
    }
}
