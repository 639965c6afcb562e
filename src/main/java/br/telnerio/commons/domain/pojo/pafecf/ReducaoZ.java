/*
 * Immutable snapshot of one reducaoz row: the cro and crz counters plus gross sales.
 * ReducaoZRN.getUltimaReducao builds it without validation.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import java.math.BigDecimal;

public class ReducaoZ {

	private final int cro;
	private final int crz;
	private final BigDecimal vendaBruta;

	public ReducaoZ(int cro, int crz, BigDecimal vendaBruta) {
		this.cro = cro;
		this.crz = crz;
		this.vendaBruta = vendaBruta;
	}

	public int getCro() {
		return cro;
	}

	public int getCrz() {
		return crz;
	}

	public BigDecimal getVendaBruta() {
		return vendaBruta;
	}
}
