/*
 * Runs one background thread that, about once a second while not paused and while the PDV is
 * online, fetches the server's print queue for the current branch and works through it. An entry
 * with a positive customer-account id closes that account. Any other entry prints its list of
 * lines as a managerial report through ImprimeGerencial, and the printer's result is sent back to
 * the server. While a batch runs, the keyboard, the serial barcode reader and the fiscal menu are
 * disabled, and they are restored in a finally block. pausa() and run() share the volatile pausa
 * and executando flags so that a caller can wait for a pass in progress to finish.
 */
package Requisitos.RN;

import Sistema.Control.PdvControl;
import Sistema.RN.ContaClienteEvdeMex;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FilaPDV;

import java.util.List;

import evlarix.pojo.ContaCliente;

import evdemex.RetornoImpressao;

public class DescarregaFilaImpressao extends Thread {

    private final PdvControl pdvControl = PdvControl.getPdvControl();

    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to reach
     * this thread.
     */
    private static final DescarregaFilaImpressao instance = new DescarregaFilaImpressao();

    /**
     * Makes sure start() is called at most once, since starting a Thread a second time throws
     * IllegalThreadStateException.
     */
    private boolean iniciado;
    private volatile boolean pausa;
    private volatile boolean executando;

    public static DescarregaFilaImpressao getInstance() {
        return instance;
    }

    private DescarregaFilaImpressao() {        
    }
    
    /**
     * The first call starts the thread. Later calls only clear the pause flag so that polling
     * resumes.
     */
    public void iniciar() {
        if(!this.iniciado) {
            this.iniciado = true;
            this.start();
        }
        this.pausa = false;
    }
    
    /**
     * Blocks the caller, checking every 100 ms, until the worker reports that no pass is running.
     * A pass already inside verificaFilaPDV finishes its whole list before this returns.
     */
    public void pausa() {
        this.pausa = true;
        while(executando) {
            Util.espera(100);
        }
    }
    
    @Override
    public void run() {
        // The loop never ends. Runtime exceptions from a pass are logged so the thread keeps
        // polling.
        while(true) {
            executando = true;
            if(!pausa && this.pdvControl.isModoOnline()) {
                try {
                    verificaFilaPDV();
                } catch (RuntimeException e) {
                    pdvControl.getLog().escreveErro("SYSERR  ", e);
                }
            }
            executando = false;
            Util.espera(1000);
        }
    }
    
    private void verificaFilaPDV() {
        List<FilaPDV> listFilaPDV = pdvControl.getRemotoClient().getListaFilaPDV(Contexto.getInstance().getFilial().getCodigo());

        // A null or empty queue leaves the display and the input devices untouched.
        if(!Util.collectionNullOrEmpty(listFilaPDV)) {
            this.escreveMensagem("Imprimindo");
            pdvControl.bloqueiaTeclado(true);
            pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
            pdvControl.habilitaMenuFiscal(false);
            try {
                this.descarrega(listFilaPDV);
            } catch (UnicoMensagemUsuarioException | RuntimeException e) {
                pdvControl.getLog().escreveErro("SYSERR  ", e);
            } finally {
                this.escreveMensagem("Caixa Disponível");
                pdvControl.desbloqueiaTeclado();
                pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(true);
                pdvControl.habilitaMenuFiscal(true, true);
            }
        }

    }
    private void descarrega(List<FilaPDV> listFilaPDV)  throws UnicoMensagemUsuarioException {
        for(FilaPDV filaPDV : listFilaPDV) {
            // A null, zero or negative account id sends the entry down the report-printing path
            // instead.
            if (filaPDV.getIdContaCliente() != null && filaPDV.getIdContaCliente() > 0) {
                ContaCliente conta = pdvControl.getClientEvlarix().buscarContaPorId(filaPDV.getIdContaCliente());
                new ContaClienteEvdeMex().fechamentoConta(conta, false, true, false);
                // After the account is closed, the entry is updated on the server with a null
                // print result.
                pdvControl.getRemotoClient().atualizaFilaPDV(null, filaPDV.getId());
            } else {
                // Unchecked cast: a payload that is not a List throws ClassCastException, which
                // verificaFilaPDV catches, so the remaining entries are skipped for this pass.
                List<String> relatorio = (List<String>)filaPDV.getObjeto();
                if(relatorio != null) {
                    RetornoImpressao retornoImpressao = ImprimeGerencial.imprimirDocumento(pdvControl, relatorio, filaPDV.getCodigoDav());

                    // A null result means printing failed, so the server entry is left without a
                    // print result.
                    if(retornoImpressao != null) {
                        pdvControl.getRemotoClient().atualizaFilaPDV(retornoImpressao, filaPDV.getId());
                    }
                }
            }
        }
        
    }

    /**
     * The message is shown only when the display area is a PainelStandBy; otherwise the call does
     * nothing.
     */
    private void escreveMensagem(String msg) {
        if(this.pdvControl.getAreaDisplay() instanceof PainelStandBy){
            PainelStandBy painel = (PainelStandBy)this.pdvControl.getAreaDisplay();
            painel.escreveMensagem(msg);
        }
    }
}
