/*
 * Builds a form for choosing a sales-period report, with a format choice, a profile choice, and
 * start and end dates. Each getter creates its field on first call, so the constructor and any
 * later caller share the same instance. Picking a format turns the profile choice on or off.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.ComboBox;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;

import br.telnerio.commons.core.util.Util;

import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;

public class VendasDoPeriodoView extends FormPanel{

	private ComboBox cmbPerfil;
	private ComboBox cmbSelecao;

	private DateInput textData1;
	private DateInput textData2;

	public VendasDoPeriodoView() {
		super("Vendas do Período", Densidade.BAIXA);
		initComponentes();      
	}

	/**
	 * The order of the calls sets the display order. getCmbPerfil runs right after getCmbSelecao,
	 * so the listener's direct read of the cmbPerfil field finds it built before any selection can
	 * fire.
	 */
	private void initComponentes() {
		addComponent(getCmbSelecao(), "Formato");
		addComponent(getCmbPerfil(), "Perfil");
		addComponent(getTxtData1(), "Data inicial");
		addComponent(getTxtData2(), "Data final");
	}

	public DateInput getTxtData1() {
		if (textData1 == null) {
			textData1 = new DateInput();
			textData1.setValor(Util.getLocalDateInicioMes());
			textData1.setColumns(6);
		}
		return textData1;
	}

	public DateInput getTxtData2() {
		if (textData2 == null) {
			textData2 = new DateInput();
			textData2.setValor(Util.getLocalDateFimMes());
			textData2.setColumns(6);
		}
		return textData2;
	}

	public ComboBox getCmbPerfil() {
		if (cmbPerfil == null) {
			cmbPerfil = new ComboBox();
			// Width is pinned to 400 while the height stays at the combo's natural value.
			cmbPerfil.setPreferredSize(new Dimension(400, cmbPerfil.getPreferredSize().height));
			cmbPerfil.setModel(new DefaultComboBoxModel<>(new String[] { 
					"Perfil A", "Perfil B"
			}));
			// Starts disabled because index 0 is selected by default and the listener has not run
			// yet.
			cmbPerfil.setEnabled(false);
		}
		return cmbPerfil;
	}

	public ComboBox getCmbSelecao() {
		if (cmbSelecao == null) {
			cmbSelecao = new ComboBox();
			cmbSelecao.setModel(new DefaultComboBoxModel<>(new String[] { 
					"Convênio 57/95", "Ato COTEPE/ICMS 09/08"
			}));
			cmbSelecao.setPreferredSize(new Dimension(400, cmbSelecao.getPreferredSize().height));
			// the profile only applies to the second format
			cmbSelecao.addActionListener(e -> cmbPerfil.setEnabled(cmbSelecao.getSelectedIndex() == 1));
		}
		return cmbSelecao;

	}
}
