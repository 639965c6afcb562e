// Stand-in for the back-office server client: works on the same H2 database; setting Servidor.Online=0 makes it unreachable.
package Sistema.Remoto;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FilaPDV;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import evdemex.ParametrosArquivoPaf;
import evdemex.RetornoImpressao;
import evdemex.dto.pdv.AtualizaEstoqueRequest;
import evdemex.geracaoarquivo.anexoiv.RegistroPafHelper;
import evdemex.helper.RelatoriosContasHelper;
import evdemex.pojo.DavPdv;
import evdemex.pojo.ItemDav;

public class RemotoClient {

	public boolean isOnline() {
		return PdvControl.getPdvControl().getConfiguracao().getInt("Servidor.Online", 1) == 1;
	}

	private void verificaOnline() throws UnicoMensagemUsuarioException {
		if (!isOnline()) {
			throw new UnicoMensagemUsuarioException("COM1900", "Servidor Off-line");
		}
	}

	public void getRegistrosPaf(LocalDate dataInicial, LocalDate dataFinal, List<Long> idProdutos, String numeroSerie, ParametrosArquivoPaf param) throws UnicoMensagemUsuarioException {
		verificaOnline();
		new RegistroPafHelper(dataInicial, dataFinal, idProdutos, numeroSerie, param).exportarMovimentoEcfLocal();
	}

	public void gerarArquivoFichaTecnicaProdutos(String arquivo) throws UnicoMensagemUsuarioException {
		verificaOnline();
		List<MapResultSet> linhas = ConnectionSql.consulta("select f.produto, p.nome nomeproduto, f.insumo, i.nome nomeinsumo, i.unidademedida, f.quantidade"
				+ " from fichatecnica f join produto p on p.codigo = f.produto join produto i on i.codigo = f.insumo order by f.produto, f.id");
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(arquivo, StandardCharsets.UTF_8))) {
			String produto = null;
			for (MapResultSet linha : linhas) {
				if (!linha.get("produto").equals(produto)) {
					produto = (String) linha.get("produto");
					bw.append("PRODUTO ").append(Util.padl(produto, 14)).append(" ").append((String) linha.get("nomeproduto")).append("\r\n");
				}
				bw.append("  INSUMO ").append(Util.padl((String) linha.get("insumo"), 14)).append(" ").append(Util.padl((String) linha.get("nomeinsumo"), 50))
					.append(" ").append(linha.getBigDecimal("quantidade").setScale(3, RoundingMode.HALF_EVEN).toPlainString())
					.append(" ").append((String) linha.get("unidademedida")).append("\r\n");
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void gerarVendasIdentificadas(File arquivo, ParametrosArquivoPaf param, int mes, int ano, String cpfCnpj) throws UnicoMensagemUsuarioException {
		verificaOnline();
		LocalDate inicio = LocalDate.of(ano, mes, 1);
		LocalDate fim = inicio.withDayOfMonth(inicio.lengthOfMonth());
		Map<String, BigDecimal> totais = new TreeMap<>();
		for (MapResultSet venda : ConnectionSql.consulta("select consumidorcpfcnpj, valorliquido from operacao"
				+ " where data between ? and ? and coalesce(cancelado, 0) = 0 and consumidorcpfcnpj <> ''", inicio, fim)) {
			String consumidor = Util.apenasNumeros((String) venda.get("consumidorcpfcnpj"));
			if (Util.stringNullOrEmpty(cpfCnpj) || consumidor.equals(Util.apenasNumeros(cpfCnpj))) {
				totais.merge(consumidor, venda.getBigDecimal("valorliquido"), BigDecimal::add);
			}
		}
		arquivo.getAbsoluteFile().getParentFile().mkdirs();
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(arquivo, StandardCharsets.UTF_8))) {
			bw.append("Z1").append(Util.zeroEsquerda(Util.apenasNumeros(param.getCnpjFilial()), 14)).append("\r\n");
			bw.append("Z2").append(Util.zeroEsquerda(param.getCnpjDesenvolvedor(), 14)).append(Util.padl(param.getIeDesenvolvedor(), 14))
				.append(Util.padl(param.getImDesenvolvedor(), 14)).append(Util.padl(Util.left(param.getRazaoSocialDesenvolvidor(), 50), 50)).append("\r\n");
			bw.append("Z3").append(Util.padl(Util.left(param.getNomeSistema(), 50), 50)).append(Util.padl(param.getVersaoPaf(), 10))
				.append(param.getVersaoER()).append("\r\n");
			for (Map.Entry<String, BigDecimal> total : totais.entrySet()) {
				bw.append("Z4").append(Util.zeroEsquerda(total.getKey(), 14))
					.append(Util.zeroEsquerda(total.getValue().setScale(2, RoundingMode.HALF_EVEN).toPlainString().replace(".", ""), 14))
					.append(Util.formataData(inicio, "yyyyMMdd")).append(Util.formataData(fim, "yyyyMMdd")).append("\r\n");
			}
			bw.append("Z9").append(Util.zeroEsquerda(param.getCnpjDesenvolvedor(), 14)).append(Util.padl(param.getIeDesenvolvedor(), 14))
				.append(Util.zeroEsquerda(totais.size(), 6)).append("\r\n");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public List<String> relatorioContasEmAberta(boolean naoGerarSemContasEmAberto, boolean isConta) throws UnicoMensagemUsuarioException {
		verificaOnline();
		return new RelatoriosContasHelper().relatorioContasEmAberta(naoGerarSemContasEmAberto, isConta);
	}

	public List<String> relatorioTransferenciaMesas(boolean isConta) throws UnicoMensagemUsuarioException {
		verificaOnline();
		String tipo = isConta ? "Conta" : "Mesa";
		List<String> relatorio = new ArrayList<>();
		relatorio.add("Transferencias de " + tipo.toLowerCase() + "s - " + Util.formataData(DataHoraFactory.getData(), "dd/MM/yyyy"));
		relatorio.add("----------------------------------------");
		List<MapResultSet> transferencias = ConnectionSql.consulta("SELECT * FROM transferenciaconta WHERE CAST(datahora AS DATE) = ? ORDER BY datahora, id", DataHoraFactory.getData());
		for (MapResultSet transferencia : transferencias) {
			relatorio.add(Util.formataDataHora((LocalDateTime) transferencia.get("datahora"), "dd/MM/yyyy HH:mm") + " " + tipo + " "
					+ transferencia.get("contaorigem") + " -> " + transferencia.get("contadestino"));
		}
		if (transferencias.isEmpty()) {
			relatorio.add("Nenhuma transferencia");
		}
		return relatorio;
	}

	public void atualizaSaldoEstoqueInicioOperacoes(AtualizaEstoqueRequest request) throws UnicoMensagemUsuarioException {
		verificaOnline();
		Map<String, Object> valores = new TreeMap<>();
		valores.put("modeloecf", request.getEcfModelo());
		valores.put("ecfserie", request.getEcfNumeroSerie());
		valores.put("mfadicional", request.getEcfLetraMFAdicional());
		valores.put("tipoecf", request.getEcfTipo());
		valores.put("marcaecf", request.getEcfMarca());
		valores.put("datahora", request.getDataHora());
		ConnectionSql.insere("registroe3paf", valores);
	}

	public List<FilaPDV> getListaFilaPDV(String codigoFilial) {
		if (!isOnline()) {
			return null;
		}
		List<FilaPDV> fila = new ArrayList<>();
		for (MapResultSet linha : ConnectionSql.consulta("SELECT * FROM filapdv WHERE codigofilial = ? AND impresso = FALSE ORDER BY id", codigoFilial)) {
			FilaPDV filaPDV = new FilaPDV();
			filaPDV.setId((Long) linha.get("id"));
			filaPDV.setIdContaCliente((Long) linha.get("idcontacliente"));
			filaPDV.setCodigoDav((Long) linha.get("codigodav"));
			if (linha.get("relatorio") != null) {
				filaPDV.setObjeto(new ArrayList<>(Arrays.asList(((String) linha.get("relatorio")).split("\n"))));
			}
			fila.add(filaPDV);
		}
		return fila;
	}

	public void atualizaFilaPDV(RetornoImpressao retorno, Long idFila) throws UnicoMensagemUsuarioException {
		verificaOnline();
		if (retorno != null) {
			ConnectionSql.executa("UPDATE filapdv SET coo = ?, ecfserie = ?, ecfmarca = ?, ecfmodelo = ?, ecfmfadicional = ?, ecftipo = ? WHERE id = ?",
					retorno.getCoo(), retorno.getEcfSerie(), retorno.getEcfMarca(), retorno.getEcfModelo(), retorno.getEcfMfAdicional(), retorno.getEcfTipo(), idFila);
		}
		ConnectionSql.executa("UPDATE filapdv SET impresso = TRUE WHERE id = ?", idFila);
	}

	public DavPdv getDav(int tipo, String empresa, String codigo, boolean bloqueia, boolean acrescimoItem, String usuario) {
		if (!isOnline()) {
			return null;
		}
		long numero;
		try {
			numero = Long.parseLong(codigo.trim());
		} catch (NumberFormatException e) {
			return new DavPdv("Pré-venda " + codigo + " inválida");
		}
		MapResultSet dav = ConnectionSql.consultaUm("SELECT * FROM dav WHERE codigo = ?", numero);
		if (dav == null) {
			return new DavPdv("Pré-venda " + codigo + " não encontrada");
		}
		if ("M".equals(dav.get("situacao"))) {
			return new DavPdv("Pré-venda " + codigo + " já foi mesclada");
		}
		if (ConnectionSql.consultaUm("SELECT id FROM operacao WHERE numerodav = ?", numero) != null) {
			return new DavPdv("Pré-venda " + codigo + " já foi descarregada");
		}
		List<ItemDav> itens = new ArrayList<>();
		for (MapResultSet item : ConnectionSql.consulta("SELECT * FROM davitem WHERE codigodav = ? ORDER BY numeroitem", numero)) {
			itens.add(new ItemDav(item));
		}
		return new DavPdv(dav, itens);
	}

	public Long mesclarPreVenda(List<Long> ids) throws UnicoMensagemUsuarioException {
		if (!isOnline()) {
			return null;
		}
		MapResultSet nova = null;
		BigDecimal valor = BigDecimal.ZERO;
		List<MapResultSet> itens = new ArrayList<>();
		for (Long id : ids) {
			MapResultSet dav = ConnectionSql.consultaUm("SELECT * FROM dav WHERE id = ?", id);
			nova = nova == null ? dav : nova;
			valor = valor.add(dav.getBigDecimal("valor"));
			itens.addAll(ConnectionSql.consulta("SELECT * FROM davitem WHERE codigodav = ? ORDER BY numeroitem", dav.get("codigo")));
		}
		Long codigo = ((Number) ConnectionSql.consultaUm("SELECT COALESCE(MAX(codigo), 0) + 1 AS codigo FROM dav").get("codigo")).longValue();
		nova.keySet().removeAll(List.of("id", "hash"));
		nova.put("codigo", codigo);
		nova.put("data", DataHoraFactory.getData());
		nova.put("valor", valor);
		nova.put("situacao", null);
		nova.put("coo", 0);
		nova.put("cooger", 0);
		try {
			ConnectionSql.inicioTransacao();
			for (Long id : ids) {
				ConnectionSql.atualiza("dav", id, Map.of("situacao", "M"));
			}
			ConnectionSql.insere("dav", nova);
			int numeroItem = 1;
			for (MapResultSet item : itens) {
				item.keySet().removeAll(List.of("id", "hash"));
				item.put("codigodav", codigo);
				item.put("numeroitem", numeroItem);
				item.put("contador", numeroItem++);
				ConnectionSql.insere("davitem", item);
			}
			ConnectionSql.commit();
		} catch (UnicoMensagemUsuarioException | RuntimeException e) {
			ConnectionSql.rollback();
			throw e;
		}
		return codigo;
	}
}
