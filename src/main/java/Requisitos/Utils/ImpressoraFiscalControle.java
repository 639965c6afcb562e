/*
 * Keeps the ECF serial number and grand total in ecf.properties, resolved against the working
 * directory, with each value encrypted by AES-GCM under the key held in CHAVE. carrega decrypts
 * both into fields, the setters change them in memory only, and grava encrypts and writes them
 * back. Each stored value is the Base64 of a random 12-byte IV followed by the ciphertext and its
 * 16-byte tag.
 */
package Requisitos.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Arquivo criptografado de autorizacao da ECF (ecf.properties): numero de serie e grande total
 */
public class ImpressoraFiscalControle {

	private static final File ARQUIVO = new File("ecf.properties");
	private static final SecretKeySpec CHAVE = new SecretKeySpec("EvdeMex#Ecf#Ctrl".getBytes(StandardCharsets.UTF_8), "AES");

	private boolean carregado;
	private String numeroSerie;
	private BigDecimal gtAtual;

	/** Le o arquivo; um arquivo alterado fora do programa fica com numero de serie vazio */
	public void carrega(boolean recarrega) {
		// The result is cached after the first call, even a failed one; passing true forces a new
		// read.
		if (carregado && !recarrega) {
			return;
		}
		Properties propriedades = new Properties();
		try (InputStream entrada = new FileInputStream(ARQUIVO)) {
			propriedades.load(entrada);
			numeroSerie = decifra(propriedades.getProperty("numeroSerie"));
			gtAtual = new BigDecimal(decifra(propriedades.getProperty("gtAtual")));
		} catch (IOException | GeneralSecurityException | RuntimeException e) {
			numeroSerie = "";
			gtAtual = BigDecimal.ZERO;
		}
		carregado = true;
	}

	/**
	 * Needs both fields to be non-null, set by carrega or by the setters. Each call draws new IVs,
	 * so the stored text changes even when the values are equal.
	 */
	public void grava() {
		Properties propriedades = new Properties();
		try (OutputStream saida = new FileOutputStream(ARQUIVO)) {
			propriedades.setProperty("numeroSerie", cifra(numeroSerie));
			propriedades.setProperty("gtAtual", cifra(gtAtual.toPlainString()));
			propriedades.store(saida, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String cifra(String valor) throws GeneralSecurityException {
		byte[] iv = new byte[12];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, CHAVE, new GCMParameterSpec(128, iv));
		byte[] cifrado = cipher.doFinal(valor.getBytes(StandardCharsets.UTF_8));
		// Example: "123.45" is 6 bytes; adding the 16 tag bytes and the 12 IV bytes gives 34
		// bytes, which is 48 Base64 characters.
		return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + cifrado.length).put(iv).put(cifrado).array());
	}

	private static String decifra(String valor) throws GeneralSecurityException {
		byte[] dados = Base64.getDecoder().decode(valor);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// Matches cifra: the first 12 bytes are the IV, and the rest is the ciphertext plus the
		// tag.
		cipher.init(Cipher.DECRYPT_MODE, CHAVE, new GCMParameterSpec(128, dados, 0, 12));
		return new String(cipher.doFinal(dados, 12, dados.length - 12), StandardCharsets.UTF_8);
	}

	public String getNumeroSerie() {
		return numeroSerie;
	}

	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}

	public BigDecimal getGtAtual() {
		return gtAtual;
	}

	public void setGtAtual(BigDecimal gtAtual) {
		this.gtAtual = gtAtual;
	}
}
