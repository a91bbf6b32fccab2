/*
 * Validates an e-mail and password, logs in as a customer through a new WeldeVel client built from
 * the configured store URL, and returns that customer's Account. The client used for the login is
 * kept in a field, so getClient can hand the same logged-in session to later callers.
 */
package br.com.norlavik.service;

import br.com.norlavik.infra.AccountNotFoundException;
import br.com.norlavik.infra.LoginFailedException;

import java.io.IOException;
import java.util.regex.Pattern;

import weldevel.WeldeVel;
import weldevel.models.Account;

public class AuthService {

    /**
     * Accepts a local part of letters, digits, plus, underscore, dot or hyphen, then one @ and at
     * least one more character.
     */
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9+_.-]+@(.+)$");

    private final String magentoUrl;
    WeldeVel magentoClient;

    public AuthService(String magentoUrl) {
        this.magentoUrl = magentoUrl;
    }

    public Account autenticarEObterConta(String email, String senha) throws LoginFailedException, AccountNotFoundException, IOException, IllegalArgumentException {
        if (email == null || email.trim().isEmpty() || !EMAIL_PATTERN.matcher(email).matches()) {
            throw new IllegalArgumentException("Formato de e-mail inválido.");
        }
        // Length is counted after trimming, so "  abc12  " has five characters and is rejected.
        if (senha == null || senha.trim().length() < 6) {
            throw new IllegalArgumentException("A senha deve ter pelo menos 6 caracteres.");
        }

        // A fresh client replaces the previous one on each call, and getClient returns null until
        // some call gets this far.
        magentoClient = new WeldeVel(this.magentoUrl);

        String token;
        try {
            token = magentoClient.loginAsClient(email, senha);
        } catch (LoginFailedException e) {
            throw new IOException("Erro de comunicação ao tentar autenticar.", e);
        }

        // A blank token, or one containing "incorre", is treated as rejected credentials.
        if (token == null || token.trim().isEmpty() || token.contains("incorre")) {
            throw new LoginFailedException("E-mail ou senha incorretos.");
        }

        try {
            Account myAccount = magentoClient.getMyAccount();
            if (myAccount == null) {
                throw new AccountNotFoundException("Conta não encontrada após o login.");
            }
            return myAccount;
        } catch (AccountNotFoundException e) {
            throw new IOException("Erro de comunicação ao buscar os dados da conta.", e);
        }
    }

    public WeldeVel getClient() {
        return this.magentoClient;
    }
}
