package Sistema.Componentes;

import javax.swing.JButton;

public class Button extends JButton {

	public Button() {
	}

	public Button(String texto) {
		super(texto);
	}
}
