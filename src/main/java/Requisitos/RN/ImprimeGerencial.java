/*
 * Static helpers that print a list of text lines as a fiscal-printer managerial report, taking the
 * report code from a configuration key. imprimirDocumento reads the COO before printing. On
 * success it packages that COO together with the ECF brand, serial, model, additional MF letter
 * and type into a RetornoImpressao. On failure it logs the printer's error message and returns
 * null. imprimirDocumentoEvlarix uses a different configuration key and only logs failures.
 */
package Requisitos.RN;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.util.List;

import evdemex.RetornoImpressao;

public class ImprimeGerencial {

    public static RetornoImpressao imprimirDocumento(PdvControl pdvControl, List<String> relatorio, Long codigoDav)  throws UnicoMensagemUsuarioException {

        pdvControl.getLog().escreve("INFO    ", "Imprimindo gerencial DAV " + codigoDav);
        // The COO is read before the report is issued, so the returned value is the counter as it
        // stood before printing.
        int coo = pdvControl.getImpressoraFiscal().getCOO(1);

        String codigoGerencial = pdvControl.getConfiguracao().getCodigoRelatorioGerencial("Pdv.CodigoRelatorioGerencialDav");
        if(pdvControl.getImpressoraFiscalUtil().imprimeRelatorioGerencial(codigoGerencial, relatorio)) {
            RetornoImpressao retornoImpressao = new RetornoImpressao();
            retornoImpressao.setCoo(coo);
            retornoImpressao.setEcfMarca(pdvControl.getEcfMarca());
            retornoImpressao.setEcfSerie(pdvControl.getEcfNumeroSerie());
            retornoImpressao.setEcfModelo(pdvControl.getEcfModelo());
            retornoImpressao.setEcfMfAdicional(pdvControl.getEcfLetraMFAdicional());
            retornoImpressao.setEcfTipo(pdvControl.getEcfTipo());
            return retornoImpressao;
        } else {
            pdvControl.getLog().escreve("ERROECF ",
            "Erro ao imprimir DAV: " +
            pdvControl.getImpressoraFiscal().getMensagemErro());
            // Callers such as DescarregaFilaImpressao treat null as "do not record a print
            // result".
            return null;
        }
        
    }

    /**
     * Returns nothing, so a failed print shows up only in the log.
     */
    public static void imprimirDocumentoEvlarix(PdvControl pdvControl, List<String> relatorio)  throws UnicoMensagemUsuarioException {

        pdvControl.getLog().escreve("INFO    ", "Imprimindo gerencial Uniplus Gourmet");
        String codigoGerencial = pdvControl.getConfiguracao().getCodigoRelatorioGerencial("EvlaRix.GerencialImpressaoEvlaRix");
        if(!pdvControl.getImpressoraFiscalUtil().imprimeRelatorioGerencial(codigoGerencial, relatorio)) {
            pdvControl.getLog().escreve("ERROECF ",
            "Erro ao imprimir documento Uniplus Gourmet: " +
            pdvControl.getImpressoraFiscal().getMensagemErro());
        } 
        
    }
    
}
