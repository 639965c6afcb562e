// Stand-in for the EvlaRix restaurant server's customer account, with its products.
package evlarix.pojo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ContaCliente {

	private final Long id;
	private final Integer numero;
	private final boolean fechada;
	private final List<ItemConta> itens = new ArrayList<>();

	public ContaCliente(Long id, Integer numero, boolean fechada) {
		this.id = id;
		this.numero = numero;
		this.fechada = fechada;
	}

	public Long getId() {
		return id;
	}

	public Integer getNumero() {
		return numero;
	}

	public boolean isFechada() {
		return fechada;
	}

	public List<ItemConta> getItens() {
		return itens;
	}

	public static class ItemConta {

		private final String codigoProduto;
		private final BigDecimal quantidade;
		private final BigDecimal preco;

		public ItemConta(String codigoProduto, BigDecimal quantidade, BigDecimal preco) {
			this.codigoProduto = codigoProduto;
			this.quantidade = quantidade;
			this.preco = preco;
		}

		public String getCodigoProduto() {
			return codigoProduto;
		}

		public BigDecimal getQuantidade() {
			return quantidade;
		}

		public BigDecimal getPreco() {
			return preco;
		}
	}
}
