/*
 * Asks the operator to confirm an X reading, prints it and, only when printing succeeds, records
 * it as document type 5 and refreshes the opening stock balance; every path ends at
 * OutrasFuncoesAcao.
 */
package Requisitos.Control;

import Requisitos.RN.AtualizaSaldoEstoque;
import Requisitos.RN.PafEcfUtil;

import Sistema.Control.AbstractAcao;
import Sistema.Control.OutrasFuncoesAcao;

/**
 * Esta classe faz a leitura X da ECF
 *
 */
public class LeituraXAcao extends AbstractAcao {

	public void executa() {
		getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
		getPC().getPainelEntradaSaida().habilitaMensagem("");
		if(PafEcfUtil.isNotAutorizadaExibeMensagem()){
			getPC().executaAcao(new OutrasFuncoesAcao());
			return;
		}
		if (getPC().confirma("COM1635",
							 "Atenção",
							 "Confirma a emissão da leitura X?")) {
			getPC().getPainelMenu().iniciaMenu();
			// A false return from imprimeLeituraX is the only failure signal here, and it skips
			// both the registration and the stock update.
			if (!getPC().getImpressoraFiscal().imprimeLeituraX()) {
				getPC().exibeMensagem("COM1636", "Impressora fiscal desligada ou sem papel ou sem comunicação");
			} else {
				// 5 = leitura X
				getPC().getImpressoraFiscalUtil().registraDocumentoEmitidoEcf(5);
				AtualizaSaldoEstoque.getInstance().atualizaSaldoEstoqueInicioOperacoes() ;
			}
		}
		getPC().executaAcao(new OutrasFuncoesAcao());
	}
}
