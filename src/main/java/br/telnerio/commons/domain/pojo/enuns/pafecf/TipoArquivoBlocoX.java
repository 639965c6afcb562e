/*
 * Bloco X file kinds; EnvioBlocoXRN matches the tipo column against name().
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

public enum TipoArquivoBlocoX {
	REDUCAO_Z, ESTOQUE
}
