package br.telnerio.commons.domain.pojo;

/**
 * Entrada da fila de impressao do PDV: um relatorio de DAV ou uma conta de cliente a fechar
 */
public class FilaPDV {

	private Long id;
	private Long idContaCliente;
	private Long codigoDav;
	private Object objeto;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdContaCliente() {
		return idContaCliente;
	}

	public void setIdContaCliente(Long idContaCliente) {
		this.idContaCliente = idContaCliente;
	}

	public Long getCodigoDav() {
		return codigoDav;
	}

	public void setCodigoDav(Long codigoDav) {
		this.codigoDav = codigoDav;
	}

	public Object getObjeto() {
		return objeto;
	}

	public void setObjeto(Object objeto) {
		this.objeto = objeto;
	}
}
