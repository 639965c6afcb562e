/*
 * A DavPdv is built either from a dav row plus its item list, or from a critique message alone.
 * The critique form sets criticado and leaves id, number, date, value and client null. Callers
 * check isCriticado before reading the other fields.
 */
package evdemex.pojo;

import br.telnerio.commons.core.util.MapResultSet;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Pre-venda (DAV) trazida do servidor, com os seus itens e cliente, ou a critica que impede descarrega-la
 */
public class DavPdv {

	private Long id;
	private Long numeroDav;
	private LocalDate dataDav;
	private BigDecimal valor;
	private ClienteDav cliente;
	/**
	 * Starts as an empty list. The row constructor replaces it with the list passed in, which may
	 * be null. The critique constructor keeps the empty list.
	 */
	private List<ItemDav> itensDav = new ArrayList<>();
	private boolean criticado;
	private String critica;

	public DavPdv(MapResultSet linha, List<ItemDav> itensDav) {
		id = (Long) linha.get("id");
		numeroDav = (Long) linha.get("codigo");
		dataDav = (LocalDate) linha.get("data");
		valor = linha.getBigDecimal("valor");
		// A client is created when either name or document is present, so a DAV with neither
		// returns null from getCliente.
		if (linha.get("nomecliente") != null || linha.get("cnpjcpfcliente") != null) {
			cliente = new ClienteDav((String) linha.get("nomecliente"), (String) linha.get("cnpjcpfcliente"));
		}
		this.itensDav = itensDav;
	}

	/**
	 * Only the critique text is kept; the item list stays empty and every other field keeps its
	 * default.
	 */
	public DavPdv(String critica) {
		this.criticado = true;
		this.critica = critica;
	}

	public Long getId() {
		return id;
	}

	public Long getNumeroDav() {
		return numeroDav;
	}

	public LocalDate getDataDav() {
		return dataDav;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public ClienteDav getCliente() {
		return cliente;
	}

	public List<ItemDav> getItensDav() {
		return itensDav;
	}

	public boolean isCriticado() {
		return criticado;
	}

	public String getCritica() {
		return critica;
	}
}
