/*
 * Carries one criterion result as text fields, with getters and setters added by Lombok.
 */
package correios.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
class CriterioAtendidoResponse {
    public String nuCriterio;
    public String noCriterio;
    public String atendido;
    public String peNegociado;
    public String peConcedido;
}
