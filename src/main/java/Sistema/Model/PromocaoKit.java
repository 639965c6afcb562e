/*
 * Reads the kit promotions for one product and variation from the promocaokit table, each with its
 * kit code, quantity and discount.
 */
package Sistema.Model;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.MapResultSet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Promocao de kit: um produto que, vendido com os demais produtos do kit, recebe desconto
 */
public class PromocaoKit {

	private final String codigoKit;
	private final BigDecimal quantidade;
	private final BigDecimal desconto;

	private PromocaoKit(MapResultSet linha) {
		codigoKit = (String) linha.get("codigokit");
		quantidade = linha.getBigDecimal("quantidade");
		desconto = linha.getBigDecimal("desconto");
	}

	public static List<PromocaoKit> getPromocaoKitPorProduto(String codigo, String variacao) {
		List<PromocaoKit> promocoes = new ArrayList<>();
		// A row without a variation applies to every variation of the product. A row with a
		// variation applies only when it equals the argument. A null argument matches only rows
		// without a variation, because in SQL = NULL is never true.
		for (MapResultSet linha : ConnectionSql.consulta("SELECT * FROM promocaokit WHERE codigoproduto = ? AND (variacao IS NULL OR variacao = ?)", codigo, variacao)) {
			promocoes.add(new PromocaoKit(linha));
		}
		return promocoes;
	}
}
