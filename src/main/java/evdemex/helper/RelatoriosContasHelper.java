/*
 * Builds a plain-text report, as a list of lines, of client accounts or tables not yet closed,
 * read from the local contacliente and contaclienteitem tables. For each open account it lists
 * every item with quantity, unit price and line total, followed by the account total. The report
 * ends with the number of open accounts and the sum of their totals. isConta selects the word
 * Conta or Mesa for every label.
 */
package evdemex.helper;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Relatorio das contas (ou mesas) de cliente em aberto, da copia local das contas
 */
public class RelatoriosContasHelper {

	private static final String SEPARADOR = "----------------------------------------";

	public List<String> relatorioContasEmAberta(boolean naoGerarSemContasEmAberto, boolean isConta) {
		List<String> relatorio = new ArrayList<>();
		List<MapResultSet> contas = ConnectionSql.consulta("SELECT * FROM contacliente WHERE fechada = FALSE ORDER BY numero");
		// With no open accounts and the flag set, the caller gets an empty list. Without the flag
		// the report is still built, with a "Nenhuma" line.
		if (contas.isEmpty() && naoGerarSemContasEmAberto) {
			return relatorio;
		}
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols(Locale.forLanguageTag("pt-BR"));
		DecimalFormat formatoValor = new DecimalFormat("#,##0.00", simbolos);
		DecimalFormat formatoQuantidade = new DecimalFormat("#,##0.###", simbolos);
		String tipo = isConta ? "Conta" : "Mesa";
		relatorio.add(tipo + "s em aberto");
		relatorio.add(SEPARADOR);
		BigDecimal totalGeral = BigDecimal.ZERO;
		for (MapResultSet conta : contas) {
			relatorio.add(tipo + " " + conta.get("numero") + " aberta em " + Util.formataDataHora((LocalDateTime) conta.get("dataabertura"), "dd/MM/yyyy HH:mm"));
			relatorio.add(String.format("%-18s%7s%7s%8s", "Produto", "Qtd", "Unit.", "Total"));
			BigDecimal totalConta = BigDecimal.ZERO;
			for (MapResultSet item : ConnectionSql.consulta("SELECT * FROM contaclienteitem WHERE idcontacliente = ? ORDER BY id", conta.get("id"))) {
				// Each line is rounded half-even to cents before it is added, so 0.333 times 3.00
				// gives 0.999, which becomes 1.00.
				BigDecimal total = item.getBigDecimal("quantidade").multiply(item.getBigDecimal("preco")).setScale(2, RoundingMode.HALF_EVEN);
				totalConta = totalConta.add(total);
				// Code and description are cut to 18 columns; with 7, 7 and 8 more the line has
				// the 40 characters of SEPARADOR.
				relatorio.add(String.format("%-18.18s%7s%7s%8s", item.get("codigoproduto") + " " + item.get("descricao"),
						formatoQuantidade.format(item.getBigDecimal("quantidade")), formatoValor.format(item.getBigDecimal("preco")), formatoValor.format(total)));
			}
			// 32 plus 8 columns also gives 40, so the total lines up under the item Total column.
			relatorio.add(String.format("%-32s%8s", "Total da " + tipo.toLowerCase(), formatoValor.format(totalConta)));
			relatorio.add(SEPARADOR);
			totalGeral = totalGeral.add(totalConta);
		}
		if (contas.isEmpty()) {
			relatorio.add("Nenhuma " + tipo.toLowerCase() + " em aberto");
			relatorio.add(SEPARADOR);
		}
		// This summary is always the last line; with no accounts it reads 0 and 0,00.
		relatorio.add(String.format("%-32s%8s", tipo + "s em aberto: " + contas.size(), formatoValor.format(totalGeral)));
		return relatorio;
	}
}
