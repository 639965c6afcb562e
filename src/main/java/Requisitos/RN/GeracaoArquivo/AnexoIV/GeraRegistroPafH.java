/*
 * Writes one H2 line for each row of idtitadqecfcre. Each line holds the ECF identity, the COO and
 * CCF counters and a value of 13 digits with two implied decimals. It also holds a date, a CPF, a
 * 7-digit title number and a donation CNPJ, with the CPF and both CNPJs zero-padded to 14. A
 * failed hash check turns the spaces of the padded 20-character ECF model into '?'.
 */
package Requisitos.RN.GeracaoArquivo.AnexoIV;

import br.telnerio.commons.core.util.MapResultSet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;

public class GeraRegistroPafH extends AbstractGeraRegistroPaf {

    public GeraRegistroPafH(BufferedWriter bw) {
        super(bw);
    }

    public void gerar() {
        gerarRegistro("idtitadqecfcre", new File("tmp/h2.rpf"), (map) -> {
            gerarH2(map);
        });
    }

    private void gerarH2(MapResultSet sql) throws IOException {
        String modeloEcf = formatarString((String) sql.get("ecfmodelo"), 20);

        if (!isHashValido(sql)) {
            modeloEcf = modeloEcf.replace(' ', '?');
        }

        // The cnpj, cpf and cnpjdoacao fields each keep only their digits and are zero-padded to
        // 14, so they occupy the same width.
        getBw().append("H2")
                .append(formatarCpfCnpj((String) sql.get("cnpj")))
                .append(formatarString((String) sql.get("numeroserie"), 20))
                .append(formatarString((String) sql.get("letraindicativamf"), 1))
                .append(formatarString((String) sql.get("tipoecf"), 7))
                .append(formatarString((String) sql.get("ecfmarca"), 20))
                .append(modeloEcf)
                .append(formatarInt((int) sql.get("coo"), 9))
                .append(formatarInt((int) sql.get("ccf"), 9))
                .append(formatarBigDecimal((BigDecimal) sql.get("valor"), 13, 2))
                .append(formatarData((LocalDate) sql.get("data")))
                .append(formatarCpfCnpj((String) sql.get("cpf")))
                .append(formatarNumero((String) sql.get("titulo"), 7))
                .append(formatarCpfCnpj((String) sql.get("cnpjdoacao")))
                .append(novaLinha());
    }

}
