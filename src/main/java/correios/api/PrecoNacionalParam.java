/*
 * Holds the inputs for one price query: product, contract, postal codes, weight, dimensions, extra
 * services, criteria and declared value.
 */
package correios.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PrecoNacionalParam {

    private String coProduto;

    private String nuRequisicao;

    private String nuContrato;

    /**
     * This is the only numeric field; as a primitive int, it reads 0 until set.
     */
    private int nuDR;

    private String cepOrigem;

    private String psObjeto;

    private String nuUnidade;

    private String tpObjeto;

    private String comprimento;

    private String largura;

    private String altura;

    private String diametro;

    private String psCubico;

    /**
     * Both array fields stay null when they are not set.
     */
    private String[] servicosAdicionais;

    private String[] criterios;

    private String vlDeclarado;

    private String dtEvento;

    private String coUnidadeOrigem;

    private String dtArmazenagem;

    private String cepDestino;

}
