/*
 * A one-field form showing the production index file name "indprod.txt"; the field is disabled, so
 * users see the name but cannot edit it.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.TextInput;

public class TabIndTecProducaoView extends FormPanel {

	private TextInput textArquivo;

	public TabIndTecProducaoView() {
		super("Tabela de Índice Técnico de Produção", 26, Densidade.BAIXA);
		initComponentes();
	}

	private void initComponentes() {
		this.addComponent(getTextArquivo(), "Arquivo", true);
	}

	public TextInput getTextArquivo() {
		if (textArquivo == null) {
			textArquivo = new TextInput(40);
			// Fixed default name; callers read it back through getTextArquivo.
			textArquivo.setText("indprod.txt");
			textArquivo.setEnabled(false);
		}
		return textArquivo;
	}

}
