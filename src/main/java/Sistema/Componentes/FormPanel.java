/*
 * Builds a two-column GridBagLayout form. The title sits on grid row 0 across both columns, and
 * each addComponent moves to the next row, with the label right-aligned in column 0 and the field
 * left-aligned in column 1. Insets come from the Densidade, and the first field added is the one
 * that insereFocoNoPrimeiroComponente focuses.
 */
package Sistema.Componentes;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import evdemex.AparenciaEvdeMex;

/**
 * Formulario: um titulo e linhas rotulo / campo
 */
public class FormPanel extends JPanel {

	private Densidade densidade;
	private int linha;
	private JComponent primeiroComponente;

	/**
	 * Sets no layout and no density. restricao reads densidade, so addComponent needs one of the
	 * other constructors.
	 */
	public FormPanel() {
	}

	public FormPanel(String titulo, Densidade densidade) {
		this(titulo, 32, densidade);
	}

	public FormPanel(String titulo, int tamanhoFonteTitulo, Densidade densidade) {
		super(new GridBagLayout());
		this.densidade = densidade;
		setOpaque(false);
		JLabel rotulo = new JLabel(titulo);
		rotulo.setFont(new Font("Tahoma", Font.BOLD, tamanhoFonteTitulo));
		rotulo.setForeground(AparenciaEvdeMex.getInstance().getCorTituloFrente());
		GridBagConstraints c = restricao(0, GridBagConstraints.CENTER);
		c.gridwidth = 2;
		// Replaces the bottom inset set by restricao, leaving 20 pixels below the title.
		c.insets.bottom = 20;
		add(rotulo, c);
	}

	public void addComponent(JComponent componente, String rotulo) {
		addComponent(componente, rotulo, false);
	}

	/** separa = deixa um espaco depois da linha */
	public void addComponent(JComponent componente, String rotulo, boolean separa) {
		linha++;
		if (rotulo != null) {
			JLabel label = new JLabel(rotulo);
			label.setFont(new Font("Tahoma", Font.BOLD, 14));
			add(label, restricao(0, GridBagConstraints.EAST));
		}
		GridBagConstraints c = restricao(1, GridBagConstraints.WEST);
		if (separa) {
			// Three times the density gap: 24 pixels for BAIXA and 9 for ALTA.
			c.insets.bottom = densidade.getEspaco() * 3;
		}
		add(componente, c);
		if (primeiroComponente == null) {
			primeiroComponente = componente;
		}
	}

	public void insereFocoNoPrimeiroComponente() {
		if (primeiroComponente != null) {
			// Deferred with invokeLater, so the request runs after the events already queued on
			// the event thread.
			SwingUtilities.invokeLater(primeiroComponente::requestFocusInWindow);
		}
	}

	private GridBagConstraints restricao(int coluna, int ancora) {
		int espaco = densidade.getEspaco();
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = coluna;
		c.gridy = linha;
		c.anchor = ancora;
		c.insets = new Insets(espaco, espaco, espaco, espaco);
		return c;
	}
}
