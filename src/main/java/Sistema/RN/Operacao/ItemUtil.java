package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.Item;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ItemUtil {

	private static final ItemUtil instancia = new ItemUtil();

	public static ItemUtil getInstance() {
		return instancia;
	}

	/** Os itens gravados da operacao, na ordem em que foram vendidos, com os seus produtos ao preco da venda */
	public List<DetalheItem> getItensOperacao(Long idOperacao, boolean somenteNaoCancelados) {
		List<DetalheItem> itens = new ArrayList<>();
		for (MapResultSet linha : ConnectionSql.consulta("SELECT * FROM item WHERE idoperacao = ?" + (somenteNaoCancelados ? " AND cancelado = 0" : "")
				+ " ORDER BY id", idOperacao)) {
			Item item = new Item(linha);
			ProdutoPdv produto = ProdutoPdv.getProduto(item.getProduto(), PdvControl.getPdvControl());
			if (produto != null) {
				produto.setPreco(item.getPrecoUnitario());
			}
			DetalheItem detalheItem = new DetalheItem();
			detalheItem.setItem(item);
			detalheItem.setProduto(produto);
			itens.add(detalheItem);
		}
		return itens;
	}

	/** Volumes do item: a quantidade quando inteira, 1 quando fracionada (produto pesado) */
	public int getNumeroItens(DetalheItem detalheItem) {
		BigDecimal quantidade = detalheItem.getItem().getQuantidade();
		return quantidade.stripTrailingZeros().scale() <= 0 ? quantidade.intValue() : 1;
	}
}
