/*
 * Carries one public text field, numero, with a getter and setter added by Lombok.
 */
package correios.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TokenRequest {
    public String numero;
}
