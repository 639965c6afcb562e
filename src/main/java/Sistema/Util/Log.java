/*
 * Appends timestamped lines to log/evdemex.log and reopens the file on each write; escreveErro
 * sends an exception's stack trace through the same method.
 */
package Sistema.Util;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Log do programa em log/evdemex.log
 */
public class Log {

	/** tipo: etiqueta de 8 caracteres, ex. "ACAO    " */
	public synchronized void escreve(String tipo, String mensagem) {
		// Append mode keeps earlier lines, and getArquivo creates the log folder. Because the
		// method is synchronized, two threads cannot mix their lines.
		try (PrintWriter saida = new PrintWriter(new FileWriter(Util.getArquivo("log", "evdemex.log"), StandardCharsets.UTF_8, true))) {
			saida.println(Util.formataDataHora(DataHoraFactory.getDataHora(), "dd/MM/yyyy HH:mm:ss") + " " + tipo + " " + mensagem);
		} catch (IOException e) {
			// Failures go to standard error only, so logging never breaks the caller.
			e.printStackTrace();
		}
	}

	public void escreveErro(String tipo, Exception erro) {
		StringWriter pilha = new StringWriter();
		// The whole stack trace, with its line breaks, becomes one entry after the date header.
		erro.printStackTrace(new PrintWriter(pilha));
		escreve(tipo, pilha.toString());
	}
}
