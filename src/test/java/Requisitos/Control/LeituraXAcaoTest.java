/*
 * Tests the X reading action and the ECF authorization check against the fiscal printer that
 * TesteEcf provides.
 */
package Requisitos.Control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Requisitos.TesteEcf;

import Sistema.Control.OutrasFuncoesAcao;
import Sistema.Ecf.ImpressoraFiscal;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;

import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LeituraXAcaoTest extends TesteEcf {

	private final ImpressoraFiscal ecf = pc().getImpressoraFiscal();

	@Test
	void leituraXRegistraDocumentoEEnviaEstoqueUmaVez() throws Exception {
		autoriza();
		// The loop runs twice. Each X reading must appear in the journal as its COO line followed
		// by LEITURA X, and must add a documentoecf row named LX.
		for (int i = 0; i < 2; i++) {
			pc().executaAcao(new LeituraXAcao());
			int coo = ecf.getCOO(0);
			assertTrue(Files.readString(JORNAL).contains(String.format("COO:%06d%nLEITURA X", coo)));
			assertEquals("LX", ConnectionSql.consultaUm("SELECT * FROM documentoecf WHERE coo = ? AND ecfserie = ? ORDER BY id DESC", coo, ecf.getNumeroSerie()).get("denominacao"));
		}
		// Exactly one registroe3paf row within the last hour shows that two readings sent the
		// stock only once.
		assertEquals(1L, ConnectionSql.consultaUm("SELECT COUNT(*) n FROM registroe3paf WHERE ecfserie = ? AND marcaecf = ? AND datahora > ?",
				ecf.getNumeroSerie(), ecf.getMarca(), DataHoraFactory.getDataHora().minusHours(1)).get("n"));
	}

	@Test
	void autorizacao() throws Exception {
		// The authorization failures are checked in order: missing file, wrong serial number,
		// grand total one unit off, then a printer switched off. The final COO equals the first,
		// proving that no attempt printed a document.
		int coo = ecf.getCOO(0);
		pc().executaAcao(new OutrasFuncoesAcao());
		assertEquals("Arquivo criptografado de autorização da ecf não encontrado", tecla(1));
		autoriza("EM999", ecf.getGrandeTotal());
		assertEquals("Número de série não autorizado", tecla(1));
		autoriza(ecf.getNumeroSerie(), ecf.getGrandeTotal().add(BigDecimal.ONE));
		assertEquals("Grande total e CRZ ou CRO ou Venda Bruta divergentes", tecla(1));
		autoriza();
		liga(false);
		assertEquals(DESLIGADA, tecla(1));
		liga(true);
		assertEquals(coo, ecf.getCOO(0));
	}
}
