/*
 * Checks, through an admin login to the store, that an order id exists, and records its numbers in
 * the session for later use.
 */
package br.com.norlavik.mainApps;

import br.com.norlavik.infra.BugsnagManager;
import br.com.norlavik.model.ConfigSessao;

import weldevel.WeldeVel;
import weldevel.models.NorlavikOrder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Confirma na loja que o pedido gerado pelo pagamento existe e guarda seus
 * números para a atualização da ordem de serviço.
 */
public class ConsultaOrder {

	private static final Logger logger = LoggerFactory.getLogger(ConsultaOrder.class);

	private ConsultaOrder() {
	}

	public static boolean consultaOrder(int orderId) {
		try {
			WeldeVel adminClient = new WeldeVel(ConfigSessao.getPropriedade("URLBASE"));
			adminClient.loginAsAdmin("photokiosk", ConfigSessao.getPropriedade("photokiosk"));
			NorlavikOrder order = adminClient.orders().getOrder(orderId);
			// The fetched entity id must match the requested id; a null order or a mismatch
			// returns false and stores nothing.
			if (order == null || (int) order.getEntity_id() != orderId) {
				logger.warn("Pedido {} n\u00e3o encontrado na loja", orderId);
				return false;
			}
			ConfigSessao.setPropriedade("_ordermagento", String.valueOf(orderId));
			ConfigSessao.setPropriedade("_pedido", order.getIncrement_id());
			return true;
		} catch (Exception e) {
			BugsnagManager.notify(e);
			logger.error("Erro ao consultar o pedido {}", orderId, e);
			return false;
		}
	}
}
