/*
 * Exposes the static ConfigSessao map through the ConfigProvider interface. Single-key lookups go
 * straight to ConfigSessao.getPropriedade, so every instance sees the same shared values.
 */
package br.com.norlavik.model;

public class DefaultConfigProvider implements ConfigProvider {

    public DefaultConfigProvider(ConfigSessao configSessao) {

    }

    @Override
    public String getPropriedade(String chave) {
        return ConfigSessao.getPropriedade(chave);
    }

    @Override
    public void setPropriedade(String chave, String valor) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getPropriedade(String chave, String valorPadrao) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
