/*
 * Checks recovery of an unfinished sale: recupera stores an open operation with three items, opens
 * a matching coupon on the fiscal printer, loads the open operation and asks RecuperaVenda to
 * recover it, then finishes the coupon and saves the sale whatever the outcome. The tests check
 * the rebuilt sale screen and two refusals: a printer coupon worth more than the stored sale, and
 * a product in a kit promotion while kit discounts are on.
 */
package Requisitos.RN;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Sistema.Ecf.ImpressoraFiscal;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.RN.Operacao.GravarOperacao;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.TesteBase;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.Pagamento;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RecuperaVendaTest extends TesteBase {

	@BeforeAll
	static void produto() {
		ConnectionSql.insere("produto", Map.of("codigo", "PAO", "nome", "PAO", "preco", new BigDecimal("5"), "tributacao", "T",
				"aliquotaicmsinterna", new BigDecimal("18"), "unidademedida", "UN"));
	}

	private static void item(long operacao, int itemEcf, String quantidade, String bruto, String desconto, String acrescimo, int cancelado, String kit) {
		// Copied into a HashMap because Map.of rejects null values and kit may be null.
		Map<String, Object> item = new HashMap<>(Map.of("idoperacao", operacao, "itemecf", itemEcf, "produto", "PAO", "quantidade",
				new BigDecimal(quantidade), "precounitario", new BigDecimal("5"), "precobruto", new BigDecimal(bruto), "descontoitem",
				new BigDecimal(desconto), "acrescimoitem", new BigDecimal(acrescimo), "cancelado", cancelado));
		item.put("kit", kit);
		ConnectionSql.insere("item", item);
	}

	/** Venda nao finalizada gravada e o seu cupom aberto no ECF, com acrescimoEcf a mais; recupera como o inicio e fecha o cupom */
	private static boolean recupera(String acrescimoEcf) throws Exception {
		// Item 1 sells 2 at a gross of 10 with discount 1 and surcharge 0.5; item 2 is cancelled;
		// item 3 is a kit component.
		long id = ConnectionSql.insere("operacao", Map.of("tipooperacao", "VENDA", "data", LocalDate.now(), "cancelado", 0, "finalizada", false));
		item(id, 1, "2", "10", "1", "0.5", 0, null);
		item(id, 2, "1", "5", "0", "0", 1, null);
		item(id, 3, "1", "5", "0", "0", 0, "KIT_COMPONENTE");
		ImpressoraFiscal ecf = pc().getImpressoraFiscal();
		// The printer sells the same 2 × 5 with discount 1 and a surcharge of 0.5 plus
		// acrescimoEcf, so a value of 0 makes its coupon match the stored 9.50.
		assertTrue(ecf.abreCupom("") && ecf.vendeItem("PAO", "PAO", "01T1800", new BigDecimal("2"), new BigDecimal("5"), BigDecimal.ONE,
				new BigDecimal(acrescimoEcf).add(new BigDecimal("0.5")), "UN"));
		try {
			assertTrue(OperacaoContexto.carregaOperacaoAberta());
			assertEquals(id, OperacaoContexto.getAtual().getOperacao().getId());
			return new RecuperaVenda().recuperaUltimaVenda();
		} finally {
			// Whatever the result, the coupon is paid in full with finalizer 1, subtotaled, saved
			// and closed, leaving no open coupon for the next call.
			ecf.atualizaValorCupomAtual();
			Pagamento pagamento = new Pagamento();
			pagamento.setValorTotal(ecf.getValorCupomAtual());
			DetalhePagamento detalhePagamento = new DetalhePagamento();
			detalhePagamento.setFinalizador(FinalizadorPdv.getFinalizador(pc(), 1));
			detalhePagamento.setPagamento(pagamento);
			SubtotalizarOperacao.getInstance().subtotalizaVenda(null, false, true);
			SubtotalizarOperacao.getInstance().adicionaPagamento(detalhePagamento);
			new GravarOperacao().gravar();
			assertTrue(pc().getImpressoraFiscalUtil().fechaCupom(true));
		}
	}

	@Test
	void recuperaVendaNaTelaDeVenda() throws Exception {
		assertTrue(recupera("0"));
		assertSame(pc().getPainelVenda(), pc().getAreaDisplay());
		JList<?> lista = (JList<?>) ((JScrollPane) pc().getPainelVenda().getComponent(0)).getViewport().getView();
		// Three lines: item 1, its discount and its surcharge; the cancelled item and the kit
		// component add none.
		assertEquals(3, lista.getModel().getSize());
		assertTrue(((String) lista.getModel().getElementAt(0)).matches("001 PAO +PAO +2 x +5,00 +10,00"));
		assertTrue(((String) lista.getModel().getElementAt(1)).matches(" +Desconto +-1,00"));
		assertTrue(((String) lista.getModel().getElementAt(2)).matches(" +Acrescimo +\\+0,50"));
		// 10 - 1 + 0.5 = 9.50.
		assertEquals("TOTAL R$ 9,50", ((JLabel) pc().getPainelVenda().getComponent(1)).getText());
	}

	@Test
	void naoRecuperaComValorDiferenteNoEcfOuPromocaoDeKit() throws Exception {
		// With 1 more on the printer, the totals differ (10.50 against 9.50) and recovery is
		// refused.
		assertFalse(recupera("1"));
		// PAO in a kit promotion with kit discounts on blocks recovery even when the totals match;
		// finally undoes both settings.
		ConnectionSql.executa("INSERT INTO promocaokit (codigokit, codigoproduto) VALUES ('K1', 'PAO')");
		pc().getConfiguracao().setString("Pdv.LancarDescontoPromocaoKit", "1");
		try {
			assertFalse(recupera("0"));
		} finally {
			pc().getConfiguracao().setString("Pdv.LancarDescontoPromocaoKit", "0");
			ConnectionSql.executa("DELETE FROM promocaokit WHERE codigoproduto = 'PAO'");
		}
	}
}
