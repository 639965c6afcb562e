/*
 * Writes J1 and J2 lines into the shared writer, one line per row, from four passes. J1 lines come
 * from manual operations and from fiscal notes, and J2 lines come from manual items and from
 * fiscal note items. gerar calls the passes in a fixed order: manual J1, note J1, manual J2, note
 * J2. Each row method chains formatted fields onto getBw() in one fixed layout and ends the line
 * with novaLinha(). When a row fails the hash check, its trailing two-character type code is
 * marked with '?'.
 */
package Requisitos.RN.GeracaoArquivo.AnexoIV;

import br.telnerio.commons.core.util.MapResultSet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;

public class GeraRegistroPafJ extends AbstractGeraRegistroPaf {

    public GeraRegistroPafJ(BufferedWriter bw) {
        super(bw);
    }

    @Override
    public void gerar() {
        // This order sets the sequence of the passes. Each call names a source, a file under tmp,
        // and the method that writes the line for each row map.
        gerarRegistro("operacao", new File("tmp/j1m.rpf"), map -> gerarJ1Manual(map));
        gerarRegistro("notafiscal", new File("tmp/j1n.rpf"), map -> gerarJ1Nfe(map));
        gerarRegistro("item", new File("tmp/j2m.rpf"), map -> gerarJ2Manual(map));
        gerarRegistro("notafiscalitem", new File("tmp/j2n.rpf"), map -> gerarJ2Nfe(map));
    }

    /**
     * Manual J1 takes its type from the integer tipodocumento, formatted to two digits. The date
     * comes from data, the gross from valorbruto and the net from valorliquido.
     */
    private void gerarJ1Manual(MapResultSet map) throws IOException { // NOSONAR
        String tipo = formatarInt((Integer) map.get("tipodocumento"), 2);
        // When the hash check fails, every '0' in the two-character code becomes '?'. For example
        // "01" becomes "?1" and "10" becomes "1?". A code with no zero is written unchanged and
        // carries no mark.
        if (!isHashValido(map)) {
            tipo = tipo.replace("0", "?");
        }

        // The field order and widths form the J1 layout and line up with gerarJ1Nfe field for
        // field. Manual rows fill the increment-on-subtotal slot from arredondamento and the
        // cancelled flag from the integer cancelado, and the type code always goes last.
        getBw().append("J1")
            .append(formatarCpfCnpj((String) map.get("cnpjemissor")))
            .append(formatarData((LocalDate) map.get("data")))
            .append(formatarBigDecimal((BigDecimal) map.get("valorbruto"), 14, 2))
            .append(formatarBigDecimal((BigDecimal) map.get("descontosubtotal"), 13, 2))
            .append(formatarString((String) map.get("inddescontosubtotal"), 1))
            .append(formatarBigDecimal((BigDecimal) map.get("arredondamento"), 13, 2))
            .append(formatarString((String) map.get("indacrescimosubtotal"), 1))
            .append(formatarBigDecimal((BigDecimal) map.get("valorliquido"), 14, 2))
            .append(formatarBooleanoInt((Integer) map.get("cancelado")))
            .append(formatarBigDecimal((BigDecimal) map.get("acrescimocancelamento"), 13, 2))
            .append(formatarString((String) map.get("ordemdescontoacrescimo"), 1))
            .append(formatarString((String) map.get("consumidornome"), 40))
            .append(formatarCpfCnpj((String) map.get("consumidorcpfcnpj")))
            .append(formatarNumero((String) map.get("manualordem"), 10))
            .append(formatarString((String) map.get("manualserie"), 3))
            .append(formatarNumero((String) map.get("chaveacessonfce"), 44))
            .append(tipo);

            // The line break is appended only after the whole chain, so each row yields exactly
            // one J1 line.
            getBw().append(novaLinha());
    }

    private void gerarJ1Nfe(MapResultSet map) throws IOException { // NOSONAR
        // A note counts as cancelled only when status equals 1. Any other status writes the
        // not-cancelled flag.
        boolean cancelado = (Integer) map.get("status") == 1;

        // Unlike the manual path, the type here is the string tipodocumentopaf, padded as a number
        // to two positions before the same '0' marking is applied.
        String tipo = formatarNumero((String) map.get("tipodocumentopaf"), 2);
        if (!isHashValido(map)) {
            tipo = tipo.replace("0", "?");
        }

        // This is the same J1 layout with note columns. emissao fills the date, totalproduto the
        // gross, acrescimosubtotal the increment, and valortotalnota the net. razaosocial and
        // cnpjcpf fill the consumer, and numeronotafiscal and modelo fill the number and series
        // slots. chavenfe passes through formatarString rather than formatarNumero.
        getBw().append("J1")
            .append(formatarCpfCnpj((String) map.get("cnpjemissor")))
            .append(formatarData((LocalDate) map.get("emissao")))
            .append(formatarBigDecimal((BigDecimal) map.get("totalproduto"), 14, 2))
            .append(formatarBigDecimal((BigDecimal) map.get("descontosubtotal"), 13, 2))
            .append(formatarString((String) map.get("inddescontosubtotal"), 1))
            .append(formatarBigDecimal((BigDecimal) map.get("acrescimosubtotal"), 13, 2))
            .append(formatarString((String) map.get("indacrescimosubtotal"), 1))
            .append(formatarBigDecimal((BigDecimal) map.get("valortotalnota"), 14, 2))
            .append(formatarBooleano(cancelado))
            .append(formatarBigDecimal((BigDecimal) map.get("acrescimocancelamento"), 13, 2))
            .append(formatarString((String) map.get("ordemdescontoacrescimo"), 1))
            .append(formatarString((String) map.get("razaosocial"), 40))
            .append(formatarCpfCnpj((String) map.get("cnpjcpf")))
            .append(formatarNumero((String) map.get("numeronotafiscal"), 10))
            .append(formatarString((String) map.get("modelo"), 3))
            .append(formatarString((String) map.get("chavenfe"), 44))
            .append(tipo);

            getBw().append(novaLinha());
    }

    private void gerarJ2Manual(MapResultSet map) throws IOException { // NOSONAR
        String tipo = formatarInt((Integer) map.get("tipodocumento"), 2);
        if (!isHashValido(map)) {
            tipo = tipo.replace("0", "?");
        }

        // The same value drives both the scale of the quantity and the one-digit field written
        // later, so the two never disagree within a line.
        int decimaisQuantidade = (Integer) map.get("decimaisquantidade");
        int decimaisPreco = (Integer) map.get("decimaispreco");

        BigDecimal descontoItem = (BigDecimal) map.get("descontoitem");
        BigDecimal descontoPromocao = (BigDecimal) map.get("descontopromocao");
        // The J2 discount is the sum of the item and promotion discounts. For example 2.00 + 0.50
        // writes 2.50 into the 8-position discount field.
        BigDecimal desconto = descontoItem.add(descontoPromocao);

        // Manual J2 numbers items by itemecf and describes them with impressaocupom. The discount
        // field carries the summed value from above rather than a stored column, and the net comes
        // from precoliquido.
        getBw().append("J2")
            .append(formatarCpfCnpj((String) map.get("cnpjemissor")))
            .append(formatarData((LocalDate) map.get("data")))
            .append(formatarInt(((Integer) map.get("itemecf")).intValue(), 3))
            .append(formatarString((String) map.get("produto"), 14))
            .append(formatarString((String) map.get("impressaocupom"), 100))
            .append(formatarBigDecimal((BigDecimal) map.get("quantidade"), 7, decimaisQuantidade))
            .append(formatarString((String) map.get("unidademedida"), 3))
            .append(formatarBigDecimal((BigDecimal) map.get("precounitario"), 8, decimaisPreco))
            .append(formatarBigDecimal(desconto, 8, 2))
            .append(formatarBigDecimal((BigDecimal) map.get("acrescimoitem"), 8, 2))
            .append(formatarBigDecimal((BigDecimal) map.get("precoliquido"), 14, 2))
            .append(formatarString((String) map.get("codigototalizadorparcial"), 7))
            .append(formatarInt(decimaisQuantidade, 1))
            .append(formatarInt(decimaisPreco, 1))
            .append(formatarNumero((String) map.get("numeronotafiscal"), 10))
            .append(formatarString((String) map.get("serienotafiscal"), 3))
            .append(formatarNumero((String) map.get("chaveacesso"), 44))
            .append(tipo);

            getBw().append(novaLinha());
    }

    private void gerarJ2Nfe(MapResultSet map) throws IOException { // NOSONAR
        String tipo = formatarNumero((String) map.get("tipodocumentopaf"), 2);
        if (!isHashValido(map)) {
            tipo = tipo.replace("0", "?");
        }

        // As in the manual path, these counts set the scale of quantity and unit price and are
        // also written as one-digit fields near the end of the line.
        int decimaisQuantidade = (Integer) map.get("decimaisquantidade");
        int decimaisPreco = (Integer) map.get("decimaispreco");

        // Note items reuse the J2 layout with note columns. contador is the item number, followed
        // by descricao, unidade, and desconto and acrescimo as stored, with total as the net.
        // chavenfe is written through formatarString rather than formatarNumero.
        getBw().append("J2")
            .append(formatarCpfCnpj((String) map.get("cnpjemissor")))
            .append(formatarData((LocalDate) map.get("emissao")))
            .append(formatarInt(((Integer) map.get("contador")).intValue(), 3))
            .append(formatarString((String) map.get("produto"), 14))
            .append(formatarString((String) map.get("descricao"), 100))
            .append(formatarBigDecimal((BigDecimal) map.get("quantidade"), 7, decimaisQuantidade))
            .append(formatarString((String) map.get("unidade"), 3))
            .append(formatarBigDecimal((BigDecimal) map.get("precounitario"), 8, decimaisPreco))
            .append(formatarBigDecimal((BigDecimal) map.get("desconto"), 8, 2))
            .append(formatarBigDecimal((BigDecimal) map.get("acrescimo"), 8, 2))
            .append(formatarBigDecimal((BigDecimal) map.get("total"), 14, 2))
            .append(formatarString((String) map.get("totalizadorparcial"), 7))
            .append(formatarInt(decimaisQuantidade, 1))
            .append(formatarInt(decimaisPreco, 1))
            .append(formatarNumero((String) map.get("numeronotafiscal"), 10))
            .append(formatarString((String) map.get("serie"), 3))
            .append(formatarString((String) map.get("chavenfe"), 44))
            .append(tipo);

            getBw().append(novaLinha());
    }

}
