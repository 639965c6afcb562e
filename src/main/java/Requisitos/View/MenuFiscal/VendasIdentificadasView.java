/*
 * Builds a form that filters identified sales by month, year and CPF/CNPJ. Each getter creates its
 * input on first call, so the constructor and callers share one instance. Month and year start
 * from the current date supplied by DataHoraFactory.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.TextInput;

import br.telnerio.commons.core.util.DataHoraFactory;

import java.awt.Dimension;
import java.math.BigDecimal;

public class VendasIdentificadasView extends FormPanel {

	private NumericInput textMes;
	private NumericInput textAno;
	private TextInput textCpfCnpj;

	public VendasIdentificadasView() {
		super("Vendas identificadas", Densidade.BAIXA);
		initComponents();
	}

	private void initComponents() {
		addComponent(getTextMes(), "Mês");
		addComponent(getTextAno(), "Ano");
		addComponent(getTextCpfCnpj(), "CPF/CNPJ");
	}

	public NumericInput getTextAno() {
		if (textAno == null) {
			textAno = new NumericInput("#########0", 1);
			textAno.setPreferredSize(new Dimension(100, textAno.getPreferredSize().height));
			// The year is wrapped in a BigDecimal because setValor on the numeric input takes
			// decimal values.
			textAno.setValor(new BigDecimal(DataHoraFactory.getData().getYear()));
		}
		return textAno;
	}

	public NumericInput getTextMes() {
		if (textMes == null) {
			textMes = new NumericInput("#########0", 1);
			textMes.setPreferredSize(new Dimension(100, textMes.getPreferredSize().height));
			// getMonthValue counts from 1, so a date in March fills in 3, not 2.
			textMes.setValor(new BigDecimal(DataHoraFactory.getData().getMonthValue()));
		}
		return textMes;
	}

	public TextInput getTextCpfCnpj() {
		if (textCpfCnpj == null) {
			textCpfCnpj = new TextInput(14);
			// Only the width is fixed at 300. The height stays at the field's own preferred
			// height.
			textCpfCnpj.setPreferredSize(new Dimension(300, textCpfCnpj.getPreferredSize().height));
		}
		return textCpfCnpj;
	}
}
