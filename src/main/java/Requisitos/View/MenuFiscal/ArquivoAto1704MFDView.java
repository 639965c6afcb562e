/*
 * A form that picks a range for an export, either by date or by COO number, with a combo box that
 * switches which pair of fields is editable. The getters build each component lazily and cache it,
 * and initComponents adds them to the form in display order. The combo starts on "Data", so the
 * date fields start enabled and the COO fields start disabled. Once the user changes the
 * selection, listenerCombo flips the enabled state.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.ComboBox;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

public class ArquivoAto1704MFDView extends FormPanel {

	/**
	 * Combo index of the "Data" option, which is the first item added in getComboSelecao.
	 */
	public final static int SELECAO_DATA = 0;

	private ComboBox comboSelecao;
	private DateInput textDataInicial;
	private DateInput textDataFinal;
	private NumericInput textCooInicial;
	private NumericInput textCooFinal;

	public ArquivoAto1704MFDView() {
		super("Arq. AC 17/04", Densidade.BAIXA);
		initComponents();
	}

	private void initComponents() {
		this.addComponent(getComboSelecao(), "Seleção", true);
		this.addComponent(getTextDataInicial(), "Data inicial");
		this.addComponent(getTextDataFinal(), "Data final");
		this.addComponent(getTextCooInicial(), "COO inicial");
		this.addComponent(getTextCooFinal(), "COO final");
		// The default range covers the current month, from its first day to its last.
		getTextDataInicial().setValor(Util.getLocalDateInicioMes());
		getTextDataFinal().setValor(Util.getLocalDateFimMes());
	}

	public ComboBox getComboSelecao() {
		if (comboSelecao == null) {
			comboSelecao = new ComboBox();
			comboSelecao.addItem("Data");
			comboSelecao.addItem("COO");
			// listenerCombo reads the current selected index rather than the event, so running it
			// more than once for one change gives the same result.
			comboSelecao.addItemListener(e -> listenerCombo());
		}
		return comboSelecao;
	}

	public DateInput getTextDataInicial() {
		if (textDataInicial == null) {
			textDataInicial = new DateInput();
			textDataInicial.setColumns(7);
		}
		return textDataInicial;
	}

	public DateInput getTextDataFinal() {
		if (textDataFinal == null) {
			textDataFinal = new DateInput();
			textDataFinal.setColumns(7);
		}
		return textDataFinal;
	}

	public NumericInput getTextCooInicial() {
		if (textCooInicial == null) {
			textCooInicial = new NumericInput("#########0", 1);
			// Starts disabled because the combo opens on "Data"; listenerCombo enables it when
			// "COO" is chosen.
			textCooInicial.setEnabled(false);
			textCooInicial.setValor(BigDecimal.ONE);
			textCooInicial.setColumns(7);
		}
		return textCooInicial;
	}

	public NumericInput getTextCooFinal() {
		if (textCooFinal == null) {
			textCooFinal = new NumericInput("#########0", 1);
			textCooFinal.setEnabled(false);
			// Together with the initial value of 1, this default gives a wide COO range when the
			// user switches to COO without typing limits.
			textCooFinal.setValor(new BigDecimal("999999999"));
			textCooFinal.setColumns(7);
		}
		return textCooFinal;
	}

	private void listenerCombo() {
		// For example, choosing "COO" gives index 1, so enable is false: the date fields are
		// disabled and the COO fields are enabled.
		boolean enable = this.getComboSelecao().getSelectedIndex() == SELECAO_DATA;
		getTextDataInicial().setEnabled(enable);
		getTextDataFinal().setEnabled(enable);
		getTextCooInicial().setEnabled(!enable);
		getTextCooFinal().setEnabled(!enable);
	}

}
