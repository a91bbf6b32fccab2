/*
 * Interface for storing and reading string configuration properties by key.
 */
package br.com.norlavik.model;

public interface ConfigProvider {
    void setPropriedade(String chave, String valor);
    String getPropriedade(String chave, String valor);
	String getPropriedade(String chave);
}
