/*
 * Finalizes the current operation. It sums the gross value, item discount and item surcharge of
 * items that count on the receipt, and takes the subtotal adjustments and net value from the
 * totalizers. Then, in one transaction, it inserts or updates the operation and inserts each
 * unsaved payment. Payment rows copy the printer identity and COO/CCF from the operation as they
 * are at this point, so they carry receipt counters only if venderItem already set them.
 */
package Sistema.RN.Operacao;

import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Grava os totais e os pagamentos da operacao atual e a marca finalizada
 */
public class GravarOperacao {

	public void gravar() throws UnicoMensagemUsuarioException {
		OperacaoContexto operacaoContexto = OperacaoContexto.getAtual();
		Operacao operacao = operacaoContexto.getOperacao();
		Totalizadores totalizadores = operacaoContexto.getTotalizadores();

		BigDecimal valorBruto = BigDecimal.ZERO;
		BigDecimal descontoItem = BigDecimal.ZERO;
		BigDecimal acrescimoItem = BigDecimal.ZERO;
		for (DetalheItem detalheItem : operacaoContexto.getItens()) {
			Item item = detalheItem.getItem();
			// Items whose isValorNoCupom is false add nothing to the three sums.
			if (item.isValorNoCupom()) {
				valorBruto = valorBruto.add(item.getPrecoBruto());
				descontoItem = descontoItem.add(item.getDescontoItemMaisPromocao());
				acrescimoItem = acrescimoItem.add(item.getAcrescimoItem());
			}
		}
		operacao.setValorBruto(valorBruto);
		operacao.setDescontoItem(descontoItem);
		operacao.setAcrescimoItem(acrescimoItem);
		operacao.setDescontoSubTotal(totalizadores.getDescontoSubTotal());
		operacao.setAcrescimoSubTotal(totalizadores.getAcrescimoSubTotal());
		// The net value is the totalizers' subtotal, not recomputed from the item sums above.
		operacao.setValorLiquido(totalizadores.getValorSubTotal());
		// Set before saving so the stored row is finished, which keeps it out of the startup
		// lookup that filters on finalizada = FALSE.
		operacao.setFinalizada(true);

		try {
			ConnectionSql.inicioTransacao();
			// An operation without an id, meaning no item was saved, is inserted here; otherwise
			// the row created by GravarItem is updated.
			if (operacao.getId() == null) {
				operacao.setId(ConnectionSql.insere("operacao", operacao.getValores()));
			} else {
				ConnectionSql.atualiza("operacao", operacao.getId(), operacao.getValores());
			}
			for (DetalhePagamento detalhePagamento : operacaoContexto.getPagamentos()) {
				Pagamento pagamento = detalhePagamento.getPagamento();
				// Payments that already have an id are skipped, so calling gravar again adds no
				// duplicate payment rows.
				if (pagamento.getId() == null) {
					pagamento.setId(ConnectionSql.insere("pagamento", getValores(operacao, detalhePagamento)));
				}
			}
			ConnectionSql.commit();
		} catch (UnicoMensagemUsuarioException | RuntimeException e) {
			ConnectionSql.rollback();
			throw e;
		}
	}

	/** As colunas do pagamento, no cupom fiscal da operacao */
	private Map<String, Object> getValores(Operacao operacao, DetalhePagamento detalhePagamento) {
		Pagamento pagamento = detalhePagamento.getPagamento();
		Map<String, Object> valores = new HashMap<>();
		valores.put("idoperacao", operacao.getId());
		valores.put("nomefinalizador", detalhePagamento.getFinalizador().getNome());
		valores.put("valortotal", pagamento.getValorTotal());
		valores.put("datavencimento", pagamento.getDataVencimento());
		// A new payment carries no reversal: indicator N, value zero and gnf 0.
		valores.put("indicadorestorno", "N");
		valores.put("valorestorno", BigDecimal.ZERO);
		valores.put("ecfserie", operacao.getEcfSerie());
		valores.put("ecfmodelo", operacao.getEcfModelo());
		valores.put("ecfmfadicional", operacao.getEcfMfAdicional());
		valores.put("ecfproprietario", operacao.getEcfProprietario());
		valores.put("coo", operacao.getCoo());
		valores.put("ccf", operacao.getCcf());
		valores.put("gnf", 0);
		return valores;
	}
}
