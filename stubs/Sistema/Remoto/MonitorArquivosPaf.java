// Stand-in for the back-office file monitor: keeps in the server's folder (servidor/movimentoecf/) a copy of each file replicated to it.
package Sistema.Remoto;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MonitorArquivosPaf {

	public void replicarArquivoMovimentEcf(File arquivo) {
		File pasta = new File("servidor/movimentoecf");
		pasta.mkdirs();
		try {
			Files.copy(arquivo.toPath(), new File(pasta, arquivo.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
