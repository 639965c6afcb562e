/*
 * Pairs a payment with its finalizer. fechaCupom sends the finalizer name and the payment total to
 * the printer, and GravarOperacao saves both.
 */
package Sistema.Model;

import br.telnerio.commons.domain.pojo.Pagamento;

/**
 * Um pagamento da venda com o seu finalizador
 */
public class DetalhePagamento {

	private FinalizadorPdv finalizador;
	private Pagamento pagamento;

	public FinalizadorPdv getFinalizador() {
		return finalizador;
	}

	public void setFinalizador(FinalizadorPdv finalizador) {
		this.finalizador = finalizador;
	}

	public Pagamento getPagamento() {
		return pagamento;
	}

	public void setPagamento(Pagamento pagamento) {
		this.pagamento = pagamento;
	}
}
