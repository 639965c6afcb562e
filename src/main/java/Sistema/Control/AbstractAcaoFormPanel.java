/*
 * Action whose screen is a FormPanel. setFormPanel stores the panel, shows it in PdvControl's
 * display area, then asks for focus on its first field.
 */
package Sistema.Control;

import Sistema.Componentes.FormPanel;

/**
 * Acao cuja tela e um formulario
 */
public abstract class AbstractAcaoFormPanel<T extends FormPanel> extends AbstractAcao {

	private T formPanel;

	public T getFormPanel() {
		return formPanel;
	}

	public void setFormPanel(T formPanel) {
		this.formPanel = formPanel;
		getPC().setaAreaDisplay(formPanel);
		formPanel.insereFocoNoPrimeiroComponente();
	}
}
