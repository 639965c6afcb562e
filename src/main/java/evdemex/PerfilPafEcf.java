/*
 * Static-only helper with a private constructor that reads the PAF-ECF requirement profile from
 * the Pdv.PerfilPafEcf setting.
 */
package evdemex;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;

public class PerfilPafEcf {

	public static String getPerfilConfigurado(Sessao sessao) throws UnicoMensagemUsuarioException {
		String perfil = PdvControl.getPdvControl().getConfiguracao().getString("Pdv.PerfilPafEcf");
		// A null or empty setting fails with COM1850 instead of returning a value; otherwise
		// surrounding spaces are trimmed off.
		if (Util.stringNullOrEmpty(perfil)) {
			throw new UnicoMensagemUsuarioException("COM1850", "Perfil de requisitos do PAF-ECF nao configurado");
		}
		return perfil.trim();
	}

	private PerfilPafEcf() {
	}
}
