/*
 * A panel for generating PAF-ECF records. It holds a date range, a layout choice (Total or
 * Parcial) and, for Parcial, a list of chosen products. When the code field fires its focus
 * listener, buscaProduto resolves the typed text into the produto field, either by direct lookup
 * or through a selection window, and mostraProduto shows it. The Adiciona button then appends it
 * to the table model unless the same code is already listed. Switching back to Total clears the
 * current product and the whole list, and disables the product inputs again.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.Button;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextInput;
import Sistema.Control.PdvControl;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.InicioOperacao;
import Sistema.View.JanelaSelecaoProduto;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.desktop.FocusLostListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.time.LocalDate;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class PafEcfRegistrosView extends RoundedPanel {

	/**
	 * Index of "Total" in the layout combo, the first option in its model.
	 */
	public final static int TOTAL = 0;

	/**
	 * Shared controller used for product lookup, the selection window and user messages.
	 */
	private final PdvControl pdvControl = PdvControl.getPdvControl();

	/**
	 * The product most recently resolved by buscaProduto; adicionaProduto consumes it and then
	 * clears it, and comboListener clears it when Total is chosen.
	 */
	private ProdutoPdv produto;

	private ComboBox comboLayout;
	private DateInput textDataFinal;
	private DateInput textDataInicial;
	private TextInput textDescProduto;
	private TextInput textProduto;
	private Button botaoAdiciona;

	private JTable tableProduto;

	private FormPanel formPanel;
	private PafEcfRegistrosTableModel tableModel;

	public PafEcfRegistrosView() {
		initComponents();
	}

	/**
	 * Delegates to formPanel, which the constructor creates in initComponents.
	 */
	public void insereFocoNoPrimeiroComponente() {
		formPanel.insereFocoNoPrimeiroComponente();
	}

	private void initComponents() {
		formPanel = new FormPanel("Registros do PAF-ECF", Densidade.ALTA);
		formPanel.addComponent(getTextDataInicial(), "Data inicial");
		formPanel.addComponent(getTextDataFinal(), "Data final");
		formPanel.addComponent(getComboLayout(), "Tipo layout", true);
		formPanel.addComponent(getTextProduto(), "Produto");
		formPanel.addComponent(getTextDescProduto(), "Descrição", true);
		formPanel.addComponent(getBotaoAdiciona(), null);

		this.setLayout(new BorderLayout(10, 10));
		this.add(formPanel, BorderLayout.NORTH);
		this.add(new JScrollPane(getTableProduto()), BorderLayout.CENTER);
	}

	public TextInput getTextDescProduto() {
		if (textDescProduto == null) {
			textDescProduto = new TextInput(45);
			textDescProduto.setEnabled(false);
		}
		return textDescProduto;
	}

	public TextInput getTextProduto() {
		if (textProduto == null) {
			textProduto = new TextInput(40);
			textProduto.setPreferredSize(new Dimension(200, textProduto.getPreferredSize().height));
			// Starts disabled because the layout starts on Total; comboListener enables it for
			// Parcial.
			textProduto.setEnabled(false);
			// The cast makes the lambda a FocusLostListener, whose handler runs buscaProduto.
			textProduto.addFocusListener((FocusLostListener) e -> this.buscaProduto());
		}
		return textProduto;
	}

	public DateInput getTextDataFinal() {
		if (textDataFinal == null) {
			textDataFinal = new DateInput();
			textDataFinal.setPreferredSize(new Dimension(100, textDataFinal.getPreferredSize().height));
			textDataFinal.setValor(LocalDate.now());
		}
		return textDataFinal;
	}

	public DateInput getTextDataInicial() {
		if (textDataInicial == null) {
			textDataInicial = new DateInput();
			textDataInicial.setPreferredSize(new Dimension(100, textDataInicial.getPreferredSize().height));
			// Both dates default to today, giving a one-day range unless the user edits them.
			textDataInicial.setValor(LocalDate.now());
		}
		return textDataInicial;
	}

	public JTable getTableProduto() {
		if (tableProduto == null) {
			tableProduto = new JTable();
			tableProduto.setModel(this.getTableModel());
			tableProduto.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Column 1 is the description, so it gets the extra width.
			tableProduto.getColumnModel().getColumn(1).setPreferredWidth(300);
		}
		return tableProduto;
	}

	public PafEcfRegistrosTableModel getTableModel() {
		if (tableModel == null) {
			tableModel = new PafEcfRegistrosTableModel();
		}
		return tableModel;
	}

	public ComboBox getComboLayout() {
		if (comboLayout == null) {
			comboLayout = new ComboBox();
			comboLayout.setModel(new DefaultComboBoxModel<String>(new String[] { "Total", "Parcial" }));
			comboLayout.addItemListener(e -> this.comboListener());
		}
		return comboLayout;
	}

	private Button getBotaoAdiciona() {
		if (botaoAdiciona == null) {
			botaoAdiciona = new Button("Adiciona");
			botaoAdiciona.setText("Adiciona");
			botaoAdiciona.setEnabled(false);
			botaoAdiciona.addActionListener(e -> this.adicionaProduto());
		}
		return botaoAdiciona;
	}

	/**
	 * Empty text clears the current product. Otherwise a sale operation is started, then the
	 * product is looked up by the typed text. If the lookup finds nothing, the selection window
	 * opens filtered by that text.
	 */
	private void buscaProduto() {
		String pesquisa = textProduto.getText();
		if (pesquisa.isEmpty()) {
			// mostraProduto then blanks both fields.
			produto = null;
			this.mostraProduto();
		} else {
			// Abre uma operação de venda antes de buscar o produto
			InicioOperacao.getInstance().iniciaNovaOperacao(TipoOperacao.VENDA);

			produto = ProdutoPdv.getProduto(pesquisa, pdvControl);

			if (produto != null) {
				this.mostraProduto();
			} else {
				// se não achar tenta apresentar a janela de seleção com o produto
				// digitado.
				JanelaSelecaoProduto janela = new JanelaSelecaoProduto(pdvControl);
				janela.exibeLista(pesquisa);

				// On Esc, produto is still null from the failed lookup, so the mostraProduto call
				// below clears the fields and focus returns to the code field.
				if (janela.isEscPresionado()) {
					this.getTextProduto().grabFocus();
				} else {
					// For example, typing "123" with no direct match and then picking a product in
					// the window sets produto to it, and mostraProduto fills in its code and
					// description.
					produto = janela.getProduto();
				}

				this.mostraProduto();
			}
		}
	}

	/**
	 * Total drops the current product and empties the list, because Total does not use a product
	 * filter. Parcial only enables the product code, description and add button.
	 */
	private void comboListener() {
		boolean parcial;
		if (this.getComboLayout().getSelectedIndex() == TOTAL) {
			parcial = false;
			this.produto = null;
			this.mostraProduto();
			this.getTableModel().getProdutos().clear();
			this.getTableModel().fireTableDataChanged();
		} else {
			parcial = true;
		}
		this.getTextDescProduto().setEnabled(parcial);
		this.getTextProduto().setEnabled(parcial);
		this.getBotaoAdiciona().setEnabled(parcial);
	}

	private void mostraProduto() {
		// se o produto existir;
		if (produto != null) {
			this.getTextProduto().setText(produto.getCodigo());
			this.getTextDescProduto().setText(produto.getDescricao());
			// Caret at 0 so long descriptions show from their start.
			this.getTextDescProduto().setCaretPosition(0);
			// Focus moves to the add button once a product is resolved.
			this.getBotaoAdiciona().grabFocus();
		}
		// se não existir;
		else {
			this.getTextProduto().setText("");
			this.getTextDescProduto().setText("");
		}
	}

	/**
	 * The duplicate check compares codes with a linear scan. For example, if the list has code
	 * "10", adding another "10" shows message COM1647 and leaves the list unchanged. In every case
	 * the current product is cleared and focus goes back to the code field.
	 */
	private void adicionaProduto() {
		if (produto != null) {
			boolean contem = false;
			for (ProdutoPdv p : this.getTableModel().getProdutos()) {
				if (p.getCodigo().equals(this.produto.getCodigo())) {
					contem = true;
					break;
				}
			}

			if (contem) {
				pdvControl.exibeMensagem("COM1647", "Este produto já foi incluido na lista");
			} else {
				// The list is mutated directly, so the table must be notified on the next line.
				this.getTableModel().getProdutos().add(this.produto);
				this.getTableModel().fireTableDataChanged();
			}

			this.produto = null;
			this.mostraProduto();
			this.getTextProduto().setText("");
		}
		this.getTextProduto().grabFocus();
	}

	public FormPanel getFormPanel() {
		return formPanel;
	}

}
