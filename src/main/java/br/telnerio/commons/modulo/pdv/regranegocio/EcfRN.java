/*
 * Lists the ECFs registered under a branch CNPJ, wrapping each serial number in a new Ecf. It
 * works through one shared instance whose constructor is private.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;

import java.util.ArrayList;
import java.util.List;

public class EcfRN {

	private static final EcfRN instance = new EcfRN();

	public static EcfRN getInstance() {
		return instance;
	}

	private EcfRN() {
	}

	public List<Ecf> buscarListaEcfPorFilial(String cnpj) {
		List<Ecf> ecfs = new ArrayList<>();
		// The list is created before the query, so a branch with no ECFs gets an empty list, never
		// null.
		for (MapResultSet linha : ConnectionSql.consulta("SELECT numeroserie FROM ecf WHERE cnpjusuario = ?", cnpj)) {
			Ecf ecf = new Ecf();
			ecf.setNumeroSerie((String) linha.get("numeroserie"));
			ecfs.add(ecf);
		}
		return ecfs;
	}
}
