/*
 * Idle cashier screen. Only F2 is offered, and it leads to OutrasFuncoesAcao. ESC and the other
 * keys fall through to the inherited empty handlers and do nothing.
 */
package Sistema.Control;

import Sistema.View.PainelStandBy;

/**
 * Caixa disponivel
 */
public class StandbyAcao extends AbstractAcao {

	public void executa() {
		getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
		getPC().getPainelEntradaSaida().habilitaMensagem("");
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaOpcao(2, "Outras funções");
		getPC().setaAreaDisplay(new PainelStandBy());
	}

	@Override
	public void trataRequisicaoFuncao(int numero) {
		if (numero == 2) {
			getPC().executaAcao(new OutrasFuncoesAcao());
		}
	}
}
