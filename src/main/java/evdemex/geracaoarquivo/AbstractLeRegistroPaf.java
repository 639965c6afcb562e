/*
 * Base for readers of the .rpf format that RegistroPafHelper.exporta writes. Subclasses implement
 * gerar and call gerarRegistro. gerarRegistro checks the table-name header, reads the row count,
 * then passes each deserialized MapResultSet in turn to a LeitorRegistro.
 */
package evdemex.geracaoarquivo;

import br.telnerio.commons.core.util.MapResultSet;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public abstract class AbstractLeRegistroPaf {

	public abstract void gerar();

	protected void gerarRegistro(String tabela, File arquivo, LeitorRegistro leitor) {
		try (ObjectInputStream entrada = new ObjectInputStream(new BufferedInputStream(new FileInputStream(arquivo)))) {
			String tabelaArquivo = entrada.readUTF();
			// A file holding another table's rows is rejected before any row reaches the leitor.
			if (!tabelaArquivo.equals(tabela)) {
				throw new IOException("O arquivo " + arquivo + " tem linhas de " + tabelaArquivo + " e não de " + tabela);
			}
			int linhas = entrada.readInt();
			// Exactly the stored count is read, so a truncated file ends in an exception rather
			// than a short read.
			for (int i = 0; i < linhas; i++) {
				leitor.le((MapResultSet) entrada.readObject());
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	@FunctionalInterface
	public interface LeitorRegistro {
		void le(MapResultSet map) throws IOException;
	}

}
