/*
 * Fills an item with its product data and saves it under the current operation, inserting the
 * operation row first when it has no id yet. It then adds the item to the context and, if the item
 * counts on the receipt, adds its net value and volumes to the sale totals.
 */
package Sistema.RN.Operacao;

import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;

import java.math.RoundingMode;

/**
 * Grava um item da operacao em andamento (e a operacao, no seu primeiro item)
 */
public class GravarItem {

	private static final GravarItem instancia = new GravarItem();

	public static GravarItem getInstance() {
		return instancia;
	}

	public void incluir(DetalheItem detalheItem) {
		OperacaoContexto operacaoContexto = OperacaoContexto.getAtual();
		Operacao operacao = operacaoContexto.getOperacao();
		Item item = detalheItem.getItem();
		ProdutoPdv produto = detalheItem.getProduto();

		item.setProduto(produto.getCodigo(), produto.getDescricao(), produto.getUnidadeMedida(), produto.getIppt(), produto.getIat());
		item.setPrecoUnitario(produto.getPreco());
		// A gross price that is already set is kept. Otherwise it is quantity × price rounded half
		// up to cents, e.g. 1.255 × 3.99 = 5.00745 gives 5.01.
		if (item.getPrecoBruto() == null) {
			item.setPrecoBruto(item.getQuantidade().multiply(produto.getPreco()).setScale(2, RoundingMode.HALF_UP));
		}
		item.setData(operacao.getData());
		item.setCnpjEmissor(operacao.getCnpjEmissor());

		// Only the first item inserts the operation; later items reuse the id returned here.
		if (operacao.getId() == null) {
			operacao.setId(ConnectionSql.insere("operacao", operacao.getValores()));
		}
		item.setIdOperacao(operacao.getId());
		ConnectionSql.insere("item", item.getValores());

		operacaoContexto.getItens().add(detalheItem);
		if (item.isValorNoCupom()) {
			SubtotalizarOperacao.getInstance().atualizaValorTotalVenda(item.getPrecoLiquido(), true, ItemUtil.getInstance().getNumeroItens(detalheItem));
		}
	}
}
