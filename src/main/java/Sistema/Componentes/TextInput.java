package Sistema.Componentes;

import java.awt.Dimension;

import javax.swing.JTextField;

public class TextInput extends JTextField {

	public TextInput(int colunas) {
		super(colunas);
	}

	/** JTextField ignora a largura pedida enquanto tem colunas */
	@Override
	public void setPreferredSize(Dimension tamanho) {
		setColumns(0);
		super.setPreferredSize(tamanho);
	}
}
