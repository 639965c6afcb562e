/*
 * Lists the jar libraries in the lib folder under the program directory and wraps each one, so
 * callers read only its file name and path.
 */
package Sistema.Util;

import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Demais arquivos executados pelo PAF-ECF: as bibliotecas em lib/ ao lado do evdemex.jar
 */
public class ArquivoPafEcf {

	private final File arquivo;

	private ArquivoPafEcf(File arquivo) {
		this.arquivo = arquivo;
	}

	public static List<ArquivoPafEcf> getLista() {
		List<ArquivoPafEcf> lista = new ArrayList<>();
		// Only names ending in .jar are kept. listFiles gives null when the folder is missing or
		// unreadable, and that case yields an empty list.
		File[] jars = new File(Util.getAppDir(), "lib").listFiles((pasta, nome) -> nome.endsWith(".jar"));
		if (jars != null) {
			// Sorting by path keeps the same order on every run.
			Arrays.sort(jars);
			for (File jar : jars) {
				lista.add(new ArquivoPafEcf(jar));
			}
		}
		return lista;
	}

	public String getNome() {
		return arquivo.getName();
	}

	public String getPath() {
		return arquivo.getPath();
	}
}
