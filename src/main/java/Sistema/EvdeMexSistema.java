package Sistema;

import Requisitos.RN.DescarregaFilaImpressao;
import Requisitos.RN.RecuperaVenda;

import Sistema.Control.PdvControl;
import Sistema.Control.StandbyAcao;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.sql.ConnectionSql;

import java.util.HashMap;
import java.util.Map;

import evdemex.ParametrosArquivoPaf;

/**
 * Inicio do PDV. A pasta de trabalho e a pasta do programa (dados/, log/, pafecf/, tmp/, ecf.properties).
 */
public class EvdeMexSistema {

	public static void main(String[] args) {
		inicializa();
		PdvControl pc = PdvControl.getPdvControl();
		boolean vendaAberta = OperacaoContexto.carregaOperacaoAberta();
		if (vendaAberta && new RecuperaVenda().recuperaUltimaVenda()) {
			return;
		}
		if (vendaAberta) {
			pc.exibeMensagem("COM1723", "Venda não recuperada");
		}
		pc.executaAcao(new StandbyAcao());
	}

	/** Banco de dados, configuracao, janela, ECF e fila de impressao */
	public static void inicializa() {
		ConnectionSql.abre("jdbc:h2:./dados/evdemex;AUTO_SERVER=TRUE");
		PdvControl pc = PdvControl.getPdvControl();
		pc.getFrame().setVisible(true);
		registraEcf(pc);
		if (pc.isModoOnline()) {
			DescarregaFilaImpressao.getInstance().iniciar();
		}
	}

	private static void registraEcf(PdvControl pc) {
		String numeroSerie = pc.getEcfNumeroSerie();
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

	public static ParametrosArquivoPaf getParametrosArquivoPaf() {
		return new ParametrosArquivoPaf();
	}
}
