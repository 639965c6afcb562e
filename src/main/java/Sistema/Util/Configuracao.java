/*
 * Builds the PDV settings by loading the bundled defaults first and then the pdv.properties in the
 * working directory over them. A local key replaces the default with the same name, and keys
 * absent locally keep their default. Values are read as text, as int or as a required report code;
 * setString changes only the copy in memory.
 */
package Sistema.Util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Configuracao do PDV: o pdv.properties da pasta do programa sobre os valores padrao (/pdv.properties)
 */
public class Configuracao {

	private final Properties propriedades = new Properties();

	public Configuracao() {
		try (InputStream padrao = Configuracao.class.getResourceAsStream("/pdv.properties")) {
			carrega(padrao);
			// The relative path resolves against the working directory; without the file only the
			// defaults apply.
			if (new File("pdv.properties").exists()) {
				try (InputStream arquivo = new FileInputStream("pdv.properties")) {
					carrega(arquivo);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void carrega(InputStream entrada) throws IOException {
		// Both sources are read as UTF-8, so accented values must be saved in that encoding.
		propriedades.load(new InputStreamReader(entrada, StandardCharsets.UTF_8));
	}

	public String getString(String chave) {
		return propriedades.getProperty(chave);
	}

	public void setString(String chave, String valor) {
		propriedades.setProperty(chave, valor);
	}

	public int getInt(String chave) {
		// The key must exist and hold an integer after trimming, otherwise this throws.
		return Integer.parseInt(getString(chave).trim());
	}

	public int getInt(String chave, int padrao) {
		String valor = getString(chave);
		// A missing or blank value gives padrao; " 12 " gives 12.
		return Util.stringNullOrEmpty(valor) ? padrao : Integer.parseInt(valor.trim());
	}

	public String getCodigoRelatorioGerencial(String chave) throws UnicoMensagemUsuarioException {
		String codigo = getString(chave);
		if (Util.stringNullOrEmpty(codigo)) {
			// A blank or missing code becomes a message to the user instead of a null result.
			throw new UnicoMensagemUsuarioException("COM1727", "Relatório gerencial não configurado: " + chave);
		}
		return codigo.trim();
	}
}
