/*
 * Drives the fiscal menu file exports against one fixed day of stored data and checks the text
 * files they write. The @BeforeAll method fills products, stock balances, a technical sheet,
 * sales, items, payments, reductions, documents and invoices through insere, which swaps the
 * marker S for the serial of the ECF under test. Each test opens an action on the UI thread, sets
 * its fields and presses F3 through gera, which checks the message naming the file and the
 * trailing EAD line. The tests then inspect record lines by their leading type code, and tests
 * that switch configuration flags put them back in finally blocks.
 */
package Requisitos.Control.MenuFiscal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Requisitos.TesteEcf;
import Requisitos.RN.GeracaoArquivo.AnexoIV.GeraRegistrosPaf;
import Requisitos.RN.MovimentoEcf;
import Requisitos.View.MenuFiscal.PafEcfRegistrosView;

import Sistema.View.JanelaSelecaoProduto;

import br.telnerio.commons.core.sql.ConnectionSql;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evdemex.ParametrosArquivoPaf;
import evdemex.geracaoarquivo.anexoiv.RegistroPafHelper;

class ArquivosPafTest extends TesteEcf {

	/**
	 * Every fixture row is dated this day, and each export is run from this day to itself.
	 */
	static final LocalDate DIA = LocalDate.of(2001, 3, 15);
	/**
	 * Column pairs shared by the sale, item and payment rows; ecfserie=S becomes the real serial
	 * in insere, and the empty ecfmfadicional value survives because insere splits with limit -1.
	 */
	static final String ECF = "ecfmodelo=MOD X;ecfmfadicional=;ecfproprietario=1;ecfserie=S;";
	/**
	 * Serial of the ECF under test; every row value written as S gets it, so those rows belong to
	 * this ECF.
	 */
	static String serie;

	/** Linha gravada pelo programa, "coluna=valor;...", S = serie do ECF */
	static long insere(String tabela, String colunas) {
		// Pairs are split on ';' and then on '=' with limit -1, so "ecfmfadicional=" gives an
		// empty value instead of a one-element array. A LinkedHashMap keeps column order, and a
		// column named twice keeps its last value, which the second sale row uses to override
		// valorliquido and consumidorcpfcnpj. The returned id is used as idoperacao for the item
		// and payment rows.
		Map<String, Object> valores = new LinkedHashMap<>();
		for (String coluna : colunas.split(";")) {
			String[] cv = coluna.split("=", -1);
			valores.put(cv[0], cv[1].equals("S") ? serie : cv[1]);
		}
		return ConnectionSql.insere(tabela, valores);
	}

	@BeforeAll
	static void dados() {
		// The serial must be read before the first insere call, since every S value is replaced
		// with it.
		serie = pc().getEcfNumeroSerie();
		// Each entry is the tail of the product row: its first three characters are the code, and
		// its remaining pairs become further columns; only ARZ gets an EAN.
		for (String p : new String[] { "ARZ;nome=ARROZ;ean=7891234567895", "FEI;nome=FEIJAO", "MIL;nome=MILHO" }) {
			insere("produto", "unidademedida=UN;preco=25.9;tributacao=T;aliquotaicmsinterna=18;ippt=T;iat=A;ncm=10063021;cnpjfilial=11222333000181;codigo=" + p);
			String codigo = p.substring(0, 3);
			// The stock row takes its name from the entry: for the ARZ entry, splitting on '='
			// gives "ARROZ;ean" at index 1, and the part before ';' is ARROZ. ARZ gets a balance
			// of -4.5, the others 12.
			insere("saldoestoquepaf", "unidademedida=UN;cnpjfilial=11222333000181;ncm=10063021;quantidade=" + (codigo.equals("ARZ") ? "-4.5" : "12")
					+ ";codigoproduto=" + codigo + ";nomeproduto=" + p.split("=")[1].split(";")[0]);
		}
		// Raises FEI's price after the insert, so the P2 record for FEI carries 30 rather than the
		// shared 25.9.
		ConnectionSql.executa("UPDATE produto SET preco = 30 WHERE codigo = 'FEI'");
		// Technical sheet of ARZ with FEI and MIL as inputs, which the tabIndTecProducao test
		// expects with three-decimal quantities.
		ConnectionSql.executa("INSERT INTO fichatecnica (produto, insumo, quantidade) VALUES ('ARZ', 'FEI', 0.5), ('ARZ', 'MIL', 2)");
		insere("totdiameiopgto", "meiopagamento=Dinheiro;data=2001-03-15;tipodocumento=1;valor=10.5");
		String e3 = "mfadicional=;tipoecf=ECF-IF;marcaecf=MARCA;modeloecf=MOD X;";
		// The same E3 columns go into registroe3paf and controle; the E3 line checked later ends
		// with the controle stock time (seven o'clock), not the registroe3paf time.
		insere("registroe3paf", e3 + "ecfserie=S;datahora=2001-03-15 08:00:00");
		insere("controle", e3 + "numeroecf=S;datahoraestoque=2001-03-15 07:00:00");
		insere("dav", "ecfmodelo=MOD X;ecfmfadicional=;ecfserie=S;cnpjfilial=11222333000181;ecftipo=ECF-IF;ecfmarca=MARCA;cooger=1;codigo=9001;"
				+ "data=2001-03-15;titulodav=ORCAMENTO;valor=25.9;coo=0;pdv=1;nomecliente=JOSE;cnpjcpfcliente=12345678909");
		String davItem = "codigodav=9001;codigoproduto=ARZ;nomeproduto=ARROZ;quantidade=1;unidademedida=UN;preco=25.9;desconto=0;acrescimo=0;"
				+ "total=25.9;situacaotributaria=T;aliquota=18;cancelado=0;decimaisquantidade=2;decimaispreco=2;";
		insere("davitem", davItem + "descontosubtotal=0;precooriginal=25.9;datainclusao=2001-03-15;contador=1");
		insere("logitem", davItem + "datahoraalteracao=2001-03-15 09:00:00;tipoalteracao=I");
		String rz = "ecfmodelo=MOD X;numeroserie=S;letraindicativamf=;proprietario=1;crz=901;";
		insere("reducaoz", rz + "coofinal=60;cro=1;data=2001-03-15;datahora=2001-03-15 22:00:00;vendabruta=25.9;descontoisshabilitado=0");
		insere("totalizadorreducaoz", rz + "codigototalizador=01T1800;valoracumulado=25.9");
		String venda = "cnpjemissor=11222333000181;data=2001-03-15;valorbruto=25.9;descontosubtotal=0;inddescontosubtotal=;arredondamento=0;"
				+ "indacrescimosubtotal=;valorliquido=25.9;cancelado=0;acrescimocancelamento=0;ordemdescontoacrescimo=D;consumidornome=JOSE;"
				+ "consumidorcpfcnpj=12345678909;";
		// First sale, an ECF coupon; its generated id links the item and payment rows below.
		long op = insere("operacao", venda + ECF + "descontoitem=0;acrescimoitem=0;ccfgnf=5;coo=50");
		// Second sale repeats the shared prefix but overrides valorliquido and the customer
		// document, which gives the second Z4 line with a value of 10.
		insere("operacao", venda + "tipodocumento=2;manualordem=123;manualserie=1;chaveacessonfce=;valorliquido=10;consumidorcpfcnpj=98765432100");
		String item = "data=2001-03-15;cnpjemissor=11222333000181;itemecf=1;produto=ARZ;impressaocupom=ARROZ;quantidade=1;unidademedida=UN;"
				+ "precounitario=25.9;descontoitem=0;descontopromocao=0;acrescimoitem=0;precoliquido=25.9;codigototalizadorparcial=01T1800;"
				+ "decimaisquantidade=2;decimaispreco=2;";
		insere("item", item + ECF + "idoperacao=" + op + ";coo=50;ccf=5;precobruto=25.9;cancelado=0;quantidadecancelada=0;valorcancelado=0;"
				+ "acrescimocancelado=0;iat=A;ippt=T");
		insere("item", item + "tipodocumento=2;numeronotafiscal=123;serienotafiscal=1;chaveacesso=");
		String doc = "ecfmodelo=MOD X;letraindicativamf=;ecfproprietario=1;coo=51;gnf=1;grg=1;cdc=0;denominacao=RG;datahora=2001-03-15 10:00:00;";
		insere("documentoecf", doc + "ecfserie=S");
		// Same document under another serial: the general file expects two R06 lines, while the
		// movement file must not contain this serial.
		insere("documentoecf", doc + "ecfserie=OUTRA ECF");
		insere("pagamento", ECF + "idoperacao=" + op + ";coo=50;ccf=5;gnf=0;nomefinalizador=Dinheiro;valortotal=25.9;indicadorestorno=N;valorestorno=0");
		String nf = "tipodocumentopaf=03;cnpjemissor=11222333000181;emissao=2001-03-15;numeronotafiscal=77;chavenfe=;";
		insere("notafiscal", nf + "status=0;totalproduto=10;descontosubtotal=0;inddescontosubtotal=;acrescimosubtotal=0;indacrescimosubtotal=;"
				+ "valortotalnota=10;acrescimocancelamento=0;ordemdescontoacrescimo=D;razaosocial=CLIENTE;cnpjcpf=12345678909;modelo=55");
		insere("notafiscalitem", nf + "decimaisquantidade=2;decimaispreco=2;contador=1;produto=FEI;descricao=FEIJAO;quantidade=1;unidade=UN;"
				+ "precounitario=10;desconto=0;acrescimo=0;total=10;totalizadorparcial=01T1800;serie=1");
		insere("idtitadqecfcre", "ecfmodelo=MOD X;cnpj=11222333000181;numeroserie=S;letraindicativamf=;tipoecf=ECF-IF;ecfmarca=MARCA;coo=50;ccf=5;"
				+ "valor=25.9;data=2001-03-15;cpf=12345678909;titulo=1;cnpjdoacao=");
	}

	/** Executa a acao, tecla F3 e devolve as linhas do arquivo da mensagem "Foi gerado o arquivo ..." */
	static List<String> gera(String arquivo) throws Exception {
		// The old file is removed, so the read below can only see what this run wrote.
		Files.deleteIfExists(Path.of(arquivo));
		String mensagem = tecla(3);
		// The message carries an absolute path; stripping the working directory and separator
		// leaves the relative name to compare.
		assertEquals("Foi gerado o arquivo " + arquivo, mensagem.replace(new File("").getAbsolutePath() + File.separator, ""));
		List<String> linhas = Files.readAllLines(Path.of(arquivo));
		// The last line must be EAD followed by uppercase hex digits.
		assertTrue(linhas.get(linhas.size() - 1).matches("EAD[0-9A-F]+"));
		return linhas;
	}

	static String registros(List<String> linhas) {
		// Reduces each line to its record type, two characters long or three for R0 lines
		// ("R06..." gives R06, "E2..." gives E2), and keeps first-seen order without repeats.
		return linhas.stream().map(l -> l.substring(0, l.startsWith("R0") ? 3 : 2)).distinct().collect(Collectors.joining(" "));
	}

	static PafEcfRegistrosView registros() throws Exception {
		// Clears the collected messages, opens the view through its action on the UI thread and
		// sets both dates to DIA, leaving the layout as it opens.
		mensagens.clear();
		naTela(() -> pc().executaAcao(new PafEcfRegistrosAcao()));
		PafEcfRegistrosView view = (PafEcfRegistrosView) pc().getAreaDisplay();
		view.getTextDataInicial().setValor(DIA);
		view.getTextDataFinal().setValor(DIA);
		return view;
	}

	@Test
	void registrosTotal() throws Exception {
		registros();
		List<String> linhas = gera("pafecf/registrogeral.txt");
		// The full layout yields these record types in this order, ending with the EAD signature
		// line.
		assertEquals("A2 P2 E2 E3 D2 D3 D4 R01 R02 R03 R04 R05 R06 R07 J1 J2 H2 EA", registros(linhas));
		assertEquals(2, linhas.stream().filter(l -> l.startsWith("R06")).count());
	}

	@Test
	void registrosParcial() throws Exception {
		PafEcfRegistrosView view = registros();
		view.getTextDataInicial().setText("");
		assertEquals("Informe a data inicial", tecla(3));
		view.getTextDataInicial().setValor(DIA);
		view.getTextDataFinal().setText("");
		assertEquals("Informe a data final", tecla(3));
		view.getTextDataFinal().setValor(DIA);
		// Layout index 1 needs at least one product in the table before F3 is accepted.
		naTela(() -> view.getComboLayout().setSelectedIndex(1));
		assertEquals("Adicione pelo menos um produto na tabela", tecla(3));
		// Focus is turned off so that only the focusLost events posted below run the product
		// search.
		view.getTextProduto().setFocusable(false);
		// ARZ is found by code and FEIJAO by name through the selection window, and the second ARZ
		// must be refused as already listed.
		for (String pesquisa : new String[] { "ARZ", "FEIJAO", "ARZ" }) {
			view.getTextProduto().setText(pesquisa);
			SwingUtilities.invokeLater(() -> {
				for (FocusListener l : view.getTextProduto().getFocusListeners()) {
					l.focusLost(new FocusEvent(view.getTextProduto(), FocusEvent.FOCUS_LOST));
				}
			});
			if (pesquisa.equals("FEIJAO")) {
				espera(() -> janela() != null);
				// Enter on the selection window's root pane confirms the highlighted product.
				naTela(() -> janela().getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)).actionPerformed(null));
			}
			esperaTela();
			// Clicks every button on the form panel, which adds the searched product to the table.
			for (Component c : view.getFormPanel().getComponents()) {
				if (c instanceof JButton) {
					naTela(((JButton) c)::doClick);
				}
			}
		}
		assertEquals("Este produto já foi incluido na lista", mensagem());
		// Columns 16 to 29 hold the product code, after the two-character type and the 14-digit
		// CNPJ. P2 shows the EAN where a product has one and E2 shows the code, so ARZ appears
		// once each way, and MIL, never added, is absent.
		String produtos = gera("pafecf/registrogeral.txt").stream().filter(l -> l.matches("(P2|E2).*")).map(l -> l.substring(16, 30).trim())
				.collect(Collectors.joining(" "));
		assertEquals("7891234567895 FEI ARZ FEI", produtos);
	}

	static JanelaSelecaoProduto janela() {
		// Returns the first showing product selection window, or null while none is open, so
		// espera can poll it.
		for (Window w : Window.getWindows()) {
			if (w instanceof JanelaSelecaoProduto && w.isShowing()) {
				return (JanelaSelecaoProduto) w;
			}
		}
		return null;
	}

	@Test
	void movimentoEcf() throws Exception {
		try {
			// Each mode gives the network mode, server online and replicate flags; a copy under
			// servidor/movimentoecf is expected only when the last flag is 1.
			for (String modo : new String[] { "0 1 0", "1 1 1", "1 0 0" }) {
				String[] m = modo.split(" ");
				pc().getConfiguracao().setString("Pdv.ModoOperacaoRede", m[0]);
				pc().getConfiguracao().setString("Servidor.Online", m[1]);
				pc().getConfiguracao().setString("Pdv.ReplicarArquivoMovimentoEcf", m[2]);
				// Clears tmp so that each mode writes its file afresh.
				apaga(Path.of("tmp"));
				mensagens.clear();
				new MovimentoEcf().gerar(DIA);
				Path arquivo = Path.of(mensagem().replace("Foi gerado o arquivo ", ""));
				String nome = arquivo.getFileName().toString();
				// The name starts with the ECF national code and ends with DIA as day, month and
				// four-digit year.
				assertTrue(nome.startsWith(pc().getEcfCodigoNacional()) && nome.endsWith("15032001.txt"));
				String movimento = Files.readString(arquivo);
				// The file holds R06 records for this ECF and none for the other serial.
				assertTrue(movimento.contains("R06" + serie) && !movimento.contains("OUTRA ECF"));
				Path copia = Path.of("servidor/movimentoecf", nome);
				assertEquals(modo.endsWith("1"), Files.exists(copia));
				// Removes the copy so that the next mode's existence check starts from nothing.
				Files.deleteIfExists(copia);
			}
		} finally {
			// Restores the defaults even when an assertion fails, so later tests see the usual
			// configuration.
			pc().getConfiguracao().setString("Pdv.ModoOperacaoRede", "0");
			pc().getConfiguracao().setString("Servidor.Online", "1");
			pc().getConfiguracao().setString("Pdv.ReplicarArquivoMovimentoEcf", "0");
		}
	}

	@Test
	void formatosDosRegistros() throws Exception {
		// Overrides only the version, which the R01 line must end with, after the start and end
		// dates.
		ParametrosArquivoPaf param0205 = new ParametrosArquivoPaf() {
			@Override
			public String getVersaoER() {
				return "0205";
			}
		};
		File arquivo = new File("pafecf/formatos.txt");
		// The helper export runs first for the same period and serial; the generator then writes
		// the file read below.
		new RegistroPafHelper(DIA, DIA, null, serie, param0205).exportarMovimentoEcfLocal();
		new GeraRegistrosPaf(arquivo, DIA, DIA, param0205).gerar();
		List<String> linhas = Files.readAllLines(arquivo.toPath());
		// Shared P2 prefix: type, CNPJ, code padded to 14, fixed digits, then name padded to 50.
		String cnpjCodigo = "P211222333000181%-14s000000010063021%-50s";
		// ARZ shows its EAN, and 25.9 as 000000002590, twelve digits with two implied decimals;
		// FEI shows its code and the updated price 30 as 000000003000.
		assertTrue(linhas.contains(String.format(cnpjCodigo + "UN    ATT1800000000002590", "7891234567895", "ARROZ")));
		assertTrue(linhas.contains(String.format(cnpjCodigo + "UN????ATT1800000000003000", "FEI", "FEIJAO")));
		// E2 keeps the code ARZ and writes -4.5 as a sign plus nine digits with three implied
		// decimals: -000004500.
		assertTrue(linhas.contains(String.format("E211222333000181%-14s000000010063021%-50sUN    -000004500", "ARZ", "ARROZ")));
		assertTrue(linhas.contains(String.format("E3%-20s ECF-IF MARCA               MOD X               20010315070000", serie)));
		assertTrue(linhas.stream().anyMatch(l -> l.startsWith("R01") && l.endsWith("20010315200103150205")));
		assertTrue(linhas.contains(String.format("R06%-20s MOD X               010000000510000010000010000RG20010315100000", serie)));
	}

	@Test
	void tabIndTecProducao() throws Exception {
		mensagens.clear();
		naTela(() -> pc().executaAcao(new TabIndTecProducaoAca()));
		// The first three lines are the product and its inputs, each input name padded to 50 and
		// each quantity given three decimals (0.5 gives 0.500).
		List<String> linhas = gera("pafecf/indprod.txt");
		assertEquals(List.of("PRODUTO ARZ            ARROZ", String.format("  INSUMO FEI            %-50s 0.500 UN", "FEIJAO"),
				String.format("  INSUMO MIL            %-50s 2.000 UN", "MILHO")), linhas.subList(0, 3));
		// The file is deleted so that the offline check can show no file is written.
		Files.delete(Path.of("pafecf/indprod.txt"));
		// With the server offline, F3 only reports it; finally puts the flag back.
		pc().getConfiguracao().setString("Servidor.Online", "0");
		try {
			assertEquals("Servidor Off-line", tecla(3));
			assertFalse(Files.exists(Path.of("pafecf/indprod.txt")));
		} finally {
			pc().getConfiguracao().setString("Servidor.Online", "1");
		}
	}

	static List<String> z4(List<String> linhas) {
		return linhas.stream().filter(l -> l.startsWith("Z4")).toList();
	}

	@Test
	void vendasIdentificadas() throws Exception {
		mensagens.clear();
		VendasIdentificadasAcao acao = new VendasIdentificadasAcao();
		naTela(() -> pc().executaAcao(acao));
		// Months 0 and 13 are both rejected, bounding the field to 1 through 12.
		for (String mes : new String[] { "0", "13" }) {
			acao.getFormPanel().getTextMes().setText(mes);
			assertEquals("Informe o mes entre 1 e 12", tecla(3));
		}
		acao.getFormPanel().getTextMes().setText("3");
		acao.getFormPanel().getTextAno().setText("-1");
		assertEquals("Informe um valor positivo para o ano", tecla(3));
		acao.getFormPanel().getTextAno().setText("2001");
		List<String> linhas = gera("pafecf/vendasidentificadas.txt");
		assertEquals("Z111222333000181", linhas.get(0));
		// Z4 template: the customer document zero-padded to 14 digits, the total in cents (25.9
		// gives 2590, 10 gives 1000), then the first and last day of the chosen month.
		String z4 = "Z4%014d%014d2001030120010331";
		assertEquals(List.of(String.format(z4, 12345678909L, 2590), String.format(z4, 98765432100L, 1000)), z4(linhas));
		// A document typed with dots and dash filters the file down to that one customer.
		acao.getFormPanel().getTextCpfCnpj().setText("987.654.321-00");
		assertEquals(List.of(String.format(z4, 98765432100L, 1000)), z4(gera("pafecf/vendasidentificadas.txt")));
		pc().getConfiguracao().setString("Servidor.Online", "0");
		try {
			assertEquals("Servidor Off-line", tecla(3));
		} finally {
			pc().getConfiguracao().setString("Servidor.Online", "1");
		}
	}
}
