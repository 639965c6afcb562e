package Sistema.View;

import javax.swing.JTextField;

/**
 * Linha de estado da janela principal
 */
public class PainelInfo extends JTextField {

	public PainelInfo() {
		setEditable(false);
		setFocusable(false);
	}

	public void setaMensagem(String mensagem) {
		setText(mensagem);
	}
}
