/*
 * Holds the extra-fee part of a price reply: its code, its type and the fee value.
 */
package correios.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
class TaxaExtraResponse {
    public String codigo;
    public String tipo;
    public String vlTaxa;
}
