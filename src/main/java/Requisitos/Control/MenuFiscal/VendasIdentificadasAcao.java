/*
 * Generates and signs the identified-sales file for one month and year, optionally filtered by a
 * CPF/CNPJ. executa sets up the menu (ESC back, option 3 "Ok") and installs the form. Option 3
 * starts a SwingWorker that disables the form and calls executarTarefa. That method validates
 * month and year, has the remote client write the file, signs it and shows its path. done reports
 * errors and always restores the form.
 */
package Requisitos.Control.MenuFiscal;

import Requisitos.Utils.GeraAssinaturaEAD;
import Requisitos.View.MenuFiscal.VendasIdentificadasView;

import Sistema.Control.AbstractAcaoFormPanel;
import Sistema.Control.StandbyAcao;
import Sistema.EvdeMexSistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.ParametrosArquivoPaf;

public class VendasIdentificadasAcao extends AbstractAcaoFormPanel<VendasIdentificadasView> {

	/** O arquivo gerado */
	private final File arquivo = new File("pafecf/vendasidentificadas.txt");

	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
		getPC().getPainelEntradaSaida().habilitaMensagem("");
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC("Volta");
		getPC().getPainelMenu().habilitaOpcao(3, "Ok");
		setFormPanel(new VendasIdentificadasView());
	}

	@Override
	public void trataRequisicaoFuncao(final int numero) throws UnicoMensagemUsuarioException {
		switch (numero) {
			case 3:
				// A fresh worker per request, since a SwingWorker cannot be executed twice.
				new Tarefa().execute();
				break;
			default:
				break;
		}
	}

	@Override
	public void trataRequisicaoControle(final int numero) throws UnicoMensagemUsuarioException {
		switch (numero) {
			case KeyEvent.VK_ESCAPE:
				getPC().executaAcao(new StandbyAcao());
				break;
			default:
				break;
		}
	}

	private class Tarefa extends SwingWorker<Void, Void> {

		@Override
		protected Void doInBackground() throws UnicoMensagemUsuarioException {
			getPC().getPainelInfo().setaMensagem("Gerando arquivo");
			getPC().setEnabledComponentsButton(false, getFormPanel());
			executarTarefa();
			return null;
		}

		@Override
		protected void done() {
			// An exception thrown by executarTarefa reaches here wrapped in ExecutionException.
			try {
				get();
			} catch (InterruptedException | ExecutionException e) {
				trataExceptionSwingWork(e);
			} finally {
				getPC().getPainelInfo().setaMensagem("");
				getPC().setEnabledComponentsButton(true, getFormPanel());
			}
		}

	}

	private void executarTarefa() throws UnicoMensagemUsuarioException {
		final int mes = getFormPanel().getTextMes().getValor();
		final int ano = getFormPanel().getTextAno().getValor();
		// Example: mes 13 or 0 raises COM23570 before any remote call is made.
		if (mes < 1 || mes > 12) {
			throw new UnicoMensagemUsuarioException("COM23570", "Informe o mes entre 1 e 12");
		}
		// Zero passes this check; only negative years are rejected.
		if (ano < 0) {
			throw new UnicoMensagemUsuarioException("COM23571", "Informe um valor positivo para o ano");
		}
		// Passed on as typed, with no format check here.
		final String cpfCnpj = getFormPanel().getTextCpfCnpj().getText();
		ParametrosArquivoPaf param = EvdeMexSistema.getParametrosArquivoPaf();
		getPC().getRemotoClient().gerarVendasIdentificadas(arquivo, param, mes, ano, cpfCnpj);
		// Signs the file only after the remote generation returns.
		GeraAssinaturaEAD.assinaArquivo(arquivo.getPath());
		getPC().exibeMensagem("COM23569", "Foi gerado o arquivo " + arquivo);
	}
}
