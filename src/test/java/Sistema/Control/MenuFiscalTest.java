/*
 * Drives the Fiscal Menu of the running application. It picks entries of the first menu in the
 * frame's menu bar by caption and presses key-bar buttons by caption. It then checks which screen
 * is placed in the display area, the messages captured from dialogs, and the rows listed for
 * sending to the tax authority. Each screen is left with "ESC Volta", which the first test expects
 * to bring back the stand-by panel.
 */
package Sistema.Control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Requisitos.TesteEcf;
import Requisitos.View.MenuFiscal.ArquivoAto1704MFDView;
import Requisitos.View.MenuFiscal.EspelhoMfdView;
import Requisitos.View.MenuFiscal.FiscoBlocoXView;
import Requisitos.View.MenuFiscal.MFMFDBinarioView;
import Requisitos.View.MenuFiscal.MemoriaFiscalView;
import Requisitos.View.MenuFiscal.PafEcfRegistrosView;
import Requisitos.View.MenuFiscal.TabIndTecProducaoView;
import Requisitos.View.MenuFiscal.VendasDoPeriodoView;
import Requisitos.View.MenuFiscal.VendasIdentificadasView;

import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MenuFiscalTest extends TesteEcf {

	/** Escolhe o item do Menu Fiscal; devolve a tela exibida */
	private static Object menu(String texto) throws Exception {
		// Only the first menu of the bar is searched, and a caption not found there fails with
		// that caption.
		JMenu menu = pc().getFrame().getJMenuBar().getMenu(0);
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (texto.equals(menu.getItem(i).getText())) {
				// The click runs on the event thread and invokeAndWait returns only after it, so
				// the screen it shows is read right after.
				SwingUtilities.invokeAndWait(menu.getItem(i)::doClick);
				return pc().getAreaDisplay();
			}
		}
		throw new AssertionError(texto);
	}

	private static List<String> teclas() {
		List<String> teclas = new ArrayList<>();
		for (Component botao : pc().getPainelMenu().getComponents()) {
			teclas.add(((AbstractButton) botao).getText());
		}
		return teclas;
	}

	/** Clica a tecla da barra de teclas */
	private static void tecla(String texto) throws Exception {
		// The button is taken at the position of its caption in teclas(). A caption not shown
		// gives index -1, and getComponent then throws.
		AbstractButton botao = (AbstractButton) pc().getPainelMenu().getComponent(teclas().indexOf(texto));
		SwingUtilities.invokeAndWait(botao::doClick);
	}

	private static boolean temRotulo(Container tela, String texto) {
		for (Component c : tela.getComponents()) {
			// && binds tighter than ||, so a JLabel with another text is still searched as a
			// container. The search is depth first through all nested containers.
			if (c instanceof JLabel && texto.equals(((JLabel) c).getText()) || c instanceof Container && temRotulo((Container) c, texto)) {
				return true;
			}
		}
		return false;
	}

	@Test
	void cadaTelaDoMenuFiscalAbreEEscVoltaAoCaixaDisponivel() throws Exception {
		// The stand-by action runs on the event thread, so the key bar is rebuilt before it is
		// read.
		SwingUtilities.invokeAndWait(() -> pc().executaAcao(new StandbyAcao()));
		assertEquals(List.of("F2 Outras funções"), teclas());
		tecla("F2 Outras funções");
		assertEquals(List.of("ESC Volta", "F1 Leitura X", "F2 Manutenção de pré-venda"), teclas());
		tecla("ESC Volta");
		// Menu caption and expected screen class. "Arq. MF" and "Arq. MFD" share MFMFDBinarioView,
		// and both "Envio ao Fisco" entries share FiscoBlocoXView.
		Object[][] telas = { { "LMF", MemoriaFiscalView.class }, { "Espelho MFD", EspelhoMfdView.class },
				{ "Arq. AC 17/04", ArquivoAto1704MFDView.class }, { "Arq. MF", MFMFDBinarioView.class }, { "Arq. MFD", MFMFDBinarioView.class },
				{ "Tab. Índice Técnico Produção", TabIndTecProducaoView.class }, { "Registros do PAF-ECF", PafEcfRegistrosView.class },
				{ "Vendas identificadas", VendasIdentificadasView.class }, { "Envio ao Fisco - Redução Z", FiscoBlocoXView.class },
				{ "Envio ao Fisco - Estoque", FiscoBlocoXView.class }, { "Vendas do Período", VendasDoPeriodoView.class } };
		for (Object[] tela : telas) {
			// Checked before each entry, so the previous ESC must have returned to stand-by.
			assertInstanceOf(PainelStandBy.class, pc().getAreaDisplay());
			assertInstanceOf((Class<?>) tela[1], menu((String) tela[0]), (String) tela[0]);
			tecla("ESC Volta");
		}
		assertInstanceOf(PainelStandBy.class, pc().getAreaDisplay());
	}

	@Test
	void movimentoPorEcfPedeADataEGeraOArquivoDoDia() throws Exception {
		mensagens.clear();
		menu("Movimento por ECF");
		// The first message is skipped. The second names the generated file, which must end with
		// today's date as ddMMyyyy.
		mensagem();
		String gerado = mensagem();
		assertTrue(gerado.endsWith(Util.formataData(DataHoraFactory.getData(), "ddMMyyyy") + ".txt"), gerado);
		// The fixed prefix is stripped to get the path, and the file must exist.
		assertTrue(new File(gerado.substring("Foi gerado o arquivo ".length())).exists(), gerado);
		assertEquals("", pc().getPainelInfo().getText());
	}

	@Test
	void relatorioComOEcfDesligadoMostraOErroDoEcf() throws Exception {
		// The printer is off before the report is chosen, so the message shown must be the
		// printer's own error text.
		liga(false);
		mensagens.clear();
		menu("Identificação do PAF-ECF");
		assertEquals(pc().getImpressoraFiscal().getMensagemErro(), mensagem());
	}

	@Test
	void envioAoFiscoListaOsPendentesDoTipoComOTotal() throws Exception {
		// Rows already pending before the insert; this test's rows are expected after them.
		int antes = ((FiscoBlocoXView) menu("Envio ao Fisco - Redução Z")).getTable().getRowCount();
		// Future dates keep these rows after any already pending. One REDUCAO_Z row is marked sent
		// and one row is ESTOQUE, so the Redução Z screen must add only rz1 and then rz2, although
		// rz2 was inserted first.
		ConnectionSql.executa("INSERT INTO envioblocox (tipo, datareferencia, arquivo, enviado) VALUES ('REDUCAO_Z', DATE '2030-01-02', 'rz2', FALSE),"
				+ " ('REDUCAO_Z', DATE '2030-01-01', 'rz1', FALSE), ('REDUCAO_Z', DATE '2030-01-01', 'enviado', TRUE), ('ESTOQUE', DATE '2030-01-01', 'est', FALSE)");
		for (String tipo : new String[] { "Redução Z", "Estoque" }) {
			FiscoBlocoXView tela = (FiscoBlocoXView) menu("Envio ao Fisco - " + tipo);
			List<Object> arquivos = new ArrayList<>();
			for (int i = 0; i < tela.getTable().getRowCount(); i++) {
				arquivos.add(tela.getTable().getValueAt(i, 1));
			}
			// The total label must equal the number of rows listed for that type.
			assertTrue(temRotulo(tela, "Total de arquivos pendentes: " + arquivos.size()));
			if (tipo.equals("Estoque")) {
				assertTrue(arquivos.contains("est") && !arquivos.contains("rz1"), arquivos.toString());
			} else {
				assertEquals(List.of("rz1", "rz2"), arquivos.subList(antes, arquivos.size()));
			}
			tecla("ESC Volta");
		}
	}

	@Test
	void vendasDoPeriodoHabilitaOPerfilSoNoSegundoFormato() throws Exception {
		VendasDoPeriodoView tela = (VendasDoPeriodoView) menu("Vendas do Período");
		// The profile combo must be enabled only while the second format (index 1) is selected;
		// switching back to index 0 disables it again.
		assertFalse(tela.getCmbPerfil().isEnabled());
		SwingUtilities.invokeAndWait(() -> tela.getCmbSelecao().setSelectedIndex(1));
		assertTrue(tela.getCmbPerfil().isEnabled());
		SwingUtilities.invokeAndWait(() -> tela.getCmbSelecao().setSelectedIndex(0));
		assertFalse(tela.getCmbPerfil().isEnabled());
		tecla("ESC Volta");
	}
}
