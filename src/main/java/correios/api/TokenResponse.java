/*
 * Holds a token response as public fields that Lombok also wraps in getters and setters, so
 * callers may use either way.
 */
package correios.api;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TokenResponse {
  public String           ambiente;
  public String           id;
  public String           ip;
  public String           perfil;
  public String           cnpj;
  public Integer          pjInternacional;
  public String           cpf;
  public String           cie;
  public CartaoPostagem   cartaoPostagem;
  public Contrato         contrato;
  /**
   * Both timestamps are mutable Date objects and the offset beside them stays plain text, so no
   * time-zone handling happens here.
   */
  public Date             emissao;
  public Date             expiraEm;
  public String           zoneOffset;
  public String           token;
}
