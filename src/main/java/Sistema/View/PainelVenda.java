/*
 * Shows the sale on screen as a monospaced list of text lines, with a large total label below it.
 * Each item gets one line, and its discount and surcharge can each add a further line. Callers
 * append lines through escreveItem and then call scroll to bring the newest line into view. They
 * call reset to clear the panel for a new sale. The total shown after each append comes from the
 * current operation's totalizers, not from adding up the list.
 */
package Sistema.View;

import Sistema.Control.PdvControl;
import Sistema.Model.DetalheItem;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;

import java.awt.BorderLayout;
import java.awt.Font;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Tela da venda: os itens do cupom, com os seus descontos e acrescimos, e o total
 */
public class PainelVenda extends JPanel {

	/**
	 * pt-BR symbols use a comma for decimals and a dot for grouping, so 1234.5 prints as
	 * "1.234,50".
	 */
	private static final DecimalFormatSymbols SIMBOLOS = new DecimalFormatSymbols(Locale.forLanguageTag("pt-BR"));

	/**
	 * The model holds display strings only and keeps no link back to the items, so lines are never
	 * changed one by one, only cleared all together by reset.
	 */
	private final DefaultListModel<String> linhas = new DefaultListModel<>();
	private final JList<String> lista = new JList<>(linhas);
	private final JLabel total = new JLabel();

	public PainelVenda() {
		super(new BorderLayout());
		lista.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
		total.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
		total.setHorizontalAlignment(SwingConstants.RIGHT);
		total.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		add(new JScrollPane(lista), BorderLayout.CENTER);
		add(total, BorderLayout.SOUTH);
		escreveTotal(BigDecimal.ZERO);
	}

	public void reset() {
		linhas.clear();
		escreveTotal(BigDecimal.ZERO);
	}

	/**
	 * tipo 0 = o item, 2 = o seu desconto, 4 = o seu acrescimo
	 */
	public void escreveItem(DetalheItem detalheItem, int tipo) {
		Item item = detalheItem.getItem();
		DecimalFormat formatoValor = new DecimalFormat("#,##0.00", SIMBOLOS);
		if (tipo == 0) {
			// Each %-N.Ns both pads and cuts, so the code takes exactly 14 columns and the
			// description exactly 28. A quantity of 1.500 prints as "1,5", since up to three
			// decimals are kept.
			linhas.addElement(String.format("%s %-14.14s %-28.28s %8s x %9s %11s",
					Util.zeroEsquerda(item.getItemEcf(), 3),
					detalheItem.getProduto().getCodigo(),
					detalheItem.getProduto().getDescricao(),
					new DecimalFormat("#,##0.###", SIMBOLOS).format(item.getQuantidade()),
					formatoValor.format(item.getPrecoUnitario()),
					formatoValor.format(item.getPrecoBruto())));
		} else if (tipo == 2) {
			// The 68 columns match the width of the item line before its last column when the item
			// number has three characters, so both values end at column 80.
			linhas.addElement(String.format("%-68s %11s", "    Desconto", "-" + formatoValor.format(item.getDescontoItemMaisPromocao())));
		} else if (tipo == 4) {
			linhas.addElement(String.format("%-68s %11s", "    Acrescimo", "+" + formatoValor.format(item.getAcrescimoItem())));
		}
		// The total comes from the totalizers, so they must already include this item. With no
		// current operation the label keeps its last value.
		OperacaoContexto operacaoContexto = PdvControl.getPdvControl().getOperacaoContexto();
		if (operacaoContexto != null) {
			escreveTotal(operacaoContexto.getTotalizadores().getValorTotalVenda());
		}
	}

	public void scroll() {
		// Without this guard an empty list would ask for index -1.
		if (!linhas.isEmpty()) {
			lista.ensureIndexIsVisible(linhas.getSize() - 1);
		}
	}

	private void escreveTotal(BigDecimal valor) {
		total.setText("TOTAL R$ " + new DecimalFormat("#,##0.00", SIMBOLOS).format(valor));
	}
}
