/*
 * Writes P2 product lines into the shared writer from a single produto pass, up to five lines per
 * product. gerarP2 chooses the prices: the base price, replaced by the branch price when that is
 * positive, and four pauta prices. escreveProduto turns each positive price into one line. Before
 * writing, it resolves the type, ippt, NCM, tax code with rate, product code and unit.
 */
package Requisitos.RN.GeracaoArquivo.AnexoIV;

import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

public class GeraRegistroPafP extends AbstractGeraRegistroPaf {

    public GeraRegistroPafP(BufferedWriter bw) {
        super(bw);
    }

    @Override
    public void gerar() {
        gerarRegistro("produto", new File("tmp/p2.rpf"), map -> gerarP2(map));
    }

    private void gerarP2(MapResultSet sql) throws IOException {
        // Usa o preço da filial no lugar do preço padrão quando houver
        BigDecimal preco = (BigDecimal) sql.get("preco");
        BigDecimal precofilial = (BigDecimal) sql.get("precofilial");
        // A branch price replaces the base price only when it is above zero. A zero or negative
        // branch price leaves the base price in place.
        if (precofilial.compareTo(BigDecimal.ZERO) > 0) {
            preco = precofilial;
        }

        // Each call may write its own line. escreveProduto drops any price at or below zero, so a
        // product whose pauta prices are all zero yields just one line.
        escreveProduto(sql, preco);
        escreveProduto(sql, (BigDecimal) sql.get("precopauta1"));
        escreveProduto(sql, (BigDecimal) sql.get("precopauta2"));
        escreveProduto(sql, (BigDecimal) sql.get("precopauta3"));
        escreveProduto(sql, (BigDecimal) sql.get("precopauta4"));
    }

    private void escreveProduto(MapResultSet map, BigDecimal preco) throws IOException {
        // A non-positive price produces no line at all, not a zero-priced one.
        if (preco.compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }

        String tipo = (String) map.get("tipo");
        // A missing or empty type is treated as "P".
        if (Util.stringNullOrEmpty(tipo)) {
            tipo = "P";
        }

        // Types not starting with "P" write ippt "T" and an empty NCM. Only "P" types read both
        // values from the row.
        String ippt = "T";
        String ncm = "";

        if (tipo.startsWith("P")) {
            ippt = (String) map.get("ippt");
            ncm = (String) map.get("ncm");
        }

        String tributacao = (String) map.get("tributacao");

        // The IS, NS and FS prefixes collapse to the single letters I, N and F. Any other code is
        // kept as it is, which changes the pad width below.
        if (tributacao.startsWith("IS")) {
            tributacao = "I";
        } else if (tributacao.startsWith("NS")) {
            tributacao = "N";
        } else if (tributacao.startsWith("FS")) {
            tributacao = "F";
        }

        BigDecimal aliquota = (BigDecimal) map.get("aliquotaicmsinterna");
        // The rate is multiplied by Util.CEM and rounded to a whole number with half-even
        // rounding. For example a product of 1750.5 gives 1750, and 1751.5 gives 1752.
        aliquota = aliquota.multiply(Util.CEM).setScale(0, BigDecimal.ROUND_HALF_EVEN);

        // The pad width is 5 minus the code length: 4 for "I" and 3 for a two-letter code. This
        // way the code and rate share one slot of fixed width.
        tributacao += Util.zeroEsquerda(aliquota.toString(), 5 - tributacao.length());

        String codigo = (String) map.get("codigo");

        String unidadeMedida = formatarString((String) map.get("unidademedida"), 6);
        // When the hash check fails, each space in the formatted unit, including any padding,
        // becomes '?'.
        if (!isHashValido(map)) {
            unidadeMedida = unidadeMedida.replace(' ', '?');
        }

        String ean = (String) map.get("ean");
        // A valid GTIN from ean replaces the internal codigo in the 14-position code field.
        if (Gtin.isGtinOk(ean)) {
            codigo = ean;
        }

        // iat is appended as stored, with no width formatting, between the unit and ippt.
        getBw().append("P2")
            .append(formatarCpfCnpj((String) map.get("cnpjfilial")))
            .append(formatarString(codigo, 14))
            .append(formatarNumero(Util.apenasNumeros((String) map.get("cest")), 7))
            .append(formatarNumero(ncm, 8))
            .append(formatarString((String) map.get("nome"), 50))
            .append(formatarString(unidadeMedida, 6))
            .append((CharSequence)map.get("iat"))
            .append(ippt)
            .append(tributacao)
            .append(formatarBigDecimal(preco, 12, 2))
            .append(novaLinha());
    }

}
