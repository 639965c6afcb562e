/*
 * Generates an Ato Cotepe 17/04 file from the fiscal printer for either a date range or a COO
 * range chosen on the form, then signs it. executa sets up the menu and the form. Option 3 starts
 * a background Tarefa, and ESC returns to StandbyAcao. The worker disables the form buttons and
 * calls executarTarefa. Whatever the outcome, done() clears the info panel and re-enables the
 * buttons, and it routes any failure through trataExceptionSwingWork.
 */
package Requisitos.Control.MenuFiscal;

import Requisitos.Utils.GeraAssinaturaEAD;
import Requisitos.View.MenuFiscal.ArquivoAto1704MFDView;

import Sistema.Control.AbstractAcaoFormPanel;
import Sistema.Control.StandbyAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import com.jidesoft.utils.SwingWorker;

import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.concurrent.ExecutionException;

/**
 * acao que gera o arquivo da MFD conforme ato cotepe 17/04
 */
public class ArquivoAto1704MFDAcao extends AbstractAcaoFormPanel<ArquivoAto1704MFDView>{

	/**
	 * Full output path, set in executarTarefa before either generator runs, because both
	 * generators and the signing step write to or read from it.
	 */
	private String arquivo;

	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve("ACAO    " , getClass().getSimpleName() );
		getPC().getPainelEntradaSaida().habilitaMensagem("");

		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC("Volta");
		getPC().getPainelMenu().habilitaOpcao(3, "Ok");

		setFormPanel( new ArquivoAto1704MFDView());
	}

	public void trataRequisicaoFuncao(int numero) throws UnicoMensagemUsuarioException {

		if(numero==3){
			new Tarefa().execute();
		}
	}

	public void trataRequisicaoControle(int numero) throws UnicoMensagemUsuarioException {

		if(numero==KeyEvent.VK_ESCAPE){
			getPC().executaAcao(new  StandbyAcao());
		}
	}

	/**Tarefa paralela*/
	private class Tarefa extends SwingWorker<Void,Void>{

		@Override
		protected Void doInBackground() throws UnicoMensagemUsuarioException {
			getPC().getPainelInfo().setaMensagem("Gerando arquivo");
			getPC().setEnabledComponentsButton(false,getFormPanel());
			executarTarefa();
			return null;
		}

		protected void done()  {
			// get() rethrows anything thrown in doInBackground wrapped in ExecutionException, so
			// validation messages raised by executarTarefa reach trataExceptionSwingWork here.
			try {
				get();
			} catch (InterruptedException | ExecutionException e) {
				trataExceptionSwingWork(e);
			}finally{
				getPC().getPainelInfo().setaMensagem("");
				getPC().setEnabledComponentsButton(true,getFormPanel());
			}
		}
	}

	private void executarTarefa() throws UnicoMensagemUsuarioException{
		boolean ok;
		// The file name comes from the printer object and is resolved with the pafecf key, and the
		// same 0 argument is passed here and to both generator calls.
		this.arquivo = Util.getArquivo("pafecf",getPC().getImpressoraFiscal().getArquivoAtoCotepe1704(0));
		if(getFormPanel().getComboSelecao().getSelectedIndex()==ArquivoAto1704MFDView.SELECAO_DATA){
			ok = gerarPorData();
		}else{
			ok = gerarPorCoo();
		}
		// Signing and the success message happen only after the printer reports success; a false
		// result aborts with a single user message.
		if(!ok){
			throw new UnicoMensagemUsuarioException("COM23561", "Impressora fiscal desligada ou sem papel ou sem comunicação");
		}
		GeraAssinaturaEAD.assinaArquivo(this.arquivo,getPC().getImpressoraFiscal().getEncodeGeracaoArquivo());
		getPC().exibeMensagem("COM23564", "Foi gerado o arquivo "+this.arquivo);

	}

	private boolean gerarPorData() throws UnicoMensagemUsuarioException{
		LocalDate dataInicial = getFormPanel().getTextDataInicial().getValor();
		LocalDate dataFinal= getFormPanel().getTextDataFinal().getValor();
		if(dataInicial==null){
			throw new UnicoMensagemUsuarioException("COM23558", "Informe a data inicial");
		}
		if(dataFinal==null){
			throw new UnicoMensagemUsuarioException("COM23559", "Informe a data final");
		}
		// A result of compareTo above zero means the start is later than the end, so equal dates
		// pass as a one-day range.
		if(dataInicial.compareTo(dataFinal)>0){
			throw new UnicoMensagemUsuarioException("COM23560", "Data inicial > data final");
		}
		return getPC().getImpressoraFiscal().geraAtoCotepe1704PorData(0,dataInicial,dataFinal,this.arquivo);
	}


	private boolean gerarPorCoo() throws UnicoMensagemUsuarioException{
		// Models that cannot generate by COO are rejected before the COO fields are even read.
		if(!getPC().getImpressoraFiscal().geraAtoCotepe1704PorCoo()){
			throw new UnicoMensagemUsuarioException("COM236137", "Função não suportada pelo modelo de ECF utilizado");
		}
		int cooInicial = getFormPanel().getTextCooInicial().getValor().intValue();
		int cooFinal= getFormPanel().getTextCooFinal().getValor().intValue();
		// Both bounds must be at least 1 and in order; 120 to 120 selects a single COO, and 121 to
		// 120 fails with COM23565.
		if(cooInicial<=0){
			throw new UnicoMensagemUsuarioException("COM23561", "Informe um valor positivo para o inicial");
		}
		if(cooFinal<=0){
			throw new UnicoMensagemUsuarioException("COM23562", "Informe um valor positivo para o final");
		}
		if(cooInicial > cooFinal){
			throw new UnicoMensagemUsuarioException("COM23565", "Coo inicial > Coo final");
		}
		return getPC().getImpressoraFiscal().geraAtoCotepe1704PorCOO(0,cooInicial,cooFinal, this.arquivo);
	}
}
