/*
 * Drives the fiscal printer for the current operation and saves what it printed. venderItem opens
 * the receipt on the first item, when the operation has no COO yet. It records the printer
 * identity and counters on the operation, prints the item and then hands it to GravarItem.
 * fechaCupom later pays and closes that same receipt. Both read the shared current
 * OperacaoContexto, so an operation must have been started first. Non-fiscal documents printed by
 * the device are written to the documentoecf table through one private helper.
 */
package Sistema.Ecf;

import Requisitos.Utils.ImpressoraFiscalControle;

import Sistema.Control.PdvControl;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.Operacao.GravarItem;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.Totalizadores;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;

import java.io.File;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Operacoes do PDV no ECF que gravam o que foi impresso
 */
public class ImpressoraFiscalUtil {

	/** Numero de ordem do usuario do ECF */
	private static final int ECF_PROPRIETARIO = 1;

	/** Imprime o item no cupom da operacao atual (abrindo o cupom no primeiro) e o grava */
	public void venderItem(DetalheItem detalheItem) throws UnicoMensagemUsuarioException {
		PdvControl pdvControl = PdvControl.getPdvControl();
		ImpressoraFiscal ecf = pdvControl.getImpressoraFiscal();
		OperacaoContexto operacaoContexto = OperacaoContexto.getAtual();
		Operacao operacao = operacaoContexto.getOperacao();
		Item item = detalheItem.getItem();
		ProdutoPdv produto = detalheItem.getProduto();

		// A null COO means no receipt has been opened for this operation; opening sets the COO, so
		// later items skip this block.
		if (operacao.getCoo() == null) {
			if (!ecf.abreCupom(operacao.getConsumidorCpfCnpj())) {
				throw new UnicoMensagemUsuarioException("COM1761", "Erro ao abrir cupom fiscal: " + ecf.getMensagemErro());
			}
			operacao.setEcf(pdvControl.getEcfNumeroSerie(), pdvControl.getEcfModelo(), pdvControl.getEcfLetraMFAdicional(), ECF_PROPRIETARIO);
			// COO and CCF are read right after opening, so the items and payments saved later
			// carry the counters of this receipt.
			operacao.setCoo(ecf.getCOO(0));
			operacao.setCcf(ecf.getCCF());
		}
		// The code is stored on the item before printing, so the same value is sent to the printer
		// and saved with the item.
		item.setCodigoTotalizadorParcial(getCodigoTotalizadorParcial(produto));
		if (!ecf.vendeItem(produto.getCodigo(), produto.getDescricao(), item.getCodigoTotalizadorParcial(), item.getQuantidade(),
				produto.getPreco(), item.getDescontoItemMaisPromocao(), item.getAcrescimoItem(), produto.getUnidadeMedida())) {
			throw new UnicoMensagemUsuarioException("COM1762", "Erro ao vender o item " + produto.getCodigo() + ": " + ecf.getMensagemErro());
		}
		// Receipt item numbers come from a counter in the operation totalizers. The counter is
		// incremented before the cancel step, so a cancelled item still uses a number.
		item.setEcf(operacaoContexto.getTotalizadores().incrementaContadorItensEcf(), operacao);
		// An item with this flag is printed, cancelled at once and still saved with cancelado set.
		if (detalheItem.isCancelarAposImprimir()) {
			if (!ecf.cancelaItem(item.getItemEcf())) {
				throw new UnicoMensagemUsuarioException("COM1763", "Erro ao cancelar o item " + produto.getCodigo() + ": " + ecf.getMensagemErro());
			}
			item.setCancelado(true);
		}
		// The item is saved only after every printer call has succeeded; if one throws, nothing
		// for this item is saved.
		GravarItem.getInstance().incluir(detalheItem);
	}

	/**
	 * Fecha o cupom da operacao atual, antes pagando-o quando pedido, e atualiza o grande total do arquivo de autorizacao
	 */
	public boolean fechaCupom(boolean efetuaPagamentos) {
		PdvControl pdvControl = PdvControl.getPdvControl();
		ImpressoraFiscal ecf = pdvControl.getImpressoraFiscal();
		OperacaoContexto operacaoContexto = OperacaoContexto.getAtual();
		// With efetuaPagamentos false, the subtotal and payment steps are skipped and only the
		// closing command is sent.
		if (efetuaPagamentos) {
			Totalizadores totalizadores = operacaoContexto.getTotalizadores();
			if (!ecf.iniciaFechamento(totalizadores.getDescontoSubTotal(), totalizadores.getAcrescimoSubTotal())) {
				return false;
			}
			// Each payment is sent with its finalizer name and total. The first refusal returns
			// false without sending the closing command.
			for (DetalhePagamento detalhePagamento : operacaoContexto.getPagamentos()) {
				if (!ecf.efetuaPagamento(detalhePagamento.getFinalizador().getNome(), detalhePagamento.getPagamento().getValorTotal())) {
					return false;
				}
			}
		}
		Long numeroDav = operacaoContexto.getOperacao().getNumeroDav();
		// With a pre-sale number, the closing text is "PV" plus the number zero-padded to 10
		// digits, e.g. 123 gives PV0000000123; without one, the text is empty.
		if (!ecf.fechaCupom(numeroDav == null ? "" : "PV" + Util.zeroEsquerda(numeroDav, 10))) {
			return false;
		}
		// The grand total is refreshed only when ecf.properties exists in the working folder. It
		// is loaded, set to the printer's current total and written back.
		if (new File("ecf.properties").exists()) {
			ImpressoraFiscalControle impressoraFiscalControle = pdvControl.getImpressoraFiscalControle();
			impressoraFiscalControle.carrega(true);
			impressoraFiscalControle.setGtAtual(ecf.getGrandeTotal());
			impressoraFiscalControle.grava();
		}
		return true;
	}

	/** Codigo do totalizador parcial: aliquota na posicao 01 do ECF (ex.: 01T1800), ou F1, I1, N1, FS1, IS1, NS1 */
	public String getCodigoTotalizadorParcial(ProdutoPdv produto) {
		String tributacao = produto.getTributacao();
		// Example: tributacao T with aliquota 18.00 gives 18.00 × 100 = 1800, padded to four
		// digits, so 01T1800. Rounding is half-even, so 7.005 gives 0700. Other codes only get a 1
		// appended, e.g. F becomes F1.
		if (tributacao.equals("T") || tributacao.equals("S")) {
			return "01" + tributacao + Util.zeroEsquerda(produto.getAliquota().multiply(Util.CEM).setScale(0, RoundingMode.HALF_EVEN), 4);
		}
		return tributacao + "1";
	}

	/** Os 14 ultimos caracteres do numero de serie do ECF, com zeros a esquerda */
	public String getNumeroSerieFormatado() {
		String serie = PdvControl.getPdvControl().getEcfNumeroSerie();
		if (serie == null) {
			serie = "";
		}
		// A 20-character serial keeps its last 14 characters; a 9-character serial is padded to 14
		// with zeros; null is treated as empty.
		return Util.zeroEsquerda(serie.substring(Math.max(0, serie.length() - 14)), 14);
	}

	/** tipo 5 = leitura X, 6 = leitura da memoria fiscal */
	public void registraDocumentoEmitidoEcf(int tipo) {
		// Any type other than 5 or 6 is recorded as RG.
		registraDocumento(switch (tipo) {
			case 5 -> "LX";
			case 6 -> "MF";
			default -> "RG";
		});
	}

	public boolean imprimeRelatorioGerencial(String codigo, List<String> linhas) {
		if (!PdvControl.getPdvControl().getImpressoraFiscal().imprimeRelatorioGerencial(codigo, linhas)) {
			return false;
		}
		// The document is recorded only when the printer accepted the report.
		registraDocumento("RG");
		return true;
	}

	/** Grava o documento nao fiscal que o ECF acabou de imprimir */
	private void registraDocumento(String denominacao) {
		PdvControl pdvControl = PdvControl.getPdvControl();
		ImpressoraFiscal ecf = pdvControl.getImpressoraFiscal();
		Map<String, Object> valores = new HashMap<>();
		valores.put("ecfmodelo", pdvControl.getEcfModelo());
		valores.put("ecfserie", pdvControl.getEcfNumeroSerie());
		valores.put("letraindicativamf", pdvControl.getEcfLetraMFAdicional());
		valores.put("ecfproprietario", ECF_PROPRIETARIO);
		// COO and GNF are read after printing, so they belong to this document. GRG is read only
		// for RG and stored as 0 otherwise.
		valores.put("coo", ecf.getCOO(0));
		valores.put("gnf", ecf.getGNF());
		valores.put("grg", denominacao.equals("RG") ? ecf.getGRG() : 0);
		valores.put("cdc", 0);
		valores.put("denominacao", denominacao);
		valores.put("datahora", DataHoraFactory.getDataHora());
		ConnectionSql.insere("documentoecf", valores);
	}
}
