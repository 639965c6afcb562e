/*
 * Text field for a LocalDate: getValor parses the trimmed text and setValor writes the date, or
 * empty text for null.
 */
package Sistema.Componentes;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

import javax.swing.JTextField;

/**
 * Campo de data no formato dd/MM/yyyy
 */
public class DateInput extends JTextField {

	/**
	 * STRICT rejects dates such as 31/02/2024 instead of adjusting them, and it needs uuuu because
	 * yyyy would require an era. dd and MM need two digits, so 1/2/2024 fails.
	 */
	private static final DateTimeFormatter FORMATO = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);

	public DateInput() {
		super(10);
	}

	@Override
	public void setColumns(int colunas) {
		// The field never gets fewer than 8 columns, whatever the caller asks for.
		super.setColumns(Math.max(colunas, 8));
	}

	/** null se o texto nao for uma data */
	public LocalDate getValor() {
		try {
			return LocalDate.parse(getText().trim(), FORMATO);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	public void setValor(LocalDate data) {
		setText(data == null ? "" : data.format(FORMATO));
	}
}
