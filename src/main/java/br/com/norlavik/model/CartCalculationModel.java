/*
 * Prices print order items and gathers them into a summary map keyed by size and SKU, from which
 * the cart total is summed. calculateCart first sets the store divisor from the session email. It
 * then reads the order file named in the session configuration and passes each line to
 * processOrderLine. That method parses the size into the shared width, length and area fields and
 * dispatches by paper to roll, per-area, sublimation or lookup pricing, so dimensions must be set
 * before a handler runs. calculateItemPrice prices a single quantity-1 "gf" item the same way and
 * exposes the result through getPrecoFinal and getPrecoBase.
 */
package br.com.norlavik.model;

import br.com.norlavik.infra.BugsnagManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CartCalculationModel {
    private static final Logger LOGGER = LoggerFactory.getLogger(CartCalculationModel.class);

    /**
     * Keys are "<size>_<sku>", or "<size>_EXTRA_<sku>" for extra services. Values hold six
     * semicolon-separated fields: a SKU or the text null, quantity, unit price, line total,
     * display size and SKU. Fields 1 and 3 are parsed back when merging, and field 3 is summed by
     * getTotalPrice.
     */
    private final Map<String, String> summary;
    private double totalPrice;
    private final double unitPrice;
    /**
     * Divisor applied to list prices; it stays 1.0 unless applyStoreDiscount matches the session
     * email, so by default prices pass through unchanged.
     */
    private double storeMultiplier;
    /**
     * Set together with storeMultiplier; soma divides prices only when this is true.
     */
    private boolean isStore;
    /**
     * Printed area in square metres (centimetre width times length divided by 10000). For encad
     * lines calculateDimensions does not recompute it, so it keeps the previous line's value.
     */
    private double area;
    private String[] dimensions;
    private double width;
    private double length;
    /**
     * Result of the most recent fineArtGf, fineArtGf1, porArea or calculateItemPrice call, read
     * through getPrecoFinal and getPrecoBase.
     */
    private double precoFinalItem = 0, precoBase = 0; // Valores predefinidos
    /**
     * Holds the last size code chosen by adjustSizeForType or adjustPersonalizedSize.
     */
    private String size;
    /**
     * Session property name whose value is the path of the order file.
     */
    private static final String PEDIDO = "PEDIDOCFG";

    public CartCalculationModel() {
        summary = new HashMap<>();
        storeMultiplier = 1.0; // Será atualizado se necessário
        totalPrice = 0.0;
        unitPrice = 0.0;
        isStore = false;
        size = "";
    }

    /**
     * The divisor must be set before reading so that every line is priced with it. An order file
     * that cannot be found is reported and rethrown as IOException.
     */
    public void calculateCart() throws IOException {
        applyStoreDiscount(); // Aplica desconto de loja, se aplicável
        readOrderFile();
    }
    
    
    /**
     * Prices only when quantity is "1" and type is "gf"; every other case sets the final price to
     * 0. Through the handlers the item is also merged into the shared summary. Papers that
     * handleFineArtOrArea does not know leave the previous prices unchanged.
     */
    public void calculateItemPrice(String quantity, String size, String paper, String emptyParam, String type) {
    	if("1".equals(quantity) && "gf".equals(type)) {
    		// Accepts x or X as the separator; a size that does not split into exactly two parts
    		// is treated as invalid.
    		dimensions = size.replace("X", "x").split("x");
    		if (dimensions.length == 2) {
    		
    			applyStoreDiscount();
    		
    			try {
    				// This parse only validates the numbers. calculateDimensions parses the same
    				// string again and also sets area, which porArea needs.
    				width = Double.parseDouble(dimensions[0].trim());
    				length = Double.parseDouble(dimensions[1].trim());
    				
    				calculateDimensions(size, type);
    				int qty = Integer.parseInt(quantity);
    				// qty is always 1 here, because the check above only lets "1" through.
    				handleFineArtOrArea(paper, size, qty);
    			} catch (NumberFormatException e) {
    				BugsnagManager.notify(e); // Notifica o Bugsnag
    				precoFinalItem = 0;
    			}
    		}else {
    			precoFinalItem = 0 ; // tamanho inválido: zera o preço
    		}
    	}else {
    		precoFinalItem = 0 ;
    	}
    }

    /**
     * Changes state only on a match. An email containing either domain switches to store pricing,
     * with the divisor read from the "fator10" session property. Otherwise the earlier divisor and
     * flag stay as they are.
     */
    private void applyStoreDiscount() {
        String email = ConfigSessao.getPropriedade("email");
        if (email != null && (email.contains("@pcf.com") || email.contains("@pcd.com"))) {
            storeMultiplier = Double.parseDouble(ConfigSessao.getPropriedade("fator10"));
            isStore = true;
        }
    }

    /**
     * Each line is handled on its own, so a line rejected by processOrderLine's checks does not
     * stop the rest.
     */
    private void readOrderFile() throws IOException {
        String orderFile = ConfigSessao.getPropriedade(PEDIDO);
        try (BufferedReader reader = new BufferedReader(new FileReader(orderFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                processOrderLine(line);
            }
        } catch (FileNotFoundException e) {
            BugsnagManager.notify(e); // Notifica o Bugsnag com a exceção
            throw new IOException("Arquivo de pedido não encontrado: " + orderFile, e);
        }
    }

    private void processOrderLine(String line) {
        // Expected layout is name=fields. The -1 limit keeps trailing empty fields, so the count
        // check below sees every position.
        String[] parts = line.split("=", -1);
        if (parts.length < 2) return;

        String name = parts[0].trim();
        String[] serviceDetails = parts[1].split(";", -1);
        // At least 18 fields are needed because the extra service sits at index 17; shorter lines
        // are dropped with no output.
        if (serviceDetails.length < 18) return;

        int quantity = parseQuantity(serviceDetails[1]);
        String originalSize = serviceDetails[2].trim();
        String paper = serviceDetails[4].trim();
        String type = serviceDetails[13].trim();
        String extraService = serviceDetails[17].trim();

        // Ignorar estojos e capas de encadernação cujo nome começa com "<dígito>-"
        if (type.equals("encad") && (name.contains("estojo") || name.contains("capa"))) {
            // The name contains estojo or capa here, so it is long enough for both charAt calls.
            // Example: "1-estojo" is skipped, while "estojo 1" is priced.
            boolean isFirstDigit = Character.isDigit(name.charAt(0));
            boolean isSecondHyphen = name.charAt(1) == '-';
            if (isFirstDigit && isSecondHyphen) return;
        }

        // Ajustar tamanho para itens personalizados
        adjustSizeForType(originalSize, type);
        // Refreshes width, length and area from this line's size before any handler reads them;
        // encad items skip this and keep the previous values.
        calculateDimensions(originalSize, type);

        // Tratar itens com base no tipo de papel
        switch (paper) {
            case "Lustre", "Matte", "Lona", "Vinil", "FoamBranco", "FoamPreto", "Foam Kraft", "PhotoRag",
                 "Albrecht", "MatteFibra", "RagUltraSmotch", "RagBright", "German", "RagBaryta", "WTurner",
                 "ArtCanvas", "Bamboo", "RagSatin", "Torchon", "Museum", "Cezanne", "Ima", "Pet", "Adesivo" -> 
                handleFineArtOrArea(paper, originalSize, quantity);
            case "Sublimacao" -> handleSublimation(originalSize, quantity);
            // Any other paper, including Silk and personalised items, is priced by SKU lookup on
            // the size.
            default -> handleDefaultCase(originalSize, type, paper, quantity);
        }

        // Tratar serviços extras
        if (!extraService.isEmpty() && !"FoamBranco".equals(paper) && !"FoamPreto".equals(paper)
                && !"Ima".equals(paper) && !"Pet".equals(paper) && !"Adesivo".equals(paper)) {
            // Extras are charged by area, like porArea, but stored under a separate _EXTRA_ key so
            // they do not merge with the base item. The papers excluded above are the same names
            // that getExtraServiceSku maps.
            String skuExtra = getExtraServiceSku(extraService);
            if (skuExtra != null) {
                double basePriceExtra = Double.parseDouble(ListaHashMap.getPriceIndice(skuExtra)) / storeMultiplier;
                // Areas below about 50 cm² are charged as 0.005 m². Example: 20x30 gives area
                // 0.06; with quantity 2 and base price 100 this adds a total of 12.0 and a
                // quantity of 0.12.
                if (area < 0.00501) area = 0.005;
                double itemPriceExtra = quantity * area * basePriceExtra;
                double totalQtyExtra = area * quantity;
                String keyExtra = originalSize + "_EXTRA_" + skuExtra;
                String existingExtra = summary.get(keyExtra);
                if (existingExtra != null) {
                    String[] partsExtra = existingExtra.split(";");
                    double currentQtyExtra = Double.parseDouble(partsExtra[1]);
                    // An earlier extra with the same size and SKU is merged by summing quantity
                    // and total; the unit price is replaced by the current one.
                    double currentPriceExtra = Double.parseDouble(partsExtra[3].replace(",", "."));
                    totalQtyExtra += currentQtyExtra;
                    itemPriceExtra += currentPriceExtra;
                }
                summary.put(keyExtra, skuExtra + ";" + totalQtyExtra + ";" + basePriceExtra + ";" + itemPriceExtra + ";" + originalSize + " (" + extraService + ");" + skuExtra);
            }
        }
    }

    /**
     * A non-numeric quantity is reported and counted as 0, so the line still yields an entry with
     * zero quantity and zero total.
     */
    private int parseQuantity(String quantityStr) {
        try {
            return Integer.parseInt(quantityStr.trim());
        } catch (NumberFormatException e) {
            BugsnagManager.notify(e); // Notifica o Bugsnag
            return 0;
        }
    }

    /**
     * For "pers" the code comes from the area bands in adjustPersonalizedSize; otherwise the
     * original size is used. Both branches also leave the result in the size field.
     */
    private String adjustSizeForType(String originalSize, String type) {
        if ("pers".equals(type)) {
            return adjustPersonalizedSize(originalSize);
        }
        size = originalSize;
        return originalSize;
    }

    /**
     * encad items skip parsing. "30x40" gives width 30, length 40 and area 0.12. An unparsable
     * size, or one without a separator, is reported and sets all three to 0.
     */
    private void calculateDimensions(String size, String type) {
        if (!"encad".equals(type)) {
            dimensions = size.replace("X", "x").split("x");
            try {
                width = Double.parseDouble(dimensions[0]);
                length = Double.parseDouble(dimensions[1]);
                area = width * length / 10000;
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            	BugsnagManager.notify(e); // Notifica o Bugsnag
                width = length = area = 0;
            }
        }
    }

    /**
     * Roll papers pass fineArtGf three SKUs, for the 60, 90 and 110 wide rolls; a roll whose SKU
     * has no positive price is skipped there. The other listed papers are priced per square metre
     * by porArea with a single SKU.
     */
    private void handleFineArtOrArea(String paper, String originalSize, int quantity) {
        switch (paper) {
        case "Lustre" -> fineArtGf("P58", "XXX", "P57", originalSize, quantity);
        case "Matte" -> fineArtGf("P55", "XXX", "P56", originalSize, quantity);
        case "MatteFibra" -> fineArtGf("P48", "XXX", "P50", originalSize, quantity);
        case "PhotoRag" -> fineArtGf("X63", "X24", "X16", originalSize, quantity);
        case "ArtCanvas" -> fineArtGf("X26", "X83", "X22", originalSize, quantity);
        case "RagUltraSmotch" -> fineArtGf("X70", "X25", "X18", originalSize, quantity);
        case "RagBaryta" -> fineArtGf("X20", "XXX", "X23", originalSize, quantity);
        case "Albrecht" -> fineArtGf("X74", "XXX", "X72", originalSize, quantity);
        case "German" -> fineArtGf("X68", "XXX", "XXX", originalSize, quantity);
        case "RagBright" -> fineArtGf("X65", "XXX", "XXX", originalSize, quantity);
        case "WTurner" -> fineArtGf("X62", "XXX", "XXX", originalSize, quantity);
        case "Museum" -> fineArtGf("X44", "XXX", "XXX", originalSize, quantity);
        case "Torchon" -> fineArtGf("X45", "XXX", "XXX", originalSize, quantity);
        case "RagSatin" -> fineArtGf("X66", "XXX", "X19", originalSize, quantity);
        case "Bamboo" -> fineArtGf("X43", "XXX", "X71", originalSize, quantity);
        case "Cezanne" -> fineArtGf("X81", "XXX", "X82", originalSize, quantity);
        case "Lona" -> porArea("P11", originalSize, quantity);
        case "Vinil" -> porArea("P12", originalSize, quantity);
        case "FoamBranco" -> porArea("F00", originalSize, quantity);
        case "FoamPreto" -> porArea("F01", originalSize, quantity);
        case "Foam Kraft" -> porArea("F02", originalSize, quantity);
        case "Ima" -> porArea("I01", originalSize, quantity);
        case "Pet" -> porArea("L01", originalSize, quantity);
        case "Adesivo" -> porArea("A00", originalSize, quantity);
            default -> { /* Não altera nada */ }
        }
    }

    /**
     * Known sublimation sizes map to fixed SKUs, and several sizes can share one. Other sizes fall
     * back to the ListaHashMap index; a null or empty result records nothing.
     */
    private void handleSublimation(String originalSize, int quantity) {
        String sku = switch (originalSize) {
            case "20.1x29.1" -> "C67";
            case "20.2x29.2" -> "C69";
            case "20.3x29.3" -> "A04";
            case "20.4x29.4" -> "A05";
            case "20.5x29.5" -> "A06";
            case "22.0x11.0", "22.1x11.1", "22.2x11.2" -> "C84";
            case "21.0x9.7" -> "C81";
            case "21.0x9.6" -> "C96";
            case "21.0x9.8" -> "C83";
            case "21.0x15.1" -> "C87";
            case "25.1x9.2" -> "C80";
            case "20.9x9.7" -> "C89";
            case "21.0x9.0" -> "C97";
            case "20.9x15.1" -> "C86";
            case "20.9x9.6" -> "C79";
            case "17.7x14.0" -> "C98";
            case "27.2x19.0" -> "C99";
            case "27.2x19.1" -> "C90";
            case "19.8x14.5" -> "R21";
            default -> ListaHashMap.getIndiceSku(originalSize);
        };
        if (sku != null && !sku.isEmpty()) consolida(originalSize, sku, quantity, originalSize, "", "");
    }

    /**
     * Chooses the SKU in this order. Silk looks up "s" plus the size and falls back to that text
     * itself. "pers" uses the area band code. Any size other than "-" looks up the size and falls
     * back to the size. "-" with encad keeps the lookup result even if null. Otherwise the SKU is
     * "-".
     */
    private void handleDefaultCase(String originalSize, String type, String paper, int quantity) {
        String sku;
        if (paper.equals("Silk")) {
        	sku = ListaHashMap.getIndiceSku("s" + originalSize);
        	if(sku == null) {
        		sku = "s" + originalSize ;
        	}
        } else if ("pers".equals(type)) {
            sku = adjustPersonalizedSize(originalSize);
        } else if (!"-".equals(originalSize)) {
            sku = ListaHashMap.getIndiceSku(originalSize);
            if (sku == null) sku = originalSize;
        } else if ("encad".equals(type)) {
            sku = ListaHashMap.getIndiceSku(originalSize);
        } else {
            sku = originalSize;
        }
        consolida(originalSize, sku, quantity, originalSize, type, paper);
    }

    /**
     * Uses width times length in square centimetres, unlike the area field, and relies on width
     * and length holding this item's dimensions. Example: 15x20 gives 300, above 155.045 and at
     * most 328.325, so the code is D05. Anything above 930.255 keeps the original size.
     */
    private String adjustPersonalizedSize(String originalSize) {
        double calculatedArea = width * length;
        if (calculatedArea <= 155.045) size = "D06";
        else if (calculatedArea <= 328.325) size = "D05";
        else if (calculatedArea <= 619.155) size = "D08";
        else if (calculatedArea <= 774.705) size = "D02";
        else if (calculatedArea <= 930.255) size = "D03";
        else size = originalSize;
        return size;
    }
    
    /**
     * Replaces any existing entry for the key, so callers pass quantities that are already
     * accumulated. For store customers the price is divided by storeMultiplier. Non-personalised
     * items in the two sizes below are divided by the "fator20" property instead. The last field
     * stores the second underscore-separated part of the key.
     */
    public void soma(String key, double quantity, double price,String displaySize,String type) {
    	if(isStore) {
    		if ("pers".equals(type)) {
    			price = price/storeMultiplier;
    		}else {
    			switch(key.split("_" )[0]) {
    			case "15.2x21.6":
    			case "10.2x15.2":
    				price = price/Double.parseDouble(ConfigSessao.getPropriedade("fator20"));
    				break;
    			default:
    				price = price/storeMultiplier;
    				break;
    			}
    		}
    	}
    	double total = quantity * price;
    	summary.put(key, "null;" + quantity + ";" + price + ";" + total + ";" + displaySize + ";" + key.split("_")[1]);
    }
    
    /**
     * Prices by SKU and, if that price is zero, by the size (prefixed with "s" for Silk). The new
     * quantity is added to any existing entry's quantity, and soma recomputes the total from the
     * summed quantity at the current price. Example: 2 units at 5, then 3 more, give one entry of
     * 5 units totalling 25.
     */
    public void consolida(String originalSize, String sku, double quantity, String originalSizeForDisplay, String type, String paper) {
        String key = originalSize + "_" + sku;
        String existing = summary.get(key);
        double newQty = quantity;
        double price = Double.parseDouble(ListaHashMap.getPriceIndice(sku));
        if (price == 0) price = Double.parseDouble("Silk".equals(paper) ? ListaHashMap.getPriceIndice("s" + originalSize) : ListaHashMap.getPriceIndice(originalSize));
        double total = newQty * price;
        if (existing != null) {
            String[] parts = existing.split(";");
            newQty += Double.parseDouble(parts[1]);
            total += Double.parseDouble(parts[3]);
        }
        soma(key,newQty,price,originalSizeForDisplay,type);
    }

    /**
     * Charges qty times area times the list price divided by storeMultiplier, with the same 0.005
     * m² minimum as extras. Example: 50x70 is 0.35 m²; with qty 2 and price 80 the entry gets
     * quantity 0.7 and total 56. Repeated sizes accumulate, and precoFinalItem receives the
     * accumulated total for the key.
     */
    public void porArea(String sku, String originalSize, int qty) {
        double basePrice = Double.parseDouble(ListaHashMap.getPriceIndice(sku)) / storeMultiplier;
        if (area < 0.00501) area = 0.005;
        double itemPrice = qty * area * basePrice;
        double totalQty = area * qty;
        String key = originalSize + "_" + sku;
        String existing = summary.get(key);
        if (existing == null) {
            summary.put(key, sku + ";" + totalQty + ";" + basePrice + ";" + itemPrice + ";" + originalSize + ";" + sku);
        } else {
            String[] parts = existing.split(";");
            totalQty += Double.parseDouble(parts[1]);
            itemPrice += Double.parseDouble(parts[3].replace(",", "."));
            summary.put(key, sku + ";" + totalQty + ";" + basePrice + ";" + itemPrice + ";" + originalSize + ";" + sku);
        }
        precoBase = basePrice;
        precoFinalItem = itemPrice;
    }

    /**
     * For each roll with a positive price, takes the placement that fits across it with the
     * shorter advance. The cost is qty times price times the advance in metres; the cheapest roll
     * wins, and ties keep the narrower one. Example: 50x80 with prices 100, 120 and 150 costs 80
     * on the 60 roll (advance 0.8), 60 on the 90 roll and 75 on the 110 roll (advance 0.5). So the
     * 90 SKU is chosen with 0.5 linear metres per unit.
     */
    public void fineArtGf(String sku60, String sku90, String sku110, String originalSize, int qty) {
        double menorTotal = Double.MAX_VALUE;
        String skuEscolhido = null;
        double precoEscolhido = 0;
        double avancoEscolhido = 0;

        double[][] rolos = {
            {60, parsePriceSafe(sku60)},
            {90, parsePriceSafe(sku90)},
            {110, parsePriceSafe(sku110)}
        };

        String[] skus = {sku60, sku90, sku110};

        for (int i = 0; i < rolos.length; i++) {
            double larguraRolo = rolos[i][0];
            double preco = rolos[i][1];
            String sku = skus[i];

            if (preco <= 0) continue;

            Double avanco = null;
            if (width <= larguraRolo) avanco = length;
            // The rotated placement is used when the length fits across the roll and gives a
            // shorter advance than the unrotated one.
            if (length <= larguraRolo && (avanco == null || width < avanco)) avanco = width;

            if (avanco != null) {
                double qtdAvanco = avanco / 100.0;
                double total = qty * preco * qtdAvanco;

                if (total < menorTotal) {
                    menorTotal = total;
                    skuEscolhido = sku;
                    precoEscolhido = preco;
                    avancoEscolhido = qtdAvanco;
                }
            }
        }

        // When no roll fits or has a price, the item is zeroed and nothing is added to the
        // summary.
        if (skuEscolhido == null) {
            precoFinalItem = 0;
            precoBase = 0;
            return;
        }

        // consolida receives the undivided list price from the index, because soma applies the
        // store divisor itself.
        precoFinalItem = menorTotal / storeMultiplier;
        precoBase = precoEscolhido / storeMultiplier;
        consolida(originalSize, skuEscolhido, qty * avancoEscolhido, originalSize, "", "");
    }

    // Método auxiliar para evitar NumberFormatException
    private double parsePriceSafe(String sku) {
        // An unknown SKU yields 0, which makes fineArtGf skip that roll.
        String valor = ListaHashMap.getPriceIndice(sku);
        return (valor != null && !valor.isEmpty()) ? Double.parseDouble(valor) : 0.0;
    }

    // Método para encontrar o melhor preço com segurança
    private double getMelhorPreco(double total60, double total90, double total110) {
        // Totals that are not positive count as missing; the result is 0 when none is positive.
        double menor = Double.MAX_VALUE;
        if (total60 > 0) menor = Math.min(menor, total60);
        if (total90 > 0) menor = Math.min(menor, total90);
        if (total110 > 0) menor = Math.min(menor, total110);
        return (menor != Double.MAX_VALUE) ? menor / storeMultiplier : 0.0;
    }
    
    /**
     * Chooses the roll by the longer side. Up to 60, the 60 roll is used with the shorter side as
     * the advance. Longer pieces prefer 110 above 90 and 90 between 60 and 90, then fall back to
     * narrower rolls; the 60 roll is allowed only when the shorter side is at most 60. At most one
     * branch records an entry through consolida.
     */
    public void fineArtGf1(String sku60, String sku90, String sku110, String originalSize, int qty) {
        String skuPreciPrecoFinalItem = null;
        
        // Converter os preços para double apenas se houver um valor
        double price60 = parsePriceSafe(sku60);
        double price90 = parsePriceSafe(sku90);
        double price110 = parsePriceSafe(sku110);
        
        double total60 = 0.0, total90 = 0.0, total110 = 0.0;

        double menor = Math.min(width, length);
        double maior = Math.max(width, length);

        // Verifica se há algum preço válido antes de continuar
        if (price60 <= 0 && price90 <= 0 && price110 <= 0) {
            precoFinalItem = 0; // Nenhum preço disponível
            precoBase = 0; // Nenhum preço disponível
            return;
        }

        if (maior <= 60 && price60 > 0) {
            total60 = qty * price60 * (menor / 100);
            skuPreciPrecoFinalItem = sku60;
            precoBase = price60;
            consolida(originalSize, skuPreciPrecoFinalItem, qty * (menor / 100), originalSize, "", "");
        } else if (maior > 60 && maior <= 90) {
            if (price90 > 0) {
                total90 = qty * price90 * (maior / 100);
                skuPreciPrecoFinalItem = sku90;
                precoBase = price90;
                consolida(originalSize, skuPreciPrecoFinalItem, qty * (maior / 100), originalSize, "", "");
            } else if (price60 > 0 && menor <= 60) {
                total60 = qty * price60 * (maior / 100);
                skuPreciPrecoFinalItem = sku60;
                precoBase = price60;
                consolida(originalSize, skuPreciPrecoFinalItem, qty * (maior / 100), originalSize, "", "");
            }
        } else if (maior > 90 && maior <= 110) {
            if (price110 > 0) {
                total110 = qty * price110 * (menor / 100);
                skuPreciPrecoFinalItem = sku110;
                precoBase = price110;
                consolida(originalSize, skuPreciPrecoFinalItem, qty * (maior / 100), originalSize, "", "");
            } else if (price90 > 0) {
                total90 = qty * price90 * (maior / 100);
                skuPreciPrecoFinalItem = sku90;
                precoBase = price90;
                consolida(originalSize, skuPreciPrecoFinalItem, qty * (maior / 100), originalSize, "", "");
            } else if (price60 > 0 && menor <= 60) {
                total60 = qty * price60 * (maior / 100);
                skuPreciPrecoFinalItem = sku60;
                precoBase = price60;
                consolida(originalSize, skuPreciPrecoFinalItem, qty * (maior / 100), originalSize, "", "");
            }
        } else if (maior > 110) {
            if (price110 > 0) {
                total110 = qty * price110 * (maior / 100);
                skuPreciPrecoFinalItem = sku110;
                precoBase = price110;
                consolida(originalSize, skuPreciPrecoFinalItem, qty * (maior / 100), originalSize, "", "");
            } else if (price90 > 0) {
                total90 = qty * price90 * (maior / 100);
                skuPreciPrecoFinalItem = sku90;
                precoBase = price90;
                consolida(originalSize, skuPreciPrecoFinalItem, qty * (maior / 100), originalSize, "", "");
            } else if (price60 > 0 && menor <= 60) {
                total60 = qty * price60 * (maior / 100);
                skuPreciPrecoFinalItem = sku60;
                precoBase = price60;
                consolida(originalSize, skuPreciPrecoFinalItem, qty * (maior / 100), originalSize, "", "");
            }
        }

        // At most one total is non-zero, so this is that total divided by storeMultiplier, or 0
        // when no branch matched.
        precoFinalItem = getMelhorPreco(total60, total90, total110);
        precoBase /= storeMultiplier;
    }

    /**
     * These are the last priced item's values, not the cart total.
     */
    public  double getPrecoFinal() {
        return precoFinalItem;
    }
    
    public  double getPrecoBase() {
        return precoBase;
    }

    /**
     * Only these five names give an extra charge; any other value returns null and no extra is
     * recorded.
     */
    private String getExtraServiceSku(String extraService) {
        return switch (extraService) {
            case "Adesivo" -> "A00";
            case "Pet" -> "L01";
            case "FoamBranco" -> "F00";
            case "FoamPreto" -> "F01";
            case "Ima" -> "I01";
            default -> null;
        };
    }

    /**
     * Recomputes from scratch on every call by summing field 3 of each entry, reading a comma as
     * the decimal separator. Resetting the field first keeps repeated calls from double counting.
     */
    public double getTotalPrice() {
        totalPrice = 0;
        for (String value : summary.values()) {
            String[] parts = value.split(";");
            double itemPrice = Double.parseDouble(parts[3].replace(",", "."));
            totalPrice += itemPrice;
        }
        return totalPrice;
    }

    /**
     * Always 0.0: the field is final and assigned only in the constructor.
     */
    public double getUnitPrice() {
        return unitPrice;
    }

    public Map<String, String> getSummary() {
        return new HashMap<>(summary); // Retorna uma cópia para evitar modificações externas
    }
}
