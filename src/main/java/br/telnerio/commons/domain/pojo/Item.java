/*
 * Holds one sale item as it is read from and written to the item table. The MapResultSet
 * constructor loads only the product, quantity, prices, discounts, flags and ECF item number.
 * getValores builds the full column map for writing: it derives the net price, the decimal counts
 * and the cancelled amounts from the fields. Before the item is written, setProduto, the price
 * setters, setEcf and the DAV setters fill the other columns.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * Um item da operacao, linha da tabela item
 */
public class Item {

	private Long idOperacao;
	private LocalDate data;
	private String cnpjEmissor;
	private String produto;
	private String descricao;
	private String unidadeMedida;
	private String ippt;
	private String iat;
	private BigDecimal quantidade;
	private BigDecimal precoUnitario;
	private BigDecimal precoBruto;
	/**
	 * Starting at zero lets getDescontoItemMaisPromocao and getPrecoLiquido add these values even
	 * when no setter was called.
	 */
	private BigDecimal descontoItem = BigDecimal.ZERO;
	private BigDecimal descontoPromocao = BigDecimal.ZERO;
	private BigDecimal acrescimoItem = BigDecimal.ZERO;
	private String codigoTotalizadorParcial;
	private boolean cancelado;
	private boolean brinde;
	private TipoKit kit;
	private int itemEcf;
	private Integer coo;
	private Integer ccf;
	private String ecfSerie;
	private String ecfModelo;
	private String ecfMfAdicional;
	private Integer ecfProprietario;
	private int tipoDav;
	private Long numeroDav;
	private Integer itemDav;
	private BigDecimal valorDav;

	public Item() {
	}

	/**
	 * getBigDecimal turns a missing or null numeric column into zero. Fields not read here, such
	 * as the operation id, ECF data and DAV data, stay null or 0.
	 */
	public Item(MapResultSet linha) {
		produto = (String) linha.get("produto");
		quantidade = linha.getBigDecimal("quantidade");
		precoUnitario = linha.getBigDecimal("precounitario");
		precoBruto = linha.getBigDecimal("precobruto");
		descontoItem = linha.getBigDecimal("descontoitem");
		descontoPromocao = linha.getBigDecimal("descontopromocao");
		acrescimoItem = linha.getBigDecimal("acrescimoitem");
		codigoTotalizadorParcial = (String) linha.get("codigototalizadorparcial");
		// Only an Integer equal to 1 counts as cancelled. Null or any other value or type reads as
		// false.
		cancelado = Integer.valueOf(1).equals(linha.get("cancelado"));
		// Only Boolean.TRUE marks a gift, so null reads as false.
		brinde = Boolean.TRUE.equals(linha.get("brinde"));
		// The text must match a TipoKit constant name exactly, or valueOf throws
		// IllegalArgumentException.
		kit = linha.get("kit") == null ? null : TipoKit.valueOf((String) linha.get("kit"));
		// A null column gives 0. Any other value must be an Integer for the cast to succeed.
		itemEcf = linha.get("itemecf") == null ? 0 : (Integer) linha.get("itemecf");
	}

	/** As colunas da tabela item */
	public Map<String, Object> getValores() {
		// Every column gets a key, including those whose value is null, which HashMap accepts.
		Map<String, Object> valores = new HashMap<>();
		valores.put("idoperacao", idOperacao);
		valores.put("data", data);
		valores.put("cnpjemissor", cnpjEmissor);
		valores.put("produto", produto);
		// The description is written to the impressaocupom column.
		valores.put("impressaocupom", descricao);
		valores.put("unidademedida", unidadeMedida);
		// A null ippt is stored as an empty string instead of null.
		valores.put("ippt", ippt == null ? "" : ippt);
		valores.put("iat", iat);
		valores.put("quantidade", quantidade);
		valores.put("decimaisquantidade", getDecimais(quantidade));
		valores.put("precounitario", precoUnitario);
		valores.put("decimaispreco", getDecimais(precoUnitario));
		valores.put("precobruto", precoBruto);
		valores.put("descontoitem", descontoItem);
		valores.put("descontopromocao", descontoPromocao);
		valores.put("acrescimoitem", acrescimoItem);
		valores.put("precoliquido", getPrecoLiquido());
		valores.put("codigototalizadorparcial", codigoTotalizadorParcial);
		valores.put("cancelado", cancelado ? 1 : 0);
		// A cancelled row records its whole quantity, net value and surcharge in the cancelled
		// columns. An active row records zero in all three.
		valores.put("quantidadecancelada", cancelado ? quantidade : BigDecimal.ZERO);
		valores.put("valorcancelado", cancelado ? getPrecoLiquido() : BigDecimal.ZERO);
		valores.put("acrescimocancelado", cancelado ? acrescimoItem : BigDecimal.ZERO);
		valores.put("brinde", brinde);
		valores.put("kit", kit == null ? null : kit.name());
		valores.put("itemecf", itemEcf);
		valores.put("coo", coo);
		valores.put("ccf", ccf);
		valores.put("ecfserie", ecfSerie);
		valores.put("ecfmodelo", ecfModelo);
		valores.put("ecfmfadicional", ecfMfAdicional);
		valores.put("ecfproprietario", ecfProprietario);
		valores.put("tipodav", tipoDav);
		valores.put("numerodav", numeroDav);
		valores.put("itemdav", itemDav);
		valores.put("valordav", valorDav);
		return valores;
	}

	/** Casas decimais com que o valor e impresso: 3 quando usa a terceira, senao 2 */
	private static int getDecimais(BigDecimal valor) {
		// For example, 2.500 strips to 2.5 with scale 1 and gives 2, and 10 strips to 1E+1 with
		// scale -1 and also gives 2. 1.235 has scale 3 and gives 3, and any longer scale also
		// gives 3.
		return valor.stripTrailingZeros().scale() > 2 ? 3 : 2;
	}

	public void setIdOperacao(Long idOperacao) {
		this.idOperacao = idOperacao;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public void setCnpjEmissor(String cnpjEmissor) {
		this.cnpjEmissor = cnpjEmissor;
	}

	public String getProduto() {
		return produto;
	}

	/** Os dados do produto vendido */
	public void setProduto(String codigo, String descricao, String unidadeMedida, String ippt, String iat) {
		this.produto = codigo;
		this.descricao = descricao;
		this.unidadeMedida = unidadeMedida;
		this.ippt = ippt;
		this.iat = iat;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getPrecoUnitario() {
		return precoUnitario;
	}

	public void setPrecoUnitario(BigDecimal precoUnitario) {
		this.precoUnitario = precoUnitario;
	}

	public BigDecimal getPrecoBruto() {
		return precoBruto;
	}

	public void setPrecoBruto(BigDecimal precoBruto) {
		this.precoBruto = precoBruto;
	}

	public void setDescontoItem(BigDecimal descontoItem) {
		this.descontoItem = descontoItem;
	}

	/**
	 * Both discounts together are what the sale screen shows and what getPrecoLiquido subtracts.
	 */
	public BigDecimal getDescontoItemMaisPromocao() {
		return descontoItem.add(descontoPromocao);
	}

	public BigDecimal getAcrescimoItem() {
		return acrescimoItem;
	}

	public void setAcrescimoItem(BigDecimal acrescimoItem) {
		this.acrescimoItem = acrescimoItem;
	}

	/** Preco bruto menos os descontos mais o acrescimo */
	public BigDecimal getPrecoLiquido() {
		// For example, a gross price of 10.00 with discounts of 1.00 and 0.50 and a surcharge of
		// 0.20 gives 8.70.
		return precoBruto.subtract(getDescontoItemMaisPromocao()).add(acrescimoItem);
	}

	public String getCodigoTotalizadorParcial() {
		return codigoTotalizadorParcial;
	}

	public void setCodigoTotalizadorParcial(String codigoTotalizadorParcial) {
		this.codigoTotalizadorParcial = codigoTotalizadorParcial;
	}

	public boolean isCancelado() {
		return cancelado;
	}

	public void setCancelado(boolean cancelado) {
		this.cancelado = cancelado;
	}

	public boolean isBrinde() {
		return brinde;
	}

	public void setBrinde(boolean brinde) {
		this.brinde = brinde;
	}

	public TipoKit getKit() {
		return kit;
	}

	public void setKit(TipoKit kit) {
		this.kit = kit;
	}

	/** O valor do item entra no cupom: nao foi cancelado nem e componente de kit */
	public boolean isValorNoCupom() {
		// NENHUM, KIT_PRINCIPAL and a null kit all count toward the receipt value.
		return !cancelado && kit != TipoKit.KIT_COMPONENTE;
	}

	public int getItemEcf() {
		return itemEcf;
	}

	/** O item impresso no ECF: seu numero no cupom, o cupom e o ECF */
	public void setEcf(int itemEcf, Operacao operacao) {
		// The COO, CCF and ECF identity are copied from the operation at the moment of the call,
		// so the operation must already hold them.
		this.itemEcf = itemEcf;
		coo = operacao.getCoo();
		ccf = operacao.getCcf();
		ecfSerie = operacao.getEcfSerie();
		ecfModelo = operacao.getEcfModelo();
		ecfMfAdicional = operacao.getEcfMfAdicional();
		ecfProprietario = operacao.getEcfProprietario();
	}

	public void setTipoDav(int tipoDav) {
		this.tipoDav = tipoDav;
	}

	public void setNumeroDav(Long numeroDav) {
		this.numeroDav = numeroDav;
	}

	public void setItemDav(Integer itemDav) {
		this.itemDav = itemDav;
	}

	public void setValorDav(BigDecimal valorDav) {
		this.valorDav = valorDav;
	}
}
