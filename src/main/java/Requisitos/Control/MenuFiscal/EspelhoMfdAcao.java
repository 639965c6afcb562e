/*
 * Reads the MFD for a date range or COO range chosen on the form into espelhomfd.txt and signs the
 * result. executa builds the menu and form. Option 3 goes through finaliza, which starts Tarefa in
 * the background, and ESC returns to StandbyAcao. The worker disables the form buttons and runs
 * executarTarefa. done() then clears the info panel, restores the buttons and passes any failure
 * to trataExceptionSwingWork.
 */
package Requisitos.Control.MenuFiscal;

import Requisitos.Utils.GeraAssinaturaEAD;
import Requisitos.View.MenuFiscal.EspelhoMfdView;

import Sistema.Control.AbstractAcaoFormPanel;
import Sistema.Control.StandbyAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class EspelhoMfdAcao extends AbstractAcaoFormPanel<EspelhoMfdView>{

	/**
	 * Resolved path of espelhomfd.txt, reassigned at the start of every run, so each run uses the
	 * same file name.
	 */
	private String nomeArquivo;

	public void executa() {
		getPC().getLog().escreve("ACAO    " , getClass().getSimpleName() );
		getPC().getPainelEntradaSaida().habilitaMensagem("");

		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC("Volta");
		getPC().getPainelMenu().habilitaOpcao(3, "Ok");

		setFormPanel(new EspelhoMfdView());

	}


	public void trataRequisicaoFuncao(int numero) {

		if(numero==3){
			finaliza();
		}
	}

	public void trataRequisicaoControle(int numero) {

		if(numero==KeyEvent.VK_ESCAPE){
			getPC().executaAcao(new  StandbyAcao());
		}
	}

	/**
	 * The Aguarde text set here is replaced once doInBackground starts and is cleared in done.
	 */
	private void finaliza() {
		getPC().getPainelInfo().setaMensagem("Aguarde...");
		new Tarefa().execute();
	}

	private class Tarefa extends SwingWorker<Void,Void>{

		@Override
		protected Void doInBackground() throws UnicoMensagemUsuarioException {
			getPC().getPainelInfo().setaMensagem("Gerando arquivo");
			getPC().setEnabledComponentsButton(false, getFormPanel());
			executarTarefa();
			return null;
		}

		@Override
		protected void done()  {
			// get() is called only to surface a failure from doInBackground, which arrives wrapped
			// in ExecutionException.
			try {
				get();
			} catch (InterruptedException | ExecutionException e) {
				trataExceptionSwingWork(e);
			}finally{
				getPC().getPainelInfo().setaMensagem("");
				getPC().setEnabledComponentsButton(true, getFormPanel());
			}
		}
	}
	private void executarTarefa() throws UnicoMensagemUsuarioException{
		boolean ok;
		this.nomeArquivo = Util.getArquivo("pafecf","espelhomfd.txt");
		// Any selection index other than EspelhoMfdView.DATA takes the COO path.
		if(getFormPanel().getCmbSelecao().getSelectedIndex() == EspelhoMfdView.DATA){
			ok = gerarPorData();
		}else{
			ok = gerarPorCoo();
		}
		if(!ok){
			throw new UnicoMensagemUsuarioException("COM1669","Impressora fiscal desligada ou sem papel ou sem comunicação");
		}
		// Signing uses the single-argument assinaArquivo and runs only after a successful read.
		GeraAssinaturaEAD.assinaArquivo(this.nomeArquivo);
		getPC().exibeMensagem("COM1670","Foi gerado o arquivo "+this.nomeArquivo);

	}
	private boolean gerarPorData() throws UnicoMensagemUsuarioException{
		LocalDate dataInicial = getFormPanel().getTextDataInicial().getValor();
		LocalDate dataFinal= getFormPanel().getTextDataFinal().getValor();
		if(dataInicial==null){
			throw new UnicoMensagemUsuarioException("COM1665", "Informe a data inicial");
		}
		if(dataFinal==null){
			throw new UnicoMensagemUsuarioException("COM1666", "Informe a data final");
		}
		// Equal dates pass as a one-day range; only a start later than the end is rejected.
		if(dataInicial.compareTo(dataFinal)>0){
			throw new UnicoMensagemUsuarioException("COM23567", "Data inicial > Data final");
		}
		return getPC().getImpressoraFiscal().leMFDPorData(dataInicial,dataFinal,nomeArquivo);
	}
	private boolean gerarPorCoo() throws UnicoMensagemUsuarioException{
		int cooInicial= getFormPanel().getTextCOOInicial().getValor().intValue();
		int cooFinal = getFormPanel().getTextCOOFinal().getValor().intValue();
		if(cooInicial<=0){
			throw new UnicoMensagemUsuarioException("COM1667", "Informe o coo inicial");
		}
		if(cooFinal<=0){
			throw new UnicoMensagemUsuarioException("COM1668", "Informe o coo final");
		}
		// Equal values select a single COO, while 50 followed by 49 is rejected with COM23566.
		if(cooInicial>cooFinal){
			throw new UnicoMensagemUsuarioException("COM23566", "Coo inicial > Coo final");
		}
		return getPC().getImpressoraFiscal().leMFDPorCOO(cooInicial,cooFinal,null,nomeArquivo);
	}
}
