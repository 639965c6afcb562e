/*
 * Rebuilds the sale screen and running total for the current operation from its stored items. It
 * clears the sale panel, and for each item that is neither cancelled nor a kit component it adds
 * the net value to the sale total and writes its lines. It then reinitializes the printer's coupon
 * totals and compares the printer's current coupon value with the rebuilt total. If they match, or
 * always under NFC-e or SAT, it logs the recovery and resumes the sale through VendaAcao;
 * otherwise it returns false.
 */
package Requisitos.RN;

import Sistema.Control.PdvControl;
import Sistema.Control.VendaAcao;
import Sistema.Model.DetalheItem;
import Sistema.Model.PromocaoKit;
import Sistema.RN.Operacao.ItemUtil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubtotalizarOperacao;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

import java.math.BigDecimal;
import java.util.List;

public class RecuperaVenda {

    private final PdvControl pdvControl = PdvControl.getPdvControl();
    private final OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();

    public boolean recuperaUltimaVenda() {

        List<DetalheItem> itensOperacao = ItemUtil.getInstance().getItensOperacao(
                    this.operacaoContexto.getOperacao().getId(),
                    false
                );

        boolean recuperado = true;
        pdvControl.getPainelVenda().reset();
        for (DetalheItem detalheItem : itensOperacao) {

            // When kit-promotion discounts are enabled, any item that has a kit promotion aborts
            // recovery at once with false. By then the panel has been reset and earlier items have
            // already been added to the total.
            if (pdvControl.getConfiguracao().getInt("Pdv.LancarDescontoPromocaoKit", 0) == 1) {
                List<PromocaoKit> promocoes = PromocaoKit.getPromocaoKitPorProduto(detalheItem.getProduto().getCodigo(),
                        detalheItem.getProduto().getVariacao());
                if (!Util.collectionNullOrEmpty(promocoes)) {
                    return false;
                }
            }

            Item item = detalheItem.getItem();
            if(!item.isCancelado() && item.getKit()!=TipoKit.KIT_COMPONENTE) {
                this.operacaoContexto.getTotalizadores().getContadorItensEcf();

                this.operacaoContexto.getTotalizadores().getContadorItensVenda();

                // Net value is gross price minus item-plus-promotion discount, plus surcharge. For
                // example, 10.00 minus 1.50 plus 0.20 gives 8.70.
                BigDecimal valor = item.getPrecoBruto().subtract(item.getDescontoItemMaisPromocao()).add(item.getAcrescimoItem());

                SubtotalizarOperacao.getInstance().atualizaValorTotalVenda(
                    valor, true, ItemUtil.getInstance().getNumeroItens(detalheItem)
                );
                // The item line is always written. Extra lines with codes 2 and 4 follow only when
                // the discount or surcharge is strictly positive.
                this.pdvControl.getPainelVenda().escreveItem(detalheItem, 0);
                if (item.getDescontoItemMaisPromocao().compareTo(BigDecimal.ZERO) > 0) {
                    this.pdvControl.getPainelVenda().escreveItem(detalheItem, 2);
                }
                if (item.getAcrescimoItem().compareTo(BigDecimal.ZERO) > 0) {
                    this.pdvControl.getPainelVenda().escreveItem(detalheItem, 4);
                }

            }

        }
        this.pdvControl.getPainelVenda().scroll();

        this.pdvControl.getImpressoraFiscal().inicializaTotalizadoresCupomFiscal();
        this.pdvControl.getImpressoraFiscal().atualizaValorCupomAtual();


        // Example: a printer coupon of 50.00 against a rebuilt total of 49.90 yields false, and
        // the sale is not resumed. Under NFC-e or SAT the comparison is skipped.
        if(this.pdvControl.getImpressoraFiscal().getValorCupomAtual().compareTo(this.operacaoContexto.getTotalizadores().getValorTotalVenda()) != 0 && !this.pdvControl.isNfceOuSat()) {
            recuperado = false;
        } else {
            this.pdvControl.getLog().escreve("TRN     ", "Operacao recuperada");
            this.pdvControl.executaAcao(new VendaAcao("", true));
        }

        return recuperado;
    }

}
