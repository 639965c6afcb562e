/*
 * Tests the pre-sale maintenance window and CancelaPreVenda's discharge of a pre-sale into the
 * fiscal printer. Fixtures go straight into the database: products once per class, then dav
 * headers and davitem rows per case. The window is driven by filling its first text field and
 * clicking buttons by caption on the event thread. Results are read back from its JTable, the
 * captured dialog messages, the operacao, item and pagamento rows, and the printer journal. All
 * cases share one database and journal, so each new dav takes the next free code.
 */
package Requisitos.View;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Requisitos.RN.CancelaPreVenda;
import Requisitos.TesteEcf;
import Requisitos.Utils.ImpressoraFiscalControle;

import Sistema.Control.PdvControl;
import Sistema.Ecf.ImpressoraFiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.MapResultSet;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import evdemex.pojo.DavPdv;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JanelaManutencaoPreVendaTest extends TesteEcf {

	/**
	 * Replicacao value expected on operations cancelled from the window; the network-mode
	 * discharge expects CANCELAMENTO_PENDENTE instead.
	 */
	private static final String LOCAL = "OPERACAO_REPLICADA";

	@BeforeAll
	static void produtos() {
		// Each entry is a three-letter code and a price: substring(0, 3) gives the code and
		// substring(4) the price, so "PVB 5.50" gives PVB at 5.50. Products already in the table
		// are skipped, so reruns on the same database add no duplicates.
		for (String p : new String[] { "PVA 10.00", "PVB 5.50", "PVK 2.00" }) {
			if (ConnectionSql.consultaUm("SELECT id FROM produto WHERE codigo = ?", p.substring(0, 3)) == null) {
				// Map.of takes at most ten pairs and returns an immutable map, so it is copied
				// into a HashMap to let the five zero price columns be added below.
				Map<String, Object> v = new HashMap<>(Map.of("codigo", p.substring(0, 3), "nome", "Produto " + p, "tributacao", "T", "aliquotaicmsinterna",
						new BigDecimal("18"), "unidademedida", "UN", "preco", new BigDecimal(p.substring(4)), "ippt", "T", "iat", "A"));
				for (String preco : "precofilial precopauta1 precopauta2 precopauta3 precopauta4".split(" ")) {
					v.put(preco, BigDecimal.ZERO);
				}
				ConnectionSql.insere("produto", v);
			}
		}
	}

	/** Itens: "produto quantidade preco desconto brinde(0/1) tipokit cancelado(0/1) [acrescimo]" */
	static long dav(String cliente, String... itens) {
		// The next code is MAX + 1, or 1 on an empty table.
		long codigo = ((Number) ConnectionSql.consultaUm("SELECT COALESCE(MAX(codigo), 0) + 1 c FROM dav").get("c")).longValue();
		int numero = 1;
		for (String item : itens) {
			String[] c = item.split(" ");
			// Fields by position: c[4] "1" marks a brinde, c[5] and c[6] are tipokit and cancelado
			// as integers, and the optional c[7] is the acrescimo, defaulting to 0. Items are
			// numbered from 1 in argument order, so "PVA 2 10.00 1.00 0 0 0" is item 1: two PVA at
			// 10.00 with a 1.00 discount.
			ConnectionSql.insere("davitem", Map.of("codigodav", codigo, "numeroitem", numero++, "codigoproduto", c[0], "quantidade", new BigDecimal(c[1]),
					"precounitario", new BigDecimal(c[2]), "desconto", new BigDecimal(c[3]), "brinde", c[4].equals("1"), "tipokit", Integer.valueOf(c[5]),
					"cancelado", Integer.valueOf(c[6]), "acrescimo", new BigDecimal(c.length > 7 ? c[7] : "0")));
		}
		// The header valor is always TEN, whatever the items add up to. nomecliente is put
		// separately because Map.of rejects null values, and callers pass null for a dav with no
		// client.
		Map<String, Object> dav = new HashMap<>(Map.of("codigo", codigo, "data", LocalDate.now(), "valor", BigDecimal.TEN, "coo", 0, "cooger", 0, "pdv", 1));
		dav.put("nomecliente", cliente);
		ConnectionSql.insere("dav", dav);
		return codigo;
	}

	/**
	 * Depth-first search that returns the first component of the type. When texto is given, the
	 * match must also have that caption, and the cast means it must be an AbstractButton.
	 */
	static <T> T acha(Container c, Class<T> tipo, String texto) {
		for (Component f : c.getComponents()) {
			if (tipo.isInstance(f) && (texto == null || texto.equals(((AbstractButton) f).getText()))) {
				return tipo.cast(f);
			}
			// Every child container is searched, including one that had the right type but the
			// wrong caption.
			T t = f instanceof Container ? acha((Container) f, tipo, texto) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	static void clica(JanelaManutencaoPreVenda janela, String botao, Object preVenda) throws Exception {
		naTela(() -> {
			// The first JTextField found holds the pre-sale number. Null clears it, and any other
			// value is entered through toString. Both steps run in one event-thread task, so the
			// click sees the new text.
			acha(janela, JTextField.class, null).setText(preVenda == null ? "" : preVenda.toString());
			acha(janela, AbstractButton.class, botao).doClick();
		});
	}

	/** O cupom da pre-venda na MFD e o documento seguinte */
	static String cupom(long dav) throws Exception {
		// Splits the journal on runs of 48 '=' characters. A piece containing "PV" plus the code
		// padded to ten digits (42 gives PV0000000042) is returned joined with the piece after it,
		// which the cancellation checks expect to hold the receipt's cancellation. The last piece
		// is never matched, since it has no following piece.
		String[] documentos = Files.readString(JORNAL).split("={48}");
		for (int i = 0; i < documentos.length - 1; i++) {
			if (documentos[i].contains(String.format("PV%010d", dav))) {
				return documentos[i] + documentos[i + 1];
			}
		}
		throw new AssertionError("cupom da pre-venda " + dav);
	}

	/** O cupom impresso e cancelado, a operacao, os itens e o pagamento gravados cancelados */
	static void confereCancelada(long dav, String replicacao) throws Exception {
		MapResultSet op = ConnectionSql.consultaUm("SELECT * FROM operacao WHERE numerodav = ?", dav);
		// The operation's coo must appear in the cancellation as six digits (7 gives 000007). This
		// ties the cancelled receipt to this operation's row.
		assertTrue(cupom(dav).contains(String.format("CANCELAMENTO DE CUPOM FISCAL%nCOO DO CUPOM: %06d", op.get("coo"))));
		// All fields are compared as one string, so a failure shows them together: the cancelling
		// user's code, cancelado 1, a non-null date, the history text, the replication mode, and a
		// valid row hash.
		assertEquals(pc().getUsuario().getCodigo() + " 1 true Cancelamento de pré-venda " + replicacao + " true", op.get("canceladousuario") + " "
				+ op.get("cancelado") + " " + (op.get("canceladodata") != null) + " " + op.get("historico") + " " + op.get("replicacao") + " " + ConnectionSql.isHashValido(op));
		// ?1 is bound once and used twice. "0 1" means no item is left uncancelled and exactly one
		// payment row carries indicadorestorno 'S'.
		assertEquals("0 1", ConnectionSql.consultaUm("SELECT (SELECT COUNT(*) FROM item WHERE idoperacao = ?1 AND cancelado = 0) || ' '"
				+ " || (SELECT COUNT(*) FROM pagamento WHERE idoperacao = ?1 AND indicadorestorno = 'S') r", op.get("id")).get("r"));
	}

	static String situacoes(Long... davs) {
		// Joins the situacao of the given davs in code order with spaces, null as empty, so two
		// cancelled davs give "C C". One placeholder per argument is built by repeating "?, ". At
		// least one dav is needed, since repeat with a negative count throws.
		return String.valueOf(ConnectionSql.consultaUm("SELECT LISTAGG(COALESCE(situacao, ''), ' ') WITHIN GROUP (ORDER BY codigo) s FROM dav WHERE codigo IN ("
				+ "?, ".repeat(davs.length - 1) + "?)", (Object[]) davs).get("s"));
	}

	@Test
	void manutencaoDePreVendas() throws Exception {
		// Messages left by earlier tests would shift the list compared below.
		mensagens.clear();
		autoriza();
		long a = dav("Maria", "PVA 2 10.00 1.00 0 0 0"), b = dav(null, "PVB 1 5.50 0 0 0 0");
		JanelaManutencaoPreVenda janela = new JanelaManutencaoPreVenda(pc());
		JTable tabela = acha(janela, JTable.class, null);
		// Each of the next clicks should raise one dialog, in this order: cancel with an empty
		// list, an empty number, a code with no dav, the same dav added a second time, and a merge
		// with a single row.
		clica(janela, "Cancelar", null);
		clica(janela, "Adiciona", "");
		clica(janela, "Adiciona", 999999999);
		clica(janela, "Adiciona", a);
		clica(janela, "Adiciona", a);
		clica(janela, "Mesclar", null);
		assertEquals("[Adicione uma Pré-venda, Informe o numero da pré-venda, Pré-venda 999999999 não encontrada, Pré-venda já foi adicionada,"
				+ " Adicione no mínimo duas Pré-vendas]", mensagens.toString());
		mensagens.clear();
		clica(janela, "Adiciona", b);
		// Row 0 shows a's code, today's date, the fixed header valor 10.0000 and the client. Row
		// 1's client cell is null because b was inserted without one.
		assertEquals(a + " " + LocalDate.now() + " 10.0000 Maria " + b + " null", tabela.getValueAt(0, 0) + " " + tabela.getValueAt(0, 1) + " "
				+ tabela.getValueAt(0, 2) + " " + tabela.getValueAt(0, 3) + " " + tabela.getValueAt(1, 0) + " " + tabela.getValueAt(1, 3));
		naTela(() -> tabela.setRowSelectionInterval(0, 0));
		// Removing the selected row 0 leaves b on top; a is added again so the cancel covers both.
		clica(janela, "Remover", null);
		assertEquals(b, tabela.getValueAt(0, 0));
		clica(janela, "Adiciona", a);
		clica(janela, "Cancelar", null);
		// Cancelling both raises no dialog and empties the table.
		assertEquals("[] 0", mensagens + " " + tabela.getRowCount());
		confereCancelada(a, LOCAL);
		confereCancelada(b, LOCAL);
		assertEquals("C C", situacoes(a, b));
		// 19,00 is 2 × 10.00 minus the 1.00 item discount, and it is paid in cash for the same
		// amount.
		assertTrue(cupom(a).contains("VALOR ITEM 19,00") && cupom(a).contains("Dinheiro 19,00"));
		ImpressoraFiscalControle controle = new ImpressoraFiscalControle();
		controle.carrega(true);
		// The authorization read back after the cancellations must carry the printer's current
		// grand total.
		assertEquals(pc().getImpressoraFiscal().getGrandeTotal(), controle.getGtAtual());

		long c = dav(null, "PVA 1 10.00 0 0 0 0"), d = dav(null, "PVB 2 5.50 0 0 0 0", "PVA 1 10.00 0 0 0 0");
		clica(janela, "Adiciona", c);
		clica(janela, "Adiciona", d);
		clica(janela, "Mesclar", null);
		// The merged pre-sale takes the code right after d, since codes are MAX + 1 and nothing
		// was inserted after d.
		long nova = d + 1;
		assertEquals(String.format("Pré-venda código %010d gerada com sucesso", nova), mensagem());
		confereCancelada(c, LOCAL);
		confereCancelada(d, LOCAL);
		assertEquals("M M", situacoes(c, d));
		// The merged items keep c's single item first, then d's two items in their own order.
		assertEquals("PVA,PVB,PVA", ConnectionSql.consultaUm("SELECT LISTAGG(codigoproduto, ',') WITHIN GROUP (ORDER BY numeroitem) p FROM davitem"
				+ " WHERE codigodav = ?", nova).get("p"));

		long e = dav(null, "PVA 1 10.00 0 0 0 0"), f = dav(null, "PVB 1 5.50 0 0 0 0");
		clica(janela, "Adiciona", e);
		clica(janela, "Adiciona", f);
		// The server is taken offline for one merge and one add. The finally switches it back on
		// even if a click throws, so later cases run online.
		pc().getConfiguracao().setString("Servidor.Online", "0");
		try {
			clica(janela, "Mesclar", null);
			clica(janela, "Adiciona", e);
		} finally {
			pc().getConfiguracao().setString("Servidor.Online", "1");
		}
		assertEquals("[Servidor Off-line, Não conectou com o servidor]", mensagens.toString());
		confereCancelada(f, LOCAL);
	}

	static DavPdv getDav(long codigo) {
		return pc().getRemotoClient().getDav(1, "1", String.valueOf(codigo), false, true, "1");
	}

	/**
	 * Replaces PdvControl's private impressoraFiscal field by reflection with a subclass. It
	 * switches the printer off right before closing the receipt when desligaNoFechamento is set,
	 * and always before cancelling the closed receipt, so that step fails. It returns the message
	 * of the exception the discharge must throw.
	 */
	static String descarrega(long dav, boolean desligaNoFechamento) throws Exception {
		ImpressoraFiscal ecf = pc().getImpressoraFiscal();
		Field campo = PdvControl.class.getDeclaredField("impressoraFiscal");
		campo.setAccessible(true);
		campo.set(pc(), new ImpressoraFiscal() {
			@Override
			public boolean fechaCupom(String mensagem) {
				// desliga always returns true, so the flag is changed and the inherited method
				// still runs, now finding the printer off.
				return desliga(desligaNoFechamento) && super.fechaCupom(mensagem);
			}

			@Override
			public boolean cancelaCupomFiscalFechado() {
				return desliga(true) && super.cancelaCupomFiscalFechado();
			}
		});
		try {
			return assertThrows(UnicoMensagemUsuarioException.class, () -> new CancelaPreVenda().descarregaPreVenda(getDav(dav))).getMessage();
		} finally {
			// Cleanup puts the original printer back and switches it on. It closes a receipt left
			// open by a failed close, then cancels the last receipt, so the next case starts with
			// no open receipt.
			campo.set(pc(), ecf);
			liga(true);
			if (ecf.isCupomAberto()) {
				ecf.fechaCupom("");
			}
			ecf.cancelaCupomFiscalFechado();
		}
	}

	static boolean desliga(boolean desliga) {
		try {
			// Sets the flag to the opposite of desliga. liga's checked exception is wrapped
			// because the overriding printer methods cannot throw it.
			liga(!desliga);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return true;
	}

	@Test
	void regrasDaDescarga() throws Exception {
		// Item 1: 2 × 10.00 − 1.00 + 0.50 = 19.50. Item 2 is already cancelled. Item 3 is a brinde
		// PVB. Item 4 is a PVA with tipokit 1. Item 5 is PVK with tipokit 2, which the checks
		// below expect not to be printed and to be stored as a KIT_COMPONENTE item with itemecf 0.
		long d = dav(null, "PVA 2 10.00 1.00 0 0 0 0.50", "PVB 1 5.50 0 0 0 1", "PVB 1 5.50 0 1 0 0", "PVA 1 10.00 0 0 1 0", "PVK 3 2.00 0 0 2 0");
		// Network mode is on only for this discharge, and the finally resets it.
		pc().getConfiguracao().setString("Pdv.ModoOperacaoRede", "1");
		try {
			new CancelaPreVenda().descarregaPreVenda(getDav(d));
		} finally {
			pc().getConfiguracao().setString("Pdv.ModoOperacaoRede", "0");
		}
		String cupom = cupom(d);
		// Four items are printed, with PVA fourth and PVK absent. Item 002 is printed and then
		// cancelled for 5,50.
		assertTrue(cupom.contains("004 PVA") && !cupom.contains("PVK") && cupom.contains("CANCELAMENTO ITEM 002 -5,50"), cupom);
		assertTrue(cupom.contains("ACRESCIMO ITEM +0,50\nVALOR ITEM 19,50"), cupom);
		// The subtotal is 19,50 + 5,50 (the brinde) + 10,00 = 35,00. The 5,50 subtotal discount
		// equals the brinde's price, leaving 29,50.
		assertTrue(cupom.contains("SUBTOTAL R$ 35,00\nDESCONTO -5,50\nACRESCIMO +0,00\nTOTAL R$ 29,50\nDinheiro 29,50"), cupom);
		confereCancelada(d, "CANCELAMENTO_PENDENTE");
		// In network mode the operation is recorded as CANCELAMENTO_PENDENTE, and the dav's
		// situacao stays null, shown here as empty.
		assertEquals("", situacoes(d));
		MapResultSet op = ConnectionSql.consultaUm("SELECT * FROM operacao WHERE numerodav = ?", d);
		assertEquals("29.5000 5.5000 0.5000", op.get("valorliquido") + " " + op.get("descontosubtotal") + " " + op.get("acrescimoitem"));
		assertEquals("0 KIT_COMPONENTE", ConnectionSql.consultaUm("SELECT itemecf || ' ' || kit k FROM item WHERE idoperacao = ? AND produto = 'PVK'",
				op.get("id")).get("k"));

		assertEquals("Este documento nao contem nenhum item", assertThrows(UnicoMensagemUsuarioException.class,
				() -> new CancelaPreVenda().descarregaPreVenda(getDav(dav(null)))).getMessage());
		// PVX is not among the products inserted before all tests, so the discharge finds no
		// product.
		long x = dav(null, "PVX 1 1.00 0 0 0 0");
		assertEquals("Erro descarga da Pré-Venda Código " + x + ":\nProduto PVX nao cadastrado", assertThrows(UnicoMensagemUsuarioException.class,
				() -> new CancelaPreVenda().descarregaPreVenda(getDav(x))).getMessage());
		assertEquals("Erro ao fechar cupom fiscal", descarrega(dav(null, "PVA 1 10.00 0 0 0 0"), true));
		long y = dav(null, "PVB 1 5.50 0 0 0 0");
		assertEquals("Erro ao cancelar cupom fiscal", descarrega(y, false));
		// The close succeeded but the cancel failed, so the operation must stay not cancelled.
		assertEquals(0, ConnectionSql.consultaUm("SELECT cancelado FROM operacao WHERE numerodav = ?", y).get("cancelado"));
	}
}
