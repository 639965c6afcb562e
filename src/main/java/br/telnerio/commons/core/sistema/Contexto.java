package br.telnerio.commons.core.sistema;

import br.telnerio.commons.domain.pojo.Filial;

/**
 * A sessao do programa, para quem nao tem o PdvControl
 */
public class Contexto {

	private static final Contexto instance = new Contexto();

	private Sessao sessao;

	public static Contexto getInstance() {
		return instance;
	}

	public void setSessao(Sessao sessao) {
		this.sessao = sessao;
	}

	public Filial getFilial() {
		return sessao.getFilial();
	}
}
