/*
 * Formats values into fixed-width text fields for the record writers in this package, and holds
 * the BufferedWriter that each record line is appended to. Subclasses pass a row-handling lambda
 * to the inherited gerarRegistro and, inside it, build each line by appending the outputs of these
 * helpers to getBw(). The helpers return a blank field of the expected width for null dates and
 * times, so a missing value keeps the later fields in the same column.
 */
package Requisitos.RN.GeracaoArquivo.AnexoIV;

import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedWriter;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import evdemex.geracaoarquivo.AbstractLeRegistroPaf;

public abstract class AbstractGeraRegistroPaf extends AbstractLeRegistroPaf {

    /**
     * The one writer shared by every record a subclass emits; it is set once in the constructor
     * and only read afterwards.
     */
    private BufferedWriter bw;

    public AbstractGeraRegistroPaf(BufferedWriter bw) {
        this.bw = bw;
    }

    /**
     * Every record ends with CR LF, whatever line separator the running platform uses.
     */
    protected String novaLinha() {
        return "\r\n";
    }

    protected String formatarHora(LocalDateTime dataHora) {
        // Six spaces is the width of HHmmss, so a null time still fills its slot.
        if (dataHora == null) {
            return "      ";
        }
        return Util.formataDataHora(dataHora, "HHmmss");
    }

    protected String formatarData(LocalDate data) {
        // Eight spaces matches the yyyyMMdd width.
        if (data == null) {
            return "        ";
        }
        return Util.formataData(data, "yyyyMMdd");
    }

    protected String formatarDataHora(LocalDateTime dataHora) {
        // Fourteen spaces matches the yyyyMMddHHmmss width.
        if (dataHora == null) {
            return "              ";
        }
        return Util.formataDataHora(dataHora, "yyyyMMddHHmmss");
    }

    /**
     * Rounds half-even to decimais places, drops the decimal point so the decimals are implied,
     * then zero-pads to tamanho; for example 4.5 with tamanho 9 and decimais 3 becomes 4.500, then
     * 4500, then 000004500.
     */
    protected String formatarBigDecimal(BigDecimal bd, int tamanho, int decimais) {
        bd = bd.setScale(decimais, BigDecimal.ROUND_HALF_EVEN);
        return Util.zeroEsquerda(bd.toString().replace(".", ""), tamanho);
    }

    /**
     * Strips accents, cuts the text to tamanho characters, then pads it back to tamanho so the
     * field always has that width.
     */
    protected String formatarString(String vlr, int tamanho) {
        return Util.padl(Util.left(Util.removerAcentos(vlr), tamanho), tamanho);
    }

    protected String formatarInt(int vlr, int zeros) {
        return Util.zeroEsquerda(Integer.valueOf(vlr), zeros);
    }

    protected String formatarLong(long vlr, int zeros) {
        return Util.zeroEsquerda(Long.valueOf(vlr), zeros);
    }

    /**
     * Keeps only the digits and zero-pads them to 14, so an 11-digit CPF fills the same slot as a
     * 14-digit CNPJ.
     */
    protected String formatarCpfCnpj(String vlr) {
        return Util.zeroEsquerda(Util.apenasNumeros(vlr), 14);
    }

    protected String charEsquerda(String str, char chr, int tamanho) {
        // A null or empty string gives tamanho copies of chr; otherwise chr is repeated in front
        // to make up the difference in length.
        if (Util.stringNullOrEmpty(str)) {
            return Util.replicate(chr, tamanho);
        }
        return Util.replicate(chr, tamanho - str.length()) + str;
    }

    protected String formatarBooleanoInt(int vlr) {
        // Any positive count means yes, so zero or a negative value gives N.
        return vlr > 0 ? "S" : "N";
    }

    protected String formatarBooleano(boolean vlr) {
        return vlr ? "S" : "N";
    }

    protected String formatarNumero(String vlr, int zeros) {
        return Util.zeroEsquerda(vlr, zeros);
    }

    protected boolean isHashValido(MapResultSet map) {
        // The row's ishashvalido flag decides whether the subclasses mask a text field with '?'
        // characters.
        return (Boolean) map.get("ishashvalido");
    }

    protected BufferedWriter getBw() {
        return this.bw;
    }

}
