package br.telnerio.commons.domain.pojo.pafecf;

import java.time.LocalDate;

/**
 * Um arquivo do Bloco X a enviar ao fisco
 */
public class EnvioBlocoX {

	private final LocalDate dataReferencia;
	private final String arquivo;

	public EnvioBlocoX(LocalDate dataReferencia, String arquivo) {
		this.dataReferencia = dataReferencia;
		this.arquivo = arquivo;
	}

	public LocalDate getDataReferencia() {
		return dataReferencia;
	}

	public String getArquivo() {
		return arquivo;
	}
}
