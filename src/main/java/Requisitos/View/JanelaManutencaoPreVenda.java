/*
 * Dialog where the operator collects pre-sales (DavPdv) by number into a table, then merges them
 * into a new pre-sale on the remote server or cancels them. A typed number is fetched through the
 * remote client and appended to the table model's list only if the server answered, the record has
 * no critique and its number is not already listed. Mesclar and Cancelar both pass every listed
 * record to CancelaPreVenda.descarregaPreVenda and then clear the list; Mesclar also sends the
 * collected ids to mesclarPreVenda and reports the code it returns. The model's list is the only
 * shared state, and every change to it is followed by fireTableDataChanged so the JTable repaints.
 */
package Requisitos.View;

import Requisitos.RN.CancelaPreVenda;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.LocalDateCellRenderer;
import Sistema.Componentes.TextInput;
import Sistema.Control.PdvControl;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

import evdemex.pojo.DavPdv;

public class JanelaManutencaoPreVenda extends Dialog{
    /**
     * Supplies everything the dialog uses from outside: parent frame, remote client,
     * configuration, fiscal printer, current user and the coded message display.
     */
    private PdvControl pdvControl;
    /**
     * Backs the table and is also the working set that Mesclar and Cancelar act on, so what the
     * operator sees is exactly what gets processed.
     */
    private TableModel tableModel;

    public JanelaManutencaoPreVenda(PdvControl pdvControl) {
        super(pdvControl.getFrame(), "Manutenção de Pré-Venda");
        this.pdvControl = pdvControl;
        // Must be created before initComponents, which hands it to tablePreVenda.setModel; JTable
        // rejects a null model with an IllegalArgumentException.
        tableModel = new TableModel();
        initComponents();
        UIUtil.setCorRotulos(this);
        // Runs after initComponents has called pack, so the dialog already has its final size when
        // it is centred on the frame.
        this.setLocationRelativeTo(pdvControl.getFrame());
        // Column indices follow the model's colunas order: 0 Código, 1 Data, 2 Valor, 3 Cliente;
        // Data gets a LocalDate renderer with pattern dd/MM/yyyy and Valor a BigDecimal renderer.
        tablePreVenda.getColumnModel().getColumn(0).setPreferredWidth(75);
        tablePreVenda.getColumnModel().getColumn(1).setPreferredWidth(75);
        tablePreVenda.getColumnModel().getColumn(1).setCellRenderer(new LocalDateCellRenderer("dd/MM/yyyy"));
        tablePreVenda.getColumnModel().getColumn(2).setPreferredWidth(75);
        tablePreVenda.getColumnModel().getColumn(2).setCellRenderer(new BigDecimalCellRenderer());
        tablePreVenda.getColumnModel().getColumn(3).setPreferredWidth(200);
    }

    /**
     * Creates the widgets, wires each listener to one private handler below, lays out the inner
     * panel and the content pane with GroupLayout, and finally packs; the component fields are
     * null until this has run.
     */
    private void initComponents() {

        btnFechar = new Button();
        panelPreVenda = new JPanel();
        labelPreVenda = new JLabel();
        textPreVenda = new TextInput(40);
        btnAdiciona = new Button();
        scrollPreVenda = new JScrollPane();
        tablePreVenda = new JTable();
        btnRemover = new Button();
        btnMesclar = new Button();
        btnCancelar = new Button();

        // Closing the window disposes it just like the Fechar button does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        btnFechar.setFont(new Font("Tahoma", Font.PLAIN, 14)); // NOI18N
        btnFechar.setText("Fechar");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        panelPreVenda.setBorder(BorderFactory.createTitledBorder("Pré-Venda"));
        panelPreVenda.setOpaque(false);

        labelPreVenda.setFont(new Font("Tahoma", Font.BOLD, 14));
        labelPreVenda.setText("Pré-venda");

        textPreVenda.setFont(new Font("Tahoma", Font.BOLD, 14));
        // Whenever the number field loses focus, focus is moved to Adiciona, wherever it was
        // heading, so the next key action lands on that button.
        textPreVenda.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                textPreVendaFocusLost(evt);
            }
        });

        btnAdiciona.setFont(new Font("Tahoma", Font.PLAIN, 14));
        btnAdiciona.setText("Adiciona");
        btnAdiciona.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAdicionaActionPerformed(evt);
            }
        });

        tablePreVenda.setFont(new Font("Tahoma", Font.BOLD, 12));
        tablePreVenda.setModel(tableModel);
        scrollPreVenda.setViewportView(tablePreVenda);

        btnRemover.setFont(new Font("Tahoma", Font.PLAIN, 14));
        btnRemover.setText("Remover");
        btnRemover.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnRemoverActionPerformed(evt);
            }
        });

        btnMesclar.setFont(new Font("Tahoma", Font.PLAIN, 14));
        btnMesclar.setText("Mesclar");
        btnMesclar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnMesclarActionPerformed(evt);
            }
        });

        btnCancelar.setFont(new Font("Tahoma", Font.PLAIN, 14));
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        // Inner panel: table on the left taking the spare width, a button column on the right with
        // Adiciona and Remover on top, a fixed 53-pixel gap, then Mesclar and Cancelar; the label
        // and field sit in a row above.
        GroupLayout panelPreVendaLayout = new GroupLayout(panelPreVenda);
        panelPreVenda.setLayout(panelPreVendaLayout);
        panelPreVendaLayout.setHorizontalGroup(
                panelPreVendaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panelPreVendaLayout.createSequentialGroup()
                                .addComponent(scrollPreVenda, GroupLayout.DEFAULT_SIZE, 593, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(panelPreVendaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(panelPreVendaLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                .addComponent(btnRemover, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(btnAdiciona, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(btnMesclar, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(btnCancelar, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
                        .addGroup(panelPreVendaLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(labelPreVenda)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(textPreVenda, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panelPreVendaLayout.setVerticalGroup(
                panelPreVendaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, panelPreVendaLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelPreVendaLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(labelPreVenda)
                                        .addComponent(textPreVenda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelPreVendaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(scrollPreVenda, GroupLayout.PREFERRED_SIZE, 238, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(panelPreVendaLayout.createSequentialGroup()
                                                .addComponent(btnAdiciona)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btnRemover)
                                                .addGap(53, 53, 53)
                                                .addComponent(btnMesclar)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btnCancelar)))
                                .addContainerGap())
        );

        // Content pane: the pre-sale panel fills the space and Fechar sits below it at the right,
        // 17 pixels from the edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(panelPreVenda, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                                                .addGap(17, 17, 17)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(panelPreVenda, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnFechar)
                                .addContainerGap())
        );

        pack();
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    /**
     * For an empty field only the COM1836 message is shown and the method returns early, leaving
     * field and focus alone; every other path ends by clearing the field and refocusing it for the
     * next number.
     */
    private void btnAdicionaActionPerformed(ActionEvent evt) {
        String codigo = textPreVenda.getText();
        if (Util.stringNullOrEmpty(codigo)) {
            pdvControl.exibeMensagem("COM1836", "Informe o numero da pré-venda");
            return;
        }
        // Looks up the typed number for the company read from the Pdv.Empresa setting, also
        // passing whether the fiscal printer has the item-surcharge function and the current
        // user's code.
        DavPdv dav = pdvControl.getRemotoClient().getDav(1, pdvControl.getConfiguracao().getString("Pdv.Empresa"),
                codigo, false, pdvControl.getImpressoraFiscal().isTemFuncaoAcrescimoItem(), pdvControl.getUsuario().getCodigo());
        // A null answer is treated as no server connection; a criticised record is rejected with
        // the server's own critique text.
        if (dav == null) {
            pdvControl.exibeMensagem("COM1837", "Não conectou com o servidor");
        } else if (dav.isCriticado()) {
            pdvControl.exibeMensagem("COM1838", dav.getCritica());
        } else if (isAdicionada(dav)) {
            pdvControl.exibeMensagem("COM1839", "Pré-venda já foi adicionada");
        } else {
            tableModel.getDavs().add(dav);
            tableModel.fireTableDataChanged();
        }
        textPreVenda.setText("");
        textPreVenda.grabFocus();
    }

    /**
     * Linear scan over the listed records comparing getNumeroDav with equals; a record with the
     * same number counts as already added even if its other fields differ.
     */
    private boolean isAdicionada(DavPdv davPesquisa) {
        for (DavPdv dav : tableModel.getDavs()) {
            if (davPesquisa.getNumeroDav().equals(dav.getNumeroDav())) {
                return true;
            }
        }
        return false;
    }

    /**
     * getSelectedRow gives the first selected row, or -1 when nothing is selected, in which case
     * nothing happens; the row index is used directly as the list index.
     */
    private void btnRemoverActionPerformed(ActionEvent evt) {
        int row = tablePreVenda.getSelectedRow();
        if (row > -1) {
            tableModel.getDavs().remove(row);
            tableModel.fireTableDataChanged();
        }
    }

    private void textPreVendaFocusLost(FocusEvent evt) {
        btnAdiciona.grabFocus();
    }

    /**
     * Merging needs at least two records, so with one listed the COM1840 message is shown and the
     * list is left untouched.
     */
    private void btnMesclarActionPerformed(ActionEvent evt) {
        if(tableModel.getDavs().size() < 2){
            pdvControl.exibeMensagem("COM1840", "Adicione no mínimo duas Pré-vendas");
            return;
        }
        try {
            mesclar();
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.exibeMensagem(e);
        }
    }

    /**
     * Each record is passed to descarregaPreVenda before its id is collected; if one throws, the
     * loop stops there, the list is not cleared and no merge request is sent, while the records
     * handled before it stay processed.
     */
    private void mesclar() throws UnicoMensagemUsuarioException {
        List<Long> ids = new ArrayList<Long>(tableModel.getDavs().size());
        String msg = null;
        for (DavPdv dav : tableModel.getDavs()) {
            new CancelaPreVenda().descarregaPreVenda(dav);
            ids.add(dav.getId());
        }
        // The list is emptied before the server call, so the table is empty even when the merge
        // then reports the server as off-line.
        tableModel.getDavs().clear();
        tableModel.fireTableDataChanged();
        if(!Util.stringNullOrEmpty(msg)){
            pdvControl.exibeMensagem("COM1841", msg);
        }else {
            // The merge request carries only the collected ids; a null result is reported as the
            // server being off-line.
            Long codigo = pdvControl.getRemotoClient().mesclarPreVenda(ids);
            if(codigo == null){
                pdvControl.exibeMensagem("COM1842", "Servidor Off-line");
            }else {
                // The returned code is passed as text, with width 10, to Util.zeroEsquerda before
                // being shown in the success message.
                pdvControl.exibeMensagem("COM1843", "Pré-venda código "
                                                    + Util.zeroEsquerda(codigo.toString(), 10)+" gerada com sucesso");
            }
        }
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        // Cancelling needs at least one listed record; with none, only the COM1844 message is
        // shown.
        if(tableModel.getDavs().size() == 0){
            pdvControl.exibeMensagem("COM1844", "Adicione uma Pré-venda");
            return;
        }
        try {
            cancelar();
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.exibeMensagem(e);
        }
    }

    /**
     * Same per-record descarregaPreVenda pass as mesclar but with no server request afterwards;
     * the list is cleared only when every record went through without an exception.
     */
    private void cancelar() throws UnicoMensagemUsuarioException {
        for(DavPdv dav: tableModel.getDavs()){
            new CancelaPreVenda().descarregaPreVenda(dav);
        }
        tableModel.getDavs().clear();
        tableModel.fireTableDataChanged();
    }

    /**
     * Row i of the table is element i of davs; getDavs hands out the live list, so callers change
     * it directly and must fire fireTableDataChanged themselves.
     */
    private class TableModel extends AbstractTableModel {

        private List<DavPdv> davs;
        private String[] colunas;

        private TableModel() {
            davs = new ArrayList<DavPdv>();
            // The column count comes from this array's length, and its order must match getValueAt
            // and the column widths and renderers set in the dialog's constructor.
            colunas = new String[]{"Código", "Data", "Valor", "Cliente"};
        }

        public int getRowCount() {
            return davs.size();
        }

        public int getColumnCount() {
            return colunas.length;
        }

        @Override
        public String getColumnName(int column) {
            return colunas[column];
        }

        public List<DavPdv> getDavs() {
            return davs;
        }

        /**
         * The Cliente cell is null, shown blank, when the record has no client, and any index
         * outside columns 0 to 3 also yields null.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object valor = null;
            DavPdv dav = davs.get(rowIndex);
            if (columnIndex == 0) {
                valor = dav.getNumeroDav();
            } else if (columnIndex == 1) {
                valor = dav.getDataDav();
            } else if (columnIndex == 2) {
                valor = dav.getValor();
            } else if (columnIndex == 3 && dav.getCliente() != null) {
                valor = dav.getCliente().getNome();
            }
            return valor;
        }
    }

    /**
     * Assigned in initComponents and used by the handlers above; they are only valid once the
     * constructor has run it.
     */
    private JButton btnAdiciona;
    private JButton btnCancelar;
    private JButton btnFechar;
    private JButton btnMesclar;
    private JButton btnRemover;
    private JLabel labelPreVenda;
    private JPanel panelPreVenda;
    private JScrollPane scrollPreVenda;
    private JTable tablePreVenda;
    private JTextField textPreVenda;
}
