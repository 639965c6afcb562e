/*
 * Row of function-key buttons. iniciaMenu clears it, and each habilita call appends one button
 * whose click sends its key code to PdvControl.trataTecla, as if that key were pressed.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Control.PdvControl;

import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

/**
 * Barra das teclas de funcao da acao atual
 */
public class PainelMenu extends JPanel {

	public PainelMenu() {
		super(new FlowLayout(FlowLayout.LEFT));
	}

	public void iniciaMenu() {
		removeAll();
		revalidate();
		repaint();
	}

	public void habilitaESC(String texto) {
		adiciona("ESC " + texto, KeyEvent.VK_ESCAPE);
	}

	public void habilitaOpcao(int numero, String texto) {
		// F-key codes are consecutive, so numero 3 gives VK_F1 + 2 = VK_F3.
		adiciona("F" + numero + " " + texto, KeyEvent.VK_F1 + numero - 1);
	}

	private void adiciona(String texto, int tecla) {
		Button botao = new Button(texto);
		// The button is not focusable, so a click leaves focus where it was.
		botao.setFocusable(false);
		botao.addActionListener(e -> PdvControl.getPdvControl().trataTecla(tecla));
		add(botao);
		revalidate();
		repaint();
	}
}
