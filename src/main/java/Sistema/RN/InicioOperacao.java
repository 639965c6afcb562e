/*
 * Starts a new operation in memory with its type, today's date and the branch CNPJ, and makes it
 * the current OperacaoContexto. No row is written here; GravarItem inserts the operation with its
 * first item.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

/**
 * Inicia uma operacao em memoria; ela so e gravada com o primeiro item
 */
public class InicioOperacao {

	private static final InicioOperacao instancia = new InicioOperacao();

	public static InicioOperacao getInstance() {
		return instancia;
	}

	public OperacaoContexto iniciaNovaOperacao(TipoOperacao tipoOperacao) {
		Operacao operacao = new Operacao();
		operacao.setTipoOperacao(tipoOperacao);
		operacao.setData(DataHoraFactory.getData());
		operacao.setCnpjEmissor(PdvControl.getPdvControl().getSessao().getFilial().getCnpj());
		OperacaoContexto operacaoContexto = new OperacaoContexto(operacao);
		// Any context that was current is replaced here, not saved.
		OperacaoContexto.setAtual(operacaoContexto);
		return operacaoContexto;
	}
}
