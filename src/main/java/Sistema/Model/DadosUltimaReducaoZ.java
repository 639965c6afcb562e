package Sistema.Model;

import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

import java.math.BigDecimal;

/**
 * Dados da ultima reducao Z lidos do ECF
 */
public class DadosUltimaReducaoZ extends ReducaoZ {

	private final int croAtual;

	public DadosUltimaReducaoZ(int cro, int crz, BigDecimal vendaBruta, int croAtual) {
		super(cro, crz, vendaBruta);
		this.croAtual = croAtual;
	}

	public int getCroAtual() {
		return croAtual;
	}
}
