/*
 * Request bean for a stock balance update. It carries a date-time, the ECF identification strings
 * and the session, all filled through setters.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.Sessao;

import java.time.LocalDateTime;

/**
 * Pedido ao servidor de atualizacao do saldo de estoque no inicio das operacoes do ECF
 */
public class AtualizaEstoqueRequest {

	/**
	 * LocalDateTime holds no time zone, so whichever clock the caller reads defines this moment.
	 */
	private LocalDateTime dataHora;
	/**
	 * The ECF fields are independent strings with no validation; each stays null until its setter
	 * is called.
	 */
	private String ecfLetraMFAdicional;
	private String ecfMarca;
	private String ecfModelo;
	private String ecfNumeroSerie;
	private String ecfTipo;
	/**
	 * Only a setter is shown for the session.
	 */
	private Sessao sessao;

	public LocalDateTime getDataHora() {
		return dataHora;
	}

	public void setDataHora(LocalDateTime dataHora) {
		this.dataHora = dataHora;
	}

	public String getEcfLetraMFAdicional() {
		return ecfLetraMFAdicional;
	}

	public void setEcfLetraMFAdicional(String ecfLetraMFAdicional) {
		this.ecfLetraMFAdicional = ecfLetraMFAdicional;
	}

	public String getEcfMarca() {
		return ecfMarca;
	}

	public void setEcfMarca(String ecfMarca) {
		this.ecfMarca = ecfMarca;
	}

	public String getEcfModelo() {
		return ecfModelo;
	}

	public void setEcfModelo(String ecfModelo) {
		this.ecfModelo = ecfModelo;
	}

	public String getEcfNumeroSerie() {
		return ecfNumeroSerie;
	}

	public void setEcfNumeroSerie(String ecfNumeroSerie) {
		this.ecfNumeroSerie = ecfNumeroSerie;
	}

	public String getEcfTipo() {
		return ecfTipo;
	}

	public void setEcfTipo(String ecfTipo) {
		this.ecfTipo = ecfTipo;
	}

	public void setSessao(Sessao sessao) {
		this.sessao = sessao;
	}
}
