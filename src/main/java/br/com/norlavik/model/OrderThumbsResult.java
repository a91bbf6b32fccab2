/*
 * Pairs a status string with an OrderThumb list, both fixed at construction; the list is held by
 * reference, not copied.
 */
package br.com.norlavik.model;

import java.util.List;

public class OrderThumbsResult
{
    private String status;
    private List<OrderThumb> thumbs;

    public OrderThumbsResult(String status, List<OrderThumb> thumbs)
    {
        this.status = status;
        this.thumbs = thumbs;
    }

    public String getStatus()
    {
        return status;
    }

    public List<OrderThumb> getThumbs()
    {
        return thumbs;
    }
}
