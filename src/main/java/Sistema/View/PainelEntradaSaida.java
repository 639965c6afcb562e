/*
 * Bold, read-only message line for the operator; it never takes keyboard focus, so key presses
 * stay with the main window.
 */
package Sistema.View;

import java.awt.Font;

import javax.swing.JTextField;

/**
 * Linha de mensagens ao operador
 */
public class PainelEntradaSaida extends JTextField {

	public PainelEntradaSaida() {
		setEditable(false);
		setFocusable(false);
		setFont(new Font("Tahoma", Font.BOLD, 18));
	}

	public void habilitaMensagem(String mensagem) {
		setText(mensagem);
	}
}
