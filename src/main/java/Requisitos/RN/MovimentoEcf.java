/*
 * Writes the ECF movement file for a single date under the application's pafecf directory. The
 * file name joins the ECF national code, the formatted serial number and the date. In network mode
 * it first asks the server for the PAF records and generates the R records. If the server call
 * throws, it logs the error and exports the movement locally without the server. Either way
 * GeraRegistrosPaf then writes the file, which can optionally be replicated to the server. Local
 * mode exports locally and then writes the file. The user is told the file path at the end.
 */
package Requisitos.RN;

import Requisitos.RN.GeracaoArquivo.AnexoIV.GeraRegistrosPaf;

import Sistema.Control.PdvControl;
import Sistema.EvdeMexSistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.time.LocalDate;

import evdemex.ParametrosArquivoPaf;
import evdemex.geracaoarquivo.anexoiv.RegistroPafHelper;
import evdemex.geracaoarquivo.anexoiv.RegistroPafR;

public class MovimentoEcf {

  private final PdvControl pdvControl = PdvControl.getPdvControl();

  public void gerar(LocalDate dataMovimento) {

    this.pdvControl.getPainelInfo().setaMensagem("Gerando arquivo movimento ecf");
    // The date part is day, month and four-digit year with no separators, followed by the .txt
    // extension.
    File arquivo = new File(
      Util.getAppDir() +
      "/pafecf/" +
      this.pdvControl.getEcfCodigoNacional() +
      this.pdvControl.getImpressoraFiscalUtil().getNumeroSerieFormatado() +
      Util.formataData(dataMovimento, "ddMMyyyy") +
      ".txt"
    );

    if (this.pdvControl.isModoOperacaoRede()) {
      this.gerarMovimentoRede(arquivo, dataMovimento);
    } else {
      this.gerarMovimentoLocal(arquivo, dataMovimento);
    }

    // This message is shown whichever branch ran, without checking that the file exists.
    this.pdvControl.exibeMensagem("COM1721", "Foi gerado o arquivo " + arquivo);
  }

  private void gerarMovimentoRede(File arquivo, LocalDate dataMovimento) {

    ParametrosArquivoPaf param = EvdeMexSistema.getParametrosArquivoPaf();
    String numeroSerie = this.pdvControl.getEcfNumeroSerie();

    try {
      // The start and end dates are both dataMovimento, so the range covers exactly one day.
      this.pdvControl.getRemotoClient().getRegistrosPaf(dataMovimento, dataMovimento, null, numeroSerie, param);

      new RegistroPafR(dataMovimento, dataMovimento, numeroSerie).gerar();

    } catch (UnicoMensagemUsuarioException e) {
      this.pdvControl.getLog().escreveErro("SYSERR  ", e);

      RegistroPafHelper registroPafHelper = new RegistroPafHelper(dataMovimento, dataMovimento, null, numeroSerie, param);
      registroPafHelper.exportarMovimentoEcfSemComunicacaoServidor();
      
    }
    // Runs after the server path and after the fallback export alike.
    new GeraRegistrosPaf(arquivo, dataMovimento, dataMovimento, param).gerar();

    // Replication happens only when the file was actually written and the setting is exactly 1;
    // the default of 0 turns it off.
    if (arquivo.exists() && this.pdvControl.getConfiguracao().getInt("Pdv.ReplicarArquivoMovimentoEcf", 0) == 1) {
      this.pdvControl.getPainelInfo().setaMensagem("Enviando arquivo movimento ecf para o servidor");
      this.pdvControl.getMonitorArquivosPaf().replicarArquivoMovimentEcf(arquivo);
      // Clears the status message once replication returns.
      this.pdvControl.getPainelInfo().setaMensagem("");
    }
  }

  private void gerarMovimentoLocal(File arquivo, LocalDate dataMovimento) {
    ParametrosArquivoPaf param = EvdeMexSistema.getParametrosArquivoPaf();
    String numeroSerie = this.pdvControl.getEcfNumeroSerie();
    
    RegistroPafHelper registroPafHelper = new RegistroPafHelper(dataMovimento, dataMovimento, null, numeroSerie, param);
    registroPafHelper.exportarMovimentoEcfLocal();

    new GeraRegistrosPaf(arquivo, dataMovimento, dataMovimento, param).gerar();
  }
  
}
