/*
 * Walks a container tree and gives every JLabel in it the title color of the current appearance.
 */
package Sistema.Util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;

import evdemex.AparenciaEvdeMex;

public class UIUtil {

	/** Pinta os rotulos da janela com a cor dos titulos */
	public static void setCorRotulos(Container container) {
		for (Component componente : container.getComponents()) {
			// JLabel is itself a Container, so this test must come first; a label's own children
			// are not visited.
			if (componente instanceof JLabel) {
				componente.setForeground(AparenciaEvdeMex.getInstance().getCorTituloFrente());
			} else if (componente instanceof Container) {
				setCorRotulos((Container) componente);
			}
		}
	}
}
