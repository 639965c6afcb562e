/*
 * Writes R01 to R07 lines into the shared writer from seven sources, called in fixed order from
 * ecf through pagamento, each paired with its own tmp file. Every row method formats its fields
 * into one fixed-width line and ends it with novaLinha(). Each method marks a row that fails the
 * hash check by turning spaces in its 20-position ECF model field into '?'. The period dates and
 * the ParametrosArquivoPaf given to the constructor feed only R01. R04 always computes its gross
 * value, and R05 rebuilds its net price only for rows that pass the hash check.
 */
package Requisitos.RN.GeracaoArquivo.AnexoIV;

import br.telnerio.commons.core.util.MapResultSet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import evdemex.ParametrosArquivoPaf;

public class GeraRegistroPafR extends AbstractGeraRegistroPaf {

    /**
     * These are the period bounds. They are written as the last two dates of R01 and used nowhere
     * else here.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    /**
     * Supplies developer identity, system name, PAF version, md5 and ER version, all written into
     * R01 only.
     */
    private ParametrosArquivoPaf param;

    public GeraRegistroPafR(LocalDate dataInicial, LocalDate dataFinal, ParametrosArquivoPaf param, BufferedWriter bw) {
        super(bw);
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.param = param;
    }

    @Override
    public void gerar() {
        // The calls run in this order, so the R01 pass precedes R02 and so on through R07.
        gerarRegistro("ecf", new File("tmp/r1.rpf"), map -> gerarR01(map));
        gerarRegistro("reducaoz", new File("tmp/r2.rpf"), map -> gerarR02(map));
        gerarRegistro("totalizadorreducaoz", new File("tmp/r3.rpf"), map -> gerarR03(map));
        gerarRegistro("operacao", new File("tmp/r4.rpf"), map -> gerarR04(map));
        gerarRegistro("item", new File("tmp/r5.rpf"), map -> gerarR05(map));
        gerarRegistro("documentoecf", new File("tmp/r6.rpf"), map -> gerarR06(map));
        gerarRegistro("pagamento", new File("tmp/r7.rpf"), map -> gerarR07(map));
    }

    private void gerarR01(MapResultSet map) throws IOException { // NOSONAR
        String modeloEcf = formatarString((String) map.get("ecfmodelo"), 20);
        // When the hash check fails, every space in the formatted model becomes '?'. The same
        // marking repeats in each R method.
        if (!isHashValido(map)) {
            modeloEcf = modeloEcf.replace(' ', '?');
        }

        // R01 combines row columns for the ECF and its user with developer and system values from
        // param. It ends with the constructor's start and end dates and the 4-position ER version.
        getBw().append("R01")
            .append(formatarString((String) map.get("numeroserie"), 20))
            .append(formatarString((String) map.get("letraindicativamf"), 1))
            .append(formatarString((String) map.get("tipo"), 7))
            .append(formatarString((String) map.get("ecfmarca"), 20))
            .append(modeloEcf)
            .append(formatarString((String) map.get("versaoatualsistemaecf"), 10))
            .append(formatarString((String) map.get("datainstalacaosistemaecf"), 8))
            .append(formatarString((String) map.get("horainstalacaosistemaecf"), 6))
            .append(formatarInt(((Integer) map.get("pdv")).intValue(), 3))
            .append(formatarCpfCnpj((String) map.get("cnpjusuario")))
            .append(formatarString((String) map.get("ieusuario"), 14))
            .append(formatarCpfCnpj(param.getCnpjDesenvolvedor()))
            .append(formatarString(param.getIeDesenvolvedor(), 14))
            .append(formatarString(param.getImDesenvolvedor(), 14))
            .append(formatarString(param.getRazaoSocialDesenvolvidor(), 40))
            .append(formatarString(param.getNomeSistema(), 40))
            .append(formatarString(param.getVersaoPaf(), 10))
            .append(formatarString(param.getMd5(), 32))
            .append(formatarData(dataInicial))
            .append(formatarData(dataFinal))
            .append(formatarString(param.getVersaoER(), 4))
            .append(novaLinha());
    }

    private void gerarR02(MapResultSet map) throws IOException { // NOSONAR
        String modeloEcf = formatarString((String) map.get("ecfmodelo"), 20);
        if (!isHashValido(map)) {
            modeloEcf = modeloEcf.replace(' ', '?');
        }

        // R02 writes the crz, coofinal and cro counters at widths 6, 9 and 6. These are followed
        // by the reduction date and date-time, the gross sale at 14 positions, and the
        // ISS-discount flag from an integer.
        getBw().append("R02")
            .append(formatarString((String) map.get("numeroserie"), 20))
            .append(formatarString((String) map.get("letraindicativamf"), 1))
            .append(modeloEcf)
            .append(formatarInt(((Integer) map.get("proprietario")).intValue(), 2))
            .append(formatarInt(((Integer) map.get("crz")).intValue(), 6))
            .append(formatarInt(((Integer) map.get("coofinal")).intValue(), 9))
            .append(formatarInt(((Integer) map.get("cro")).intValue(), 6))
            .append(formatarData((LocalDate) map.get("data")))
            .append(formatarDataHora((LocalDateTime) map.get("datahora")))
            .append(formatarBigDecimal((BigDecimal) map.get("vendabruta"), 14, 2))
            .append(formatarBooleanoInt((Integer) map.get("descontoisshabilitado")))
            .append(novaLinha());
    }

    private void gerarR03(MapResultSet map) throws IOException { // NOSONAR
        String modeloEcf = formatarString((String) map.get("ecfmodelo"), 20);
        if (!isHashValido(map)) {
            modeloEcf = modeloEcf.replace(' ', '?');
        }

        // R03 writes one totalizer code and its accumulated value per row. Each line is keyed by
        // serial, MF letter, model, owner and crz, as in R02.
        getBw().append("R03")
            .append(formatarString((String) map.get("numeroserie"), 20))
            .append(formatarString((String) map.get("letraindicativamf"), 1))
            .append(modeloEcf)
            .append(formatarInt(((Integer) map.get("proprietario")).intValue(), 2))
            .append(formatarInt(((Integer) map.get("crz")).intValue(), 6))
            .append(formatarString((String) map.get("codigototalizador"), 7))
            .append(formatarBigDecimal((BigDecimal) map.get("valoracumulado"), 13, 2))
            .append(novaLinha());
    }

    private void gerarR04(MapResultSet map) throws IOException { // NOSONAR
        String ecfModelo = formatarString((String) map.get("ecfmodelo"), 20);
        if (!isHashValido(map)) {
            ecfModelo = ecfModelo.replace(' ', '?');
        }

        // These three values are read through getBigDecimal rather than a cast.
        BigDecimal descontoItem = map.getBigDecimal("descontoitem");
        BigDecimal acrescimoItem = map.getBigDecimal("acrescimoitem");
        BigDecimal valorBruto = map.getBigDecimal("valorbruto");
        // The gross value written is valorbruto minus descontoitem plus acrescimoitem, whatever
        // the hash result. For example 100.00 - 5.00 + 2.00 gives 97.00.
        valorBruto = valorBruto.subtract(descontoItem).add(acrescimoItem);

        // Unlike R01 to R03, R04 reads the ECF columns under ecf-prefixed names and takes the MF
        // letter from ecfmfadicional. ccfgnf and coo are each written at 9 positions.
        getBw().append("R04")
            .append(formatarString((String) map.get("ecfserie"), 20))
            .append(formatarString((String) map.get("ecfmfadicional"), 1))
            .append(ecfModelo)
            .append(formatarInt(((Integer) map.get("ecfproprietario")).intValue(), 2))
            .append(formatarInt(((Integer) map.get("ccfgnf")).intValue(), 9))
            .append(formatarInt(((Integer) map.get("coo")).intValue(), 9))
            .append(formatarData((LocalDate) map.get("data")))
            .append(formatarBigDecimal(valorBruto, 14, 2))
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
            .append(novaLinha());
    }

    private void gerarR05(MapResultSet map) throws IOException { // NOSONAR
        String ecfModelo = formatarString((String) map.get("ecfmodelo"), 20);
        if (!isHashValido(map)) {
            ecfModelo = ecfModelo.replace(' ', '?');
        }

        int decimaisQuantidade = (Integer) map.get("decimaisquantidade");
        int decimaisPreco = (Integer) map.get("decimaispreco");

        BigDecimal descontoItem = (BigDecimal) map.get("descontoitem");
        BigDecimal descontoPromocao = (BigDecimal) map.get("descontopromocao");
        // The total item discount is the sum of the item and promotion discounts. It fills the
        // discount field and also feeds the rebuilt net price.
        BigDecimal descontoTotal = descontoItem.add(descontoPromocao);

        BigDecimal precoLiquido = BigDecimal.ZERO;
        // With a valid hash, the net price is rebuilt as precobruto minus the total discount plus
        // acrescimoitem. For example 50.00 - (3.00 + 1.00) + 0.50 gives 46.50. Otherwise the
        // stored precoliquido is written unchanged.
        if (isHashValido(map)) {
            precoLiquido = (BigDecimal) map.get("precobruto");
            precoLiquido = precoLiquido
                .subtract(descontoTotal)
                .add((BigDecimal) map.get("acrescimoitem"));
        } else {
            precoLiquido = (BigDecimal) map.get("precoliquido");
        }

        String ippt = (String)map.get("ippt");
        // An empty ippt is written as "P".
        if (ippt.isEmpty()) {
            ippt = "P";
        }

        // Quantity and cancelled quantity both take decimaisquantidade as their scale, and unit
        // price takes decimaispreco. Both counts are repeated as one-digit fields at the end of
        // the line.
        getBw().append("R05")
            .append(formatarString((String) map.get("ecfserie"), 20))
            .append(formatarString((String) map.get("ecfmfadicional"), 1))
            .append(ecfModelo)
            .append(formatarInt(((Integer) map.get("ecfproprietario")).intValue(), 2))
            .append(formatarInt(((Integer) map.get("coo")).intValue(), 9))
            .append(formatarInt(((Integer) map.get("ccf")).intValue(), 9))
            .append(formatarInt(((Integer) map.get("itemecf")).intValue(), 3))
            .append(formatarString((String) map.get("produto"), 14))
            .append(formatarString((String) map.get("impressaocupom"), 100))
            .append(formatarBigDecimal((BigDecimal) map.get("quantidade"), 7, decimaisQuantidade))
            .append(formatarString((String) map.get("unidademedida"), 3))
            .append(formatarBigDecimal((BigDecimal) map.get("precounitario"), 8, decimaisPreco))
            .append(formatarBigDecimal(descontoTotal, 8, 2))
            .append(formatarBigDecimal((BigDecimal) map.get("acrescimoitem"), 8, 2))
            .append(formatarBigDecimal(precoLiquido, 14, 2))
            .append(formatarString((String) map.get("codigototalizadorparcial"), 7))
            .append(formatarBooleanoInt((Integer) map.get("cancelado")))
            .append(formatarBigDecimal((BigDecimal) map.get("quantidadecancelada"), 7, decimaisQuantidade))
            .append(formatarBigDecimal((BigDecimal) map.get("valorcancelado"), 13, 2))
            .append(formatarBigDecimal((BigDecimal) map.get("acrescimocancelado"), 13, 2))
            .append(formatarString((String) map.get("iat"), 1))
            .append(formatarString(ippt, 1))
            .append(formatarInt(decimaisQuantidade, 1))
            .append(formatarInt(decimaisPreco, 1))
            .append(novaLinha());
    }

    private void gerarR06(MapResultSet map) throws IOException { // NOSONAR
        String ecfModelo = formatarString((String) map.get("ecfmodelo"), 20);
        if (!isHashValido(map)) {
            ecfModelo = ecfModelo.replace(' ', '?');
        }

        // R06 takes the MF letter from letraindicativamf, like R01 to R03. It writes the gnf, grg
        // and cdc counters at widths 6, 6 and 4, then the 2-position denominacao and the
        // date-time.
        getBw().append("R06")
            .append(formatarString((String) map.get("ecfserie"), 20))
            .append(formatarString((String) map.get("letraindicativamf"), 1))
            .append(ecfModelo)
            .append(formatarInt(((Integer) map.get("ecfproprietario")).intValue(), 2))
            .append(formatarInt(((Integer) map.get("coo")).intValue(), 9))
            .append(formatarInt(((Integer) map.get("gnf")).intValue(), 6))
            .append(formatarInt(((Integer) map.get("grg")).intValue(), 6))
            .append(formatarInt(((Integer) map.get("cdc")).intValue(), 4))
            .append(formatarString((String) map.get("denominacao"), 2))
            .append(formatarDataHora((LocalDateTime) map.get("datahora")))
            .append(novaLinha());
    }

    private void gerarR07(MapResultSet map) throws IOException { // NOSONAR
        String ecfModelo = formatarString((String) map.get("ecfmodelo"), 20);
        if (!isHashValido(map)) {
            ecfModelo = ecfModelo.replace(' ', '?');
        }

        // R07 writes one payment per row: the 15-position finalizer name and its total, then the
        // reversal indicator and the reversal value.
        getBw().append("R07")
            .append(formatarString((String) map.get("ecfserie"), 20))
            .append(formatarString((String) map.get("ecfmfadicional"), 1))
            .append(ecfModelo)
            .append(formatarInt(((Integer) map.get("ecfproprietario")).intValue(), 2))
            .append(formatarInt(((Integer) map.get("coo")).intValue(), 9))
            .append(formatarInt(((Integer) map.get("ccf")).intValue(), 9))
            .append(formatarInt(((Integer) map.get("gnf")).intValue(), 6))
            .append(formatarString((String) map.get("nomefinalizador"), 15))
            .append(formatarBigDecimal((BigDecimal) map.get("valortotal"), 13, 2))
            .append(formatarString((String) map.get("indicadorestorno"), 1))
            .append(formatarBigDecimal((BigDecimal) map.get("valorestorno"), 13, 2))
            .append(novaLinha());
    }

}
