/*
 * Holds five text values for one order, set once by the constructor and exposed only through
 * getters, with no parsing or validation.
 */
package br.com.norlavik.model;

public class Pedido {

    private String os;
    private String data;
    private String loja;
    private String status;
    private String valor;

    /**
     * Stores each argument as given, null included; data and valor stay strings.
     */
    public Pedido(String os, String data, String loja, String status, String valor) {
        this.os = os;
        this.data = data;
        this.loja = loja;
        this.status = status;
        this.valor = valor;
    }

    public String getOs() {
        return os;
    }

    public String getData() {
        return data;
    }

    public String getLoja() {
        return loja;
    }

    public String getStatus() {
        return status;
    }

    public String getValor() {
        return valor;
    }
}
