package br.com.norlavik.model;

import java.util.List;

/**
 * Has only a no-argument constructor and getters. Fields stay null until set by field access, such
 * as reflection.
 */
public class OrderManifest
{
    private String os; // Número identificador do pedido

    // Status atual do pedido
    private String status;

    // Momento em que o manifesto foi gerado
    private String generatedAt;

    // Lista de todas as imagens.
    private List<OrderThumb> files;

    public OrderManifest()
    {

    }

    public String getOs()
    {
        return this.os;
    }

    public String getStatus()
    {
        return this.status;
    }

    public String getGeneratedAt()
    {
        return this.generatedAt;
    }

    /**
     * Returns the held list itself, so edits through it change this manifest.
     */
    public List<OrderThumb> getFiles()
    {
        return this.files;
    }

}
