/*
 * Carries card payment data through Lombok-generated getters and setters. validate() checks the
 * fields in a fixed order and throws IllegalArgumentException with a ready-to-show message for the
 * first problem found.
 */
package br.com.norlavik.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PaymentData {

    private String holderName;
    private String docNumber;
    private String cardNumber;
    private String expirationMonth;
    private String expirationYear;
    private String securityCode;
    private String cardBrand;
    private int installments;
    private double transactionAmount;
    private String orderOs;

    public void validate() {
        if (vazio(cardNumber)) {
            throw new IllegalArgumentException("Informe o número do cartão.");
        }
        if (vazio(holderName)) {
            throw new IllegalArgumentException("Informe o nome impresso no cartão.");
        }
        if (vazio(docNumber)) {
            throw new IllegalArgumentException("Informe o CPF do titular do cartão.");
        }
        if (vazio(expirationMonth) || vazio(expirationYear)) {
            throw new IllegalArgumentException("Informe a validade do cartão.");
        }
        // The values are only parsed, not kept or range-checked: " 07" and "2030" pass after trim,
        // while "ab" fails.
        try {
            Integer.parseInt(expirationMonth.trim());
            Integer.parseInt(expirationYear.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Validade do cartão inválida.");
        }
        if (vazio(securityCode)) {
            throw new IllegalArgumentException("Informe o código de segurança do cartão.");
        }
        // At least one installment and a strictly positive amount are required, so an amount of
        // 0.0 fails.
        if (installments < 1 || transactionAmount <= 0) {
            throw new IllegalArgumentException("Valor ou número de parcelas inválido.");
        }
    }

    /**
     * null, "" and whitespace-only strings all count as missing.
     */
    private static boolean vazio(String valor) {
        return valor == null || valor.trim().isEmpty();
    }
}
