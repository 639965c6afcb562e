/*
 * Drives the fiscal-menu screen that generates a PAF-ECF records text file for a date range and a
 * set of products. executa builds the menu (ESC to go back, option 3 to run) and shows the view.
 * Option 3 starts a SwingWorker, which disables the form and calls executaTarefa off the event
 * thread. executaTarefa validates the input, makes the remote call and has GeraRegistrosPaf write
 * the file. done then reports any failure and always re-enables the form.
 */
package Requisitos.Control.MenuFiscal;

import Requisitos.RN.GeracaoArquivo.AnexoIV.GeraRegistrosPaf;
import Requisitos.View.MenuFiscal.PafEcfRegistrosView;

import Sistema.Control.AbstractAcao;
import Sistema.Control.StandbyAcao;
import Sistema.Model.ProdutoPdv;
import Sistema.EvdeMexSistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.ParametrosArquivoPaf;

public class PafEcfRegistrosAcao extends AbstractAcao {

	private final PafEcfRegistrosView view = new PafEcfRegistrosView();
	/**
	 * Reassigned on every run to the same fixed path, so each run targets the previous run's file.
	 */
	private File arquivo;

	public void executa() {
		getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
		getPC().getPainelEntradaSaida().habilitaMensagem("");
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC("Volta");
		getPC().getPainelMenu().habilitaOpcao(3, "Executa");
		getPC().setaAreaDisplay(view);
		view.insereFocoNoPrimeiroComponente();
	}

	@Override
	public void trataRequisicaoFuncao(int numero) {
		if (numero == 3) {
			// A new worker is needed per click because a SwingWorker runs only once.
			new Tarefa().execute();
		}
	}

	@Override
	public void trataRequisicaoControle(int numero) {
		if (numero == KeyEvent.VK_ESCAPE) {
			getPC().retomaFoco();
			getPC().executaAcao(new StandbyAcao());
		}
	}

	private class Tarefa extends SwingWorker<Void, Void> {

		@Override
		protected Void doInBackground() throws UnicoMensagemUsuarioException {
			// Disabling the form here keeps the user from editing or re-running while the file is
			// built.
			getPC().getPainelInfo().setaMensagem("Gerando arquivo...");
			getPC().setEnabledComponentsButton(false, view.getFormPanel());
			executaTarefa();
			return null;
		}

		@Override
		protected void done() {
			// get() rethrows anything doInBackground threw, including validation errors, wrapped
			// in ExecutionException; trataExceptionSwingWork reports it.
			try {
				get();
			} catch (InterruptedException | ExecutionException e) {
				trataExceptionSwingWork(e);
			} finally {
				getPC().setEnabledComponentsButton(true, view.getFormPanel());
				getPC().getPainelInfo().setaMensagem("");
			}
		}

	}

	private void executaTarefa() throws UnicoMensagemUsuarioException {
		LocalDate dataInicial = view.getTextDataInicial().getValor();
		LocalDate dataFinal = view.getTextDataFinal().getValor();
		// Checks run in order: start date, then end date, then products, so only the first missing
		// input is reported.
		if (dataInicial == null) {
			throw new UnicoMensagemUsuarioException("COM1648", "Informe a data inicial");
		}
		if (dataFinal == null) {
			throw new UnicoMensagemUsuarioException("COM1649", "Informe a data final");
		}
		// With the TOTAL layout an empty product table is allowed, and idProdutos is then an empty
		// list.
		if (view.getComboLayout().getSelectedIndex() != PafEcfRegistrosView.TOTAL && view.getTableModel().isEmpty()) {
			throw new UnicoMensagemUsuarioException("COM1650", "Adicione pelo menos um produto na tabela");
		}

		// Resolves to <app dir>/pafecf/registrogeral.txt.
		arquivo = new File(Util.getAppDir() + File.separatorChar + "pafecf" + File.separatorChar + "registrogeral.txt");
		ParametrosArquivoPaf param = EvdeMexSistema.getParametrosArquivoPaf();
		List<Long> idProdutos = new ArrayList<Long>(view.getTableModel().getProdutos().size());
		for (ProdutoPdv produto : view.getTableModel().getProdutos()) {
			idProdutos.add(produto.getId());
		}

		// Runs before the generator is built, with the same dates and parameters; the fourth
		// argument is always null here.
		getPC().getRemotoClient().getRegistrosPaf(dataInicial, dataFinal, idProdutos, null, param);

		GeraRegistrosPaf geraRegistro = new GeraRegistrosPaf(arquivo, dataInicial, dataFinal, param);
		geraRegistro.gerar();

		// Reached only if every step above returned without throwing.
		getPC().exibeMensagem("COM1651", "Foi gerado o arquivo " + arquivo);
	}
}
