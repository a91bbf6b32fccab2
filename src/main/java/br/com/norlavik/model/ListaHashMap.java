/*
 * Holds shared static lookup state, so produto() must run first: it creates the one Propertie
 * reader and the empty public id map and sets the flag getRetorna reports. The price and sku
 * lookups then point that single reader at a file named from AppTmp before each read.
 */
package br.com.norlavik.model;

import br.com.norlavik.util.Propertie;

import java.util.HashMap;
import java.util.Map;

public class ListaHashMap
{
    public static Map<String, String> indice_id;

    static Propertie properties;
    static boolean retornamaps;

    public static void produto()
    {
        properties = new Propertie();

        indice_id = new HashMap<>();

        retornamaps = true;
    }

    public static boolean getRetorna()
    {
        return retornamaps;
    }

    public static String getIndiceId(String indice)
    {
        return indice_id.get(indice);
    }

    /**
     * A null read is returned as "0.0", so callers can always parse a number; getIndiceSku has no
     * such default and passes null through.
     */
    public static String getPriceIndice(String indice)
    {
        properties.setFilename(ConfigSessao.getPropriedade("AppTmp")+".indice_price-m2");

        String valor = properties.getVariavel(indice);

        if( valor != null )
        {
            return valor;
        }

        return "0.0";
    }

    public static String getIndiceSku(String indice)
    {
        properties.setFilename(ConfigSessao.getPropriedade("AppTmp")+".indice_sku-m2");

        return properties.getVariavel(indice);
    }
}
