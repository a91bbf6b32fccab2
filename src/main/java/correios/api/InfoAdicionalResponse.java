/*
 * Holds one type and value pair that PrecoResponse lists under infoAdicional.
 */
package correios.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
class InfoAdicionalResponse {
    public String tipo;
    public String valor;
}
