package correios.api;

import br.com.norlavik.model.ConfigSessao;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds price and deadline queries for the configured contract services and turns the answers
 * into display strings. token, contrato, dr and the expiry are static, so all instances share
 * them.
 */
public class CorreiosManager {

	private final String correiosUrl = "https://api.correios.com.br";

	/**
	 * Credentials are read from the session configuration each time an instance is created.
	 */
	private final String usuario = ConfigSessao.getPropriedade("usc");
	private final String codigoAcesso = ConfigSessao.getPropriedade("cac");
	private final String cartaoPostagem = ConfigSessao.getPropriedade("cpc");

	private final String codigoServicoContratoPAC = "03298"; // PAC
	private final String codigoServicoContratoSedex = "03220"; // SEDEX
	private final String codigoServicoContratoSedex10 = ""; // SEDEX 10
	private final String codigoServicoContratoSedexHoje = ""; // SEDEX HOJE
	private final String codigoServicoContratoMiniEnvio = "";// MINI ENVIOS

	/**
	 * Filled only from a token response, so they are unset until the first successful
	 * authentication.
	 */
	private static String contrato;
	private static int dr;

	private static String token;

	private static long expiracaoTokenUTC;

	/**
	 * Método que pesquisa preços a partir do contrato dos Correios do usuário.
	 */
	public List<String> calcularPrecoPrazo(String cepOrigem, String cepDestino, List<Item> itens) {
		// Each item is raised to at least 16x11x2; a null dimension counts as the minimum. Missing
		// or non-positive weight counts as 200. Volumes are summed into one cube of equal volume.
		// For example, two minimum items give 704, a cube edge of about 8.9, rounded to 9, and
		// weight 400. An empty list gives all zeros.
		double volume = 0;
		double peso = 0;
		double comprimentoItem, larguraItem, alturaItem, volumeItem;
		
		for (Item item : itens) {
			comprimentoItem = (item.getComprimento() == null) || (item.getComprimento().doubleValue() < 16) ? 16: item.getComprimento().doubleValue();
			larguraItem = (item.getLargura() == null) || (item.getLargura().doubleValue() < 11) ? 11: item.getLargura().doubleValue();
			alturaItem = (item.getAltura() == null) || (item.getAltura().doubleValue() < 2) ? 2: item.getAltura().doubleValue();
			volumeItem = alturaItem * larguraItem * comprimentoItem;
			
			volume += volumeItem;
			peso += (item.getPeso() != null) && (item.getPeso().doubleValue() > 0) ? item.getPeso().doubleValue() : 200;
		}

		double arestaVolume = Math.pow(volume, (1.0 / 3.0));
		
		// The rounded cube edge can be below the per-item minimums above, for example 9 < 16.
		double comprimento = Math.round(arestaVolume);
		double altura = Math.round(arestaVolume);
		double largura = Math.round(arestaVolume);
		
		return getPrecoPrazo(cepOrigem, cepDestino, altura, largura, comprimento, peso);
	}
	
	/**
	 * Returns null if token renewal throws or either answer list is empty. Otherwise it returns
	 * one string per service with a positive price.
	 */
	private List<String> getPrecoPrazo(String cepOrigem, String cepDestino, double altura, double largura, double comprimento, double peso) {
		CorreiosService correiosService = new CorreiosService(correiosUrl);

		// Renova o token se ausente ou expirado
		try {
			// getToken returns null on failure, so reading its fields throws here and the caller
			// gets null.
			updateCorreiosToken(correiosService);
		} catch (Exception e) {
			return null;
		}
		// Constrói os códigos de serviços que serão utilizados para busca dos preços e prazos
		List<String> codigoServicos = buildCodigoServicosContrato();

		// Atribui uma lista de preços que será utilizada para consultar no Correios
		PrecoRequest precoRequest = new PrecoRequest();
		precoRequest.setIdLote("1");
		precoRequest.setParametrosProduto(new ArrayList<PrecoNacionalParam>());

		// Atribui uma lista de prazos que será utilizada para consultar no Correios
		PrazoRequest prazoRequest = new PrazoRequest();
		prazoRequest.setIdLote("1");
		prazoRequest.setParametrosPrazo(new ArrayList<ParamPrazoNacional>());

		// Preenche todas as possibilidades de chamada de serviços dos contratos
		// informados que serão feitas nos Correios
		codigoServicos.forEach((codigoServico) -> {
			// Formata a data do timestamp para dd-mm-yyyy
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			// Price and deadline requests for a service share the same event date.
			Date now = new Date();

			// Formata com até duas casas decimais
			DecimalFormat decimalFormat = new DecimalFormat("#.##");

			PrecoNacionalParam precoNacional = new PrecoNacionalParam();
			precoNacional.setCepOrigem(cepOrigem);
			precoNacional.setCepDestino(cepDestino);
			// contrato and dr come from the last token response.
			precoNacional.setNuContrato(contrato);
			precoNacional.setNuDR(dr);
			precoNacional.setNuRequisicao("1");
			precoNacional.setTpObjeto("2");
			precoNacional.setDtEvento(dateFormat.format(now));
			precoNacional.setAltura(decimalFormat.format(altura));
			precoNacional.setLargura(decimalFormat.format(largura));
			precoNacional.setComprimento(decimalFormat.format(comprimento));
			precoNacional.setDiametro("0");
			precoNacional.setPsObjeto(decimalFormat.format(peso));
			precoNacional.setCoProduto(codigoServico);
			
			ParamPrazoNacional prazoNacional = new ParamPrazoNacional();
			prazoNacional.setCepOrigem(cepOrigem);
			prazoNacional.setCepDestino(cepDestino);
			prazoNacional.setCoProduto(codigoServico);
			prazoNacional.setNuRequisicao("1");
			prazoNacional.setDtEvento(dateFormat.format(now));

			// Adiciona às listas de preços e prazos a serem consultadas no Correios
			precoRequest.getParametrosProduto().add(precoNacional);
			prazoRequest.getParametrosPrazo().add(prazoNacional);
		});

		// Chamada dos serviços nos Correios
		List<PrecoResponse> precoResponse = correiosService.getPreco(precoRequest, token);
		List<PrazoResponse> prazoResponse = correiosService.getPrazo(prazoRequest, token);

		// CorreiosService swallows IOExceptions and returns an empty list, so a failure in either
		// call ends here with null.
		if ((!precoResponse.isEmpty()) && (!prazoResponse.isEmpty())) {
			return gerarOpcoesEntrega(precoResponse, prazoResponse);
		}
		return null;
	}

	/**
	 * Método que valida o token existente com a data de expiração do token na API
	 * dos Correios.
	 */
	private void updateCorreiosToken(CorreiosService correiosService) {
		// Carrega token dos Correios se estiver nulo ou próximo de expirar (margem de 30min)
		if ((token == null || correiosTokenExpired(expiracaoTokenUTC))) {
			// All four static fields are replaced together from one response.
			TokenResponse tokenResponse = correiosService.getToken(usuario, codigoAcesso, cartaoPostagem);
			token = tokenResponse.getToken();
			contrato = tokenResponse.getCartaoPostagem().getContrato();
			dr = tokenResponse.getCartaoPostagem().getDr();
			expiracaoTokenUTC = tokenResponse.getExpiraEm().getTime();
		}
	}

	/**
	 * Método que verifica se o token está expirado.
	 */
	private boolean correiosTokenExpired(long expiracaoTokenUTC) {
		// Treated as expired once the expiry falls within the next 1,800,000 ms (30 min).
		return expiracaoTokenUTC <= (System.currentTimeMillis() + 30 * 60 * 1000);
	}

	/**
	 * Método que retorna uma lista com os códigos de serviço dos Correios.
	 *
	 * @return List<String>
	 */
	private List<String> buildCodigoServicosContrato() {
		// List order is PAC, SEDEX, SEDEX 10, SEDEX HOJE, MINI ENVIOS, and empty codes are
		// skipped.
		List<String> codigos = new ArrayList<String>();

		if ((codigoServicoContratoPAC != null) && (!codigoServicoContratoPAC.isEmpty())) {
			codigos.add(codigoServicoContratoPAC);
		}
		if ((codigoServicoContratoSedex != null) && (!codigoServicoContratoSedex.isEmpty())) {
			codigos.add(codigoServicoContratoSedex);
		}
		if ((codigoServicoContratoSedex10 != null) && (!codigoServicoContratoSedex10.isEmpty())) {
			codigos.add(codigoServicoContratoSedex10);
		}
		if ((codigoServicoContratoSedexHoje != null) && (!codigoServicoContratoSedexHoje.isEmpty())) {
			codigos.add(codigoServicoContratoSedexHoje);
		}
		if ((codigoServicoContratoMiniEnvio != null) && (!codigoServicoContratoMiniEnvio.isEmpty())) {
			codigos.add(codigoServicoContratoMiniEnvio);
		}

		return codigos;
	}

	/**
	 * Método que cria uma lista de opções de entrega com nome do serviço,
	 * valor e prazo.
	 *
	 * @return List<String>
	 */
	private List<String> gerarOpcoesEntrega(List<PrecoResponse> precos, List<PrazoResponse> prazos) {
		List<String> opcoesEntrega = new ArrayList<>();

		precos.forEach((preco) -> {
			// pcFinal uses a comma decimal, so "12,50" becomes 12.5 and is printed as "R$ 12.5". A
			// missing or zero price drops the service from the result.
			double valor = ((preco.getPcFinal() == null) || (preco.getPcFinal().isEmpty())) ? 0 : Double.parseDouble(preco.getPcFinal().replace(",", "."));

			if (valor > 0) {
				String nome = obterNomeServico(preco.getCoProduto());

				// Matched to its deadline by coProduto, taking the first match. With no match, the
				// deadline text is empty.
				PrazoResponse prazo = prazos.stream()
						.filter(p -> p.getCoProduto().equals(preco.getCoProduto()))
						.findFirst()
						.orElse(null);

				String prazoEntrega = obterPrazoEntrega(prazo);
				// Any error text from the price answer is appended after ". ".
				String msgAdicional = preco.getTxErro() != null ? preco.getTxErro() : "";
				String opcaoEntrega = nome + " R$ " + valor + " " + prazoEntrega + (msgAdicional.isEmpty() ? "" : ". " + msgAdicional);

				opcoesEntrega.add(opcaoEntrega);
			}
		});
		return opcoesEntrega;
	}

	/**
	 * Método que retorna um nome de acordo com o tipo de serviço informado.
	 *
	 * @return String
	 */
	private String obterNomeServico(String codigoServico) {
		// An unrecognized code yields an empty name.
		String nomeServico = "";

		if (codigoServico.equals(codigoServicoContratoPAC)) {
			nomeServico = "PAC";
		} else if (codigoServico.equals(codigoServicoContratoSedex)) {
			nomeServico = "Sedex";
		} else if (codigoServico.equals(codigoServicoContratoSedex10)) {
			nomeServico = "Sedex 10";
		} else if (codigoServico.equals(codigoServicoContratoSedexHoje)) {
			nomeServico = "Sedex Hoje";
		} else if (codigoServico.equals(codigoServicoContratoMiniEnvio)) {
			nomeServico = "Mini Envio";
		}

		return nomeServico;
	}

	/**
	 * Método que retorna um prazo de entrega baseado no prazo resposta dos correios.
	 *
	 * @return String
	 */
	private String obterPrazoEntrega(PrazoResponse prazo) {
		// Text appears only when there is no error and at least one day. For example, "até 1 dia
		// útil" or "até 3 dias úteis".
		if ((prazo != null) && (prazo.getTxErro() == null)) {
			int diasEntrega = prazo.getPrazoEntrega();
			if (diasEntrega > 0) {
				String diaUtil = diasEntrega == 1 ? "dia útil" : "dias úteis";
				return String.format("até %d %s", diasEntrega, diaUtil);
			}
		}
		return "";
	}
}
