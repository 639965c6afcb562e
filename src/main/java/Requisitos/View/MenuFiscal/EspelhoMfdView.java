/*
 * A date-or-COO range form for the MFD mirror, built like the other menu forms: lazily created
 * fields, with a combo whose listener toggles which pair is editable. The date defaults, the start
 * and end of the current month, are set inside the date getters. The COO fields are created
 * disabled with the values 1 and 999999999, which matches the combo's initial "Data" option.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.ComboBox;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

import javax.swing.DefaultComboBoxModel;

public class EspelhoMfdView extends FormPanel {

	/**
	 * Index of "Data" in the combo model; mudaSelecao compares the selected index against it.
	 */
	public final static int DATA = 0;

	private ComboBox cmbSelecao;
	private NumericInput textCOOInicial;
	private NumericInput textCOOFinal;
	private DateInput textDataInicial;
	private DateInput textDataFinal;

	public EspelhoMfdView() {
		super("Espelho MFD", Densidade.BAIXA);
		initComponents();
	}

	private void initComponents() {
		this.addComponent(getCmbSelecao(), "Seleção", true);
		this.addComponent(getTextDataInicial(), "Data inicial");
		this.addComponent(getTextDataFinal(), "Data final");
		this.addComponent(getTextCOOInicial(), "COO inicial");
		this.addComponent(getTextCOOFinal(), "COO final");
	}

	public ComboBox getCmbSelecao() {
		if (cmbSelecao == null) {
			cmbSelecao = new ComboBox();
			// The model fixes the order: index 0 is "Data" and index 1 is "COO", and the DATA
			// constant relies on that order.
			cmbSelecao.setModel(new DefaultComboBoxModel<String>(new String[] { "Data", "COO" }));
			cmbSelecao.addItemListener(e -> mudaSelecao());
		}
		return cmbSelecao;
	}

	public NumericInput getTextCOOInicial() {
		if (textCOOInicial == null) {
			textCOOInicial = new NumericInput("#########0", 1);
			textCOOInicial.setValor(BigDecimal.ONE);
			textCOOInicial.setColumns(7);
			// Disabled at creation because the initial selection is "Data"; it becomes editable
			// only through mudaSelecao.
			textCOOInicial.setEnabled(false);
		}
		return textCOOInicial;
	}

	public NumericInput getTextCOOFinal() {
		if (textCOOFinal == null) {
			textCOOFinal = new NumericInput("#########0", 1);
			textCOOFinal.setValor(new BigDecimal("999999999"));
			textCOOFinal.setColumns(7);
			textCOOFinal.setEnabled(false);
		}
		return textCOOFinal;
	}

	public DateInput getTextDataInicial() {
		if (textDataInicial == null) {
			textDataInicial = new DateInput();
			// The default is set when the field is first created, so a caller that resets it later
			// must set the value itself.
			textDataInicial.setValor(Util.getLocalDateInicioMes());
			textDataInicial.setColumns(7);
		}
		return textDataInicial;
	}

	public DateInput getTextDataFinal() {
		if (textDataFinal == null) {
			textDataFinal = new DateInput();
			textDataFinal.setValor(Util.getLocalDateFimMes());
			textDataFinal.setColumns(7);
		}
		return textDataFinal;
	}

	private void mudaSelecao() {
		// The method reads the selected index, not the event, so repeated calls for one change
		// leave the same state. Date fields are enabled only for index 0, and the COO fields get
		// the opposite state.
		boolean enable = this.getCmbSelecao().getSelectedIndex() == DATA;
		getTextDataInicial().setEnabled(enable);
		getTextDataFinal().setEnabled(enable);

		getTextCOOInicial().setEnabled(!enable);
		getTextCOOFinal().setEnabled(!enable);
	}

}
