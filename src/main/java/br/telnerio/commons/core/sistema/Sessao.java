/*
 * Immutable pairing of the branch and the operator of the session; both are fixed by the
 * constructor, so a different pair needs a new object.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;

/**
 * A filial e o operador do caixa
 */
public class Sessao {

	private final Filial filial;
	private final Usuario usuario;

	public Sessao(Filial filial, Usuario usuario) {
		this.filial = filial;
		this.usuario = usuario;
	}

	public Filial getFilial() {
		return filial;
	}

	public Usuario getUsuario() {
		return usuario;
	}
}
