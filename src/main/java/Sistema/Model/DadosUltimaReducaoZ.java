package Sistema.Model;

import java.math.BigDecimal;

/**
 * Dados da ultima reducao Z lidos do ECF
 */
public class DadosUltimaReducaoZ {

	private final int cro;
	private final int crz;
	private final BigDecimal vendaBruta;
	private final int croAtual;

	public DadosUltimaReducaoZ(int cro, int crz, BigDecimal vendaBruta, int croAtual) {
		this.cro = cro;
		this.crz = crz;
		this.vendaBruta = vendaBruta;
		this.croAtual = croAtual;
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

	public int getCroAtual() {
		return croAtual;
	}
}
