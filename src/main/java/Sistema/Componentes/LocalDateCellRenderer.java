/*
 * Renders LocalDate cells with a DateTimeFormatter pattern, dd/MM/yyyy by default, and passes
 * other values unchanged. An invalid pattern fails in the constructor.
 */
package Sistema.Componentes;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.swing.table.DefaultTableCellRenderer;

public class LocalDateCellRenderer extends DefaultTableCellRenderer {

	private final DateTimeFormatter formato;

	public LocalDateCellRenderer() {
		this("dd/MM/yyyy");
	}

	public LocalDateCellRenderer(String padrao) {
		formato = DateTimeFormatter.ofPattern(padrao);
	}

	@Override
	protected void setValue(Object valor) {
		super.setValue(valor instanceof LocalDate ? ((LocalDate) valor).format(formato) : valor);
	}
}
