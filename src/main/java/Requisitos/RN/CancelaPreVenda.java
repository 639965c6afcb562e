/*
 * Loads a pre-sale document (DAV) into a new DESCARGA_PREVENDAS operation, prints it on the fiscal
 * printer as a full sale, then cancels it. descarregaPreVenda checks the DAV and sells each item
 * through venderItem. It then subtotals, pays the whole subtotal with the finalizer configured for
 * pre-sales, stores the operation and closes the coupon. Next it cancels the closed coupon and
 * records the cancellation in a database transaction. Outside network mode the cancellation is
 * then processed locally. The only state kept is the shared PdvControl taken at construction.
 */
package Requisitos.RN;

import Sistema.Control.PdvControl;
import Sistema.Control.VendaAcao;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.InicioOperacao;
import Sistema.RN.Operacao.GravarItem;
import Sistema.RN.Operacao.GravarOperacao;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.ProcessamentoOperacao;
import Sistema.RN.Operacao.SubtotalizarOperacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;

import evdemex.pojo.DavPdv;
import evdemex.pojo.ItemDav;

public class CancelaPreVenda {

	private final PdvControl pdvControl;

	public CancelaPreVenda() {
		pdvControl = PdvControl.getPdvControl();
	}

	public void descarregaPreVenda(DavPdv dav) throws UnicoMensagemUsuarioException {
		pdvControl.getLog().escreve("PREVENDA", "Descarregando pre-venda " + dav.getNumeroDav() + " - " + dav.getDataDav());
		// A null or empty item list is rejected before the sale panel is reset or any operation
		// starts.
		if (Util.collectionNullOrEmpty(dav.getItensDav())) {
			throw new UnicoMensagemUsuarioException("COM1744", "Este documento nao contem nenhum item");
		}

		pdvControl.getPainelVenda().reset();
		// Stored here so that operacaoContexto, read further down, belongs to this pre-sale.
		OperacaoContexto operacaoContexto = InicioOperacao.getInstance().iniciaNovaOperacao(TipoOperacao.DESCARGA_PREVENDAS);
		operacaoContexto.setDav(dav);

		pdvControl.getImpressoraFiscal().inicializaTotalizadoresCupomFiscal();

		// Runs after the operation has started; a non-empty message means the DAV is invalid.
		String msgDavInvalida = VendaAcao.isDavOk(pdvControl, dav);
		if (!Util.stringNullOrEmpty(msgDavInvalida)) {
			throw new UnicoMensagemUsuarioException("COM1745", "Erro descarga da Pré-Venda Código " + dav.getNumeroDav() + ":\n" + msgDavInvalida);
		}
		// The 1-based counter is used only in the log line of each item.
		int contador = 1;
		for (ItemDav itemDav : dav.getItensDav()) {
			venderItem(dav, itemDav, contador++);
		}
		// The finalizer comes from the configuration key Pdv.FinalizadorPreVendas.
		FinalizadorPdv finalizador = FinalizadorPdv.getFinalizador(pdvControl, pdvControl.getConfiguracao().getInt("Pdv.FinalizadorPreVendas"));
		// Subtotals, applies the gift (brinde) discount, then subtotals again so the subtotal read
		// below is taken after the discount. The two calls differ only in their third argument.
		SubtotalizarOperacao.getInstance().subtotalizaVenda(null, false, true);
		SubtotalizarOperacao.getInstance().aplicaDescontoBrindeSubTotal();
		SubtotalizarOperacao.getInstance().subtotalizaVenda(null, false, false);
		// One payment covers the whole subtotal and is due on the current date.
		Pagamento pagamento = new Pagamento();
		pagamento.setValorTotal(operacaoContexto.getTotalizadores().getValorSubTotal());
		pagamento.setDataVencimento(DataHoraFactory.getData());
		DetalhePagamento detalhePagamento = new DetalhePagamento();

		detalhePagamento.setFinalizador(finalizador);
		detalhePagamento.setPagamento(pagamento);
		SubtotalizarOperacao.getInstance().adicionaPagamento(detalhePagamento);

		// The operation is stored before the coupon is closed. A failed close then stops the flow
		// with COM1746.
		new GravarOperacao().gravar();
		if (!pdvControl.getImpressoraFiscalUtil().fechaCupom(true)) {
			throw new UnicoMensagemUsuarioException("COM1746", "Erro ao fechar cupom fiscal");
		}
		pdvControl.getImpressoraFiscal().inicializaTotalizadoresCupomFiscal();
		
		pdvControl.getLog().escreve("PREVENDA", "Cancelando cupom fiscal");
		// If this fails, COM1747 is thrown after the operation and closed coupon already exist.
		if (!pdvControl.getImpressoraFiscal().cancelaCupomFiscalFechado()) {
			throw new UnicoMensagemUsuarioException("COM1747", "Erro ao cancelar cupom fiscal");
		}
		Operacao operacao = operacaoContexto.getOperacao();
		operacao.setCanceladoUsuario(pdvControl.getUsuario().getCodigo());
		operacao.setCanceladoData(DataHoraFactory.getDataHora());
		operacao.setHistorico("Cancelamento de pré-venda");
		// Network mode leaves the cancellation pending replication; otherwise it is marked as
		// replicated.
		operacao.setReplicacao(pdvControl.isModoOperacaoRede()? StatusReplicacao.CANCELAMENTO_PENDENTE : StatusReplicacao.OPERACAO_REPLICADA);
		// On a user or runtime exception the transaction is rolled back and the same exception is
		// rethrown.
		try {
			ConnectionSql.inicioTransacao();
			pdvControl.getLog().escreve("PREVENDA", "Marcando operacao como cancelada");
			OperacaoRN.getInstance().gravarCancelamento(operacao, pdvControl.getSessao());
			pdvControl.getLog().escreve("PREVENDA", "Operacao marcada como cancelada");
			ConnectionSql.commit();
		} catch (UnicoMensagemUsuarioException | RuntimeException e) {
			ConnectionSql.rollback();
			throw e;
		}
		// Local processing runs only after a successful commit, and only outside network mode.
		if (!pdvControl.isModoOperacaoRede()) {
			new ProcessamentoOperacao().processaCancelamentoLocal(operacao.getId());
		}
	}

	private void venderItem(DavPdv dav, ItemDav itemDav, int contador) throws UnicoMensagemUsuarioException {
		BigDecimal precoUnitario = itemDav.getPrecounitario();
		// Both discounts are summed; for example, an item discount of 2.00 plus a promotion
		// discount of 0.50 gives 2.50.
		BigDecimal descontoItem = itemDav.getDescontoitem().add(itemDav.getDescontopromocao());
		BigDecimal acrescimoItem = itemDav.getAcrescimoitem();

		ProdutoPdv produto = ProdutoPdv.getProduto(itemDav.getProduto(), pdvControl);
		// The DAV's unit price replaces the loaded product's own price for this sale.
		produto.setPreco(precoUnitario);
		pdvControl.getLog().escreve(
				"PREVENDA",
				"Venda item " + contador + " Trib. " + produto.getTributacao() + " Cód. " + itemDav.getProduto() + " Descri. "
						+ produto.getDescricao() + " Preco " + precoUnitario + " Qtd " + itemDav.getQuantidade() + " Desc. " + descontoItem + " Acres. "
						+ acrescimoItem);

		Item item = new Item();
		// Document type is always 1 for items loaded here.
		item.setTipoDav(1);
		item.setNumeroDav(dav.getNumeroDav());
		item.setItemDav(itemDav.getNumeroitem());
		item.setValorDav(dav.getValor());
		item.setBrinde(itemDav.isBrinde());
		item.setKit(EnumUtils.getPorId(TipoKit.class, itemDav.getTipoKit()));
		item.setQuantidade(itemDav.getQuantidade());
		item.setPrecoBruto(itemDav.getPrecobruto());
		item.setDescontoItem(descontoItem);
		item.setAcrescimoItem(acrescimoItem);

		DetalheItem detalheItem = new DetalheItem();
		detalheItem.setItem(item);
		detalheItem.setProduto(produto);
		// Kit items get a partial-totalizer code and their cancelled flag, and are recorded
		// through GravarItem. All other items go through the printer utility and carry their
		// cancelled flag as cancel-after-print.
		if (itemDav.isKit()) {
			item.setCodigoTotalizadorParcial(pdvControl.getImpressoraFiscalUtil().getCodigoTotalizadorParcial(produto));
			item.setCancelado(itemDav.isCancelado());
			GravarItem.getInstance().incluir(detalheItem);
		} else {
			detalheItem.setCancelarAposImprimir(itemDav.isCancelado());
			pdvControl.getImpressoraFiscalUtil().venderItem(detalheItem);
		}
	}
}
