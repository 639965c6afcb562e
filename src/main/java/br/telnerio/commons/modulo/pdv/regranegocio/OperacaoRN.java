/*
 * Records an operation's cancellation in three steps, each through ConnectionSql.atualiza by table
 * and id. First it updates the operation row from the Operacao object. Then it cancels each of the
 * operation's items not yet cancelled. Finally it marks each of its payments as reversed. Nothing
 * is shared between calls apart from the database rows.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.Operacao;

import java.util.HashMap;
import java.util.Map;

/**
 * Regras da operacao gravada
 */
public class OperacaoRN {

	private static final OperacaoRN instancia = new OperacaoRN();

	public static OperacaoRN getInstance() {
		return instancia;
	}

	/**
	 * Grava o cancelamento da operacao e marca cancelados os seus itens e estornados os seus pagamentos
	 */
	public void gravarCancelamento(Operacao operacao, Sessao sessao) {
		// The flag and user are set on the object first because the operation update below writes
		// values taken from it.
		operacao.setCancelado(true);
		// A cancelling user already recorded is kept; only a missing one is filled from the
		// session.
		if (operacao.getCanceladoUsuario() == null) {
			operacao.setCanceladoUsuario(sessao.getUsuario().getCodigo());
		}
		ConnectionSql.atualiza("operacao", operacao.getId(), operacao.getValoresCancelamento());

		// Only items still at cancelado = 0 are touched, so items cancelled earlier keep their own
		// figures. Each remaining item is cancelled in full: its quantity, net price and surcharge
		// are copied into the cancelled columns.
		for (MapResultSet item : ConnectionSql.consulta("SELECT * FROM item WHERE idoperacao = ? AND cancelado = 0", operacao.getId())) {
			Map<String, Object> valores = new HashMap<>();
			valores.put("cancelado", 1);
			valores.put("quantidadecancelada", item.get("quantidade"));
			valores.put("valorcancelado", item.get("precoliquido"));
			valores.put("acrescimocancelado", item.get("acrescimoitem"));
			ConnectionSql.atualiza("item", (Long) item.get("id"), valores);
		}
		// Payments are not filtered. Each one gets indicadorestorno S and a reversal value equal
		// to its whole valortotal.
		for (MapResultSet pagamento : ConnectionSql.consulta("SELECT * FROM pagamento WHERE idoperacao = ?", operacao.getId())) {
			Map<String, Object> valores = new HashMap<>();
			valores.put("indicadorestorno", "S");
			valores.put("valorestorno", pagamento.get("valortotal"));
			ConnectionSql.atualiza("pagamento", (Long) pagamento.get("id"), valores);
		}
	}
}
