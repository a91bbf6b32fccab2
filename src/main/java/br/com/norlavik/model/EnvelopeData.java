package br.com.norlavik.model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok supplies the remaining getters and setters. Because setCupsin(int) is written by hand,
 * Lombok generates no String setter for cupsin.
 */
@Getter
@Setter
public class EnvelopeData {

    private String envelope;
    /**
     * Starts as an empty string rather than null, unlike the other text fields.
     */
    private String codCliLoja = "";
    private String nome;
    private String tel;
    private String codv;
    private String emailCliente;
    private BigDecimal sinal;

    private String numeroOs;
    private String servidor;
    private Date dataSql;
    private String horaMin;
    private boolean update;

    private String tabela;
    private String noenv;
    private String prefixo;
    private String codclis;
    private String cupsin;

    public BigDecimal getSinal() {
        return this.sinal;
    }

    /**
     * A null argument becomes BigDecimal.ZERO, which has scale 0, not 2. Other values are rounded
     * to two places, e.g. 10.005 becomes 10.01.
     */
    public void setSinal(BigDecimal sinal) {
        // Garante que o valor receba 2 casas decimais e regras de arredondamento comerciais (HALF_UP)
        this.sinal = sinal != null ? sinal.setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
    }

    /**
     * Keeps only the digits and pads them to at least six, e.g. -42 becomes "000042" and 1234567
     * stays as is. Integer.MIN_VALUE throws NumberFormatException, because its digits exceed int
     * range.
     */
    public void setCupsin(int cupsin) {
        // 1. Converte o int para String
        String cupsinal = String.valueOf(cupsin);

        // 2. Remove tudo que não for número (por exemplo o sinal de negativo)
        String somenteNumeros = cupsinal.replaceAll("\\D", "");

        // 3. Formata a String para ter no mínimo 6 caracteres, colocando zeros à esquerda e salva no seu atributo tipo String
        this.cupsin = String.format("%06d", Integer.parseInt(somenteNumeros));
    }
}
