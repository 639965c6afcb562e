/*
 * Returns the reducaoz row with the highest crz for an ECF serial number as a ReducaoZ, or null
 * when that ECF has none.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

public class ReducaoZRN {

	private static final ReducaoZRN instance = new ReducaoZRN();

	public static ReducaoZRN getInstance() {
		return instance;
	}

	private ReducaoZRN() {
	}

	public ReducaoZ getUltimaReducao(String numeroSerie) {
		MapResultSet linha = ConnectionSql.consultaUm("SELECT cro, crz, vendabruta FROM reducaoz WHERE numeroserie = ? ORDER BY crz DESC LIMIT 1",
				numeroSerie);
		if (linha == null) {
			return null;
		}
		// The Integer casts unbox into int, so a null cro or crz column throws
		// NullPointerException.
		return new ReducaoZ((Integer) linha.get("cro"), (Integer) linha.get("crz"), linha.getBigDecimal("vendabruta"));
	}
}
