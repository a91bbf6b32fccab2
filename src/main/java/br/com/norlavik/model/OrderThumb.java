/*
 * Plain data holder for one entry of the file lists used by OrderManifest and OrderThumbsResult: a
 * name, an int quantity, several string attributes and two pairs of fields tagged 256 and 1024. It
 * is filled field by field through setters and read through getters, with no checks on any value.
 */
package br.com.norlavik.model;

public class OrderThumb
{
    private String name;

    private int qty;
    private String size;
    private String style;
    private String paper;
    private String margin;
    private String border;
    private String ima;
    private String pr;

    /**
     * Only getters exist for these two fields and for style; no method in this class assigns them,
     * so they stay null unless something outside these methods sets them.
     */
    private String t256;
    private String t1024;

    private String url256;
    private String url1024;

    /**
     * Leaves every String field null and qty at 0 until the setters run.
     */
    public OrderThumb()
    {

    }

    public String getName()
    {
        return this.name;
    }

    /**
     * Widens the int field, so a stored qty of 3 comes back as 3.0, while setQty still takes an
     * int.
     */
    public double getQty()
    {
        return this.qty;
    }

    public String getSize()
    {
        return this.size;
    }

    public String getStyle()
    {
        return this.style;
    }

    public String getPaper()
    {
        return paper;
    }

    public String getMargin()
    {
        return margin;
    }

    public String getBorder()
    {
        return border;
    }

    public String getIma()
    {
        return ima;
    }

    public String getPr()
    {
        return pr;
    }

    public String getT256()
    {
        return this.t256;
    }

    public String getT1024()
    {
        return this.t1024;
    }

    public String getUrl256()
    {
        return this.url256;
    }

    public String getUrl1024()
    {
        return this.url1024;
    }

    // =========================================================
    // --- SETTERS ---
    // =========================================================

    public void setName(String name)
    {
        this.name = name;
    }

    public void setUrl256(String url256)
    {
        this.url256 = url256;
    }

    public void setUrl1024(String url1024)
    {
        this.url1024 = url1024;
    }


    public void setQty(int qty)
    {
        this.qty = qty;
    }

    public void setSize(String size)
    {
        this.size = size;
    }

    public void setPaper(String paper)
    {
        this.paper = paper;
    }

    public void setMargin(String margin)
    {
        this.margin = margin;
    }

    public void setBorder(String border)
    {
        this.border = border;
    }

    public void setIma(String ima)
    {
        this.ima = ima;
    }

    public void setPr(String pr)
    {
        this.pr = pr;
    }
}
