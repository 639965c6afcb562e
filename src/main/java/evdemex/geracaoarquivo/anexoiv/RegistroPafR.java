/*
 * Generates only the R record group for a date range and ECF serial. It delegates to
 * RegistroPafHelper.exportarRegistrosR with no product list and no parameters object.
 */
package evdemex.geracaoarquivo.anexoiv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.time.LocalDate;

public class RegistroPafR {

	private final RegistroPafHelper helper;

	public RegistroPafR(LocalDate dataInicial, LocalDate dataFinal, String numeroSerie) {
		helper = new RegistroPafHelper(dataInicial, dataFinal, null, numeroSerie, null);
	}

	public void gerar() throws UnicoMensagemUsuarioException {
		helper.exportarRegistrosR();
	}

}
