/*
 * Groups delivery-time queries under one batch id, with one ParamPrazoNacional per list entry.
 */
package correios.api;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PrazoRequest {
    private String idLote;
    private List<ParamPrazoNacional> parametrosPrazo;
}
