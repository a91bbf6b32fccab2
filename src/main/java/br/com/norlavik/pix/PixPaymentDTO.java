/*
 * Lombok-generated getters and setters carry the Pix payment input that
 * PixPaymentService.processPayment reads.
 */
package br.com.norlavik.pix;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PixPaymentDTO {

    private BigDecimal transactionAmount;
    private String productDescription;
    private String expirationDate;
    private PayerDTO payer;
}
