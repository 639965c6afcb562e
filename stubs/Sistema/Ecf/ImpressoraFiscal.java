// Stand-in for the fiscal printer (ECF): identity and counters in ecf/estado.properties, printed documents in its journal (MFD) ecf/mfd.txt.
package Sistema.Ecf;

import Sistema.Model.DadosUltimaReducaoZ;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;

public class ImpressoraFiscal {

	private static final String SEPARADOR = "================================================";
	private static final DateTimeFormatter FORMATO = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
	private static final String CUPOM = "CUPOM FISCAL";
	private static final String TOTAL = "TOTAL R$ ";
	private static final String[] PADRAO = { "numeroserie", "EM000000000000000001", "marca", "EVDEMEX", "modelo", "EM-1000",
			"tipo", "ECF-IF", "letramfadicional", " ", "codigonacional", "000000", "coo", "0", "ccf", "0", "gnf", "0", "grg", "0",
			"cdc", "0", "cro", "1", "crz", "0", "grandetotal", "0.00", "ligada", "true" };

	private final Path arquivoEstado = Paths.get(Util.getArquivo("ecf", "estado.properties"));
	private final Path jornal = Paths.get(Util.getArquivo("ecf", "mfd.txt"));
	private Properties estado;
	private String mensagemErro;
	private BigDecimal valorCupomAtual = BigDecimal.ZERO;

	public String getMensagemErro() {
		return mensagemErro;
	}

	public void setMensagemErro(String mensagemErro) {
		this.mensagemErro = mensagemErro;
	}

	public synchronized LocalDateTime getDataHora() {
		return isLigada() ? agora() : null;
	}

	public synchronized String getNumeroSerie() {
		return identificacao("numeroserie");
	}

	public synchronized String getMarca() {
		return identificacao("marca");
	}

	public synchronized String getModelo() {
		return identificacao("modelo");
	}

	public synchronized String getTipo() {
		return identificacao("tipo");
	}

	public synchronized String getLetraMFAdicional() {
		return identificacao("letramfadicional");
	}

	public synchronized String getCodigoNacional() {
		return identificacao("codigonacional");
	}

	/** COO do ultimo documento somado ao incremento: 1 = o COO do proximo documento */
	public synchronized int getCOO(int incremento) {
		return leContador("coo") + incremento;
	}

	public synchronized int getCCF() {
		return leContador("ccf");
	}

	public synchronized int getGNF() {
		return leContador("gnf");
	}

	public synchronized int getGRG() {
		return leContador("grg");
	}

	public synchronized BigDecimal getGrandeTotal() {
		return isLigada() ? new BigDecimal(estado.getProperty("grandetotal")) : null;
	}

	public boolean isTemFuncaoAcrescimoItem() {
		return true;
	}

	public String getEncodeGeracaoArquivo() {
		return "ISO-8859-1";
	}

	/** Nome do arquivo do Ato COTEPE 17/04: codigo nacional, 5 ultimos digitos do numero de serie e data (ddMMyy) */
	public synchronized String getArquivoAtoCotepe1704(int tipo) {
		carrega();
		String serie = estado.getProperty("numeroserie");
		return estado.getProperty("codigonacional") + serie.substring(serie.length() - 5)
				+ Util.formataDataHora(agora(), "ddMMyy") + ".TXT";
	}

	public synchronized boolean imprimeLeituraX() {
		if (!isLivre()) {
			return false;
		}
		List<String> linhas = new ArrayList<>();
		linhas.add("CRO: " + estado.getProperty("cro") + "  CRZ: " + estado.getProperty("crz"));
		linhas.add("CCF: " + estado.getProperty("ccf") + "  GNF: " + estado.getProperty("gnf") + "  GRG: " + estado.getProperty("grg")
				+ "  CDC: " + estado.getProperty("cdc"));
		int movimento = contador("crz") + 1;
		linhas.add("VENDA BRUTA DO MOVIMENTO: " + formata(somaCupons(d -> d.contadores.get("CRZ") == movimento)));
		linhas.add("GRANDE TOTAL: " + formata(new BigDecimal(estado.getProperty("grandetotal"))));
		imprime("LEITURA X", linhas, "gnf");
		return true;
	}

	public synchronized boolean imprimeMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean completa) {
		if (!isLivre()) {
			return false;
		}
		List<String> linhas = linhasMemoriaFiscal(d -> !d.dataHora.toLocalDate().isBefore(dataInicial)
				&& !d.dataHora.toLocalDate().isAfter(dataFinal), completa);
		linhas.add(0, "PERIODO: " + Util.formataData(dataInicial, "dd/MM/yyyy") + " A " + Util.formataData(dataFinal, "dd/MM/yyyy"));
		imprime("LEITURA DA MEMORIA FISCAL " + (completa ? "COMPLETA" : "SIMPLIFICADA"), linhas, "gnf");
		return true;
	}

	public synchronized boolean imprimeMemoriaFiscalPorReducao(int crzInicial, int crzFinal, boolean completa) {
		if (!isLivre()) {
			return false;
		}
		List<String> linhas = linhasMemoriaFiscal(d -> d.contadores.get("CRZ") >= crzInicial && d.contadores.get("CRZ") <= crzFinal, completa);
		linhas.add(0, String.format("CRZ: %04d A %04d", crzInicial, crzFinal));
		imprime("LEITURA DA MEMORIA FISCAL " + (completa ? "COMPLETA" : "SIMPLIFICADA"), linhas, "gnf");
		return true;
	}

	public synchronized boolean imprimeRelatorioGerencial(String codigo, List<String> linhas) {
		if (!isLivre()) {
			return false;
		}
		List<String> relatorio = new ArrayList<>(linhas);
		relatorio.add(0, "RELATORIO " + codigo);
		imprime("RELATORIO GERENCIAL", relatorio, "gnf", "grg");
		return true;
	}

	public synchronized boolean isCupomAberto() {
		return isLigada() && estado.containsKey("cupom.coo");
	}

	public synchronized boolean abreCupom(String cpfCnpj) {
		if (!isLivre()) {
			return false;
		}
		imprime(CUPOM, Util.stringNullOrEmpty(cpfCnpj) ? List.of() : List.of("CPF/CNPJ CONSUMIDOR: " + cpfCnpj), "ccf");
		estado.setProperty("cupom.coo", estado.getProperty("coo"));
		estado.setProperty("cupom.itens", "0");
		grava();
		return true;
	}

	public synchronized boolean vendeItem(String codigo, String descricao, String aliquota, BigDecimal quantidade, BigDecimal precoUnitario,
			BigDecimal desconto, BigDecimal acrescimo, String unidade) {
		if (!verificaCupom(false)) {
			return false;
		}
		int numero = contador("cupom.itens") + 1;
		BigDecimal total = quantidade.multiply(precoUnitario).setScale(2, RoundingMode.HALF_UP).subtract(desconto).add(acrescimo);
		List<String> linhas = new ArrayList<>();
		linhas.add(String.format("%03d %s %s", numero, codigo, descricao));
		linhas.add(quantidade.stripTrailingZeros().toPlainString() + " " + unidade + " X " + formata(precoUnitario) + " " + aliquota);
		if (desconto.signum() != 0) {
			linhas.add("DESCONTO ITEM -" + formata(desconto));
		}
		if (acrescimo.signum() != 0) {
			linhas.add("ACRESCIMO ITEM +" + formata(acrescimo));
		}
		linhas.add("VALOR ITEM " + formata(total));
		escreveJornal(linhas);
		estado.setProperty("cupom.itens", String.valueOf(numero));
		estado.setProperty("cupom.item." + numero, total.toPlainString());
		grava();
		return true;
	}

	public synchronized boolean cancelaItem(int numeroItem) {
		if (!verificaCupom(false)) {
			return false;
		}
		String valor = (String) estado.remove("cupom.item." + numeroItem);
		if (valor == null) {
			return erro("Item " + numeroItem + " inexistente ou já cancelado");
		}
		escreveJornal(List.of(String.format("CANCELAMENTO ITEM %03d -%s", numeroItem, formata(new BigDecimal(valor)))));
		grava();
		return true;
	}

	public synchronized boolean iniciaFechamento(BigDecimal desconto, BigDecimal acrescimo) {
		if (!verificaCupom(false)) {
			return false;
		}
		BigDecimal total = valorItens().subtract(desconto).add(acrescimo);
		escreveJornal(List.of("SUBTOTAL R$ " + formata(valorItens()), "DESCONTO -" + formata(desconto), "ACRESCIMO +" + formata(acrescimo),
				TOTAL + formata(total)));
		estado.setProperty("cupom.total", total.toPlainString());
		estado.setProperty("cupom.pago", "0");
		grava();
		return true;
	}

	public synchronized boolean efetuaPagamento(String finalizador, BigDecimal valor) {
		if (!verificaCupom(true)) {
			return false;
		}
		escreveJornal(List.of(finalizador + " " + formata(valor)));
		estado.setProperty("cupom.pago", new BigDecimal(estado.getProperty("cupom.pago")).add(valor).toPlainString());
		grava();
		return true;
	}

	public synchronized boolean fechaCupom(String mensagem) {
		if (!verificaCupom(true)) {
			return false;
		}
		BigDecimal total = new BigDecimal(estado.getProperty("cupom.total"));
		BigDecimal troco = new BigDecimal(estado.getProperty("cupom.pago")).subtract(total);
		List<String> linhas = new ArrayList<>();
		if (troco.signum() > 0) {
			linhas.add("TROCO R$ " + formata(troco));
		}
		if (!Util.stringNullOrEmpty(mensagem)) {
			linhas.addAll(Arrays.asList(mensagem.split("\n")));
		}
		escreveJornal(linhas);
		estado.setProperty("grandetotal", new BigDecimal(estado.getProperty("grandetotal")).add(total).toPlainString());
		estado.setProperty("ultimocupom.coo", estado.getProperty("cupom.coo"));
		estado.setProperty("ultimocupom.total", total.toPlainString());
		estado.keySet().removeIf(chave -> chave.toString().startsWith("cupom."));
		grava();
		return true;
	}

	public synchronized boolean cancelaCupomFiscalFechado() {
		if (!isLivre()) {
			return false;
		}
		if (!estado.containsKey("ultimocupom.coo")) {
			return erro("Não há cupom fiscal a cancelar");
		}
		List<String> linhas = List.of(String.format("COO DO CUPOM: %06d", contador("ultimocupom.coo")),
				"VALOR CANCELADO R$ " + formata(new BigDecimal(estado.getProperty("ultimocupom.total"))));
		estado.remove("ultimocupom.coo");
		estado.remove("ultimocupom.total");
		imprime("CANCELAMENTO DE CUPOM FISCAL", linhas);
		return true;
	}

	public synchronized void inicializaTotalizadoresCupomFiscal() {
		valorCupomAtual = BigDecimal.ZERO;
	}

	public synchronized void atualizaValorCupomAtual() {
		valorCupomAtual = BigDecimal.ZERO;
		if (isCupomAberto()) {
			valorCupomAtual = estado.containsKey("cupom.total") ? new BigDecimal(estado.getProperty("cupom.total")) : valorItens();
		}
	}

	public synchronized BigDecimal getValorCupomAtual() {
		return valorCupomAtual;
	}

	public synchronized boolean leMFDPorData(LocalDate dataInicial, LocalDate dataFinal, String arquivo) {
		return escreveEspelho(d -> !d.dataHora.toLocalDate().isBefore(dataInicial) && !d.dataHora.toLocalDate().isAfter(dataFinal), arquivo);
	}

	public synchronized boolean leMFDPorCOO(int cooInicial, int cooFinal, Integer numeroUsuario, String arquivo) {
		return escreveEspelho(d -> d.contadores.get("COO") >= cooInicial && d.contadores.get("COO") <= cooFinal, arquivo);
	}

	public boolean geraAtoCotepe1704PorCoo() {
		return true;
	}

	public synchronized boolean geraAtoCotepe1704PorData(int tipo, LocalDate dataInicial, LocalDate dataFinal, String arquivo) {
		return escreveAtoCotepe1704(d -> !d.dataHora.toLocalDate().isBefore(dataInicial) && !d.dataHora.toLocalDate().isAfter(dataFinal),
				"D" + Util.formataData(dataInicial, "yyyyMMdd") + Util.formataData(dataFinal, "yyyyMMdd"), arquivo);
	}

	public synchronized boolean geraAtoCotepe1704PorCOO(int tipo, int cooInicial, int cooFinal, String arquivo) {
		return escreveAtoCotepe1704(d -> d.contadores.get("COO") >= cooInicial && d.contadores.get("COO") <= cooFinal,
				String.format("C%08d%08d", cooInicial, cooFinal), arquivo);
	}

	public synchronized boolean downloadMFD(String arquivo) {
		if (!isLigada()) {
			return false;
		}
		try {
			Files.write(Paths.get(arquivo), Files.exists(jornal) ? Files.readAllBytes(jornal) : new byte[0]);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return true;
	}

	public synchronized boolean downloadMF(String arquivo) {
		if (!isLigada()) {
			return false;
		}
		List<String> linhas = new ArrayList<>();
		for (String chave : new String[] { "numeroserie", "letramfadicional", "tipo", "marca", "modelo", "codigonacional" }) {
			linhas.add(chave.toUpperCase() + ": " + estado.getProperty(chave));
		}
		linhas.addAll(linhasMemoriaFiscal(d -> true, true));
		escreve(arquivo, linhas, StandardCharsets.UTF_8);
		return true;
	}

	/** Refaz o grande total somando os cupons fiscais da MFD */
	public synchronized boolean refazGrandeTotal() {
		if (!isLivre()) {
			return false;
		}
		estado.setProperty("grandetotal", somaCupons(d -> true).toPlainString());
		grava();
		return true;
	}

	public synchronized DadosUltimaReducaoZ getDadosUltimaReducaoZ() {
		if (!isLigada()) {
			return null;
		}
		return new DadosUltimaReducaoZ(contador("cro"), contador("crz"), somaCupons(d -> d.contadores.get("CRZ") == contador("crz")),
				contador("cro"));
	}

	private List<String> linhasMemoriaFiscal(Predicate<Documento> filtro, boolean completa) {
		Map<String, BigDecimal> movimentos = new LinkedHashMap<>();
		for (Documento documento : leJornal()) {
			if (documento.total != null && filtro.test(documento)) {
				movimentos.merge(String.format("CRZ:%04d %s", documento.contadores.get("CRZ"), Util.formataData(documento.dataHora.toLocalDate(),
						"dd/MM/yyyy")), documento.total, BigDecimal::add);
			}
		}
		List<String> linhas = new ArrayList<>();
		if (completa) {
			movimentos.forEach((movimento, valor) -> linhas.add(movimento + " VENDA BRUTA: " + formata(valor)));
		}
		linhas.add("VENDA BRUTA DO PERIODO: " + formata(movimentos.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add)));
		linhas.add("CRO: " + estado.getProperty("cro") + "  CRZ: " + estado.getProperty("crz"));
		linhas.add("GRANDE TOTAL: " + formata(new BigDecimal(estado.getProperty("grandetotal"))));
		return linhas;
	}

	private BigDecimal somaCupons(Predicate<Documento> filtro) {
		return leJornal().stream().filter(d -> d.total != null && filtro.test(d)).map(d -> d.total).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	private boolean escreveEspelho(Predicate<Documento> filtro, String arquivo) {
		if (!isLigada()) {
			return false;
		}
		List<String> linhas = new ArrayList<>();
		for (Documento documento : leJornal()) {
			if (filtro.test(documento)) {
				linhas.add(SEPARADOR);
				linhas.addAll(documento.linhas);
			}
		}
		escreve(arquivo, linhas, StandardCharsets.UTF_8);
		return true;
	}

	/** Registros no leiaute do Ato COTEPE 17/04: E01 (ECF e intervalo), E14 (cupom fiscal) e E16 (demais documentos) */
	private boolean escreveAtoCotepe1704(Predicate<Documento> filtro, String intervalo, String arquivo) {
		if (!isLigada()) {
			return false;
		}
		String ecf = String.format("%-20s%-1s%-20s", estado.getProperty("numeroserie"), estado.getProperty("letramfadicional"),
				estado.getProperty("modelo"));
		List<String> linhas = new ArrayList<>();
		linhas.add("E01" + ecf + String.format("%-7s%-20s%-6s%04d%04d", estado.getProperty("tipo"), estado.getProperty("marca"),
				estado.getProperty("codigonacional"), contador("cro"), contador("crz")) + intervalo);
		for (Documento documento : leJornal()) {
			if (!filtro.test(documento)) {
				continue;
			}
			Map<String, Integer> contadores = documento.contadores;
			String dataHora = Util.formataDataHora(documento.dataHora, "yyyyMMddHHmmss");
			if (documento.titulo.equals(CUPOM)) {
				linhas.add("E14" + ecf + String.format("01%06d%06d%s%014d", contadores.get("CCF"), contadores.get("COO"), dataHora,
						documento.total == null ? 0 : documento.total.movePointRight(2).longValueExact()));
			} else {
				linhas.add("E16" + ecf + String.format("01%06d%06d%06d%04d%04d%-40s%s", contadores.get("COO"), contadores.getOrDefault("GNF", 0),
						contadores.getOrDefault("GRG", 0), contadores.getOrDefault("CDC", 0), contadores.get("CRZ"), documento.titulo, dataHora));
			}
		}
		escreve(arquivo, linhas, Charset.forName(getEncodeGeracaoArquivo()));
		return true;
	}

	/** Imprime um documento: soma os contadores, COO por ultimo, e o escreve na MFD */
	private void imprime(String titulo, List<String> linhas, String... contadores) {
		StringBuilder cabecalho = new StringBuilder(agora().format(FORMATO)).append(String.format(" CRZ:%04d", contador("crz") + 1));
		for (String chave : contadores) {
			estado.setProperty(chave, String.valueOf(contador(chave) + 1));
			cabecalho.append(String.format(" %s:%06d", chave.toUpperCase(), contador(chave)));
		}
		estado.setProperty("coo", String.valueOf(contador("coo") + 1));
		cabecalho.append(String.format(" COO:%06d", contador("coo")));
		grava();
		List<String> documento = new ArrayList<>(List.of(SEPARADOR, cabecalho.toString(), titulo));
		documento.addAll(linhas);
		escreveJornal(documento);
	}

	private List<Documento> leJornal() {
		List<Documento> documentos = new ArrayList<>();
		try {
			if (Files.exists(jornal)) {
				for (String linha : Files.readAllLines(jornal, StandardCharsets.UTF_8)) {
					if (linha.equals(SEPARADOR)) {
						documentos.add(new Documento());
					} else {
						documentos.get(documentos.size() - 1).adiciona(linha);
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return documentos;
	}

	private void escreveJornal(List<String> linhas) {
		try {
			Files.write(jornal, linhas, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void escreve(String arquivo, List<String> linhas, Charset charset) {
		try {
			Files.write(Paths.get(arquivo), linhas, charset);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private BigDecimal valorItens() {
		return estado.stringPropertyNames().stream().filter(chave -> chave.startsWith("cupom.item."))
				.map(chave -> new BigDecimal(estado.getProperty(chave))).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	private String identificacao(String chave) {
		return isLigada() ? estado.getProperty(chave) : null;
	}

	private int leContador(String chave) {
		return isLigada() ? contador(chave) : 0;
	}

	private int contador(String chave) {
		return Integer.parseInt(estado.getProperty(chave));
	}

	private boolean isLigada() {
		carrega();
		if (!Boolean.parseBoolean(estado.getProperty("ligada"))) {
			return erro("Impressora fiscal desligada ou sem comunicação");
		}
		return true;
	}

	/** Ligada e sem cupom fiscal aberto */
	private boolean isLivre() {
		if (!isLigada()) {
			return false;
		}
		if (estado.containsKey("cupom.coo")) {
			return erro("Cupom fiscal aberto");
		}
		return true;
	}

	/** Ligada, com cupom fiscal aberto e, quando pedido, com o fechamento iniciado */
	private boolean verificaCupom(boolean emFechamento) {
		if (!isLigada()) {
			return false;
		}
		if (!estado.containsKey("cupom.coo")) {
			return erro("Cupom fiscal não está aberto");
		}
		if (emFechamento && !estado.containsKey("cupom.total")) {
			return erro("Fechamento do cupom fiscal não iniciado");
		}
		return true;
	}

	private boolean erro(String mensagem) {
		mensagemErro = mensagem;
		return false;
	}

	private LocalDateTime agora() {
		return DataHoraFactory.getDataHora().truncatedTo(ChronoUnit.SECONDS);
	}

	private static String formata(BigDecimal valor) {
		return valor.setScale(2, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
	}

	private void carrega() {
		estado = new Properties();
		for (int i = 0; i < PADRAO.length; i += 2) {
			estado.setProperty(PADRAO[i], PADRAO[i + 1]);
		}
		if (!Files.exists(arquivoEstado)) {
			grava();
			return;
		}
		try (Reader reader = Files.newBufferedReader(arquivoEstado, StandardCharsets.UTF_8)) {
			estado.load(reader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void grava() {
		try (Writer writer = Files.newBufferedWriter(arquivoEstado, StandardCharsets.UTF_8)) {
			estado.store(writer, "Estado do ECF");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static class Documento {

		private final List<String> linhas = new ArrayList<>();
		private final Map<String, Integer> contadores = new HashMap<>();
		private LocalDateTime dataHora;
		private String titulo;
		private BigDecimal total;

		private void adiciona(String linha) {
			if (linhas.isEmpty()) {
				String[] campos = linha.split(" +");
				dataHora = LocalDateTime.parse(campos[0] + " " + campos[1], FORMATO);
				for (int i = 2; i < campos.length; i++) {
					contadores.put(campos[i].substring(0, 3), Integer.valueOf(campos[i].substring(4)));
				}
			} else if (linhas.size() == 1) {
				titulo = linha;
			} else if (titulo.equals(CUPOM) && linha.startsWith(TOTAL)) {
				total = new BigDecimal(linha.substring(TOTAL.length()).replace(',', '.'));
			}
			linhas.add(linha);
		}
	}
}
