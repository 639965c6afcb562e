// Stand-in for the EvlaRix restaurant-account server client: reads and closes the accounts in the same H2 database.
package evlarix;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;

import java.math.BigDecimal;

import evlarix.pojo.ContaCliente;

public class ClientEvlarix {

	public ContaCliente buscarContaPorId(Long id) {
		MapResultSet linha = ConnectionSql.consultaUm("SELECT * FROM contacliente WHERE id = ?", id);
		if (linha == null) {
			return null;
		}
		ContaCliente conta = new ContaCliente((Long) linha.get("id"), (Integer) linha.get("numero"), Boolean.TRUE.equals(linha.get("fechada")));
		for (MapResultSet item : ConnectionSql.consulta("SELECT * FROM contaclienteitem WHERE idcontacliente = ? ORDER BY id", id)) {
			conta.getItens().add(new ContaCliente.ItemConta((String) item.get("codigoproduto"), (BigDecimal) item.get("quantidade"), (BigDecimal) item.get("preco")));
		}
		return conta;
	}

	public void fechaConta(ContaCliente conta) {
		ConnectionSql.executa("UPDATE contacliente SET fechada = TRUE, datafechamento = ? WHERE id = ?", DataHoraFactory.getDataHora(), conta.getId());
	}
}
