/*
 * A JTable stretched to its viewport's full height even when it has few rows.
 */
package Sistema.Componentes;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class Tabela extends JTable {

	public Tabela(TableModel modelo) {
		super(modelo);
		setFillsViewportHeight(true);
	}
}
