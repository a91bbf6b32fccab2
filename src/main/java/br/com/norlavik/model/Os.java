/*
 * Maps one record of string fields to JSON keys through Jackson, with each key set by
 * @JsonProperty rather than by the Java name. Reading JSON goes through the implicit no-arg
 * constructor and the setters, and writing goes through the getters. Every value is a plain
 * String, so no number or date parsing happens here and text moves in both directions unchanged.
 */
package br.com.norlavik.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "os",
    "id_cli",
    "os_cli",
    "numero_os",
    "quote_id",
    "dte",
    "dts",
    "vr_servico",
    "entrega",
    "vr_frete",
    "confirma",
    "vr_cartao",
    "origem",
    "pago",
    "informacoes_adicionais",
    "endereco_entrega",
    "dtpg",
    "bandeira",
    "order_magento",
    "autorizacao",
    "tid",
    "status",
    "captura",
    "reasonmessage",
    "responsebody",
    "responsebodycaptura",
    "returnmessage",
    "pedido",
    "paymentid"
})
public class Os 
{

    // Each key is declared on the field and again on its getter and setter; all three must carry
    // the same name, or Jackson may treat them as separate or conflicting properties.
    @JsonProperty("os")
    private String os;
    // Java names are camelCase while keys keep their underscores, so the annotation, not the field
    // name, decides the JSON key.
    @JsonProperty("id_cli")
    private String idCli;
    @JsonProperty("os_cli")
    private String osCli;
    @JsonProperty("numero_os")
    private String numeroOs;
    @JsonProperty("quote_id")
    private String quoteId;
    // No format is enforced on dte or dts; whatever text the JSON carries is kept verbatim.
    @JsonProperty("dte")
    private String dte;
    @JsonProperty("dts")
    private String dts;
    // Kept as text, so a value such as "12.50" or "12,50" is stored exactly as sent and any
    // arithmetic needs a conversion by the caller.
    @JsonProperty("vr_servico")
    private String vrServico;
    @JsonProperty("entrega")
    private String entrega;
    @JsonProperty("vr_frete")
    private String vrFrete;
    @JsonProperty("confirma")
    private String confirma;
    @JsonProperty("vr_cartao")
    private String vrCartao;
    @JsonProperty("origem")
    private String origem;
    @JsonProperty("pago")
    private String pago;
    @JsonProperty("informacoes_adicionais")
    private String informacoesAdicionais;
    @JsonProperty("endereco_entrega")
    private String enderecoEntrega;
    @JsonProperty("dtpg")
    private String dtpg;
    @JsonProperty("bandeira")
    private String bandeira;
    @JsonProperty("order_magento")
    private String orderMagento;
    @JsonProperty("autorizacao")
    private String autorizacao;
    @JsonProperty("tid")
    private String tid;
    @JsonProperty("status")
    private String status;
    @JsonProperty("captura")
    private String captura;
    @JsonProperty("reasonmessage")
    private String reasonmessage;
    @JsonProperty("responsebody")
    private String responsebody;
    @JsonProperty("responsebodycaptura")
    private String responsebodycaptura;
    @JsonProperty("returnmessage")
    private String returnmessage;
    @JsonProperty("pedido")
    private String pedido;
    @JsonProperty("paymentid")
    private String paymentid;

    // Getters are what serialization reads; a getter returning null omits that key entirely under
    // NON_NULL.
    @JsonProperty("os")
    public String getOs() {
        return os;
    }

    // Setters are what deserialization calls for a matching key; a key absent from the input
    // leaves the field null, so a round trip drops it from the output.
    @JsonProperty("os")
    public void setOs(String os) {
        this.os = os;
    }

    @JsonProperty("id_cli")
    public String getIdCli() {
        return idCli;
    }

    @JsonProperty("id_cli")
    public void setIdCli(String idCli) {
        this.idCli = idCli;
    }

    @JsonProperty("os_cli")
    public String getOsCli() {
        return osCli;
    }

    @JsonProperty("os_cli")
    public void setOsCli(String osCli) {
        this.osCli = osCli;
    }

    @JsonProperty("numero_os")
    public String getNumeroOs() {
        return numeroOs;
    }

    @JsonProperty("numero_os")
    public void setNumeroOs(String numeroOs) {
        this.numeroOs = numeroOs;
    }

    @JsonProperty("quote_id")
    public String getQuoteId() {
        return quoteId;
    }

    @JsonProperty("quote_id")
    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    @JsonProperty("dte")
    public String getDte() {
        return dte;
    }

    // Accepts any text, including an empty string, which NON_NULL still writes back out.
    @JsonProperty("dte")
    public void setDte(String dte) {
        this.dte = dte;
    }

    @JsonProperty("dts")
    public String getDts() {
        return dts;
    }

    @JsonProperty("dts")
    public void setDts(String dts) {
        this.dts = dts;
    }

    // Returns the text as stored; unlike EnvelopeData's sinal setter, nothing rounds it to two
    // decimal places.
    @JsonProperty("vr_servico")
    public String getVrServico() {
        return vrServico;
    }

    @JsonProperty("vr_servico")
    public void setVrServico(String vrServico) {
        this.vrServico = vrServico;
    }

    @JsonProperty("entrega")
    public String getEntrega() {
        return entrega;
    }

    @JsonProperty("entrega")
    public void setEntrega(String entrega) {
        this.entrega = entrega;
    }

    @JsonProperty("vr_frete")
    public String getVrFrete() {
        return vrFrete;
    }

    @JsonProperty("vr_frete")
    public void setVrFrete(String vrFrete) {
        this.vrFrete = vrFrete;
    }

    @JsonProperty("confirma")
    public String getConfirma() {
        return confirma;
    }

    @JsonProperty("confirma")
    public void setConfirma(String confirma) {
        this.confirma = confirma;
    }

    @JsonProperty("vr_cartao")
    public String getVrCartao() {
        return vrCartao;
    }

    @JsonProperty("vr_cartao")
    public void setVrCartao(String vrCartao) {
        this.vrCartao = vrCartao;
    }

    @JsonProperty("origem")
    public String getOrigem() {
        return origem;
    }

    @JsonProperty("origem")
    public void setOrigem(String origem) {
        this.origem = origem;
    }

    @JsonProperty("pago")
    public String getPago() {
        return pago;
    }

    @JsonProperty("pago")
    public void setPago(String pago) {
        this.pago = pago;
    }

    @JsonProperty("informacoes_adicionais")
    public String getInformacoesAdicionais() {
        return informacoesAdicionais;
    }

    // Text of any length is kept; nothing trims or limits it.
    @JsonProperty("informacoes_adicionais")
    public void setInformacoesAdicionais(String informacoesAdicionais) {
        this.informacoesAdicionais = informacoesAdicionais;
    }

    @JsonProperty("endereco_entrega")
    public String getEnderecoEntrega() {
        return enderecoEntrega;
    }

    @JsonProperty("endereco_entrega")
    public void setEnderecoEntrega(String enderecoEntrega) {
        this.enderecoEntrega = enderecoEntrega;
    }

    @JsonProperty("dtpg")
    public String getDtpg() {
        return dtpg;
    }

    // Like dte and dts, dtpg is accepted without any format check.
    @JsonProperty("dtpg")
    public void setDtpg(String dtpg) {
        this.dtpg = dtpg;
    }

    @JsonProperty("bandeira")
    public String getBandeira() {
        return bandeira;
    }

    @JsonProperty("bandeira")
    public void setBandeira(String bandeira) {
        this.bandeira = bandeira;
    }

    @JsonProperty("order_magento")
    public String getOrderMagento() {
        return orderMagento;
    }

    @JsonProperty("order_magento")
    public void setOrderMagento(String orderMagento) {
        this.orderMagento = orderMagento;
    }

    @JsonProperty("autorizacao")
    public String getAutorizacao() {
        return autorizacao;
    }

    @JsonProperty("autorizacao")
    public void setAutorizacao(String autorizacao) {
        this.autorizacao = autorizacao;
    }

    @JsonProperty("tid")
    public String getTid() {
        return tid;
    }

    @JsonProperty("tid")
    public void setTid(String tid) {
        this.tid = tid;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    // Takes the status text as is; no set of allowed values is checked here.
    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("captura")
    public String getCaptura() {
        return captura;
    }

    @JsonProperty("captura")
    public void setCaptura(String captura) {
        this.captura = captura;
    }

    @JsonProperty("reasonmessage")
    public String getReasonmessage() {
        return reasonmessage;
    }

    @JsonProperty("reasonmessage")
    public void setReasonmessage(String reasonmessage) {
        this.reasonmessage = reasonmessage;
    }

    // This and the following keys sit near the end of the output because of their place in the
    // order list.
    @JsonProperty("responsebody")
    public String getResponsebody() {
        return responsebody;
    }

    @JsonProperty("responsebody")
    public void setResponsebody(String responsebody) {
        this.responsebody = responsebody;
    }

    @JsonProperty("responsebodycaptura")
    public String getResponsebodycaptura() {
        return responsebodycaptura;
    }

    @JsonProperty("responsebodycaptura")
    public void setResponsebodycaptura(String responsebodycaptura) {
        this.responsebodycaptura = responsebodycaptura;
    }

    @JsonProperty("returnmessage")
    public String getReturnmessage() {
        return returnmessage;
    }

    @JsonProperty("returnmessage")
    public void setReturnmessage(String returnmessage) {
        this.returnmessage = returnmessage;
    }

    @JsonProperty("pedido")
    public String getPedido() {
        return pedido;
    }

    @JsonProperty("pedido")
    public void setPedido(String pedido) {
        this.pedido = pedido;
    }

    @JsonProperty("paymentid")
    public String getPaymentid() {
        return paymentid;
    }

    // paymentid is last in the order list, so a new property should be appended to that list as
    // well as declared here to keep a predictable key position.
    @JsonProperty("paymentid")
    public void setPaymentid(String paymentid) {
        this.paymentid = paymentid;
    }

}
