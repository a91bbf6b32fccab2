/*
 * Payer document type and number, with Lombok-generated accessors.
 */
package br.com.norlavik.pix;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PayerIdentificationDTO {

    private String type;
    private String number;
}
