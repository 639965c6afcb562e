/*
 * Static helpers for files under the program directory, date formatting, padding, masking, hashing
 * and null checks; apart from the CEM constant they keep no state.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.HexFormat;

public class Util {

	public static final BigDecimal CEM = new BigDecimal(100);

	public static String getAppDir() {
		// The program directory is the working directory of the process.
		return System.getProperty("user.dir");
	}

	public static String getArquivo(String pasta, String nome) {
		File dir = new File(getAppDir(), pasta);
		dir.mkdirs();
		// Only the last part of nome is kept, so "a/b.log" becomes b.log inside pasta, and the
		// folder is created if missing.
		return new File(dir, new File(nome).getName()).getPath();
	}

	public static String formataDataHora(LocalDateTime dataHora, String formato) {
		return dataHora.format(DateTimeFormatter.ofPattern(formato));
	}

	public static String formataData(LocalDate data, String formato) {
		return data.format(DateTimeFormatter.ofPattern(formato));
	}

	public static LocalDate getLocalDateInicioMes() {
		return LocalDate.now().withDayOfMonth(1);
	}

	public static LocalDate getLocalDateFimMes() {
		LocalDate hoje = LocalDate.now();
		return hoje.withDayOfMonth(hoje.lengthOfMonth());
	}

	public static int string2int(String valor) {
		try {
			// Null, blank or non-numeric text gives 0, because both NullPointerException and
			// NumberFormatException are caught here.
			return Integer.parseInt(valor.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static void copiarArquivo(File origem, File destino) throws UnicoMensagemUsuarioException {
		try {
			Files.copy(origem.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException("COM0001", "Erro ao copiar o arquivo " + origem + ": " + e.getMessage());
		}
	}

	public static String getMd5String(String caminho) throws UnicoMensagemUsuarioException {
		try {
			// Reads the whole file into memory before hashing and returns lowercase hex.
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(caminho).toPath())));
		} catch (IOException | NoSuchAlgorithmException e) {
			throw new UnicoMensagemUsuarioException("COM0002", "Erro ao ler o arquivo " + caminho + ": " + e.getMessage());
		}
	}

	public static boolean collectionNullOrEmpty(Collection<?> colecao) {
		return colecao == null || colecao.isEmpty();
	}

	public static boolean stringNullOrEmpty(String valor) {
		// Text made only of spaces counts as empty.
		return valor == null || valor.trim().isEmpty();
	}

	/** Aplica a mascara (# = um digito do valor), ex.: ##.###.###/####-## */
	public static String formatarString(String valor, String mascara) {
		// Literal characters are always copied, and each # takes the next character of valor. For
		// example, "12345678000195" with ##.###.###/####-## gives 12.345.678/0001-95. A short
		// valor leaves the later # empty, and extra characters are dropped.
		StringBuilder sb = new StringBuilder();
		int j = 0;
		for (char c : mascara.toCharArray()) {
			if (c != '#') {
				sb.append(c);
			} else if (j < valor.length()) {
				sb.append(valor.charAt(j++));
			}
		}
		return sb.toString();
	}

	/** Alinha a esquerda completando com brancos ate o tamanho */
	public static String padl(String valor, int tamanho) {
		String s = valor == null ? "" : valor;
		// Longer text is not cut, and null becomes blanks only.
		return s + replicate(' ', tamanho - s.length());
	}

	public static String left(String valor, int tamanho) {
		if (valor == null || valor.length() <= tamanho) {
			// Null is returned unchanged.
			return valor;
		}
		return valor.substring(0, tamanho);
	}

	public static String removerAcentos(String valor) {
		if (valor == null) {
			return null;
		}
		// NFD splits "ã" into "a" plus a combining mark, which the regex then removes.
		return Normalizer.normalize(valor, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	public static String replicate(char c, int quantidade) {
		return quantidade <= 0 ? "" : String.valueOf(c).repeat(quantidade);
	}

	public static String zeroEsquerda(Object valor, int tamanho) {
		String s = valor == null ? "" : valor.toString();
		// zeroEsquerda(42, 5) gives 00042; longer text keeps its full length.
		return replicate('0', tamanho - s.length()) + s;
	}

	public static String apenasNumeros(String valor) {
		return valor == null ? "" : valor.replaceAll("\\D", "");
	}

	public static int compararObjetos(String a, String b) {
		if (a == null || b == null) {
			// Null sorts before any text, and two nulls compare equal.
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		return a.compareTo(b);
	}

	public static void espera(int milissegundos) {
		try {
			Thread.sleep(milissegundos);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
