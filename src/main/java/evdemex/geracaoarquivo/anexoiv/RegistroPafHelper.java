/*
 * Dumps database rows for each PAF record group into tmp/<name>.rpf files, for a date range and
 * optionally one ECF serial and a product list. Every export goes through exporta. exporta builds
 * a select * with the serial filter placed first when it applies, tags each row with ishashvalido,
 * and serializes the table name, row count and rows. exportarMovimentoEcfLocal runs the full
 * sequence. exportarRegistrosR covers only the r1 to r7 group and is also what RegistroPafR calls.
 */
package evdemex.geracaoarquivo.anexoiv;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import evdemex.ParametrosArquivoPaf;

public class RegistroPafHelper {

	private final LocalDate dataInicial;
	private final LocalDate dataFinal;
	private final List<Long> idProdutos;
	private final String numeroSerie;
	private final ParametrosArquivoPaf param;

	/**
	 * idProdutos and param may be null. RegistroPafR passes both as null, so such an instance may
	 * only call exportarRegistrosR, because the full export calls param.getVersaoER.
	 */
	public RegistroPafHelper(LocalDate dataInicial, LocalDate dataFinal, List<Long> idProdutos, String numeroSerie, ParametrosArquivoPaf param) {
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
		this.idProdutos = idProdutos;
		this.numeroSerie = numeroSerie;
		this.param = param;
	}

	public void exportarMovimentoEcfSemComunicacaoServidor() {
		// Delegates unchanged to the local export.
		exportarMovimentoEcfLocal();
	}

	public void exportarMovimentoEcfLocal() {
		// filtroSerie is null here, so this group ignores the ECF serial even when one is set.
		exporta("a2", "totdiameiopgto", null, "data between ? and ?", dataInicial, dataFinal);

		// A null or empty product list exports all products and stock balances; otherwise both are
		// limited to the given ids.
		if (Util.collectionNullOrEmpty(idProdutos)) {
			exporta("p2", "produto", null, "true");
			exporta("e2", "saldoestoquepaf", null, "true");
		} else {
			// One placeholder per id: three ids give id in (?, ?, ?). The same text filters
			// products directly and, through a subquery, filters stock rows by product code.
			String filtroProdutos = "id in (" + String.join(", ", Collections.nCopies(idProdutos.size(), "?")) + ")";
			exporta("p2", "produto", null, filtroProdutos, idProdutos.toArray());
			exporta("e2", "saldoestoquepaf", null, "codigoproduto in (select codigo from produto where " + filtroProdutos + ")", idProdutos.toArray());
		}
		// For version 0205 the e3 rows come from controle, keyed by numeroecf. Any other version
		// reads registroe3paf, keyed by ecfserie. Both take every row up to dataFinal, with no
		// lower bound.
		if (param.getVersaoER().equals("0205")) {
			exporta("e3", "controle", "numeroecf = ?", "cast(datahoraestoque as date) <= ?", dataFinal);
		} else {
			exporta("e3", "registroe3paf", "ecfserie = ?", "cast(datahora as date) <= ?", dataFinal);
		}

		exporta("d2", "dav", "ecfserie = ?", "data between ? and ?", dataInicial, dataFinal);
		// d3 and d4 reach the serial only through a subquery on dav. With no serial, they export
		// all rows in the date range.
		exporta("d3", "davitem", "codigodav in (select codigo from dav where ecfserie = ?)", "datainclusao between ? and ?", dataInicial, dataFinal);
		exporta("d4", "logitem", "codigodav in (select codigo from dav where ecfserie = ?)", "cast(datahoraalteracao as date) between ? and ?", dataInicial, dataFinal);

		exportarRegistrosR();

		// The j groups ignore the serial, and for operacao and item they keep only rows with
		// tipodocumento set.
		exporta("j1m", "operacao", null, "tipodocumento is not null and data between ? and ?", dataInicial, dataFinal);
		exporta("j1n", "notafiscal", null, "emissao between ? and ?", dataInicial, dataFinal);
		exporta("j2m", "item", null, "tipodocumento is not null and data between ? and ?", dataInicial, dataFinal);
		exporta("j2n", "notafiscalitem", null, "emissao between ? and ?", dataInicial, dataFinal);

		exporta("h2", "idtitadqecfcre", "numeroserie = ?", "data between ? and ?", dataInicial, dataFinal);
	}

	/**
	 * Package-private so RegistroPafR, in the same package, can run only this group.
	 */
	void exportarRegistrosR() {
		exporta("r1", "ecf", "numeroserie = ?", "true");
		exporta("r2", "reducaoz", "numeroserie = ?", "data between ? and ?", dataInicial, dataFinal);
		// A totalizer is matched to its reduction by serial and crz, so only totalizers whose
		// reduction falls in the date range are exported.
		exporta("r3", "totalizadorreducaoz", "numeroserie = ?", "exists (select 1 from reducaoz r where r.numeroserie = totalizadorreducaoz.numeroserie"
			+ " and r.crz = totalizadorreducaoz.crz and r.data between ? and ?)", dataInicial, dataFinal);
		exporta("r4", "operacao", "ecfserie = ?", "coo is not null and data between ? and ?", dataInicial, dataFinal);
		exporta("r5", "item", "ecfserie = ?", "coo is not null and data between ? and ?", dataInicial, dataFinal);
		exporta("r6", "documentoecf", "ecfserie = ?", "cast(datahora as date) between ? and ?", dataInicial, dataFinal);
		// Payments are dated through their operation: the range is checked on operacao.data, not
		// on the payment row.
		exporta("r7", "pagamento", "ecfserie = ?", "coo is not null and idoperacao in (select id from operacao where data between ? and ?)", dataInicial, dataFinal);
	}

	/**
	 * The serial clause is added only when filtroSerie is non-null and numeroSerie is non-empty.
	 * The serial then goes to index 0 because its placeholder comes before the filter's. Example:
	 * r2 with serial X runs numeroserie = ? and data between ? and ? order by id with [X,
	 * dataInicial, dataFinal].
	 */
	private void exporta(String arquivo, String tabela, String filtroSerie, String filtro, Object... parametros) {
		// Copied into an ArrayList because Arrays.asList is fixed-size and the serial may need
		// inserting.
		List<Object> valores = new ArrayList<>(Arrays.asList(parametros));
		String sql = "select * from " + tabela + " where ";
		if (filtroSerie != null && !Util.stringNullOrEmpty(numeroSerie)) {
			sql += filtroSerie + " and ";
			valores.add(0, numeroSerie);
		}
		// order by id keeps the dump order repeatable, so every exported table must have an id
		// column.
		List<MapResultSet> linhas = ConnectionSql.consulta(sql + filtro + " order by id", valores.toArray());
		for (MapResultSet linha : linhas) {
			// Each row is tagged with ConnectionSql.isHashValido before writing, so readers get
			// the check result alongside the columns.
			linha.put("ishashvalido", ConnectionSql.isHashValido(linha));
		}

		// tmp is resolved against the working directory. mkdirs does nothing if the folder exists,
		// and FileOutputStream overwrites an earlier file of the same name.
		File pasta = new File("tmp");
		pasta.mkdirs();
		try (ObjectOutputStream saida = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(new File(pasta, arquivo + ".rpf"))))) {
			// The order table name, count, rows is exactly what
			// AbstractLeRegistroPaf.gerarRegistro reads back.
			saida.writeUTF(tabela);
			saida.writeInt(linhas.size());
			for (MapResultSet linha : linhas) {
				saida.writeObject(linha);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
