/*
 * Immutable snapshot of one davitem row, read column by column in the constructor. Some columns
 * land under other field names: codigoproduto as produto, desconto as descontoitem,
 * descontosubtotal as descontopromocao and acrescimo as acrescimoitem. isKit reads the kit role
 * through EnumUtils and TipoKit.
 */
package evdemex.pojo;

import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Um item da pre-venda, linha da tabela davitem
 */
public class ItemDav {

	private final Integer numeroitem;
	private final String produto;
	private final BigDecimal quantidade;
	private final BigDecimal precounitario;
	private final BigDecimal descontoitem;
	private final BigDecimal descontopromocao;
	private final BigDecimal acrescimoitem;
	private final boolean brinde;
	/**
	 * Raw TipoKit position as stored, possibly null; isKit maps it to a constant.
	 */
	private final Integer tipoKit;
	private final boolean cancelado;

	public ItemDav(MapResultSet linha) {
		numeroitem = (Integer) linha.get("numeroitem");
		produto = (String) linha.get("codigoproduto");
		quantidade = linha.getBigDecimal("quantidade");
		precounitario = linha.getBigDecimal("precounitario");
		descontoitem = linha.getBigDecimal("desconto");
		descontopromocao = linha.getBigDecimal("descontosubtotal");
		acrescimoitem = linha.getBigDecimal("acrescimo");
		// True only when the column holds Boolean TRUE; null or a value of any other type reads
		// false.
		brinde = Boolean.TRUE.equals(linha.get("brinde"));
		tipoKit = (Integer) linha.get("tipokit");
		// True only when the column holds Integer 1; null, 0 or a Long 1 all read false.
		cancelado = Integer.valueOf(1).equals(linha.get("cancelado"));
	}

	public Integer getNumeroitem() {
		return numeroitem;
	}

	public String getProduto() {
		return produto;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public BigDecimal getPrecounitario() {
		return precounitario;
	}

	/** Preco unitario vezes a quantidade */
	public BigDecimal getPrecobruto() {
		// Rounded half-up to 2 decimals: quantity 3 at 1.335 gives 4.005, which becomes 4.01. A
		// null price or quantity throws NullPointerException.
		return precounitario.multiply(quantidade).setScale(2, RoundingMode.HALF_UP);
	}

	public BigDecimal getDescontoitem() {
		return descontoitem;
	}

	/** A parte do desconto no subtotal da pre-venda que cabe ao item */
	public BigDecimal getDescontopromocao() {
		return descontopromocao;
	}

	public BigDecimal getAcrescimoitem() {
		return acrescimoitem;
	}

	public boolean isBrinde() {
		return brinde;
	}

	public Integer getTipoKit() {
		return tipoKit;
	}

	/** Componente de kit: gravado sem ser impresso */
	public boolean isKit() {
		// Only KIT_COMPONENTE, position 2, counts. A null, negative or out-of-range tipoKit makes
		// getPorId return null, so the result is false, as it is for KIT_PRINCIPAL and NENHUM.
		return EnumUtils.getPorId(TipoKit.class, tipoKit) == TipoKit.KIT_COMPONENTE;
	}

	public boolean isCancelado() {
		return cancelado;
	}
}
