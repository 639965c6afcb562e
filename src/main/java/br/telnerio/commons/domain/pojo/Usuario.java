/*
 * Immutable holder for a user's code, set once in the constructor.
 */
package br.telnerio.commons.domain.pojo;

public class Usuario {

	private final String codigo;

	public Usuario(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}
}
