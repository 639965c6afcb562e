/*
 * Reads products from the produto table: one by code or EAN, or a list by text search. All fields
 * are final except the price. Callers that sell items or close accounts overwrite the price with
 * the one actually charged before the item is printed and saved.
 */
package Sistema.Model;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.MapResultSet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Produto a venda no PDV, linha da tabela produto
 */
public class ProdutoPdv {

	private final Long id;
	private final String codigo;
	private final String descricao;
	private final String tributacao;
	private final BigDecimal aliquota;
	private final String unidadeMedida;
	private final String ippt;
	private final String iat;
	private final String variacao;
	private BigDecimal preco;

	private ProdutoPdv(MapResultSet linha) {
		id = (Long) linha.get("id");
		codigo = (String) linha.get("codigo");
		descricao = (String) linha.get("nome");
		tributacao = (String) linha.get("tributacao");
		aliquota = linha.getBigDecimal("aliquotaicmsinterna");
		unidadeMedida = (String) linha.get("unidademedida");
		ippt = (String) linha.get("ippt");
		iat = (String) linha.get("iat");
		variacao = (String) linha.get("variacao");
		BigDecimal precoFilial = linha.getBigDecimal("precofilial");
		// The branch price is used only when positive; zero or negative falls back to the general
		// price, e.g. precofilial 0.00 and preco 5.90 give 5.90.
		preco = precoFilial.signum() > 0 ? precoFilial : linha.getBigDecimal("preco");
	}

	/** O produto pelo codigo ou pelo EAN, ou null */
	public static ProdutoPdv getProduto(String codigoOuEan, PdvControl pdvControl) {
		// When the text is one product's code and another product's EAN, ORDER BY codigo = ? DESC
		// puts the exact code match first.
		MapResultSet linha = ConnectionSql.consultaUm("SELECT * FROM produto WHERE codigo = ? OR ean = ? ORDER BY codigo = ? DESC", codigoOuEan,
				codigoOuEan, codigoOuEan);
		return linha == null ? null : new ProdutoPdv(linha);
	}

	/** Os produtos cujo nome ou codigo contem o texto */
	public static List<ProdutoPdv> pesquisa(String texto) {
		List<ProdutoPdv> produtos = new ArrayList<>();
		for (MapResultSet linha : ConnectionSql.consulta("SELECT * FROM produto WHERE UPPER(nome) LIKE ? OR codigo LIKE ? ORDER BY nome",
				"%" + texto.toUpperCase() + "%", "%" + texto + "%")) {
			produtos.add(new ProdutoPdv(linha));
		}
		return produtos;
	}

	public Long getId() {
		return id;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	/** T, S, F, I, N, FS, IS ou NS */
	public String getTributacao() {
		return tributacao;
	}

	/** Aliquota em percentual, ex.: 18.00 */
	public BigDecimal getAliquota() {
		return aliquota;
	}

	public String getUnidadeMedida() {
		return unidadeMedida;
	}

	public String getIppt() {
		return ippt;
	}

	public String getIat() {
		return iat;
	}

	public String getVariacao() {
		return variacao;
	}

	public BigDecimal getPreco() {
		return preco;
	}

	/**
	 * The only mutable field: callers set the price charged in this sale, which GravarItem stores
	 * as the unit price.
	 */
	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}
}
