package br.com.norlavik.beans;

import br.com.norlavik.mainApps.MainPhoto;

/**
 * Grandes formatos (SERVICO gf): papéis fotográficos em rolo (preço por rolo) e
 * lona/vinil (preço por área), ambos calculados pelo CartCalculationModel.
 */
public class PainelConfigGrandesFormatos extends PainelConfigFineArt {

    private static final long serialVersionUID = 1L;

    public PainelConfigGrandesFormatos(MainPhoto parent, boolean modal) {
        // Lona and Vinil go through the same handler, and the placeholder must stay at index 0.
        super(parent, modal, "Grandes Formatos", "grandeformato", new String[]{"Selecione papel", "Lustre", "Matte", "Lona", "Vinil"});
    }
}
