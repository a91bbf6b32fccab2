/*
 * Loads the user's orders and an order's photo thumbnails on SwingWorkers, showing a loading state
 * first and giving results or messages to the view on the event dispatch thread. Orders come from
 * MagentoOrderService. Thumbnails come from an OrderApiService built with the user token, which
 * also receives the token on each fetch.
 */
package br.com.norlavik.controller;

import br.com.norlavik.model.OrderThumbsResult;
import br.com.norlavik.model.Pedido;
import br.com.norlavik.service.MagentoOrderService;
import br.com.norlavik.service.OrderApiService;
import br.com.norlavik.view.PainelMeusPedidos;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class PainelMeusPedidosController {

    private final PainelMeusPedidos view;
    private final OrderApiService apiService;
    private final MagentoOrderService magento;
    /**
     * Kept so it can be passed to each fetchThumbs call.
     */
    private final String userToken;

    public PainelMeusPedidosController(PainelMeusPedidos view, String userToken) {
        this.view = view;
        this.magento = new MagentoOrderService();
        this.apiService = new OrderApiService(userToken);
        this.userToken = userToken;
    }

    public void carregarPedidos() {
        // The loading state is shown on the calling thread before the worker starts.
        view.mostrarLoadingPedidos();

        SwingWorker<List<Pedido>, Void> worker = new SwingWorker<List<Pedido>, Void>() {
            @Override
            protected List<Pedido> doInBackground() throws Exception {
                return magento.fetchPedidos();
            }

            @Override
            protected void done() {
                try {
                    // A failed fetch leaves the view with only the generic message.
                    view.setPedidos(get());
                } catch (InterruptedException | ExecutionException e) {
                    view.mostrarMensagem("Erro ao carregar pedidos");
                }
            }
        };

        worker.execute();
    }

    public void carregarFotos(String os) {
        view.mostrarLoadingFotos();

        SwingWorker<OrderThumbsResult, Void> worker = new SwingWorker<OrderThumbsResult, Void>() {
            @Override
            protected OrderThumbsResult doInBackground() {
                return apiService.fetchThumbs(os, userToken);
            }

            @Override
            protected void done() {
                try {
                    OrderThumbsResult result = get();

                    // The checks run in order: a null result, a NOT_AVAILABLE status, a null or
                    // empty thumb list, and only then are the thumbs displayed.
                    if (result == null) {
                        view.mostrarMensagem("Resposta vazia da API.");
                        return;
                    }

                    if ("NOT_AVAILABLE".equals(result.getStatus())) {
                        view.mostrarMensagem("Miniaturas ainda não disponíveis.");
                        return;
                    }

                    if (result.getThumbs() == null || result.getThumbs().isEmpty()) {
                        view.mostrarMensagem("Nenhuma imagem encontrada.");
                        return;
                    }

                    view.mostrarThumbs(result.getThumbs());
                } catch (ExecutionException e) {
                    // The background exception's cause is printed to stderr before the message is
                    // shown.
                    Throwable cause = e.getCause();
                    cause.printStackTrace();

                    view.mostrarMensagem("Erro ao carregar fotos");

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    view.mostrarMensagem("Operação interrompida");
                }
            }
        };

        worker.execute();
    }

    /**
     * Makes the same request but checks only for NOT_AVAILABLE and passes the thumbs to the view
     * as returned.
     */
    public void carregarFotos1(String os) {
        view.mostrarLoadingFotos();

        SwingWorker<OrderThumbsResult, Void> worker = new SwingWorker<OrderThumbsResult, Void>() {
            @Override
            protected OrderThumbsResult doInBackground() {
                return apiService.fetchThumbs(os, userToken);
            }

            @Override
            protected void done() {
                try {
                    OrderThumbsResult result = get();

                    if ("NOT_AVAILABLE".equals(result.getStatus())) {
                        view.mostrarMensagem("Miniaturas ainda não disponíveis.");
                        return;
                    }

                    view.mostrarThumbs(result.getThumbs());

                } catch (InterruptedException | ExecutionException e) {
                    view.mostrarMensagem("Erro ao carregar fotos");
                }
            }
        };

        worker.execute();
    }

}
