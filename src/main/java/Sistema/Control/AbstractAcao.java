package Sistema.Control;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/**
 * Uma tela ou tarefa do PDV: recebe as teclas de funcao (F1..F12) e de controle (ESC)
 */
public abstract class AbstractAcao {

	public abstract void executa() throws UnicoMensagemUsuarioException;

	public void trataRequisicaoFuncao(int numero) throws UnicoMensagemUsuarioException {
	}

	public void trataRequisicaoControle(int numero) throws UnicoMensagemUsuarioException {
	}

	public PdvControl getPC() {
		return PdvControl.getPdvControl();
	}

	/** Erro de uma tarefa paralela (get() do SwingWorker) */
	public void trataExceptionSwingWork(Exception e) {
		Throwable causa = e.getCause() == null ? e : e.getCause();
		if (causa instanceof UnicoMensagemUsuarioException) {
			getPC().exibeMensagem((UnicoMensagemUsuarioException) causa);
		} else {
			getPC().getLog().escreveErro("SYSERR  ", e);
			getPC().exibeMensagem("COM1726", "Erro inesperado: " + causa);
		}
	}
}
