package Sistema.RN.Operacao;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.MapResultSet;

import java.util.Map;

/**
 * O processamento da operacao que, sem servidor (modo local), o proprio PDV faz
 */
public class ProcessamentoOperacao {

	/** A pre-venda descarregada na operacao cancelada fica cancelada (situacao C) */
	public void processaCancelamentoLocal(Long idOperacao) {
		MapResultSet operacao = ConnectionSql.consultaUm("SELECT numerodav FROM operacao WHERE id = ?", idOperacao);
		for (MapResultSet dav : ConnectionSql.consulta("SELECT id FROM dav WHERE codigo = ?", operacao.get("numerodav"))) {
			ConnectionSql.atualiza("dav", (Long) dav.get("id"), Map.of("situacao", "C"));
		}
	}
}
