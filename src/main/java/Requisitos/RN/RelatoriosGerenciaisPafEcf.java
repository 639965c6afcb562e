/*
 * Builds fiscal-printer management reports as lists of text lines and prints them. Each method
 * looks up a report code in the configuration under its own fixed key and passes the code and the
 * lines to the PdvControl printer helper, returning that helper's boolean result. The class keeps
 * no state; the session, configuration, remote client and printer all come through the PdvControl
 * argument.
 */
package Requisitos.RN;

import Requisitos.DadosPafEcf;

import Sistema.Control.PdvControl;
import Sistema.Util.ArquivoPafEcf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;
import br.telnerio.commons.modulo.pdv.regranegocio.EcfRN;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import evdemex.PerfilPafEcf;
import evdemex.helper.RelatoriosContasHelper;

public class RelatoriosGerenciaisPafEcf {

    public static boolean parametrosConfiguracao(PdvControl pdvControl) throws UnicoMensagemUsuarioException {
        List<String> relatorio = new ArrayList<>();
        relatorio.add("      Parametros de configuracao        ");
        relatorio.add("----------------------------------------");
        // The only dynamic line is the requirements profile currently configured for this session.
        relatorio.add("Perfil de requisitos configurado: " + PerfilPafEcf.getPerfilConfigurado(pdvControl.getSessao()));
        String codigoGerencial = pdvControl.getConfiguracao().getCodigoRelatorioGerencial("Pdv.CodigoRelatorioGerencialConfiguracaoPafEcf");
        return pdvControl.getImpressoraFiscalUtil().imprimeRelatorioGerencial(codigoGerencial, relatorio);
    }

    /**
     * Lists the developer's data, the PAF-ECF identification and report number, and the MD-5 of
     * the main jar and of each listed file. It also lists the md5.txt digest from PdvControl, the
     * report date and the sorted set of authorized ECF serial numbers.
     */
    public static boolean identificacaoPafEcf(PdvControl pdvControl) throws UnicoMensagemUsuarioException {
        List<String> relatorio = new ArrayList<>();
        relatorio.add("Identificacao do PAF-ECF");
        relatorio.add(".");
        relatorio.add("Identificacao da empresa desenvolvedora");
        relatorio.add(".");
        relatorio.add("CNPJ        : " + Util.formatarString(DadosPafEcf.CNPJ_DESENVOLVEDOR, "##.###.###/####-##"));
        relatorio.add("Razao Social: " + DadosPafEcf.RAZAO_SOCIAL_DESENVOLVEDOR);
        relatorio.add("Endereco    : " + DadosPafEcf.ENDERECO_L1_DESENVOLVEDOR);
        relatorio.add("              " + DadosPafEcf.ENDERECO_L2_DESENVOLVEDOR);
        relatorio.add("Telefone    : " + DadosPafEcf.TELEFONE_DESENVOLVEDOR);
        relatorio.add("Contato     : " + DadosPafEcf.NOME_RESPONSAVEl);
        relatorio.add(".");
        relatorio.add("Identificacao do PAF-ECF");
        relatorio.add(".");
        relatorio.add("Nome comercial : " + DadosPafEcf.NOME_SISTEMA);
        relatorio.add("Versao         : " + DadosPafEcf.VERSAO);
        relatorio.add("Numero do laudo: " + DadosPafEcf.LAUDO);
        relatorio.add("Versao da ER-PAF-ECF : " + DadosPafEcf.VERSAO_ER_PAFECF);
        relatorio.add(".");
        relatorio.add("Nome do principal executavel: evdemex.jar");
        relatorio.add("MD-5 do principal executavel: " + Util.getMd5String("evdemex.jar"));
        relatorio.add(".");
        relatorio.add("Nome dos demais arquivos que executam funcoes");
        relatorio.add("a que se refere a alinea \"a\" do item 1 do");
        relatorio.add("Requisito XI e o seu respectivos codigos MD-5:");
        relatorio.add(".");

        List<ArquivoPafEcf> arquivos = ArquivoPafEcf.getLista();

        // Finds the longest file name so that every name can be padded to that length and the MD-5
        // columns line up. For example, names of 5 and 7 characters are both padded to 7; with an
        // empty list nothing is added.
        int maiorTamanho = 0;
        for (ArquivoPafEcf arquivo : arquivos) {
            if (arquivo.getNome().length() > maiorTamanho) {
                maiorTamanho = arquivo.getNome().length();
            }
        }

        // Each MD-5 is computed from the file's path, while the line shows its name.
        for (int i = 0; i < arquivos.size(); i++) {
            relatorio.add(
                    Util.padl(arquivos.get(i).getNome(), maiorTamanho)
                    + " MD-5: "
                    + Util.getMd5String(arquivos.get(i).getPath())
            );
        }

        relatorio.add(".");
        relatorio.add("Nome do arquivo texto que contem a lista de");
        relatorio.add("arquivos autenticados, a que se refere a");
        relatorio.add("alinea \"b\" do item 1 do Requisito XI e");
        relatorio.add("o seu respectivo codigo MD-5 gravado no");
        relatorio.add("arquivo auxiliar criptografado conforme a");
        relatorio.add("alinea \"c\" do item 1 do Requsito XI:");
        relatorio.add(".");
        relatorio.add("md5.txt   MD-5: " + pdvControl.getMd5());
        List<Ecf> ecfs = EcfRN.getInstance().buscarListaEcfPorFilial(pdvControl.getSessao().getFilial().getCnpj());
        ecfs.sort((o1, o2) -> Util.compararObjetos(o1.getNumeroSerie(), o2.getNumeroSerie()));
        // The TreeSet sorts the serial numbers and drops repeats, so this terminal's ECF appears
        // once even when the branch list also contains it.
        Set<String> numerosSeriesAutorizados = new TreeSet<>();
        // This terminal's ECF is always listed, even when the branch lookup does not return it.
        numerosSeriesAutorizados.add(pdvControl.getEcfNumeroSerie());
        for (Ecf ecf : ecfs) {
            numerosSeriesAutorizados.add(ecf.getNumeroSerie());
        }
        relatorio.add(".");
        relatorio.add("Data de emissao do Laudo de Analise");
        relatorio.add("Funcional do PAF-ECF pelo Orgao");
        relatorio.add("Tecnico Credenciado");
        relatorio.add(DadosPafEcf.DATA);
        relatorio.add(".");
        relatorio.add("ECFs autorizados:");
        // The serial numbers go last in the report, one per line, in sorted order.
        relatorio.addAll(numerosSeriesAutorizados);
        String codigoGerencial = pdvControl.getConfiguracao().getCodigoRelatorioGerencial("Pdv.CodigoRelatorioGerencialIdentificacaoPafEcf");
        return pdvControl.getImpressoraFiscalUtil().imprimeRelatorioGerencial(codigoGerencial, relatorio);
    }

    /**
     * A replicator cashier builds the list locally with the helper; any other terminal asks the
     * remote client. Both get naoGerarSemContasEmAberto and the restaurant-account flag.
     */
    public static boolean relatorioContasEmAberta(PdvControl pdvControl, boolean naoGerarSemContasEmAberto) throws UnicoMensagemUsuarioException {
        boolean isConta = pdvControl.isContaClienteRestaurante();
        List<String> relatorio = null;
        if (pdvControl.isCaixaReplicador()) {
            relatorio = new RelatoriosContasHelper().relatorioContasEmAberta(naoGerarSemContasEmAberto, isConta);
        } else {
            relatorio = pdvControl.getRemotoClient().relatorioContasEmAberta(naoGerarSemContasEmAberto, isConta);
        }
        // A null or empty list prints nothing and counts as success, so callers get true without
        // any printer call.
        if (Util.collectionNullOrEmpty(relatorio)) {
            return true;
        }
        String codigoGerencial = pdvControl.getConfiguracao().getCodigoRelatorioGerencial("Pdv.CodigoRelatorioGerencialContasAbertas");
        return pdvControl.getImpressoraFiscalUtil().imprimeRelatorioGerencial(codigoGerencial, relatorio);
    }

    /**
     * The lines always come from the remote client, whatever the terminal role, and they go to the
     * printer with no empty-list check.
     */
    public static boolean transferenciasContas(PdvControl pdvControl) throws UnicoMensagemUsuarioException {
        String codigoGerencial = pdvControl.getConfiguracao().getCodigoRelatorioGerencial("Pdv.CodigoRelatorioGerencialTransferenciaConta");
        boolean isConta = pdvControl.isContaClienteRestaurante();
        List<String> relatorio = pdvControl.getRemotoClient().relatorioTransferenciaMesas(isConta);
        return pdvControl.getImpressoraFiscalUtil().imprimeRelatorioGerencial(codigoGerencial, relatorio);
    }

}
