/*
 * Mutable bean for one payment: an id, its total amount and its due date, each set through a
 * setter with no validation or computed values.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Um pagamento da operacao, linha da tabela pagamento
 */
public class Pagamento {

	private Long id;
	/**
	 * BigDecimal keeps the amount's exact decimal scale.
	 */
	private BigDecimal valorTotal;
	private LocalDate dataVencimento;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public LocalDate getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(LocalDate dataVencimento) {
		this.dataVencimento = dataVencimento;
	}
}
