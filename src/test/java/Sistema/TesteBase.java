/*
 * Base for tests against the running application. The first @BeforeAll in the JVM deletes the
 * working folders and ecf.properties, starts a daemon thread that answers dialogs built on a
 * JOptionPane and records their messages, and then starts the program. Later test classes reuse
 * the same program. Tests read messages in order through mensagem(), wait on conditions with
 * espera(), and set resposta to choose the answer to confirmations.
 */
package Sistema;

import Sistema.Control.PdvControl;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;

/**
 * Inicia o programa uma vez por JVM, numa pasta limpa, e responde os dialogos, guardando as mensagens
 */
public abstract class TesteBase {

	protected static final List<String> mensagens = new CopyOnWriteArrayList<>();
	/** Resposta das confirmacoes */
	protected static volatile int resposta = JOptionPane.YES_OPTION;
	/**
	 * Guarded by the synchronized iniciaPrograma, so cleanup and start happen once per JVM even if
	 * several classes start together.
	 */
	private static boolean iniciado;

	@BeforeAll
	static synchronized void iniciaPrograma() throws IOException {
		if (iniciado) {
			return;
		}
		iniciado = true;
		for (String pasta : new String[] { "dados", "ecf", "ead", "pafecf", "tmp", "servidor", "log" }) {
			apaga(new File(pasta).toPath());
		}
		new File("ecf.properties").delete();
		Thread respondedor = new Thread(TesteBase::respondeDialogos);
		respondedor.setDaemon(true);
		respondedor.start();
		EvdeMexSistema.inicializa();
	}

	protected static PdvControl pc() {
		return PdvControl.getPdvControl();
	}

	protected static void apaga(Path caminho) throws IOException {
		if (Files.exists(caminho)) {
			try (Stream<Path> arquivos = Files.walk(caminho)) {
				// Reverse path order deletes files before the folders holding them; a failed
				// delete is ignored.
				arquivos.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	/** Espera a condicao ou falha em 10 s */
	protected static void espera(BooleanSupplier condicao) {
		// Polls every 50 ms for up to 10 s. The timeout message lists the captured messages,
		// showing which dialogs appeared.
		long limite = System.currentTimeMillis() + 10000;
		while (!condicao.getAsBoolean()) {
			if (System.currentTimeMillis() > limite) {
				throw new AssertionError("tempo esgotado; mensagens: " + mensagens);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Espera e devolve a proxima mensagem exibida */
	protected static String mensagem() {
		espera(() -> !mensagens.isEmpty());
		// Messages are taken from the front, so each call returns the next one in the order the
		// dialogs were seen.
		return mensagens.remove(0);
	}

	/** Espera a acao de fundo e as tarefas pendentes da tela */
	protected static void esperaTela() {
		try {
			SwingUtilities.invokeAndWait(() -> {
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void respondeDialogos() {
		while (true) {
			for (Window janela : Window.getWindows()) {
				if (janela instanceof JDialog && janela.isShowing()) {
					JOptionPane pane = procuraPane((JDialog) janela);
					if (pane != null) {
						// Recorded before the answer is given, so a test waiting in mensagem() can
						// continue as soon as the dialog appears.
						mensagens.add(String.valueOf(pane.getMessage()));
						SwingUtilities.invokeLater(() -> {
							// Plain message dialogs (DEFAULT_OPTION) get OK; all others get the
							// current resposta.
							pane.setValue(pane.getOptionType() == JOptionPane.DEFAULT_OPTION ? JOptionPane.OK_OPTION : resposta);
							janela.dispose();
						});
						// Waits until the dialog is gone, so the next scan does not record the
						// same dialog twice.
						while (janela.isShowing()) {
							Thread.onSpinWait();
						}
					}
				}
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				// An interrupt ends the answering thread.
				return;
			}
		}
	}

	private static JOptionPane procuraPane(JDialog dialogo) {
		return dialogo.getContentPane().getComponentCount() > 0 && dialogo.getContentPane().getComponent(0) instanceof JOptionPane
				? (JOptionPane) dialogo.getContentPane().getComponent(0)
				: null;
	}
}
