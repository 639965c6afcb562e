/*
 * Turns a customer account into a fiscal receipt. Each account item is looked up in the local
 * product table and priced as in the account. Then a new sale is started and the items are printed
 * and saved one by one. The whole subtotal is paid with the finalizer set in
 * Pdv.FinalizadorPreVendas. Finally the operation is saved and the receipt closed. Optionally the
 * account is also closed on the remote side and a message is shown.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.Operacao.GravarOperacao;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubtotalizarOperacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.util.ArrayList;
import java.util.List;

import evlarix.pojo.ContaCliente;

/**
 * Fechamento de uma conta de cliente do EvlaRix num cupom fiscal
 */
public class ContaClienteEvdeMex {

	private final PdvControl pdvControl = PdvControl.getPdvControl();

	public void fechamentoConta(ContaCliente conta, boolean confirma, boolean fechaContaEvlarix, boolean exibeMensagem) throws UnicoMensagemUsuarioException {
		if (conta == null) {
			throw new UnicoMensagemUsuarioException("COM1851", "Conta do cliente nao encontrada");
		}
		if (conta.isFechada()) {
			pdvControl.getLog().escreve("INFO    ", "Conta " + conta.getNumero() + " ja fechada");
			return;
		}
		// An already closed account is only logged and returns normally; an account without items
		// throws.
		if (Util.collectionNullOrEmpty(conta.getItens())) {
			throw new UnicoMensagemUsuarioException("COM1852", "A conta " + conta.getNumero() + " nao contem nenhum item");
		}
		if (confirma && !pdvControl.confirma("COM1853", "Atenção", "Confirma o fechamento da conta " + conta.getNumero() + "?")) {
			return;
		}
		// All products are checked before the sale starts, so a missing one stops the method
		// before any receipt is opened or any row is saved.
		List<DetalheItem> itens = new ArrayList<>();
		for (ContaCliente.ItemConta itemConta : conta.getItens()) {
			ProdutoPdv produto = ProdutoPdv.getProduto(itemConta.getCodigoProduto(), pdvControl);
			if (produto == null) {
				throw new UnicoMensagemUsuarioException("COM1854", "Produto " + itemConta.getCodigoProduto() + " da conta " + conta.getNumero() + " nao cadastrado");
			}
			// The account price replaces the table price, so the receipt charges what the account
			// recorded.
			produto.setPreco(itemConta.getPreco());
			Item item = new Item();
			item.setQuantidade(itemConta.getQuantidade());
			DetalheItem detalheItem = new DetalheItem();
			detalheItem.setItem(item);
			detalheItem.setProduto(produto);
			itens.add(detalheItem);
		}
		pdvControl.getLog().escreve("INFO    ", "Fechando conta " + conta.getNumero());
		pdvControl.getPainelVenda().reset();
		// Starting a new operation replaces the current OperacaoContexto, which every later call
		// in this method reads.
		OperacaoContexto operacaoContexto = InicioOperacao.getInstance().iniciaNovaOperacao(TipoOperacao.VENDA);
		pdvControl.getImpressoraFiscal().inicializaTotalizadoresCupomFiscal();
		for (DetalheItem detalheItem : itens) {
			pdvControl.getImpressoraFiscalUtil().venderItem(detalheItem);
		}
		// This lookup runs after the items have been printed and saved.
		FinalizadorPdv finalizador = FinalizadorPdv.getFinalizador(pdvControl, pdvControl.getConfiguracao().getInt("Pdv.FinalizadorPreVendas"));
		// reinicia true clears any earlier subtotal discount or surcharge and the null value adds
		// none, so the single payment equals the plain subtotal.
		SubtotalizarOperacao.getInstance().subtotalizaVenda(null, false, true);
		Pagamento pagamento = new Pagamento();
		pagamento.setValorTotal(operacaoContexto.getTotalizadores().getValorSubTotal());
		pagamento.setDataVencimento(DataHoraFactory.getData());
		DetalhePagamento detalhePagamento = new DetalhePagamento();
		detalhePagamento.setFinalizador(finalizador);
		detalhePagamento.setPagamento(pagamento);
		SubtotalizarOperacao.getInstance().adicionaPagamento(detalhePagamento);

		// The operation and payment rows are committed before the closing command. If closing
		// fails, the exception is thrown after that commit.
		new GravarOperacao().gravar();
		if (!pdvControl.getImpressoraFiscalUtil().fechaCupom(true)) {
			throw new UnicoMensagemUsuarioException("COM1855", "Erro ao fechar cupom fiscal da conta " + conta.getNumero());
		}
		pdvControl.getImpressoraFiscal().inicializaTotalizadoresCupomFiscal();
		// With fechaContaEvlarix false, only the local receipt is issued and the remote account is
		// left as it was.
		if (fechaContaEvlarix) {
			pdvControl.getClientEvlarix().fechaConta(conta);
		}
		pdvControl.getLog().escreve("INFO    ", "Conta " + conta.getNumero() + " fechada");
		if (exibeMensagem) {
			pdvControl.exibeMensagem("COM1856", "Conta " + conta.getNumero() + " fechada");
		}
	}
}
