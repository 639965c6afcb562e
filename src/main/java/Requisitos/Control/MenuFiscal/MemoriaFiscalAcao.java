/*
 * Prints a fiscal memory reading on the printer by date range or by Z-reduction range, in complete
 * form when the first type entry is selected. leituraMemoria validates only the enabled range
 * fields, checks that the printer answers, and starts TarefaEcf. On success the worker registers
 * document type 6 and refreshes the opening stock balance, and done() moves on to StandbyAcao. On
 * failure done() shows a message and leaves the form open.
 */
package Requisitos.Control.MenuFiscal;

import Requisitos.RN.AtualizaSaldoEstoque;
import Requisitos.View.MenuFiscal.MemoriaFiscalView;

import Sistema.Control.AbstractAcaoFormPanel;
import Sistema.Control.StandbyAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.time.LocalDate;

import javax.swing.SwingWorker;

public class MemoriaFiscalAcao extends AbstractAcaoFormPanel<MemoriaFiscalView>{

	public void executa() {
		getPC().getLog().escreve("ACAO    " , getClass().getSimpleName() );
		getPC().getPainelEntradaSaida().habilitaMensagem("");

		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC("Volta");
		getPC().getPainelMenu().habilitaOpcao(3, "Executa");

		setFormPanel( new MemoriaFiscalView());
		getFormPanel().mudaSelecao();
	}


	public void trataRequisicaoFuncao(int numero) throws UnicoMensagemUsuarioException {
		if(numero==3){
			leituraMemoria();
		}

	}


	private void leituraMemoria() throws UnicoMensagemUsuarioException {

		// Only fields that are enabled are validated, so the enabled state of the range fields
		// decides which pair is checked.
		if(getFormPanel().getTextData1().isEnabled() && getFormPanel().getTextData1().getValor()==null){
			throw new UnicoMensagemUsuarioException("COM1637","Informe a data inicial");
		}
		if(getFormPanel().getTextData2().isEnabled() &&  getFormPanel().getTextData2().getValor()==null){
			throw new UnicoMensagemUsuarioException("COM1638","Informe a data final");
		}
		// The typed text, converted by string2int, must be above zero, so 0 or a negative number
		// is rejected.
		if(getFormPanel().getTextReducao1().isEnabled() && Util.string2int(getFormPanel().getTextReducao1().getText())<=0 ){
			throw new UnicoMensagemUsuarioException("COM1639","Informe a redução z inicial");
		}
		if(getFormPanel().getTextReducao2().isEnabled() && Util.string2int(getFormPanel().getTextReducao2().getText())<=0){
			throw new UnicoMensagemUsuarioException("COM1640","Informe a redução z final");
		}
		if(getPC().getImpressoraFiscal().getDataHora()==null){//verifica se a impressora esta ligada
			throw new UnicoMensagemUsuarioException("COM1641","Impressora fiscal desligada ou sem papel ou sem comunicação");
		}

		getPC().getPainelInfo().setaMensagem("Aguarde...");
		new TarefaEcf().execute();
	}

	public void trataRequisicaoControle(int numero) {
		if(numero==KeyEvent.VK_ESCAPE){
			getPC().executaAcao(new StandbyAcao());
		}
	}

	/**Tarefa paralela*/
	private class TarefaEcf extends SwingWorker<Object,Object>{

		/**
		 * Written in doInBackground and read in done; it starts false, so done reports failure
		 * unless a print succeeded.
		 */
		boolean ok=false;

		@Override
		protected Object doInBackground() {

			getPC().setEnabledComponentsButton(false,getFormPanel());//<--- desabilita o formulario
			getFormPanel().getCmbTipo().requestFocus();//<--- tira o foco do campo data para evitar problema da digitacao da data

			LocalDate data1  = getFormPanel().getTextData1().getValor();
			LocalDate data2  = getFormPanel().getTextData2().getValor();
			int red1 = Util.string2int(getFormPanel().getTextReducao1().getText());
			int red2 = Util.string2int(getFormPanel().getTextReducao2().getText());
			// Type index 0 means a complete reading, and any other index passes completa as false.
			boolean completa=getFormPanel().getCmbTipo().getSelectedIndex()==0;

			// Index 0 prints by date and any other index prints by reduction number, although both
			// pairs are read either way.
			if(getFormPanel().getCmbSelecao().getSelectedIndex()==0){
				ok=getPC().getImpressoraFiscal().imprimeMemoriaFiscalPorData(data1, data2,completa);
			}else{
				ok=getPC().getImpressoraFiscal().imprimeMemoriaFiscalPorReducao(red1, red2,completa);
			}
			if(ok){
				// 6 = leitura da memoria fiscal
				getPC().getImpressoraFiscalUtil().registraDocumentoEmitidoEcf(6);
				AtualizaSaldoEstoque.getInstance().atualizaSaldoEstoqueInicioOperacoes() ;
			}
			return null;
		}
		@Override
		protected void done()  {
			getPC().setEnabledComponentsButton(true,getFormPanel());//<--- habilita o formulario
			getPC().getPainelInfo().setaMensagem("");

			// On success the action leaves the form for StandbyAcao; on failure the form stays
			// open with its values for another attempt.
			if(!ok){
				getPC().exibeMensagem("COM1642","Impressora fiscal desligada ou sem papel ou sem comunicação");
			}else{
				getPC().executaAcao(new StandbyAcao());
			}
		}
	}
}
