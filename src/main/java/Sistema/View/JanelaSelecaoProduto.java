/*
 * Modal dialog that searches products by text, shows them as "code - description" and lets the
 * operator pick one with Enter or leave with Escape. exibeLista blocks until the dialog closes.
 * The caller then reads isEscPresionado and, when it is false, getProduto.
 */
package Sistema.View;

import Sistema.Control.PdvControl;
import Sistema.Model.ProdutoPdv;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

public class JanelaSelecaoProduto extends JDialog {

	private final JList<String> lista = new JList<>();
	/**
	 * Kept in the same order as the list model, so a selected row index is also an index into this
	 * list.
	 */
	private List<ProdutoPdv> produtos;
	private ProdutoPdv produto;
	/**
	 * Starts true and only seleciona clears it, so Escape and the window's close button both count
	 * as cancel.
	 */
	private boolean escPresionado = true;

	public JanelaSelecaoProduto(PdvControl pdvControl) {
		super(pdvControl.getFrame(), "Seleção de produto", true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(lista));
		// Bound on the root pane so Enter and Escape work whichever component holds focus.
		getRootPane().registerKeyboardAction(e -> seleciona(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		setSize(500, 300);
		setLocationRelativeTo(pdvControl.getFrame());
	}

	public void exibeLista(String pesquisa) {
		produtos = ProdutoPdv.pesquisa(pesquisa);
		DefaultListModel<String> modelo = new DefaultListModel<>();
		for (ProdutoPdv p : produtos) {
			modelo.addElement(p.getCodigo() + " - " + p.getDescricao());
		}
		lista.setModel(modelo);
		// Preselects the first row. On an empty result nothing gets selected, and Enter then does
		// nothing.
		lista.setSelectedIndex(0);
		// The dialog is modal, so this call returns only after dispose.
		setVisible(true);
	}

	private void seleciona() {
		if (lista.getSelectedIndex() >= 0) {
			produto = produtos.get(lista.getSelectedIndex());
			escPresionado = false;
			dispose();
		}
	}

	public boolean isEscPresionado() {
		return escPresionado;
	}

	public ProdutoPdv getProduto() {
		return produto;
	}

}
