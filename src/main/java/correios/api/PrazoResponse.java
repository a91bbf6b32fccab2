/*
 * Holds one delivery-time answer, keyed by product code and request number.
 */
package correios.api;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class PrazoResponse {
    private String coProduto;
    private String nuRequisicao;
    /**
     * This is a primitive int, so it reads 0 when never set.
     */
    private int prazoEntrega;
    private String dataMaxima;
    private String txErro;
    private String entregaDomiciliar;
    private String entregaSabado;
    private String msgPrazo;
}
