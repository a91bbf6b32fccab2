/*
 * Holds the answer to one price query: base, reference and final prices, variation and benefit
 * totals, added-service and extra-fee details, and an error text. Every amount is a string, and
 * the nested arrays carry benefits, added services and additional info.
 */
package correios.api;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class PrecoResponse {
    public String coProduto;
    public String noProduto;
    public String pcBase;
    public String pcBaseGeral;
    public String peVariacao;
    public String pcReferencia;
    public BeneficioResponse[] beneficios;
    public String vlBaseCalculoImposto;
    public String nuRequisicao;
    public String inPesoCubico;
    public String psCobrado;
    public PrecoServicoAdicional[] servicoAdicional;
    public String peAdValorem;
    public String vlSeguroAutomatico;
    public String qtAdicional;
    public String pcFaixa;
    public String pcCadaAdicional;
    public String pcTotalAdicional;
    public String pcFaixaVariacao;
    public String pcCadaAdicionalVariacao;
    public String pcTotalAdicionalVariacao;
    public String vlTotalDescVariacao;
    public String vlTotalBeneficios;
    public String pcProduto;
    public String pcTotalServicosAdicionais;
    public String pcFinal;
    public String txErro;
    public InfoAdicionalResponse[] infoAdicional;
    public String nomeProduto;
    public String peIsencaoArmazenagem;
    /**
     * This is a single object, not an array, unlike the other nested parts.
     */
    public TaxaExtraResponse taxaExtra;
}
