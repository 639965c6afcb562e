/*
 * Writes the E2 stock-balance lines from saldoestoquepaf, then the E3 lines. The configured ER
 * version picks the E3 source: the controle table with one set of column names when it is "0205",
 * and otherwise registroe3paf with different serial and timestamp columns. Both E3 paths write the
 * same field layout and use the same tmp file. The parameters object supplies the version and the
 * fallback branch CNPJ.
 */
package Requisitos.RN.GeracaoArquivo.AnexoIV;

import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import evdemex.ParametrosArquivoPaf;

public class GeraRegistroPafE extends AbstractGeraRegistroPaf {

    /**
     * Supplies the ER version that chooses the E3 source, and the branch CNPJ used for stock rows
     * whose product no longer exists.
     */
    private ParametrosArquivoPaf param;

    public GeraRegistroPafE(ParametrosArquivoPaf param, BufferedWriter bw) {
        super(bw);
        this.param = param;
    }

    public void gerar() {
        gerarRegistro("saldoestoquepaf", new File("tmp/e2.rpf"), (map) -> {
            gerarE2(map);
        });

        // Only an exact "0205" takes the older source; every other version string takes the
        // registroe3paf path.
        if (param.getVersaoER().equals("0205")) {
            gerarRegistro("controle", new File("tmp/e3.rpf"), (map) -> {
                gerarE3(map);
            });
        } else {
            gerarRegistro("registroe3paf", new File("tmp/e3.rpf"), (map) -> {
                gerarE3_V0206(map);
            });
        }
    }

    private void gerarE2(MapResultSet map) throws IOException {
        String codigoProduto = (String) map.get("codigoproduto");
        BigDecimal quantidade = (BigDecimal) map.get("quantidade");

        String cnpjFilial = param.getCnpjFilial();
        String unidadeMedida = null;
        String nomeProduto = null;

        String cest = null;
        String ncm = null;

        // An empty product code means the stock row no longer matches a product. In that case the
        // code, name, unit, CEST and NCM come from the row's fallback columns, the CNPJ from the
        // parameters, and there is no hash check.
        if (Util.stringNullOrEmpty(codigoProduto)) {
            //Produto excluido mas que ainda possui saldo registrado
            codigoProduto = (String) map.get("codigo");
            nomeProduto = (String) map.get("nome");
            unidadeMedida = (String) map.get("unidademedidaproduto");
            cest = (String) map.get("cest_produto");
            ncm = (String) map.get("ncm_produto");
        } else {
            //Produto existe
            nomeProduto = (String) map.get("nomeproduto");
            // The unit is padded to 6 before masking, so a failed hash also turns its padding
            // spaces into '?'; the second padding in the append leaves a 6-character value
            // unchanged.
            unidadeMedida = formatarString((String) map.get("unidademedida"), 6);
            cnpjFilial = (String) map.get("cnpjfilial");

            cest = (String) map.get("cest");
            ncm = (String) map.get("ncm");

            if (!isHashValido(map)) {
                unidadeMedida = unidadeMedida.replace(' ', '?');
            }
        }

        // The sign goes in its own one-character field and the quantity is written unsigned, so
        // -4.5 is written as "-" followed by 000004500.
        String indicador = "+";
        if (quantidade.compareTo(BigDecimal.ZERO) < 0) {
            indicador = "-";
            quantidade = quantidade.abs();
        }

        /* A quantidade de produtos e insumos em estoque deve comportar 6
         * (seis) casas de inteiros, 1 (um) separador decimal e 3 (tres) casas
         * de decimais. Deve se inserido zeros a esquerda para compor o
         * tamanho fixo e, deve ser retirado o separador decimal.
         * Ex.: para indicar o estoque de 4,5 litros de kerosene deve ser
         * escrito 000004500
         */
        getBw().append("E2")
                .append(formatarCpfCnpj(cnpjFilial))
                .append(formatarString(codigoProduto, 14))
                .append(formatarNumero(Util.apenasNumeros(cest), 7))
                .append(formatarNumero(ncm, 8))
                .append(formatarString(nomeProduto, 50))
                .append(formatarString(unidadeMedida, 6))
                .append(indicador)
                .append(formatarBigDecimal(quantidade, 9, 3)) // 6 inteiros + 3 decimais, sem separador
                .append(novaLinha());
    }

    private void gerarE3(MapResultSet map) throws IOException {
        // The older E3 layout takes the serial number from numeroecf and the timestamp from
        // datahoraestoque.
        String modeloEcf = formatarString((String) map.get("modeloecf"), 20);

        if (!isHashValido(map)) {
            modeloEcf = modeloEcf.replace(' ', '?');
        }

        getBw().append("E3")
                .append(formatarString((String) map.get("numeroecf"), 20))
                .append(formatarString((String) map.get("mfadicional"), 1))
                .append(formatarString((String) map.get("tipoecf"), 7))
                .append(formatarString((String) map.get("marcaecf"), 20))
                .append(modeloEcf)
                .append(formatarDataHora((LocalDateTime) map.get("datahoraestoque")))
                .append(novaLinha());
    }

    /**
     * Versao 02.06 do requisito
     */
    private void gerarE3_V0206(MapResultSet map) throws IOException {
        // The same layout as gerarE3, but the serial number comes from ecfserie and the timestamp
        // from datahora.
        String modeloEcf = formatarString((String) map.get("modeloecf"), 20);

        if (!isHashValido(map)) {
            modeloEcf = modeloEcf.replace(' ', '?');
        }

        getBw().append("E3")
                .append(formatarString((String) map.get("ecfserie"), 20))
                .append(formatarString((String) map.get("mfadicional"), 1))
                .append(formatarString((String) map.get("tipoecf"), 7))
                .append(formatarString((String) map.get("marcaecf"), 20))
                .append(modeloEcf)
                .append(formatarDataHora((LocalDateTime) map.get("datahora")))
                .append(novaLinha());
    }

}
