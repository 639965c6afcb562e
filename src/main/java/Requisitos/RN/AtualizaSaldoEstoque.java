package Requisitos.RN;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.util.DataHoraFactory;

import java.time.LocalDateTime;

import evdemex.dto.pdv.AtualizaEstoqueRequest;

/**
 * Atualiza o saldo de estoque no servidor no inicio das operacoes
 */
public class AtualizaSaldoEstoque {

	/**
	 * Created eagerly, so the printer control is captured when the class loads.
	 */
	public static final AtualizaSaldoEstoque instance = new AtualizaSaldoEstoque();

	public static AtualizaSaldoEstoque getInstance() {
		return instance;
	}

	private PdvControl pdvControl;
	/** Se ja atualizou */
	private boolean estoqueAtualizado;

	private LocalDateTime dataHora;
	
	private AtualizaSaldoEstoque() {
		pdvControl = PdvControl.getPdvControl();
	}

	public void atualizaSaldoEstoqueInicioOperacoes(){
		atualizaSaldoEstoqueInicioOperacoes(null);
	}
	
	/**
	 * Atualiza o estoque no servidor. Só executa na primeira chamada.
	 * @param dataHora data e hora da atualizacao; se null, usa a da impressora fiscal ou a do sistema
	 */
	public synchronized void atualizaSaldoEstoqueInicioOperacoes(LocalDateTime dataHora ){
		if(estoqueAtualizado)
			return;
		this.dataHora = dataHora;
		
		// Fallback order: the argument, then the fiscal printer clock, then the system clock.
		if(this.dataHora == null){
			this.dataHora = pdvControl.getImpressoraFiscal().getDataHora();
		}
		
		if(this.dataHora == null){
			this.dataHora = DataHoraFactory.getDataHora();
		}
		
		// Set before the remote call, so a failed update is never retried. The errors are only
		// logged and never reach the caller.
		estoqueAtualizado = true;
		AtualizaEstoqueRequest request = new AtualizaEstoqueRequest();
		request.setDataHora(this.dataHora);
		request.setEcfLetraMFAdicional(pdvControl.getEcfLetraMFAdicional());
		request.setEcfMarca(pdvControl.getEcfMarca());
		request.setEcfModelo(pdvControl.getEcfModelo());
		request.setEcfNumeroSerie(pdvControl.getEcfNumeroSerie());
		request.setEcfTipo(pdvControl.getEcfTipo());
		request.setSessao(pdvControl.getSessao());
		try{
			pdvControl.getLog().escreve("INFO    ", "Atualizando saldo de estoque. Operacao inicial");
			pdvControl.getRemotoClient().atualizaSaldoEstoqueInicioOperacoes(request);
			pdvControl.getLog().escreve("INFO    ", "Fim atualização saldo de estoque");
		}catch (Exception e) {
			pdvControl.getLog().escreve("SYSERR  ", "Erro ao atualizar saldo de estoque");
			pdvControl.getLog().escreveErro("SYSERR  ", e);
		}		
	}

}
