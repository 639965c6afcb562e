/*
 * Downloads the raw MFD or the fiscal memory from the printer into a binary file, copies it to a
 * .txt file and signs that copy. The constructor fixes both base names from the printer serial
 * number and the current time, so each instance targets one pair of files. Option 3 resolves both
 * names with the pafecf key, checks that the printer answers, and starts TarefaEcf. The Boolean
 * result of TarefaEcf decides which message done() shows.
 */
package Requisitos.Control.MenuFiscal;

import Requisitos.Utils.GeraAssinaturaEAD;
import Requisitos.View.MenuFiscal.MFMFDBinarioView;

import Sistema.Control.AbstractAcaoFormPanel;
import Sistema.Control.StandbyAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.io.File;
import java.time.LocalDateTime;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class MFMFDBinarioAcao extends AbstractAcaoFormPanel<MFMFDBinarioView>{

	private String nomeBin;
	private String nomeTxt;
	private boolean isMFD;

	/**
	 * @param isMFD - indica se eh um download da MFD (true) ou da memoria fiscal (false)
	 */
	public MFMFDBinarioAcao(boolean isMFD) {
		// The serial number is followed by 14 timestamp digits; the binary gets .mfd or .mf
		// appended and the copy gets .txt.
		String nm = getPC().getEcfNumeroSerie() + Util.formataDataHora(LocalDateTime.now(),"yyyyMMddHHmmss");
		this.isMFD=isMFD;
		this.nomeBin = nm +(isMFD?".mfd":".mf");
		this.nomeTxt = nm +".txt";
	}

	public void executa() {
		getPC().getLog().escreve("ACAO    " , getClass().getSimpleName() );
		getPC().getPainelEntradaSaida().habilitaMensagem("");
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC("Volta");
		getPC().getPainelMenu().habilitaOpcao(3, "Executa");
		setFormPanel(new MFMFDBinarioView(isMFD));
		// The form shows the bare name, before it is resolved into a pafecf path.
		getFormPanel().getTextArquivo().setText(this.nomeBin);
	}

	public void trataRequisicaoFuncao(int numero)  {

		if(numero==3){
			// Names are resolved only when the user runs the action, not in the constructor.
			this.nomeBin = Util.getArquivo("pafecf",this.nomeBin);
			this.nomeTxt = Util.getArquivo("pafecf",this.nomeTxt);
			if(getPC().getImpressoraFiscal().getDataHora()==null){//verifica se a impressora esta ligada
				getPC().exibeMensagem("COM1644", "Impressora fiscal desligada ou sem papel ou sem comunicação");
			}else{
				TarefaEcf tarefa = new TarefaEcf();
				tarefa.execute();
			}
		}
	}

	public void trataRequisicaoControle(int numero) {
		if(numero==KeyEvent.VK_ESCAPE){
			getPC().executaAcao(new StandbyAcao());
		}
	}

	/**Tarefa paralela*/
	private class TarefaEcf extends SwingWorker<Boolean,Object>{

		@Override
		protected Boolean doInBackground() throws UnicoMensagemUsuarioException {

			boolean ok;

			getPC().getPainelInfo().setaMensagem("Aguarde...");
			getPC().setEnabledComponentsButton(false, getFormPanel());
			if(isMFD){
				ok = getPC().getImpressoraFiscal().downloadMFD(nomeBin);
			}else{
				ok = getPC().getImpressoraFiscal().downloadMF(nomeBin);
			}
			// The text copy is made and signed only on success, and the binary file itself is
			// never signed here.
			if(ok){
				Util.copiarArquivo(new File(nomeBin), new File(nomeTxt));
				GeraAssinaturaEAD.assinaArquivo(nomeTxt);
			}
			return ok;
		}
		@Override
		protected void done()  {
			try {
				// get() returns the ok flag from doInBackground, and an exception thrown there
				// arrives as ExecutionException instead.
				if (!get()){
					getPC().exibeMensagem("COM1645", "Impressora fiscal desligada ou sem papel ou sem comunicação");
				}else{
					getPC().exibeMensagem("COM1646", "Foram gerados os arquivos "+nomeBin+" e "+nomeTxt);
				}
			} catch (InterruptedException | ExecutionException e) {
				trataExceptionSwingWork(e);
			}finally{
				getPC().getPainelInfo().setaMensagem("");
				getPC().setEnabledComponentsButton(true, getFormPanel());
			}
		}
	}
}
