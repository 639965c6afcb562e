package Sistema.Componentes;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Janela modal sobre a janela principal
 */
public class Dialog extends JDialog {

	public Dialog(JFrame dono, String titulo) {
		super(dono, titulo, true);
	}
}
