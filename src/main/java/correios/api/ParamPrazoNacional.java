/*
 * Holds the inputs for one delivery-time query: product, request number, postal codes and dates,
 * all as text.
 */
package correios.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ParamPrazoNacional {
    private String coProduto;
    private String nuRequisicao;
    private String dtEvento;
    private String cepOrigem;
    private String cepDestino;
    private String dataPostagem;
}
