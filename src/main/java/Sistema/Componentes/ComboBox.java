/*
 * A JComboBox of String items that adds no behaviour of its own.
 */
package Sistema.Componentes;

import javax.swing.JComboBox;

public class ComboBox extends JComboBox<String> {
}
