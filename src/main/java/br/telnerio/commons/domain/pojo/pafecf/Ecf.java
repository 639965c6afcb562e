/*
 * Mutable ECF serial-number holder, filled by EcfRN from query rows.
 */
package br.telnerio.commons.domain.pojo.pafecf;

public class Ecf {

	private String numeroSerie;

	public String getNumeroSerie() {
		return numeroSerie;
	}

	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}
}
