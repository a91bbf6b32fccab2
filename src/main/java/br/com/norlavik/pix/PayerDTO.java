/*
 * Payer email, names and identification, with Lombok-generated getters and setters.
 */
package br.com.norlavik.pix;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PayerDTO {

    private String email;
    private String firstName;
    private String lastName;
    private PayerIdentificationDTO identification;
}
