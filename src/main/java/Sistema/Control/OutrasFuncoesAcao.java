/*
 * Menu screen reached from standby. executa offers F1 Leitura X and F2 Manutenção de pré-venda in
 * both the key bar and a form, with ESC returning to standby.
 */
package Sistema.Control;

import Requisitos.Control.LeituraXAcao;
import Requisitos.View.JanelaManutencaoPreVenda;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;

import java.awt.event.KeyEvent;

import javax.swing.JLabel;

public class OutrasFuncoesAcao extends AbstractAcao {

	public void executa() {
		getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
		getPC().getPainelEntradaSaida().habilitaMensagem("");
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC("Volta");
		getPC().getPainelMenu().habilitaOpcao(1, "Leitura X");
		getPC().getPainelMenu().habilitaOpcao(2, "Manutenção de pré-venda");
		FormPanel painel = new FormPanel("Outras funções", Densidade.BAIXA);
		painel.addComponent(new JLabel("Leitura X"), "F1");
		painel.addComponent(new JLabel("Manutenção de pré-venda"), "F2");
		getPC().setaAreaDisplay(painel);
	}

	@Override
	public void trataRequisicaoFuncao(int numero) {
		if (numero == 1) {
			getPC().executaAcao(new LeituraXAcao());
		} else if (numero == 2) {
			new JanelaManutencaoPreVenda(getPC()).setVisible(true);
		}
	}

	@Override
	public void trataRequisicaoControle(int numero) {
		if (numero == KeyEvent.VK_ESCAPE) {
			getPC().executaAcao(new StandbyAcao());
		}
	}
}
