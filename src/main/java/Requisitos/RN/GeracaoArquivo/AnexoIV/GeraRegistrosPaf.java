/*
 * Writes the PAF-ECF register file and then signs it. gerar creates the parent folders and writes
 * the A, P, E, D, R, J and H registers, in that order, through one shared UTF-8 writer. Only E and
 * R receive the parameters, and only R receives the date range.
 */
package Requisitos.RN.GeracaoArquivo.AnexoIV;

import Requisitos.Utils.GeraAssinaturaEAD;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import evdemex.ParametrosArquivoPaf;

public class GeraRegistrosPaf {

    private File arquivo;
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private ParametrosArquivoPaf param;

    public GeraRegistrosPaf(File arquivo, LocalDate dataInicial, LocalDate dataFinal, ParametrosArquivoPaf param) {
        this.arquivo = arquivo;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.param = param;
    }

    public void gerar() {
        // The absolute path is used because getParentFile of a bare file name returns null. If
        // mkdirs fails, the error shows up as the IOException from FileWriter.
        arquivo.getAbsoluteFile().getParentFile().mkdirs();
        try {
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(arquivo, StandardCharsets.UTF_8))) {
                new GeraRegistroPafA(bw).gerar();
                new GeraRegistroPafP(bw).gerar();
                new GeraRegistroPafE(param, bw).gerar();
                new GeraRegistroPafD(bw).gerar();
                new GeraRegistroPafR(dataInicial, dataFinal, param, bw).gerar();
                new GeraRegistroPafJ(bw).gerar();
                new GeraRegistroPafH(bw).gerar();
            }
            // Runs after the try-with-resources block has closed and flushed the writer, because
            // the signature is computed over the bytes read back from disk.
            GeraAssinaturaEAD.assinaArquivo(arquivo.getPath());
        } catch (IOException | UnicoMensagemUsuarioException e) {
            throw new RuntimeException(e);
        }
    }

}
