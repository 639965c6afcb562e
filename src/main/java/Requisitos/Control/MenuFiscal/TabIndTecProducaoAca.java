/*
 * Generates the technical-sheet file for produced items, signs it and reports its name. executa
 * sets up the menu (ESC back, option 3 run) and installs a new form. Option 3 runs a SwingWorker
 * that builds the file name, disables the form, asks the remote client to generate the file and
 * then signs it. done reports any failure and restores the form and status message.
 */
package Requisitos.Control.MenuFiscal;

import Requisitos.Utils.GeraAssinaturaEAD;
import Requisitos.View.MenuFiscal.TabIndTecProducaoView;

import Sistema.Control.AbstractAcaoFormPanel;
import Sistema.Control.StandbyAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class TabIndTecProducaoAca extends AbstractAcaoFormPanel<TabIndTecProducaoView> {

    /**
     * Rebuilt from the form text at the start of each run.
     */
    private String nomeArquivo;

    public void executa() {
        getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC("Volta");
        getPC().getPainelMenu().habilitaOpcao(3, "Executa");
        setFormPanel(new TabIndTecProducaoView());
    }

    public void trataRequisicaoFuncao(int numero) {
        switch (numero) {
            case 3:
                // Each request needs a new worker because a SwingWorker executes only once.
                new Tarefa().execute();
                break;
        }
    }

    public void trataRequisicaoControle(int numero) {
        switch (numero) {
            case KeyEvent.VK_ESCAPE:
                getPC().executaAcao(new StandbyAcao());
                break;
        }
    }

    private class Tarefa extends SwingWorker<Boolean, Object> {

        @Override
        public Boolean doInBackground() throws UnicoMensagemUsuarioException {
            // Util.getArquivo is given the "pafecf" folder and the file name typed by the user.
            nomeArquivo = Util.getArquivo("pafecf", getFormPanel().getTextArquivo().getText());
            getPC().getPainelInfo().setaMensagem("Aguarde..");
            getPC().setEnabledComponentsButton(false, getFormPanel());
            getPC().getRemotoClient().gerarArquivoFichaTecnicaProdutos(nomeArquivo);
            // Signing runs on the same name only after the remote call returns. If either call
            // throws, the success message below is skipped.
            GeraAssinaturaEAD.assinaArquivo(nomeArquivo);
            getPC().exibeMensagem("COM1655", "Foi gerado o arquivo " + nomeArquivo);
            return null;
        }

        @Override
        public void done() {
            // get() surfaces an exception thrown in doInBackground as an ExecutionException, which
            // trataExceptionSwingWork then reports.
            try {
                get();
            } catch (InterruptedException | ExecutionException e) {
                trataExceptionSwingWork(e);
            } finally {
                getPC().setEnabledComponentsButton(true, getFormPanel());
                getPC().getPainelInfo().setaMensagem("");
            }
        }
    }
}
