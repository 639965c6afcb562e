package Sistema.Model;

import br.telnerio.commons.domain.pojo.Item;

/**
 * Um item da venda com o seu produto
 */
public class DetalheItem {

	private Item item;
	private ProdutoPdv produto;
	private boolean cancelarAposImprimir;

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public ProdutoPdv getProduto() {
		return produto;
	}

	public void setProduto(ProdutoPdv produto) {
		this.produto = produto;
	}

	/** O item e impresso no ECF e em seguida cancelado */
	public boolean isCancelarAposImprimir() {
		return cancelarAposImprimir;
	}

	public void setCancelarAposImprimir(boolean cancelarAposImprimir) {
		this.cancelarAposImprimir = cancelarAposImprimir;
	}
}
