/*
 * Writes the D2 header lines from dav, then the D3 item lines from davitem, then the D4
 * item-change log lines from logitem, all through the shared writer. Each pass uses its own tmp
 * file. Within every record type, a failed hash check on the row replaces the spaces of one text
 * field (the ECF model or the product description) with '?'.
 */
package Requisitos.RN.GeracaoArquivo.AnexoIV;

import br.telnerio.commons.core.util.MapResultSet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class GeraRegistroPafD extends AbstractGeraRegistroPaf {

    public GeraRegistroPafD(BufferedWriter bw) {
        super(bw);
    }

    /**
     * The three passes run in a fixed order, so all D2 lines come before the D3 lines, and those
     * before the D4 lines.
     */
    public void gerar() {
        gerarRegistro("dav", new File("tmp/d2.rpf"), (map) -> {
            gerarD2(map);
        });

        gerarRegistro("davitem", new File("tmp/d3.rpf"), (map) -> {
            gerarD3(map);
        });

        gerarRegistro("logitem", new File("tmp/d4.rpf"), (map) -> {
            gerarD4(map);
        });
    }

    private void gerarD2(MapResultSet map) throws IOException {
        String modeloEcf = formatarString((String) map.get("ecfmodelo"), 20);

        // The model is padded to 20 before masking, so a failed hash turns its padding spaces into
        // '?' too.
        if (!isHashValido(map)) {
            modeloEcf = modeloEcf.replace(' ', '?');
        }

        // After the 14-digit branch CNPJ come the ECF identity fields, the counters, the 13-digit
        // code, the date, title and value (8 digits, two implied decimals), and last the customer
        // name and 14-digit CPF or CNPJ.
        getBw().append("D2")
                .append(formatarCpfCnpj((String) map.get("cnpjfilial")))
                .append(formatarString((String) map.get("ecfserie"), 20))
                .append(formatarString((String) map.get("ecfmfadicional"), 1))
                .append(formatarString((String) map.get("ecftipo"), 7))
                .append(formatarString((String) map.get("ecfmarca"), 20))
                .append(modeloEcf)
                .append(formatarInt((int) map.get("cooger"), 9))
                .append(formatarLong((long) map.get("codigo"), 13))
                .append(formatarData((LocalDate) map.get("data")))
                .append(formatarString((String) map.get("titulodav"), 30))
                .append(formatarBigDecimal((BigDecimal) map.get("valor"), 8, 2))
                .append(formatarInt((int) map.get("coo"), 9))
                .append(formatarInt((int) map.get("pdv"), 3))
                .append(formatarString((String) map.get("nomecliente"), 40))
                .append(formatarCpfCnpj((String) map.get("cnpjcpfcliente")))
                .append(novaLinha());
    }

    private void gerarD3(MapResultSet map) throws IOException {
        // The scales for quantity and price come from the row; they set how many implied decimals
        // those fields carry and are written as the last two one-digit fields.
        int decimaisUnidade = (int) map.get("decimaisquantidade");
        int decimaisPreco = (int) map.get("decimaispreco");
        String descProduto = formatarString((String) map.get("nomeproduto"), 100);

        BigDecimal acrescimo = map.getBigDecimal("acrescimo");
        // The item discount and the discount from the subtotal are added together into one
        // discount value.
        BigDecimal desconto = map.getBigDecimal("desconto").add((BigDecimal) map.get("descontosubtotal"));

        BigDecimal preco = map.getBigDecimal("preco");
        BigDecimal precoOriginal = map.getBigDecimal("precooriginal");

        // A price above the original adds the difference to acrescimo, and a price below it adds
        // the absolute difference to desconto. For example, preco 9.50 against precoOriginal 10.00
        // gives a difference of -0.50, which raises desconto by 0.50; an equal price changes
        // neither.
        BigDecimal dif = preco.subtract(precoOriginal);
        if (dif.compareTo(BigDecimal.ZERO) > 0) {
            acrescimo = acrescimo.add(dif);
        } else if (dif.compareTo(BigDecimal.ZERO) < 0) {
            desconto = desconto.add(dif.abs());
        }

        if (!isHashValido(map)) {
            descProduto = descProduto.replace(' ', '?');
        }

        // The price written here is the current preco, with decimaisPreco implied decimals;
        // quantity 2.5 with three decimals becomes 0002500 in its seven digits.
        getBw().append("D3")
                .append(formatarLong((long) map.get("codigodav"), 13))
                .append(formatarData((LocalDate) map.get("datainclusao")))
                .append(formatarInt((int) map.get("contador"), 3))
                .append(formatarString((String) map.get("codigoproduto"), 14))
                .append(descProduto)
                .append(formatarBigDecimal((BigDecimal) map.get("quantidade"), 7, decimaisUnidade))
                .append(formatarString((String) map.get("unidademedida"), 3))
                .append(formatarBigDecimal(preco, 8, decimaisPreco))
                .append(formatarBigDecimal(desconto, 8, 2)) //TODO 2 decimalis ?? pode vir outro valor
                .append(formatarBigDecimal(acrescimo, 8, 2)) //TODO 2 decimalis ?? pode vir outro valor
                .append(formatarBigDecimal((BigDecimal) map.get("total"), 14, 2)) //TODO 2 decimalis ?? pode vir outro valo
                .append(formatarString((String) map.get("situacaotributaria"), 1))
                .append(formatarBigDecimal((BigDecimal) map.get("aliquota"), 4, 2)) //TODO 2 decimalis ?? pode vir outro valor
                .append(formatarBooleanoInt((int) map.get("cancelado")))
                .append(formatarInt(decimaisUnidade, 1))
                .append(formatarInt(decimaisPreco, 1))
                .append(novaLinha());
    }

    /**
     * Same layout as D3, except that a 14-character change timestamp replaces the inclusion date
     * and counter, and a one-character change type closes the line. Discount and surcharge are
     * written as stored in the row, with no price-difference adjustment.
     */
    private void gerarD4(MapResultSet sql) throws IOException {

        String descProduto = formatarString((String) sql.get("nomeproduto"), 100);
        int decimaisPreco = (int) sql.get("decimaispreco");
        int decimaisUnidade = (int) sql.get("decimaisquantidade");

        if (!isHashValido(sql)) {
            descProduto = descProduto.replace(' ', '?');
        }

        getBw().append("D4")
                .append(formatarLong((long) sql.get("codigodav"), 13))
                .append(formatarDataHora((LocalDateTime) sql.get("datahoraalteracao")))
                .append(formatarString((String) sql.get("codigoproduto"), 14))
                .append(descProduto)
                .append(formatarBigDecimal((BigDecimal) sql.get("quantidade"), 7, decimaisUnidade))
                .append(formatarString((String) sql.get("unidademedida"), 3))
                .append(formatarBigDecimal((BigDecimal) sql.get("preco"), 8, decimaisPreco))
                .append(formatarBigDecimal((BigDecimal) sql.get("desconto"), 8, 2)) //TODO 2 decimalis ?? pode vir outro valor
                .append(formatarBigDecimal((BigDecimal) sql.get("acrescimo"), 8, 2)) //TODO 2 decimalis ?? pode vir outro valor
                .append(formatarBigDecimal((BigDecimal) sql.get("total"), 14, 2)) //TODO 2 decimalis ?? pode vir outro valo
                .append(formatarString((String) sql.get("situacaotributaria"), 1))
                .append(formatarBigDecimal((BigDecimal) sql.get("aliquota"), 4, 2)) //TODO 2 decimalis ?? pode vir outro valor
                .append(formatarBooleanoInt((int) sql.get("cancelado")))
                .append(formatarInt(decimaisUnidade, 1))
                .append(formatarInt(decimaisPreco, 1))
                .append(formatarString((String) sql.get("tipoalteracao"), 1))
                .append(novaLinha());

    }

}
