/*
 * Gathers the values PAF file generation needs. The branch CNPJ and the md5 are read once from
 * PdvControl at construction. The developer and system data are read from DadosPafEcf constants on
 * each call.
 */
package evdemex;

import Requisitos.DadosPafEcf;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public class ParametrosArquivoPaf {

	private final String cnpjFilial;
	private final String md5;

	public ParametrosArquivoPaf() {
		PdvControl pdvControl = PdvControl.getPdvControl();
		cnpjFilial = pdvControl.getSessao().getFilial().getCnpj();
		// getMd5 throws a checked UnicoMensagemUsuarioException. It is rethrown unchecked with the
		// same message, so callers construct this without a throws clause.
		try {
			md5 = pdvControl.getMd5();
		} catch (UnicoMensagemUsuarioException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Removes every dot, so a value such as 02.05 becomes 0205, the form RegistroPafHelper
	 * compares against.
	 */
	public String getVersaoER() {
		return DadosPafEcf.VERSAO_ER_PAFECF.replace(".", "");
	}

	public String getCnpjFilial() {
		return cnpjFilial;
	}

	public String getCnpjDesenvolvedor() {
		return DadosPafEcf.CNPJ_DESENVOLVEDOR;
	}

	public String getIeDesenvolvedor() {
		return DadosPafEcf.IE_DESENVOLVEDOR;
	}

	public String getImDesenvolvedor() {
		return DadosPafEcf.IM_DESENVOLVEDOR;
	}

	public String getRazaoSocialDesenvolvidor() {
		return DadosPafEcf.RAZAO_SOCIAL_DESENVOLVEDOR;
	}

	public String getNomeSistema() {
		return DadosPafEcf.NOME_SISTEMA;
	}

	public String getVersaoPaf() {
		return DadosPafEcf.VERSAO;
	}

	public String getMd5() {
		return md5;
	}

}
