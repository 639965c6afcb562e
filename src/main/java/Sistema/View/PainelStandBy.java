/*
 * Transparent panel with one large centered message, starting as "Caixa Disponível", in the title
 * color; escreveMensagem replaces the text.
 */
package Sistema.View;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evdemex.AparenciaEvdeMex;

/**
 * Tela do caixa livre
 */
public class PainelStandBy extends JPanel {

	private final JLabel mensagem = new JLabel("Caixa Disponível", SwingConstants.CENTER);

	public PainelStandBy() {
		super(new BorderLayout());
		// The panel is not opaque, so the parent's background shows around the message.
		setOpaque(false);
		mensagem.setFont(new Font("Tahoma", Font.BOLD, 48));
		mensagem.setForeground(AparenciaEvdeMex.getInstance().getCorTituloFrente());
		add(mensagem);
	}

	public void escreveMensagem(String texto) {
		mensagem.setText(texto);
	}
}
