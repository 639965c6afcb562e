/*
 * Starts the point of sale. inicializa opens the embedded H2 database in ./dados, shows the
 * window, registers the fiscal printer, writes the MD5 list and, when online, starts the print
 * queue. main calls inicializa first because every later step queries the database it opens. It
 * then tries to resume the last unfinished sale and otherwise shows the standby screen.
 */
package Sistema;

import Requisitos.RN.DescarregaFilaImpressao;
import Requisitos.RN.RecuperaVenda;

import Sistema.Control.PdvControl;
import Sistema.Control.StandbyAcao;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Util.ArquivoPafEcf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evdemex.ParametrosArquivoPaf;

/**
 * Inicio do PDV. A pasta de trabalho e a pasta do programa (dados/, log/, pafecf/, tmp/, ecf.properties).
 */
public class EvdeMexSistema {

	public static void main(String[] args) {
		inicializa();
		PdvControl pc = PdvControl.getPdvControl();
		// A found open operation becomes the current OperacaoContexto. If recovery then succeeds,
		// main returns without showing standby.
		boolean vendaAberta = OperacaoContexto.carregaOperacaoAberta();
		if (vendaAberta && new RecuperaVenda().recuperaUltimaVenda()) {
			return;
		}
		if (vendaAberta) {
			// Reached when an unfinished operation exists but recovery reported failure; the user
			// is told before standby is shown.
			pc.exibeMensagem("COM1723", "Venda não recuperada");
		}
		pc.executaAcao(new StandbyAcao());
	}

	/** Banco de dados, configuracao, janela, ECF e fila de impressao */
	public static void inicializa() {
		// AUTO_SERVER=TRUE is the H2 mode that lets another process open the same database file
		// while this one has it open.
		ConnectionSql.abre("jdbc:h2:./dados/evdemex;AUTO_SERVER=TRUE");
		PdvControl pc = PdvControl.getPdvControl();
		pc.getFrame().setVisible(true);
		registraEcf(pc);
		gravaMd5();
		if (pc.isModoOnline()) {
			DescarregaFilaImpressao.getInstance().iniciar();
		}
	}

	private static void registraEcf(PdvControl pc) {
		String numeroSerie = pc.getEcfNumeroSerie();
		// A null serial, or one already in the ecf table, inserts nothing, so restarts don't add a
		// second row for the same printer.
		if (numeroSerie == null || ConnectionSql.consultaUm("SELECT id FROM ecf WHERE numeroserie = ?", numeroSerie) != null) {
			return;
		}
		Map<String, Object> ecf = new HashMap<>();
		ecf.put("ecfmodelo", pc.getEcfModelo());
		ecf.put("numeroserie", numeroSerie);
		ecf.put("letraindicativamf", pc.getEcfLetraMFAdicional());
		ecf.put("tipo", pc.getEcfTipo());
		ecf.put("ecfmarca", pc.getEcfMarca());
		ecf.put("pdv", pc.getConfiguracao().getInt("Pdv.Numero"));
		ecf.put("cnpjusuario", pc.getSessao().getFilial().getCnpj());
		ecf.put("ieusuario", pc.getSessao().getFilial().getInscricaoEstadual());
		ConnectionSql.insere("ecf", ecf);
	}

	/** Lista dos arquivos autenticados (evdemex.jar e lib/) com o MD5 de cada um */
	private static void gravaMd5() {
		File md5 = new File("md5.txt");
		// The list is written only once; while md5.txt exists, the hashes are not recomputed.
		if (md5.exists()) {
			return;
		}
		List<String> linhas = new ArrayList<>();
		try {
			if (new File("evdemex.jar").exists()) {
				linhas.add("evdemex.jar " + Util.getMd5String("evdemex.jar"));
			}
			for (ArquivoPafEcf arquivo : ArquivoPafEcf.getLista()) {
				linhas.add(arquivo.getNome() + " " + Util.getMd5String(arquivo.getPath()));
			}
			Files.write(md5.toPath(), linhas);
		} catch (UnicoMensagemUsuarioException | IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static ParametrosArquivoPaf getParametrosArquivoPaf() {
		return new ParametrosArquivoPaf();
	}
}
