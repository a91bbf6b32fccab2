/*
 * Describes one named item by its height, width, length and weight, all given to the only
 * constructor.
 */
package correios.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Item {

    private String nome;
    /**
     * The sizes and weight are boxed Doubles, so null is accepted and no unit or range is checked.
     */
    private Double altura;
    private Double largura;
    private Double comprimento;
    private Double peso;

    public Item(String nome, Double altura, Double largura, Double comprimento, Double peso) {
        this.nome = nome;
        this.altura = altura;
        this.largura = largura;
        this.comprimento = comprimento;
        this.peso = peso;
    }

}
