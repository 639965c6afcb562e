/*
 * Lists the two operation kinds: sale and pre-sale discharge.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

public enum TipoOperacao {
	VENDA,
	DESCARGA_PREVENDAS
}
