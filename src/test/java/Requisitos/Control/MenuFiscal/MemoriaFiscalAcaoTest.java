/*
 * Checks the fiscal memory reading action: tela fills its form on the UI thread, F3 prints the
 * reading, and the test checks the stored document row and the journal text. The two loop passes
 * cover a complete reading by date and a simplified reading by reduction number, and the rules
 * test checks the messages for blank fields and a switched-off printer.
 */
package Requisitos.Control.MenuFiscal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Requisitos.TesteEcf;
import Requisitos.View.MenuFiscal.MemoriaFiscalView;

import br.telnerio.commons.core.sql.ConnectionSql;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

class MemoriaFiscalAcaoTest extends TesteEcf {

	/**
	 * Replaced at each pass of the first test, because tela always reads the form of the current
	 * instance.
	 */
	private MemoriaFiscalAcao acao = new MemoriaFiscalAcao();

	/**
	 * Puts the same value at both ends of the date range and of the reduction range, so each
	 * reading covers one day or one reduction.
	 */
	private void tela(int tipo, int selecao, String data, String reducao) throws Exception {
		naTela(() -> {
			MemoriaFiscalView view = acao.getFormPanel();
			view.getCmbTipo().setSelectedIndex(tipo);
			view.getCmbSelecao().setSelectedIndex(selecao);
			view.getTextData1().setText(data);
			view.getTextData2().setText(data);
			view.getTextReducao1().setText(reducao);
			view.getTextReducao2().setText(reducao);
		});
	}

	@Test
	void leituraMemoriaFiscalPorDataEReducao() throws Exception {
		String hoje = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		// Expected headings: pass 0 is a complete reading for today's date, pass 1 a simplified
		// reading for CRZ 1.
		String[] titulos = { "COMPLETA\nPERIODO: " + hoje, "SIMPLIFICADA\nCRZ: 0001 A 0001" };
		for (int i = 0; i < 2; i++) {
			pc().executaAcao(acao = new MemoriaFiscalAcao());
			tela(i, i, hoje, "1");
			int coo = pc().getImpressoraFiscal().getCOO(1);
			// F3 is pressed only once the menu panel is enabled, and the next step waits for the
			// view to leave before the result is read.
			espera(() -> pc().getPainelMenu().isEnabled());
			pc().trataTecla(KeyEvent.VK_F3);
			espera(() -> !(pc().getAreaDisplay() instanceof MemoriaFiscalView));
			// The newest documentoecf row with this COO must be an MF document.
			assertEquals("MF", ConnectionSql.consultaUm("SELECT * FROM documentoecf WHERE coo = ? ORDER BY id DESC", coo).get("denominacao"));
			assertTrue(Files.readString(JORNAL).contains(String.format("COO:%06d%nLEITURA DA MEMORIA FISCAL %s", coo, titulos[i])));
		}
	}

	@Test
	void regrasDaLeitura() throws Exception {
		pc().executaAcao(acao);
		assertEquals("Informe a data inicial", tecla(3));
		tela(0, 0, "01/01/2024", "");
		liga(false);
		assertEquals(DESLIGADA, tecla(3));
		// With the printer still off, a blank initial reduction is the message expected.
		tela(0, 1, "", "");
		assertEquals("Informe a redução z inicial", tecla(3));
	}
}
