package br.telnerio.commons.core.execoes;

/**
 * Erro com uma mensagem a ser exibida ao usuario
 */
public class UnicoMensagemUsuarioException extends Exception {

	private final String codigo;

	public UnicoMensagemUsuarioException(String codigo, String mensagem) {
		super(mensagem);
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}
}
