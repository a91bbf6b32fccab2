/*
 * Immutable pair of payment status and Pix QR code, which may be null.
 */
package br.com.norlavik.pix;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class PixPaymentResponseDTO {

    private final String status;
    private final String qrCode;
}
