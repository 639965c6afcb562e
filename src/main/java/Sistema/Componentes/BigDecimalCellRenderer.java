/*
 * Table cell renderer that right-aligns cells and shows BigDecimal values with Brazilian grouping
 * and two decimals, e.g. 1234.5 as 1.234,50. Any other value reaches the default renderer
 * unchanged.
 */
package Sistema.Componentes;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.table.DefaultTableCellRenderer;

public class BigDecimalCellRenderer extends DefaultTableCellRenderer {

	private final DecimalFormat formato = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.forLanguageTag("pt-BR")));

	public BigDecimalCellRenderer() {
		setHorizontalAlignment(RIGHT);
	}

	@Override
	protected void setValue(Object valor) {
		super.setValue(valor instanceof BigDecimal ? formato.format(valor) : valor);
	}
}
