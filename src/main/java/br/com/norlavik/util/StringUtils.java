package br.com.norlavik.util;

import java.text.Normalizer;

public class StringUtils {
	
	/**
	 * Example: ("Ação Foto.JPG", 3) gives "acao_foto-3.jpg". A name without a usable extension
	 * ends in ".null".
	 */
	public static String converte(String nomeOri, int b) {
		String nomeSemExtensao = Utils.nomeSemExtensao(nomeOri);
		if (nomeSemExtensao == null)
			nomeSemExtensao = nomeOri;
		String extensao = Utils.getExtensionString(nomeOri);

		String nomeNormalizado = Normalizer.normalize(nomeSemExtensao, Normalizer.Form.NFD);
		nomeNormalizado = nomeNormalizado.replaceAll("[^\\p{ASCII}]", ""); // Remove acentos e diacríticos
		nomeNormalizado = nomeNormalizado.replaceAll("[^a-zA-Z0-9_]", "_"); // Substitui caracteres especiais por underscore

		// Retorna o nome convertido com o nome normalizado, seguido do sufixo e
		// extensão
		return nomeNormalizado.toLowerCase() + "-" + b + "." + extensao;
	}

	/**
	 * Returns null for null. Example: "São João" gives "SAO JOAO".
	 */
	public static String toUpperCaseNoAccents(String input) {
		if (input == null)
			return null;

		// Passo 1: Normalizar (decompor caracteres acentuados)
		String normalized = Normalizer.normalize(input, Normalizer.Form.NFD);

		// Passo 2: Remover todos os diacríticos (acentos)
		String noAccents = normalized.replaceAll("\\p{M}", "");

		// Passo 3: Substituir 'ç' por 'C'
		noAccents = noAccents.replace("ç", "C").replace("Ç", "C");

		// Passo 4: Converter tudo para maiúsculas
		return noAccents.toUpperCase();
	}

}
