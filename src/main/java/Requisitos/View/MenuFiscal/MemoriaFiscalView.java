/*
 * A form for the fiscal memory reading. It offers a type (Completa or Simplificada) and a
 * selection mode that chooses between a date range and a reduction range. The getters create each
 * component lazily. Only the selection combo has a listener, which calls mudaSelecao to enable one
 * pair of range fields and disable the other.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.ComboBox;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.TextInput;

import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;

public class MemoriaFiscalView extends FormPanel {

	private ComboBox cmbSelecao;
	private ComboBox cmbTipo;
	private DateInput textData1;
	private DateInput textData2;
	private TextInput textReducao1;
	private TextInput textReducao2;

	public MemoriaFiscalView() {
		super("Leitura da Memória Fiscal", Densidade.BAIXA);
		this.initComponents();
	}

	private void initComponents() {
		// Fields are added in display order, with the type first and then the selection mode,
		// followed by both range pairs.
		this.addComponent(getCmbTipo(), "Tipo");
		this.addComponent(getCmbSelecao(), "Seleção");
		this.addComponent(getTextData1(), "Data inicial");
		this.addComponent(getTextData2(), "Data final");
		this.addComponent(getTextReducao1(), "Redução inicial");
		this.addComponent(getTextReducao2(), "Redução final");
	}

	public ComboBox getCmbTipo() {
		if (cmbTipo == null) {
			cmbTipo = new ComboBox();
			// Index 0 is "Completa" and index 1 is "Simplificada"; callers read the chosen type
			// from this combo.
			cmbTipo.setModel(new DefaultComboBoxModel<String>(new String[] { "Completa", "Simplificada" }));
			cmbTipo.setPreferredSize(new Dimension(200, cmbTipo.getPreferredSize().height));
			cmbTipo.setActionCommand("");
		}
		return cmbTipo;
	}

	public ComboBox getCmbSelecao() {
		if (cmbSelecao == null) {
			cmbSelecao = new ComboBox();
			// Index 0 is "Data" and index 1 is "Redução", which is the order mudaSelecao relies
			// on.
			cmbSelecao.setModel(new DefaultComboBoxModel<String>(new String[] { "Data", "Redução" }));
			cmbSelecao.setPreferredSize(new Dimension(200, cmbSelecao.getPreferredSize().height));
			cmbSelecao.addItemListener(e -> mudaSelecao());
		}
		return cmbSelecao;
	}

	public DateInput getTextData1() {
		if (textData1 == null) {
			textData1 = new DateInput();
			textData1.setColumns(6);
		}
		return textData1;
	}

	public DateInput getTextData2() {
		if (textData2 == null) {
			textData2 = new DateInput();
			textData2.setColumns(6);
		}
		return textData2;
	}

	public TextInput getTextReducao1() {
		if (textReducao1 == null) {
			textReducao1 = new TextInput(4);
		}
		return textReducao1;
	}

	public TextInput getTextReducao2() {
		if (textReducao2 == null) {
			textReducao2 = new TextInput(4);
		}
		return textReducao2;
	}

	/**
	 * The method is public so a caller can apply the enabled state for the current selection,
	 * since the getters disable none of the range fields. For example, selecting "Redução" (index
	 * 1) disables both dates and enables both reduction fields.
	 */
	public void mudaSelecao() {
		if (getCmbSelecao().getSelectedIndex() == 0) {
			getTextData1().setEnabled(true);
			getTextData2().setEnabled(true);
			getTextReducao1().setEnabled(false);
			getTextReducao2().setEnabled(false);
		} else {
			getTextData1().setEnabled(false);
			getTextData2().setEnabled(false);
			getTextReducao1().setEnabled(true);
			getTextReducao2().setEnabled(true);
		}
	}

}
