/*
 * Panel that paints its background colour, white by default, as a rounded rectangle with 20-pixel
 * corner arcs inside a 10-pixel empty border.
 */
package Sistema.Componentes;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Painel com o fundo de cantos arredondados
 */
public class RoundedPanel extends JPanel {

	public RoundedPanel() {
		// Non-opaque, so Swing paints what lies behind the corners and super.paintComponent does
		// not fill a square background.
		setOpaque(false);
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Drawing on a copy of the Graphics keeps the hint and colour away from the children and
		// the border. Width and height minus 1 keep the shape inside the bounds.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(getBackground());
		g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 20, 20);
		g2.dispose();
		super.paintComponent(g);
	}
}
