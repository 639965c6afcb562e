package Sistema.Componentes;

import java.awt.Insets;

import javax.swing.JButton;

public class Button extends JButton {

	public Button() {
		this(null);
	}

	public Button(String texto) {
		super(texto);
		// as telas dao larguras fixas, medidas com margens menores que as do Metal
		setMargin(new Insets(2, 4, 2, 4));
	}
}
