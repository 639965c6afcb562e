package Sistema.RN.Operacao;

import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.Operacao;

import java.util.ArrayList;
import java.util.List;

import evdemex.pojo.ClienteDav;
import evdemex.pojo.DavPdv;

/**
 * A operacao em andamento com os seus itens, pagamentos e totalizadores
 */
public class OperacaoContexto {

	private static OperacaoContexto atual;

	private final Operacao operacao;
	private final Totalizadores totalizadores = new Totalizadores();
	private final List<DetalheItem> itens = new ArrayList<>();
	private final List<DetalhePagamento> pagamentos = new ArrayList<>();

	public OperacaoContexto(Operacao operacao) {
		this.operacao = operacao;
	}

	public static OperacaoContexto getAtual() {
		return atual;
	}

	public static void setAtual(OperacaoContexto operacaoContexto) {
		atual = operacaoContexto;
	}

	/**
	 * Torna atual a ultima operacao nao finalizada que tem itens; o total da venda e somado por quem a recupera
	 */
	public static boolean carregaOperacaoAberta() {
		MapResultSet linha = ConnectionSql.consultaUm("SELECT * FROM operacao o WHERE o.finalizada = FALSE AND o.cancelado = 0"
				+ " AND EXISTS (SELECT 1 FROM item i WHERE i.idoperacao = o.id) ORDER BY o.id DESC LIMIT 1");
		if (linha == null) {
			return false;
		}
		OperacaoContexto operacaoContexto = new OperacaoContexto(new Operacao(linha));
		for (DetalheItem detalheItem : ItemUtil.getInstance().getItensOperacao(operacaoContexto.getOperacao().getId(), false)) {
			operacaoContexto.itens.add(detalheItem);
			operacaoContexto.totalizadores.setContadorItensEcf(Math.max(operacaoContexto.totalizadores.getContadorItensEcf(),
					detalheItem.getItem().getItemEcf()));
		}
		atual = operacaoContexto;
		return true;
	}

	public Operacao getOperacao() {
		return operacao;
	}

	public Totalizadores getTotalizadores() {
		return totalizadores;
	}

	public List<DetalheItem> getItens() {
		return itens;
	}

	public List<DetalhePagamento> getPagamentos() {
		return pagamentos;
	}

	/** A pre-venda descarregada nesta operacao: o seu numero e o seu cliente vao para o cupom */
	public void setDav(DavPdv dav) {
		operacao.setNumeroDav(dav.getNumeroDav());
		ClienteDav cliente = dav.getCliente();
		if (cliente != null) {
			operacao.setConsumidorNome(cliente.getNome());
			operacao.setConsumidorCpfCnpj(cliente.getCpfCnpj());
		}
	}
}
