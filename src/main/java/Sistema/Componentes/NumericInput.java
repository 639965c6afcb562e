/*
 * Right-aligned text field that writes a BigDecimal with the DecimalFormat mask given at
 * construction, shows null as empty text, and reads its text back as an Integer through
 * Util.string2int.
 */
package Sistema.Componentes;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumericInput extends TextInput {

	private final DecimalFormat formato;

	public NumericInput(String mascara, int colunas) {
		super(colunas);
		formato = new DecimalFormat(mascara);
		setHorizontalAlignment(RIGHT);
	}

	/** 0 se o texto nao for um numero */
	public Integer getValor() {
		return Util.string2int(getText());
	}

	public void setValor(BigDecimal valor) {
		setText(valor == null ? "" : formato.format(valor));
	}
}
