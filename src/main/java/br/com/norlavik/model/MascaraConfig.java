/*
 * Carries two pairs of doubles and a Rectangle, all set once by the constructor and only read back
 * through getters, since no setters exist.
 */
package br.com.norlavik.model;

import java.awt.Rectangle;

public class MascaraConfig
{
    private double desx;
    private double desy;
    private double mascaraX;
    private double mascaraY;
    private Rectangle bounds;

    public MascaraConfig(double desx, double desy, double mascaraX, double mascaraY, Rectangle bounds)
    {
        this.desx = desx;
        this.desy = desy;
        this.mascaraX = mascaraX;
        this.mascaraY = mascaraY;
        // The Rectangle is stored as given, so later changes the caller makes to it show through
        // getBounds.
        this.bounds = bounds;
    }

    public double getDesx()
    {
        return desx;
    }

    public double getDesy()
    {
        return desy;
    }

    public double getMascaraX()
    {
        return mascaraX;
    }

    public double getMascaraY()
    {
        return mascaraY;
    }

    public Rectangle getBounds()
    {
        return bounds;
    }
}
