/*
 * Creates a Pix payment through the Mercado Pago SDK and returns its status and QR code.
 * processPayment copies the PixPaymentDTO and its payer into SDK builder requests and sends one
 * create call. It then reads the QR code from the response's point of interaction, when the
 * response has one.
 */
package br.com.norlavik.pix;

import com.mercadopago.MercadoPagoConfig;
import com.mercadopago.client.common.IdentificationRequest;
import com.mercadopago.client.payment.PaymentClient;
import com.mercadopago.client.payment.PaymentCreateRequest;
import com.mercadopago.client.payment.PaymentPayerRequest;
import com.mercadopago.exceptions.MPApiException;
import com.mercadopago.exceptions.MPException;
import com.mercadopago.resources.payment.Payment;

import java.time.OffsetDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PixPaymentService {

    private static final Logger logger = LoggerFactory.getLogger(PixPaymentService.class);
    private final String accessToken;

    public PixPaymentService(String accessToken) {
        this.accessToken = accessToken;
    }

    public PixPaymentResponseDTO processPayment(PixPaymentDTO dto) throws MPException, MPApiException {
        // The SDK access token is process-wide static configuration, so it is set again before
        // every call; a service built with a different token changes it for all later calls.
        MercadoPagoConfig.setAccessToken(accessToken);

        // The payer and its identification must be non-null, otherwise a NullPointerException is
        // thrown before any request is sent.
        PayerDTO payer = dto.getPayer();
        PaymentPayerRequest payerRequest = PaymentPayerRequest.builder()
                .email(payer.getEmail())
                .firstName(payer.getFirstName())
                .lastName(payer.getLastName())
                .identification(IdentificationRequest.builder()
                        .type(payer.getIdentification().getType())
                        .number(payer.getIdentification().getNumber())
                        .build())
                .build();

        // The expiration text must be ISO-8601 with an offset, such as one ending in -03:00,
        // otherwise OffsetDateTime.parse throws DateTimeParseException. The payment method is
        // fixed to pix.
        PaymentCreateRequest request = PaymentCreateRequest.builder()
                .transactionAmount(dto.getTransactionAmount())
                .description(dto.getProductDescription())
                .paymentMethodId("pix")
                .dateOfExpiration(OffsetDateTime.parse(dto.getExpirationDate()))
                .payer(payerRequest)
                .build();

        // API failures reach the caller as MPApiException or MPException; nothing is caught here.
        Payment payment = new PaymentClient().create(request);
        logger.info("Pagamento Pix {} criado: {}", payment.getId(), payment.getStatus());

        // The QR code stays null when the response has no point of interaction or no transaction
        // data, so callers must handle a null qrCode.
        String qrCode = null;
        if (payment.getPointOfInteraction() != null && payment.getPointOfInteraction().getTransactionData() != null) {
            qrCode = payment.getPointOfInteraction().getTransactionData().getQrCode();
        }
        return new PixPaymentResponseDTO(payment.getStatus(), qrCode);
    }
}
