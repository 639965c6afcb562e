/*
 * Shared helpers for the tests that go through the fiscal printer. They write the ecf.properties
 * authorization, flip the printer's on/off flag in ecf/estado.properties, run work on the Swing
 * event thread and press function keys, returning the message shown. After each test the printer
 * is switched back on and ecf.properties is deleted, so the next test starts with the printer on
 * and no authorization file.
 */
package Requisitos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Requisitos.Utils.ImpressoraFiscalControle;

import Sistema.TesteBase;

import java.awt.event.KeyEvent;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;

/** Autorizacao (ecf.properties) e estado do ECF nos testes do Menu Fiscal */
public abstract class TesteEcf extends TesteBase {

	protected static final String DESLIGADA = "Impressora fiscal desligada ou sem papel ou sem comunicação";
	protected static final Path JORNAL = Paths.get("ecf/mfd.txt");

	protected static void autoriza(String numeroSerie, BigDecimal gt) {
		ImpressoraFiscalControle controle = new ImpressoraFiscalControle();
		controle.setNumeroSerie(numeroSerie);
		controle.setGtAtual(gt);
		controle.grava();
	}

	protected static void autoriza() {
		autoriza(pc().getImpressoraFiscal().getNumeroSerie(), pc().getImpressoraFiscal().getGrandeTotal());
	}

	protected static void liga(boolean ligada) throws Exception {
		Path estado = Paths.get("ecf/estado.properties");
		// Rewrites only the ligada= entry in place, keeping every other counter. The file must
		// already exist and contain that key; otherwise readString throws, or the write leaves the
		// flag unchanged.
		Files.writeString(estado, Files.readString(estado).replaceAll("ligada=\\w+", "ligada=" + ligada));
	}

	protected static void naTela(Runnable tarefa) throws Exception {
		SwingUtilities.invokeAndWait(tarefa);
	}

	/** Tecla Fn quando a barra de teclas voltar; devolve a mensagem exibida */
	protected static String tecla(int n) {
		espera(() -> pc().getPainelMenu().isEnabled());
		// Fn maps to VK_F1 + n - 1, so n = 3 gives VK_F3. The wait comes first so the key is not
		// pressed while the key bar is still disabled.
		pc().trataTecla(KeyEvent.VK_F1 + n - 1);
		return mensagem();
	}

	protected static void regra(JTextField campo, String texto, String mensagem) throws Exception {
		// The text is set on the event thread before F3 is pressed, and exactly the given message
		// must come back.
		naTela(() -> campo.setText(texto));
		assertEquals(mensagem, tecla(3));
	}

	@AfterEach
	void restaura() throws Exception {
		liga(true);
		new File("ecf.properties").delete();
	}
}
