/*
 * Calls a remote orders HTTP API with a bearer token and turns its JSON replies into model
 * objects. fetchThumbs reads one order's overall status and thumbnail list, and fetchOrders reads
 * the order list into Pedido rows. Each call opens its own HttpURLConnection and builds its own
 * ObjectMapper, so the only state shared between calls is the token kept at construction.
 */
package br.com.norlavik.service;

import br.com.norlavik.model.OrderThumb;
import br.com.norlavik.model.OrderThumbsResult;
import br.com.norlavik.model.Pedido;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OrderApiService {

	private static final String API_BASE = "https://orders-api.example/dev";

	/**
	 * Used by fetchOrders; fetchThumbs sends the token passed to it instead.
	 */
	private String userToken;

	public OrderApiService(String userToken) {
		this.userToken = userToken;
	}

	/**
	 * Busca as thumbnails da OS: retorna o status geral e a lista de OrderThumb.
	 */
	public OrderThumbsResult fetchThumbs(String os, String userToken) {
		try {
			URL url = new URL(API_BASE + "/orders/" + os + "/thumbnails");

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Authorization", "Bearer " + userToken);
			conn.setRequestProperty("Accept", "application/json");

			// getResponseCode sends the request, and the code is checked before any body is read,
			// so an error body is never parsed.
			int statusCode = conn.getResponseCode();

			// 400 ou 404 => arquivos ainda não disponíveis
			if (statusCode == 400 || statusCode == 404) {
				return new OrderThumbsResult("NOT_AVAILABLE", new ArrayList<>());
			}

			// outros erros inesperados
			if (statusCode != 200) {
				// RuntimeException is caught below, so the caller receives this wrapped as "Erro
				// ao buscar thumbnails" with this exception as its cause.
				throw new RuntimeException("Erro API: " + statusCode);
			}

			// --- Parse da resposta JSON ---
			InputStream is = conn.getInputStream();
			ObjectMapper mapper = new ObjectMapper();
			JsonNode root = mapper.readTree(is);

			// status geral
			String status = root.path("status").asText();

			List<OrderThumb> thumbs = new ArrayList<>();
			// A missing "thumbs" field gives a MissingNode, which iterates over nothing, so the
			// result then carries an empty list.
			for (JsonNode t : root.path("thumbs")) {
				OrderThumb thumb = new OrderThumb();
				thumb.setName(t.path("name").asText());
				thumb.setUrl256(t.path("url256").asText());
				thumb.setUrl1024(t.path("url1024").asText());
				// asInt gives 0 when qty is missing or not numeric.
				thumb.setQty(t.path("qty").asInt());
				thumb.setSize(t.path("size").asText());
				thumb.setPaper(t.path("paper").asText());
				thumb.setMargin(t.path("margin").asText());
				thumb.setBorder(t.path("border").asText());
				thumb.setIma(t.path("ima").asText());
				thumb.setPr(t.path("pr").asText());
				thumbs.add(thumb);
			}

			return new OrderThumbsResult(status, thumbs);

		} catch (IOException | RuntimeException e) {
			throw new RuntimeException("Erro ao buscar thumbnails", e);
		}
	}
	
	
	 public List<Pedido> fetchOrders() {
	        try {
	            URL url = new URL(API_BASE + "/orders");
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	            conn.setRequestMethod("GET");
	            conn.setRequestProperty("Accept", "application/json");
	            conn.setRequestProperty("Authorization", "Bearer " + userToken);
	            // Connect within 5 s and wait at most 10 s between reads; fetchThumbs sets no
	            // timeouts, so it uses the connection defaults.
	            conn.setConnectTimeout(5000);
	            conn.setReadTimeout(10000);

	            int statusCode = conn.getResponseCode();
	            if (statusCode != 200) {
	                throw new RuntimeException("Erro API: " + statusCode);
	            }

	            ObjectMapper mapper = new ObjectMapper();
	            JsonNode root = mapper.readTree(conn.getInputStream());

	            List<Pedido> pedidos = new ArrayList<>();
	            for (JsonNode o : root.path("orders")) {
	                String os = o.path("os").asText();
	                String status = o.path("status").asText();
	                String data = o.path("generatedAt").asText();
	                int qtd = o.path("thumbCount").asInt();

	                // Each Pedido gets the id, the date cut to ten characters, the store field
	                // taken from the id, the status, and the thumb count as text.
	                pedidos.add(new Pedido(os, formatarData(data),extrairLoja(os),
	                        status, String.valueOf(qtd)));
	            }

	            return pedidos;

	        } catch (IOException | RuntimeException e) {
	            throw new RuntimeException("Erro ao buscar pedidos", e);
	        }
	    }

	    private String extrairLoja(String os) {
	        // loja = terceiro campo do identificador da OS separado por "_"
	        String[] parts = os.split("_");
	        // For "A_B_C_D" the split gives four parts and "C" is returned; ids with fewer than
	        // three underscore-separated parts fall back to "01".
	        return parts.length >= 3 ? parts[2] : "01";
	    }

	    private String formatarData(String iso) {
	        try {
	            // Inputs shorter than ten characters throw StringIndexOutOfBoundsException, which
	            // is caught below, so they are returned unchanged.
	            return iso.substring(0, 10); // mantém YYYY-MM-DD
	        } catch (Exception e) {
	            return iso;
	        }
	    }

	    private String calcularValor(List<OrderThumb> thumbs) {
	        // soma das qty * preço fixo
	        double total = 0;
	        for (OrderThumb t : thumbs) {
	            // Each unit costs 10.0. For qty 3 and 2 the total is 50.0, formatted with the
	            // default locale's decimal separator, as "50.00" or "50,00".
	            total += t.getQty() * 10.0;
	        }
	        return String.format("%.2f", total);
	    }

}
