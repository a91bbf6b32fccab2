/*
 * Asks the Google Maps Directions API for a driving route from the configured origin in Belo
 * Horizonte to the given destination. It keeps the distance and duration of the first leg in
 * static fields. calcular returns the distance text and refreshes both fields, and getDistancia
 * and getTempo read them afterwards, so they reflect only the latest call. Errors never reach the
 * caller and are replaced by fixed distance strings.
 */
package br.com.norlavik.util;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;

import com.google.maps.DirectionsApi;
import com.google.maps.GeoApiContext;
import com.google.maps.errors.ApiException;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.TravelMode;
import com.google.maps.model.Unit;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DistanciaWS {

    private static final Logger LOGGER = LoggerFactory.getLogger(DistanciaWS.class);
    private static String distancia;
    private static String tempo;

    public static String calcular(String destino) {
        String origem = ConfigSessao.getPropriedade("ceporigem") + ", Belo Horizonte";
        // Both values are reset on every call. tempo stays "0 minutos" whenever no route is read.
        // distancia becomes "30 km" when the reply has no route and "20 km" after an API, I/O or
        // interrupt error.
        distancia = "20.00 km";
        tempo = "0 minutos";
        GeoApiContext context = new GeoApiContext.Builder()
                .apiKey(ConfigSessao.getPropriedade("gmaps"))
                .build();
        try {
            DirectionsResult result = DirectionsApi.newRequest(context)
                    .mode(TravelMode.DRIVING)
                    .units(Unit.METRIC)
                    .origin(origem)
                    .destination(destino)
                    .await();

            if (result.routes != null && result.routes.length > 0
                    && result.routes[0].legs != null && result.routes[0].legs.length > 0) {
                distancia = result.routes[0].legs[0].distance.humanReadable;
                tempo = result.routes[0].legs[0].duration.humanReadable;
            } else {
                distancia = "30 km";
            }

        } catch (ApiException | InterruptedException | IOException ex) {
            BugsnagManager.notify(ex);
            distancia = "20 km";
        } finally {
            // A context is built for each call, and it is shut down on every path.
            context.shutdown();
        }
        return distancia;
    }

    public static String getDistancia() {
        return distancia;
    }

    public static String getTempo() {
        return tempo;
    }
}
