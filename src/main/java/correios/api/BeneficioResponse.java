/*
 * Data holder with ten public String fields, numeric-looking ones included, and one
 * CriterioAtendidoResponse; Lombok adds getters and setters.
 */
package correios.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
class BeneficioResponse {

    public String codigo;
    public String tipoBeneficio;
    public String tipo;
    public String abrangencia;
    public String coPacote;
    public String noPacote;
    public String incondicional;
    public CriterioAtendidoResponse criterio;
    public String vlBaseCalculo;
    public String percentual;
    public String valor;

}
