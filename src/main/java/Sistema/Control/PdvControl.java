/*
 * Single application window and key router. The constructor reads branch and operator data from
 * Configuracao, installs the Sessao in Contexto and builds the frame. A key dispatcher takes ESC
 * and F1..F12 while the frame is active and hands them to the current action. executaAcao makes an
 * action current and runs it, and the action fills areaDisplay and painelMenu. Messages and
 * confirmations are modal dialogs run on the event thread through naTela. Devices and services are
 * created by synchronized lazy getters.
 */
package Sistema.Control;

import Requisitos.Control.LeituraXAcao;
import Requisitos.Control.MenuFiscal.ArquivoAto1704MFDAcao;
import Requisitos.Control.MenuFiscal.EspelhoMfdAcao;
import Requisitos.Control.MenuFiscal.MFMFDBinarioAcao;
import Requisitos.Control.MenuFiscal.MemoriaFiscalAcao;
import Requisitos.Control.MenuFiscal.PafEcfRegistrosAcao;
import Requisitos.Control.MenuFiscal.TabIndTecProducaoAca;
import Requisitos.Control.MenuFiscal.VendasIdentificadasAcao;
import Requisitos.RN.MovimentoEcf;
import Requisitos.RN.RelatoriosGerenciaisPafEcf;
import Requisitos.Utils.ImpressoraFiscalControle;
import Requisitos.View.MenuFiscal.FiscoBlocoXView;
import Requisitos.View.MenuFiscal.VendasDoPeriodoView;

import Sistema.Componentes.DateInput;
import Sistema.Componentes.FormPanel;
import Sistema.Dispositivos.LeitorCodigoBarrasSerial;
import Sistema.Ecf.ImpressoraFiscal;
import Sistema.Ecf.ImpressoraFiscalUtil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Remoto.MonitorArquivosPaf;
import Sistema.Remoto.RemotoClient;
import Sistema.Util.Configuracao;
import Sistema.Util.Log;
import Sistema.View.PainelEntradaSaida;
import Sistema.View.PainelInfo;
import Sistema.View.PainelMenu;
import Sistema.View.PainelVenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoArquivoBlocoX;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import evlarix.ClientEvlarix;

/**
 * A janela principal do PDV: Menu Fiscal, linha de estado, area de exibicao, linha de mensagens e barra de teclas.
 * Repassa F1..F12 e ESC a acao atual.
 */
public class PdvControl {

	/**
	 * Set inside the synchronized getPdvControl, and only after the constructor has returned.
	 */
	private static PdvControl pdvControl;

	private final Configuracao configuracao = new Configuracao();
	private final Log log = new Log();
	private final Sessao sessao;
	private final JFrame frame = new JFrame();
	private final JMenu menuFiscal = new JMenu("Menu Fiscal");
	private final PainelInfo painelInfo = new PainelInfo();
	private final JPanel areaDisplay = new JPanel(new BorderLayout());
	private final PainelEntradaSaida painelEntradaSaida = new PainelEntradaSaida();
	private final PainelMenu painelMenu = new PainelMenu();
	private final LeitorCodigoBarrasSerial leitorCodigoBarrasSerial = new LeitorCodigoBarrasSerial();
	/**
	 * Holds exactly the components that setEnabledComponentsButton(false) disabled, so that the
	 * matching true call re-enables only those.
	 */
	private final List<Component> componentesDesabilitados = new ArrayList<>();

	/**
	 * volatile, so that a value written on one thread is seen by the others.
	 */
	private volatile JComponent telaAtual;
	private volatile AbstractAcao acaoAtual;
	private volatile boolean tecladoBloqueado;
	private boolean impressoraFiscalAutorizada;

	// criados no primeiro uso: os seus construtores podem chamar getPdvControl()
	private ImpressoraFiscal impressoraFiscal;
	private ImpressoraFiscalUtil impressoraFiscalUtil;
	private ImpressoraFiscalControle impressoraFiscalControle;
	private RemotoClient remotoClient;
	private ClientEvlarix clientEvlarix;
	private MonitorArquivosPaf monitorArquivosPaf;
	private PainelVenda painelVenda;

	/**
	 * While the constructor runs, pdvControl is still null. A getPdvControl call made from inside
	 * that construction on the same thread passes the reentrant lock and starts another
	 * construction.
	 */
	public static synchronized PdvControl getPdvControl() {
		if (pdvControl == null) {
			pdvControl = new PdvControl();
		}
		return pdvControl;
	}

	/**
	 * The Sessao is stored in Contexto before criaJanela, so anything created afterwards can find
	 * it there.
	 */
	private PdvControl() {
		Filial filial = new Filial(configuracao.getString("Filial.Codigo"), configuracao.getString("Filial.Cnpj"),
				configuracao.getString("Filial.InscricaoEstadual"), configuracao.getString("Filial.Nome"));
		sessao = new Sessao(filial, new Usuario(configuracao.getString("Pdv.Operador")));
		Contexto.getInstance().setSessao(sessao);
		criaJanela();
	}

	/**
	 * Builds the menu, the layout and the key dispatcher. The frame is sized and centred here, but
	 * it is not made visible.
	 */
	private void criaJanela() {
		frame.setTitle("EvdeMex - PDV " + configuracao.getString("Pdv.Numero"));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JMenuBar barra = new JMenuBar();
		barra.add(menuFiscal);
		frame.setJMenuBar(barra);
		// Menu items fall into three kinds: executaAcao replaces the current action,
		// imprimeRelatorio prints without changing it, and exibeTela shows a screen that ESC
		// leaves.
		item("LX", () -> executaAcao(new LeituraXAcao()));
		item("LMF", () -> executaAcao(new MemoriaFiscalAcao()));
		item("Espelho MFD", () -> executaAcao(new EspelhoMfdAcao()));
		item("Arq. AC 17/04", () -> executaAcao(new ArquivoAto1704MFDAcao()));
		// false selects the MF file and true the MFD file.
		item("Arq. MF", () -> executaAcao(new MFMFDBinarioAcao(false)));
		item("Arq. MFD", () -> executaAcao(new MFMFDBinarioAcao(true)));
		item("Tab. Índice Técnico Produção", () -> executaAcao(new TabIndTecProducaoAca()));
		item("Registros do PAF-ECF", () -> executaAcao(new PafEcfRegistrosAcao()));
		item("Vendas identificadas", () -> executaAcao(new VendasIdentificadasAcao()));
		item("Movimento por ECF", this::movimentoEcf);
		item("Identificação do PAF-ECF", () -> imprimeRelatorio(() -> RelatoriosGerenciaisPafEcf.identificacaoPafEcf(this)));
		item("Parâmetros de configuração", () -> imprimeRelatorio(() -> RelatoriosGerenciaisPafEcf.parametrosConfiguracao(this)));
		item("Contas em aberto", () -> imprimeRelatorio(() -> RelatoriosGerenciaisPafEcf.relatorioContasEmAberta(this, true)));
		item("Transferências de contas", () -> imprimeRelatorio(() -> RelatoriosGerenciaisPafEcf.transferenciasContas(this)));
		item("Envio ao Fisco - Redução Z", () -> exibeTela("Envio ao Fisco - Redução Z", new FiscoBlocoXView(TipoArquivoBlocoX.REDUCAO_Z, "da Redução Z")));
		item("Envio ao Fisco - Estoque", () -> exibeTela("Envio ao Fisco - Estoque", new FiscoBlocoXView(TipoArquivoBlocoX.ESTOQUE, "de Estoque")));
		item("Vendas do Período", () -> exibeTela("Vendas do Período", new VendasDoPeriodoView()));

		// Focusable, so that retomaFoco can place the keyboard focus on the display area.
		areaDisplay.setFocusable(true);
		JPanel rodape = new JPanel(new BorderLayout());
		rodape.add(painelEntradaSaida, BorderLayout.NORTH);
		rodape.add(painelMenu, BorderLayout.SOUTH);
		frame.add(painelInfo, BorderLayout.NORTH);
		frame.add(areaDisplay, BorderLayout.CENTER);
		frame.add(rodape, BorderLayout.SOUTH);
		frame.setSize(1024, 720);
		frame.setLocationRelativeTo(null);
		// The dispatcher sees key events for every window of the application, which is why
		// despachaTecla also checks frame.isActive.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this::despachaTecla);
	}

	private void item(String texto, Runnable tarefa) {
		JMenuItem item = new JMenuItem(texto);
		item.addActionListener(e -> tarefa.run());
		menuFiscal.add(item);
	}

	private interface Relatorio {
		boolean imprime() throws UnicoMensagemUsuarioException;
	}

	/**
	 * A null printer date is treated as the printer not responding, and the || then skips the
	 * report. Both that case and a false return show COM1724 with the printer's error message.
	 */
	private void imprimeRelatorio(Relatorio relatorio) {
		try {
			if (getImpressoraFiscal().getDataHora() == null || !relatorio.imprime()) {
				exibeMensagem("COM1724", getImpressoraFiscal().getMensagemErro());
			}
		} catch (UnicoMensagemUsuarioException e) {
			exibeMensagem(e);
		}
	}

	/**
	 * The field starts with the current date from DataHoraFactory. Cancel or closing the dialog
	 * does nothing, and an unparsable date shows COM1725.
	 */
	private void movimentoEcf() {
		DateInput data = new DateInput();
		data.setValor(DataHoraFactory.getData());
		if (JOptionPane.showConfirmDialog(frame, new Object[] { "Data do movimento (dd/MM/yyyy)", data }, "Movimento por ECF",
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return;
		}
		if (data.getValor() == null) {
			exibeMensagem("COM1725", "Data inválida");
		} else {
			new MovimentoEcf().gerar(data.getValor());
			painelInfo.setaMensagem("");
		}
	}

	/** Tela sem teclas de funcao: ESC volta ao caixa disponivel */
	private void exibeTela(String nome, JComponent tela) {
		// The anonymous action becomes acaoAtual, so ESC reaches its handler, while F-keys hit the
		// inherited empty handler.
		executaAcao(new AbstractAcao() {

			public void executa() {
				getLog().escreve("ACAO    ", nome);
				getPainelEntradaSaida().habilitaMensagem("");
				getPainelMenu().iniciaMenu();
				getPainelMenu().habilitaESC("Volta");
				setaAreaDisplay(tela);
			}

			@Override
			public void trataRequisicaoControle(int numero) {
				if (numero == KeyEvent.VK_ESCAPE) {
					executaAcao(new StandbyAcao());
				}
			}
		});
	}

	/**
	 * Returning true consumes the event, so the focused component never receives these keys. They
	 * are consumed even while the keyboard is blocked. Only KEY_PRESSED is handled.
	 */
	private boolean despachaTecla(KeyEvent e) {
		int tecla = e.getKeyCode();
		boolean trata = e.getID() == KeyEvent.KEY_PRESSED && frame.isActive()
				&& (tecla == KeyEvent.VK_ESCAPE || tecla >= KeyEvent.VK_F1 && tecla <= KeyEvent.VK_F12);
		if (trata) {
			trataTecla(tecla);
		}
		return trata;
	}

	/** ESC ou F1..F12 (KeyEvent.VK_*), do teclado ou da barra de teclas */
	public void trataTecla(int tecla) {
		// Keys are ignored while blocked, while the key bar is disabled, or before the first
		// executaAcao.
		if (tecladoBloqueado || !painelMenu.isEnabled() || acaoAtual == null) {
			return;
		}
		try {
			if (tecla == KeyEvent.VK_ESCAPE) {
				acaoAtual.trataRequisicaoControle(tecla);
			} else {
				// VK_F1..VK_F12 are consecutive codes, so F5 becomes VK_F5 - VK_F1 + 1 = 5.
				acaoAtual.trataRequisicaoFuncao(tecla - KeyEvent.VK_F1 + 1);
			}
		} catch (UnicoMensagemUsuarioException e) {
			exibeMensagem(e);
		}
	}

	public void executaAcao(AbstractAcao acao) {
		// Assigned before executa, so the action stays current even when executa throws.
		acaoAtual = acao;
		try {
			acao.executa();
		} catch (UnicoMensagemUsuarioException e) {
			exibeMensagem(e);
		}
	}

	/**
	 * On the event thread the task runs directly, since invokeAndWait cannot be called there. From
	 * any other thread the caller blocks until the task has finished.
	 */
	private void naTela(Runnable tarefa) {
		if (SwingUtilities.isEventDispatchThread()) {
			tarefa.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(tarefa);
			} catch (InterruptedException | InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public boolean confirma(String codigo, String titulo, String pergunta) {
		// A one-element array lets the lambda store the answer. It is read only after naTela has
		// waited for the dialog.
		boolean[] sim = new boolean[1];
		naTela(() -> sim[0] = JOptionPane.showConfirmDialog(frame, pergunta, titulo + " - " + codigo,
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
		return sim[0];
	}

	/**
	 * The modal dialog blocks the caller, on any thread, until the user closes it.
	 */
	public void exibeMensagem(String codigo, String mensagem) {
		naTela(() -> JOptionPane.showMessageDialog(frame, mensagem, "EvdeMex - " + codigo, JOptionPane.INFORMATION_MESSAGE));
	}

	public void exibeMensagem(UnicoMensagemUsuarioException e) {
		exibeMensagem(e.getCodigo(), e.getMessage());
	}

	/** Desabilita os campos habilitados do formulario e a barra de teclas; true habilita de novo os mesmos campos */
	public void setEnabledComponentsButton(boolean habilita, FormPanel formPanel) {
		if (habilita) {
			componentesDesabilitados.forEach(c -> c.setEnabled(true));
			componentesDesabilitados.clear();
		} else {
			for (Component componente : formPanel.getComponents()) {
				if (componente.isEnabled()) {
					componente.setEnabled(false);
					componentesDesabilitados.add(componente);
				}
			}
		}
		painelMenu.setEnabled(habilita);
		for (Component botao : painelMenu.getComponents()) {
			botao.setEnabled(habilita);
		}
	}

	public void setaAreaDisplay(JComponent tela) {
		telaAtual = tela;
		// After removeAll and add on a container that may be showing, revalidate lays it out again
		// and repaint redraws it.
		areaDisplay.removeAll();
		areaDisplay.add(tela);
		areaDisplay.revalidate();
		areaDisplay.repaint();
	}

	/**
	 * Returns the screen last passed to setaAreaDisplay, not the areaDisplay panel.
	 */
	public JComponent getAreaDisplay() {
		return telaAtual;
	}

	public void retomaFoco() {
		areaDisplay.requestFocusInWindow();
	}

	/**
	 * Only trataTecla checks this flag; despachaTecla still consumes the keys.
	 */
	public void bloqueiaTeclado(boolean bloqueia) {
		tecladoBloqueado = bloqueia;
	}

	public void desbloqueiaTeclado() {
		bloqueiaTeclado(false);
	}

	/** Habilita o Menu Fiscal quando todas as condicoes sao verdadeiras */
	public void habilitaMenuFiscal(boolean... condicoes) {
		// AND of all arguments: (true, false) disables the menu, and no arguments enable it.
		boolean habilita = true;
		for (boolean condicao : condicoes) {
			habilita &= condicao;
		}
		menuFiscal.setEnabled(habilita);
	}

	public JFrame getFrame() {
		return frame;
	}

	public Log getLog() {
		return log;
	}

	public Configuracao getConfiguracao() {
		return configuracao;
	}

	public PainelInfo getPainelInfo() {
		return painelInfo;
	}

	public PainelEntradaSaida getPainelEntradaSaida() {
		return painelEntradaSaida;
	}

	public PainelMenu getPainelMenu() {
		return painelMenu;
	}

	/**
	 * Each synchronized lazy getter creates at most one instance, even when called from several
	 * threads.
	 */
	public synchronized PainelVenda getPainelVenda() {
		if (painelVenda == null) {
			painelVenda = new PainelVenda();
		}
		return painelVenda;
	}

	public synchronized ImpressoraFiscal getImpressoraFiscal() {
		if (impressoraFiscal == null) {
			impressoraFiscal = new ImpressoraFiscal();
		}
		return impressoraFiscal;
	}

	public synchronized ImpressoraFiscalUtil getImpressoraFiscalUtil() {
		if (impressoraFiscalUtil == null) {
			impressoraFiscalUtil = new ImpressoraFiscalUtil();
		}
		return impressoraFiscalUtil;
	}

	public synchronized ImpressoraFiscalControle getImpressoraFiscalControle() {
		if (impressoraFiscalControle == null) {
			impressoraFiscalControle = new ImpressoraFiscalControle();
		}
		return impressoraFiscalControle;
	}

	public synchronized RemotoClient getRemotoClient() {
		if (remotoClient == null) {
			remotoClient = new RemotoClient();
		}
		return remotoClient;
	}

	public synchronized ClientEvlarix getClientEvlarix() {
		if (clientEvlarix == null) {
			clientEvlarix = new ClientEvlarix();
		}
		return clientEvlarix;
	}

	public synchronized MonitorArquivosPaf getMonitorArquivosPaf() {
		if (monitorArquivosPaf == null) {
			monitorArquivosPaf = new MonitorArquivosPaf();
		}
		return monitorArquivosPaf;
	}

	public LeitorCodigoBarrasSerial getLeitorCodigoBarrasSerial() {
		return leitorCodigoBarrasSerial;
	}

	public Sessao getSessao() {
		return sessao;
	}

	public Usuario getUsuario() {
		return sessao.getUsuario();
	}

	public OperacaoContexto getOperacaoContexto() {
		return OperacaoContexto.getAtual();
	}

	public void setImpressoraFiscalAutorizada(boolean autorizada) {
		impressoraFiscalAutorizada = autorizada;
	}

	public String getEcfNumeroSerie() {
		return getImpressoraFiscal().getNumeroSerie();
	}

	public String getEcfMarca() {
		return getImpressoraFiscal().getMarca();
	}

	public String getEcfModelo() {
		return getImpressoraFiscal().getModelo();
	}

	public String getEcfTipo() {
		return getImpressoraFiscal().getTipo();
	}

	public String getEcfLetraMFAdicional() {
		return getImpressoraFiscal().getLetraMFAdicional();
	}

	public String getEcfCodigoNacional() {
		return getImpressoraFiscal().getCodigoNacional();
	}

	/**
	 * Delegates to Util.getMd5String with the file name md5.txt.
	 */
	public String getMd5() throws UnicoMensagemUsuarioException {
		return Util.getMd5String("md5.txt");
	}

	public boolean isModoOnline() {
		// Each call asks the RemotoClient, creating it on first use.
		return getRemotoClient().isOnline();
	}

	public boolean isModoOperacaoRede() {
		return isLigado("Pdv.ModoOperacaoRede");
	}

	public boolean isNfceOuSat() {
		return isLigado("Pdv.NfceOuSat");
	}

	public boolean isCaixaReplicador() {
		return isLigado("Pdv.CaixaReplicador");
	}

	public boolean isContaClienteRestaurante() {
		return isLigado("Pdv.ContaClienteRestaurante");
	}

	private boolean isLigado(String chave) {
		// Only the value 1 counts as on; a missing key defaults to 0, and a value of 2 also gives
		// false.
		return configuracao.getInt(chave, 0) == 1;
	}
}
