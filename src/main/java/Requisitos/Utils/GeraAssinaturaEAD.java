/*
 * Signs a file in place. assinaArquivo reads all its bytes, ends the last line if needed, signs
 * that content and appends the EAD line. getChavePrivada supplies the key, creating and storing a
 * key pair on first use. Any I/O or crypto failure, including an unknown encoding name, becomes a
 * UnicoMensagemUsuarioException with code COM1760.
 */
package Requisitos.Utils;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HexFormat;

/**
 * Assinatura EAD dos arquivos do PAF-ECF: ultima linha "EAD" + assinatura RSA (SHA256withRSA) em hexadecimal do conteudo
 */
public class GeraAssinaturaEAD {

	public static void assinaArquivo(String arquivo) throws UnicoMensagemUsuarioException {
		assinaArquivo(arquivo, StandardCharsets.UTF_8.name());
	}

	public static void assinaArquivo(String arquivo, String encode) throws UnicoMensagemUsuarioException {
		try {
			byte[] dados = Files.readAllBytes(Paths.get(arquivo));
			ByteArrayOutputStream conteudo = new ByteArrayOutputStream();
			conteudo.write(dados);
			// An empty file gets no line break, so the EAD line becomes its only line. A file that
			// already ends in a line feed is signed as it is.
			if (dados.length > 0 && dados[dados.length - 1] != '\n') {
				conteudo.write("\r\n".getBytes(encode));
			}
			Signature assinatura = Signature.getInstance("SHA256withRSA");
			assinatura.initSign(getChavePrivada());
			// The signed bytes include the added line break but not the EAD line, which itself
			// gets no trailing line break.
			assinatura.update(conteudo.toByteArray());
			// With a 1024-bit key the signature is 128 bytes, so the line is EAD followed by 256
			// hex characters.
			conteudo.write(("EAD" + HexFormat.of().withUpperCase().formatHex(assinatura.sign())).getBytes(encode));
			Files.write(Paths.get(arquivo), conteudo.toByteArray());
		} catch (IOException | GeneralSecurityException e) {
			throw new UnicoMensagemUsuarioException("COM1760", "Erro ao assinar o arquivo " + arquivo + ": " + e.getMessage());
		}
	}

	/** Chave privada em ead/chave.privada; o par e criado no primeiro uso, com a publica em ead/chave.publica */
	private static synchronized PrivateKey getChavePrivada() throws IOException, GeneralSecurityException {
		Path privada = Paths.get(Util.getArquivo("ead", "chave.privada"));
		// synchronized keeps two first calls from generating two different pairs. The public key
		// is written before the private one, so a private key file written here means the public
		// file was written first.
		if (!Files.exists(privada)) {
			KeyPairGenerator gerador = KeyPairGenerator.getInstance("RSA");
			gerador.initialize(1024);
			KeyPair par = gerador.generateKeyPair();
			Files.write(Paths.get(Util.getArquivo("ead", "chave.publica")), par.getPublic().getEncoded());
			Files.write(privada, par.getPrivate().getEncoded());
		}
		// getEncoded of an RSA private key yields PKCS#8, which is the format read back here.
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(privada)));
	}
}
