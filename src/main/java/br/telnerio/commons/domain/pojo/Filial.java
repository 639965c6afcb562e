/*
 * Immutable branch data (code, CNPJ, state registration and name), all fixed by the constructor
 * and only read afterwards.
 */
package br.telnerio.commons.domain.pojo;

public class Filial {

	private final String codigo;
	private final String cnpj;
	private final String inscricaoEstadual;
	private final String nome;

	public Filial(String codigo, String cnpj, String inscricaoEstadual, String nome) {
		this.codigo = codigo;
		this.cnpj = cnpj;
		this.inscricaoEstadual = inscricaoEstadual;
		this.nome = nome;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getCnpj() {
		return cnpj;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public String getNome() {
		return nome;
	}
}
