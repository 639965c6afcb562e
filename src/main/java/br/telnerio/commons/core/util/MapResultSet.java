package br.telnerio.commons.core.util;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Uma linha de uma consulta, coluna -> valor
 */
public class MapResultSet extends HashMap<String, Object> {

	public BigDecimal getBigDecimal(String chave) {
		BigDecimal valor = (BigDecimal) get(chave);
		return valor == null ? BigDecimal.ZERO : valor;
	}
}
