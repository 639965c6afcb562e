/*
 * Lists the Bloco X files of one type still marked as not sent, oldest reference date first, as
 * EnvioBlocoX objects, through a shared instance.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoArquivoBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class EnvioBlocoXRN {

	private static final EnvioBlocoXRN instance = new EnvioBlocoXRN();

	public static EnvioBlocoXRN getInstance() {
		return instance;
	}

	public List<EnvioBlocoX> buscarListaPendentesEnvio(TipoArquivoBlocoX tipo) {
		List<EnvioBlocoX> envios = new ArrayList<>();
		// Sorting by id after the date makes the order of same-date files repeatable. tipo is
		// matched by constant name, so a null tipo throws NullPointerException.
		for (MapResultSet linha : ConnectionSql.consulta(
				"SELECT datareferencia, arquivo FROM envioblocox WHERE tipo = ? AND NOT enviado ORDER BY datareferencia, id", tipo.name())) {
			envios.add(new EnvioBlocoX((LocalDate) linha.get("datareferencia"), (String) linha.get("arquivo")));
		}
		return envios;
	}
}
