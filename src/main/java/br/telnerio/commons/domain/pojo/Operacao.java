/*
 * Holds one PDV operation and maps it to and from the operacao table. The constructor reads a row
 * as returned by ConnectionSql.consulta, keyed by lowercase column names. getValores builds the
 * column map that ConnectionSql.insere or atualiza accept, and getValoresCancelamento is the
 * cancellation subset of that map. Amounts start at zero and flags start false until set.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

/**
 * Uma operacao do PDV (cupom fiscal), linha da tabela operacao
 */
public class Operacao {

	/**
	 * getValores does not write this, so the database generates it on insert.
	 */
	private Long id;
	private TipoOperacao tipoOperacao;
	private LocalDate data;
	private String cnpjEmissor;
	private String ecfSerie;
	private String ecfModelo;
	private String ecfMfAdicional;
	private Integer ecfProprietario;
	private Integer coo;
	private Integer ccf;
	private BigDecimal valorBruto = BigDecimal.ZERO;
	private BigDecimal descontoItem = BigDecimal.ZERO;
	private BigDecimal acrescimoItem = BigDecimal.ZERO;
	private BigDecimal descontoSubTotal = BigDecimal.ZERO;
	private BigDecimal acrescimoSubTotal = BigDecimal.ZERO;
	private BigDecimal valorLiquido = BigDecimal.ZERO;
	private boolean cancelado;
	private boolean finalizada;
	private String canceladoUsuario;
	private LocalDateTime canceladoData;
	private String historico;
	private StatusReplicacao replicacao;
	private Long numeroDav;
	private String consumidorNome;
	private String consumidorCpfCnpj;

	public Operacao() {
	}

	/**
	 * Reads only the identification, ECF, counter, DAV and consumer columns; amounts, flags,
	 * cancellation and replication keep their defaults. The casts expect id and numerodav as Long
	 * and ecfproprietario, coo and ccfgnf as Integer, otherwise a ClassCastException is thrown.
	 */
	public Operacao(MapResultSet linha) {
		id = (Long) linha.get("id");
		// Stored by enum name; a name that is not a TipoOperacao constant throws
		// IllegalArgumentException.
		tipoOperacao = linha.get("tipooperacao") == null ? null : TipoOperacao.valueOf((String) linha.get("tipooperacao"));
		data = (LocalDate) linha.get("data");
		cnpjEmissor = (String) linha.get("cnpjemissor");
		ecfSerie = (String) linha.get("ecfserie");
		ecfModelo = (String) linha.get("ecfmodelo");
		ecfMfAdicional = (String) linha.get("ecfmfadicional");
		ecfProprietario = (Integer) linha.get("ecfproprietario");
		coo = (Integer) linha.get("coo");
		// The ccf field maps to the ccfgnf column.
		ccf = (Integer) linha.get("ccfgnf");
		numeroDav = (Long) linha.get("numerodav");
		consumidorNome = (String) linha.get("consumidornome");
		consumidorCpfCnpj = (String) linha.get("consumidorcpfcnpj");
	}

	/** As colunas da tabela operacao */
	public Map<String, Object> getValores() {
		// A new map on each call, so callers may change it without affecting the object.
		Map<String, Object> valores = new HashMap<>();
		valores.put("tipooperacao", tipoOperacao == null ? null : tipoOperacao.name());
		valores.put("data", data);
		valores.put("cnpjemissor", cnpjEmissor);
		valores.put("ecfserie", ecfSerie);
		valores.put("ecfmodelo", ecfModelo);
		valores.put("ecfmfadicional", ecfMfAdicional);
		valores.put("ecfproprietario", ecfProprietario);
		valores.put("coo", coo);
		valores.put("ccfgnf", ccf);
		valores.put("valorbruto", valorBruto);
		valores.put("descontoitem", descontoItem);
		valores.put("acrescimoitem", acrescimoItem);
		valores.put("descontosubtotal", descontoSubTotal);
		// "V" marks a positive subtotal discount: 2.00 gives V, and 0 gives an empty string. The
		// surcharge below follows the same rule.
		valores.put("inddescontosubtotal", descontoSubTotal.signum() > 0 ? "V" : "");
		// The subtotal surcharge is written to the arredondamento column.
		valores.put("arredondamento", acrescimoSubTotal);
		valores.put("indacrescimosubtotal", acrescimoSubTotal.signum() > 0 ? "V" : "");
		valores.put("valorliquido", valorLiquido);
		valores.put("finalizada", finalizada);
		valores.put("numerodav", numeroDav);
		valores.put("consumidornome", consumidorNome);
		valores.put("consumidorcpfcnpj", consumidorCpfCnpj);
		// Adds the cancellation columns, so a full write always includes them.
		valores.putAll(getValoresCancelamento());
		return valores;
	}

	/** As colunas do cancelamento */
	public Map<String, Object> getValoresCancelamento() {
		// Kept separate so the cancellation columns can be passed alone to ConnectionSql.atualiza,
		// leaving the others untouched.
		Map<String, Object> valores = new HashMap<>();
		// Stored as 1 or 0, while finalizada goes in as a boolean.
		valores.put("cancelado", cancelado ? 1 : 0);
		// The subtotal surcharge is copied here only for a cancelled operation; otherwise the
		// column gets zero.
		valores.put("acrescimocancelamento", cancelado ? acrescimoSubTotal : BigDecimal.ZERO);
		valores.put("canceladousuario", canceladoUsuario);
		valores.put("canceladodata", canceladoData);
		valores.put("historico", historico);
		// The replication status is stored by enum name, or null when unset.
		valores.put("replicacao", replicacao == null ? null : replicacao.name());
		return valores;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setTipoOperacao(TipoOperacao tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public String getCnpjEmissor() {
		return cnpjEmissor;
	}

	public void setCnpjEmissor(String cnpjEmissor) {
		this.cnpjEmissor = cnpjEmissor;
	}

	public String getEcfSerie() {
		return ecfSerie;
	}

	public String getEcfModelo() {
		return ecfModelo;
	}

	public String getEcfMfAdicional() {
		return ecfMfAdicional;
	}

	public Integer getEcfProprietario() {
		return ecfProprietario;
	}

	/** O ECF em que o cupom foi aberto */
	public void setEcf(String serie, String modelo, String mfAdicional, Integer proprietario) {
		ecfSerie = serie;
		ecfModelo = modelo;
		ecfMfAdicional = mfAdicional;
		ecfProprietario = proprietario;
	}

	public Integer getCoo() {
		return coo;
	}

	public void setCoo(Integer coo) {
		this.coo = coo;
	}

	public Integer getCcf() {
		return ccf;
	}

	public void setCcf(Integer ccf) {
		this.ccf = ccf;
	}

	public void setValorBruto(BigDecimal valorBruto) {
		this.valorBruto = valorBruto;
	}

	public void setDescontoItem(BigDecimal descontoItem) {
		this.descontoItem = descontoItem;
	}

	public void setAcrescimoItem(BigDecimal acrescimoItem) {
		this.acrescimoItem = acrescimoItem;
	}

	public void setDescontoSubTotal(BigDecimal descontoSubTotal) {
		this.descontoSubTotal = descontoSubTotal;
	}

	public void setAcrescimoSubTotal(BigDecimal acrescimoSubTotal) {
		this.acrescimoSubTotal = acrescimoSubTotal;
	}

	public void setValorLiquido(BigDecimal valorLiquido) {
		this.valorLiquido = valorLiquido;
	}

	public void setCancelado(boolean cancelado) {
		this.cancelado = cancelado;
	}

	public void setFinalizada(boolean finalizada) {
		this.finalizada = finalizada;
	}

	public String getCanceladoUsuario() {
		return canceladoUsuario;
	}

	public void setCanceladoUsuario(String canceladoUsuario) {
		this.canceladoUsuario = canceladoUsuario;
	}

	public void setCanceladoData(LocalDateTime canceladoData) {
		this.canceladoData = canceladoData;
	}

	public void setHistorico(String historico) {
		this.historico = historico;
	}

	public void setReplicacao(StatusReplicacao replicacao) {
		this.replicacao = replicacao;
	}

	public Long getNumeroDav() {
		return numeroDav;
	}

	public void setNumeroDav(Long numeroDav) {
		this.numeroDav = numeroDav;
	}

	public void setConsumidorNome(String consumidorNome) {
		this.consumidorNome = consumidorNome;
	}

	public String getConsumidorCpfCnpj() {
		return consumidorCpfCnpj;
	}

	public void setConsumidorCpfCnpj(String consumidorCpfCnpj) {
		this.consumidorCpfCnpj = consumidorCpfCnpj;
	}
}
