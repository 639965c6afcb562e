/*
 * Loads a payment method by code from the finalizador table and keeps only its name. An unknown
 * code throws a user message instead of returning null.
 */
package Sistema.Model;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.MapResultSet;

/**
 * Meio de pagamento (finalizador) cadastrado na tabela finalizador
 */
public class FinalizadorPdv {

	private final String nome;

	/**
	 * Private, so instances come only from a row that was found.
	 */
	private FinalizadorPdv(MapResultSet linha) {
		nome = (String) linha.get("nome");
	}

	public static FinalizadorPdv getFinalizador(PdvControl pdvControl, int codigo) throws UnicoMensagemUsuarioException {
		MapResultSet linha = ConnectionSql.consultaUm("SELECT * FROM finalizador WHERE codigo = ?", codigo);
		if (linha == null) {
			throw new UnicoMensagemUsuarioException("COM1760", "Finalizador " + codigo + " não cadastrado");
		}
		return new FinalizadorPdv(linha);
	}

	public String getNome() {
		return nome;
	}
}
