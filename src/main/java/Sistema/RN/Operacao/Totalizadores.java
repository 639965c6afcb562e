package Sistema.RN.Operacao;

import java.math.BigDecimal;

/**
 * Contadores e valores da operacao em andamento
 */
public class Totalizadores {

	private int contadorItensEcf;
	private int contadorItensVenda;
	private BigDecimal valorTotalVenda = BigDecimal.ZERO;
	private BigDecimal descontoSubTotal = BigDecimal.ZERO;
	private BigDecimal acrescimoSubTotal = BigDecimal.ZERO;

	/** Itens impressos no ECF, inclusive os cancelados: o ultimo numero de item do cupom */
	public int getContadorItensEcf() {
		return contadorItensEcf;
	}

	void setContadorItensEcf(int contadorItensEcf) {
		this.contadorItensEcf = contadorItensEcf;
	}

	/** Numera o proximo item impresso no ECF */
	public int incrementaContadorItensEcf() {
		return ++contadorItensEcf;
	}

	/** Quantidade de itens vendidos (volumes) */
	public int getContadorItensVenda() {
		return contadorItensVenda;
	}

	void setContadorItensVenda(int contadorItensVenda) {
		this.contadorItensVenda = contadorItensVenda;
	}

	/** Soma dos itens vendidos, liquidos dos seus descontos e acrescimos */
	public BigDecimal getValorTotalVenda() {
		return valorTotalVenda;
	}

	void setValorTotalVenda(BigDecimal valorTotalVenda) {
		this.valorTotalVenda = valorTotalVenda;
	}

	public BigDecimal getDescontoSubTotal() {
		return descontoSubTotal;
	}

	void setDescontoSubTotal(BigDecimal descontoSubTotal) {
		this.descontoSubTotal = descontoSubTotal;
	}

	public BigDecimal getAcrescimoSubTotal() {
		return acrescimoSubTotal;
	}

	void setAcrescimoSubTotal(BigDecimal acrescimoSubTotal) {
		this.acrescimoSubTotal = acrescimoSubTotal;
	}

	/** Total da venda com o desconto e o acrescimo sobre o subtotal */
	public BigDecimal getValorSubTotal() {
		return valorTotalVenda.subtract(descontoSubTotal).add(acrescimoSubTotal);
	}
}
