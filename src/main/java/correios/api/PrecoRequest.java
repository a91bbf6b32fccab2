/*
 * Groups price queries under one batch id, with one PrecoNacionalParam per product.
 */
package correios.api;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class PrecoRequest {
    private String idLote;
    private List<PrecoNacionalParam> parametrosProduto;
}
