/*
 * A thin wrapper: it builds its own CartCalculationModel, and processCartCalculation runs that
 * model's calculation. The getters read the total and summary from the model, so calling them
 * before processCartCalculation returns whatever the model holds at first.
 */
package br.com.norlavik.controller;

import br.com.norlavik.model.CartCalculationModel;

import java.io.IOException;
import java.util.Map;

public class CartCalculationController {

    private final CartCalculationModel model;

    public CartCalculationController() {
        this.model = new CartCalculationModel();
    }

    public void processCartCalculation() throws IOException {
        // Delegar o cálculo ao Model
        model.calculateCart();
    }

    public double getTotalPrice() {
        return model.getTotalPrice();
    }

    public Map<String, String> getSummary() {
        return model.getSummary();
    }
}
