/*
 * A one-field form that shows a file name for the MF or MFD export; the constructor flag only
 * chooses the title between "Arq. MFD" and "Arq. MF".
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.TextInput;

import java.awt.Dimension;

public class MFMFDBinarioView extends FormPanel {
	
	private TextInput textArquivo;

	public MFMFDBinarioView(boolean isMFD) {
		super(isMFD ? "Arq. MFD" : "Arq. MF", Densidade.ALTA);
		initComponents();
	}

	private void initComponents() {
		this.addComponent(getTextArquivo(), "Arquivo");
	}

	public TextInput getTextArquivo() {
		if (textArquivo == null) {
			textArquivo = new TextInput(200);
			// Widens the field to 400 pixels while keeping its natural height.
			textArquivo.setPreferredSize(new Dimension(400, textArquivo.getPreferredSize().height));
			textArquivo.setEnabled(false);
			// The field is disabled and not focusable, so its text can only be set by code through
			// getTextArquivo.
			textArquivo.setFocusable(false);
		}
		return textArquivo;
	}

}
