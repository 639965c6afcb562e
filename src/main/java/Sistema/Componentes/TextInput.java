package Sistema.Componentes;

import javax.swing.JTextField;

public class TextInput extends JTextField {

	public TextInput(int colunas) {
		super(colunas);
	}
}
