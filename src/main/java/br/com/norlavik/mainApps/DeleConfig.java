package br.com.norlavik.mainApps;

import br.com.norlavik.model.ConfigSessao;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reinício das configurações (botão da barra de status, Reiniciar op 1): apaga os arquivos de
 * configuração do usuário (os .cfg que o ConfigSys cria, inclusive a seleção do pedido) e as
 * tabelas baixadas; o próximo login os cria e baixa de novo.
 */
public class DeleConfig {

    private static final Logger logger = LoggerFactory.getLogger(DeleConfig.class);

    /**
     * File.delete returns false for a file that does not exist, so only files actually removed are
     * logged.
     */
    public static void DeleConfig() {
        String tabelas = ConfigSessao.getPropriedade("AppTmp");
        // The table suffixes are appended directly to AppTmp, so AppTmp has to end with a
        // separator.
        String[] arquivos = {
            ConfigSessao.getPropriedade("CONFIG"),
            ConfigSessao.getPropriedade("CONFIG_ENCAD"),
            ConfigSessao.getPropriedade("PEDIDOCFG"),
            ConfigSessao.getPropriedade("OSCFG"),
            tabelas + ".indice_price-m2",
            tabelas + ".indice_sku-m2"
        };
        for (String arquivo : arquivos) {
            if (new File(arquivo).delete()) {
                logger.info("Configuração apagada: {}", arquivo);
            }
        }
    }
}
