package Sistema.RN.Operacao;

import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;

import br.telnerio.commons.domain.pojo.Item;

import java.math.BigDecimal;

/**
 * Totais da operacao em andamento: itens, subtotal e pagamentos
 */
public class SubtotalizarOperacao {

	private static final SubtotalizarOperacao instancia = new SubtotalizarOperacao();

	public static SubtotalizarOperacao getInstance() {
		return instancia;
	}

	/** Soma (ou subtrai) um item ao total da venda e os seus volumes ao contador */
	public void atualizaValorTotalVenda(BigDecimal valor, boolean soma, int numeroItens) {
		Totalizadores totalizadores = OperacaoContexto.getAtual().getTotalizadores();
		if (soma) {
			totalizadores.setValorTotalVenda(totalizadores.getValorTotalVenda().add(valor));
			totalizadores.setContadorItensVenda(totalizadores.getContadorItensVenda() + numeroItens);
		} else {
			totalizadores.setValorTotalVenda(totalizadores.getValorTotalVenda().subtract(valor));
			totalizadores.setContadorItensVenda(totalizadores.getContadorItensVenda() - numeroItens);
		}
	}

	/**
	 * Aplica ao subtotal o desconto (ou acrescimo) informado; reinicia zera os anteriores
	 */
	public void subtotalizaVenda(BigDecimal valor, boolean acrescimo, boolean reinicia) {
		Totalizadores totalizadores = OperacaoContexto.getAtual().getTotalizadores();
		if (reinicia) {
			totalizadores.setDescontoSubTotal(BigDecimal.ZERO);
			totalizadores.setAcrescimoSubTotal(BigDecimal.ZERO);
		}
		if (valor != null && acrescimo) {
			totalizadores.setAcrescimoSubTotal(totalizadores.getAcrescimoSubTotal().add(valor));
		} else if (valor != null) {
			totalizadores.setDescontoSubTotal(totalizadores.getDescontoSubTotal().add(valor));
		}
	}

	/** Os itens de brinde nao sao pagos: o seu valor vira desconto no subtotal */
	public void aplicaDescontoBrindeSubTotal() {
		BigDecimal brindes = BigDecimal.ZERO;
		for (DetalheItem detalheItem : OperacaoContexto.getAtual().getItens()) {
			Item item = detalheItem.getItem();
			if (item.isBrinde() && item.isValorNoCupom()) {
				brindes = brindes.add(item.getPrecoLiquido());
			}
		}
		Totalizadores totalizadores = OperacaoContexto.getAtual().getTotalizadores();
		totalizadores.setDescontoSubTotal(totalizadores.getDescontoSubTotal().add(brindes));
	}

	public void adicionaPagamento(DetalhePagamento detalhePagamento) {
		OperacaoContexto.getAtual().getPagamentos().add(detalhePagamento);
	}
}
