/*
 * Shows the sale panel with a message and the menu, and leaves it for the standby screen when ESC
 * is pressed. A static check lists the pre-sale items whose product is not found locally.
 */
package Sistema.Control;

import Sistema.Model.ProdutoPdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.awt.event.KeyEvent;

import evdemex.pojo.DavPdv;
import evdemex.pojo.ItemDav;

/**
 * Tela da venda em andamento
 */
public class VendaAcao extends AbstractAcao {

	private final String mensagem;
	private final boolean continuaVenda;

	public VendaAcao(String mensagem, boolean continuaVenda) {
		this.mensagem = mensagem;
		this.continuaVenda = continuaVenda;
	}

	public void executa() {
		getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
		getPC().getPainelEntradaSaida().habilitaMensagem(mensagem);
		// With continuaVenda false the panel is cleared for a new sale; with true the items
		// already shown are kept.
		if (!continuaVenda) {
			getPC().getPainelVenda().reset();
		}
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC("Volta");
		getPC().setaAreaDisplay(getPC().getPainelVenda());
	}

	@Override
	public void trataRequisicaoControle(int numero) {
		// Only ESC is handled; any other key code is ignored.
		if (numero == KeyEvent.VK_ESCAPE) {
			getPC().executaAcao(new StandbyAcao());
		}
	}

	/**
	 * Retorna vazio se a pre-venda pode ser descarregada, ou os motivos
	 */
	public static String isDavOk(PdvControl pdvControl, DavPdv dav) throws UnicoMensagemUsuarioException {
		StringBuilder motivos = new StringBuilder();
		for (ItemDav itemDav : dav.getItensDav()) {
			if (ProdutoPdv.getProduto(itemDav.getProduto(), pdvControl) == null) {
				motivos.append("Produto ").append(itemDav.getProduto()).append(" nao cadastrado\n");
			}
		}
		// trim drops the final newline, so one missing product gives a single line and no missing
		// products give an empty string.
		return motivos.toString().trim();
	}
}
