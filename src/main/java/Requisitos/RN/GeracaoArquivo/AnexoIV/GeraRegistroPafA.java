/*
 * Writes one A2 line for each row read from totdiameiopgto. Each line holds the date, a
 * 25-character payment method, a one-character document type and the value in 12 digits with two
 * implied decimals. When the row's hash check fails, every space in the payment method becomes
 * '?'.
 */
package Requisitos.RN.GeracaoArquivo.AnexoIV;

import br.telnerio.commons.core.util.MapResultSet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;

public class GeraRegistroPafA extends AbstractGeraRegistroPaf {

    public GeraRegistroPafA(BufferedWriter bw) {
        super(bw);
    }

    public void gerar() {
        gerarRegistro("totdiameiopgto", new File("tmp/a2.rpf"), (map) -> {
            gerarA2(map);
        });
    }

    private void gerarA2(MapResultSet map) throws IOException {
        String meioPagamento = formatarString((String) map.get("meiopagamento"), 25);

        // The masking runs after padding to 25, so the padding spaces turn into '?' as well.
        if (!isHashValido(map)) {
            meioPagamento = meioPagamento.replace(' ', '?');
        }

        getBw().append("A2")
                .append(formatarData((LocalDate) map.get("data")))
                .append(meioPagamento)
                .append(formatarString((String) map.get("tipodocumento"), 1))
                .append(formatarBigDecimal((BigDecimal) map.get("valor"), 12, 2))
                .append(novaLinha());
    }

}
