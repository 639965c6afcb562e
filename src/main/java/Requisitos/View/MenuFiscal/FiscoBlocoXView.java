/*
 * A panel that lists the Bloco X files of one type that are still waiting to be sent, showing a
 * title, a two-column table of reference date and file, and a count of pending items. The
 * constructor builds the layout first and then calls carregar. carregar replaces the shared
 * enviosPendentes list, writes the count into the label and tells the table model to reload. The
 * inner TableModel reads rows directly from enviosPendentes, so the table reflects whatever list
 * carregar last fetched.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.FormPanel;
import Sistema.Componentes.LocalDateCellRenderer;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Tabela;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoArquivoBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioBlocoXRN;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

import evdemex.AparenciaEvdeMex;

/**
 * Painel utilizado para carregar envios de blocoX para fisco
 */
public class FiscoBlocoXView extends FormPanel {

    /**
     * File type passed to buscarListaPendentesEnvio; it is fixed for the panel's lifetime.
     */
    private TipoArquivoBlocoX tipoArquivo;
    private Tabela table;
    private TableModel tableModel;

    /**
     * Shared with the inner TableModel, which reads it for every row count and cell. It is
     * assigned only by carregar.
     */
    private List<EnvioBlocoX> enviosPendentes;

    /**
     * Created in initComponents; carregar writes to it, so carregar needs initComponents to have
     * run first, as the constructor ensures.
     */
    private JLabel labelQtdPendentes;

    public FiscoBlocoXView(TipoArquivoBlocoX tipoArquivo, String titulo) {
        this.tipoArquivo = tipoArquivo;
        initComponents(titulo);
        carregar();
    }

    private void initComponents(String titulo) {
        setLayout(new BorderLayout());
        JLabel lnorte1 = new JLabel();
        lnorte1.setForeground(AparenciaEvdeMex.getInstance().getCorTituloFrente());
        lnorte1.setFont(new Font("Tahoma", Font.BOLD, 32));
        lnorte1.setText("Arquivo com Informações");

        JLabel lnorte2 = new JLabel();
        lnorte2.setForeground(AparenciaEvdeMex.getInstance().getCorTituloFrente());
        lnorte2.setFont(new Font("Tahoma", Font.BOLD, 32));
        lnorte2.setText(titulo);

        JPanel norte = new RoundedPanel();
        norte.setLayout(new BoxLayout(norte, BoxLayout.Y_AXIS));
        norte.add(lnorte1);
        norte.add(lnorte2);

        // This replaces the earlier layout with one that has 10-pixel gaps. The title goes north,
        // the scrollable table goes in the center and the pending count goes south.
        setLayout(new BorderLayout(10, 10));
        add(norte, BorderLayout.NORTH);
        add(new JScrollPane(getTable()), BorderLayout.CENTER);

        labelQtdPendentes = new JLabel();
        labelQtdPendentes.setForeground(AparenciaEvdeMex.getInstance().getCorTituloFrente());
        labelQtdPendentes.setFont(new Font("Tahoma", Font.BOLD, 32));
        JPanel sul = new RoundedPanel();
        sul.setLayout(new FlowLayout());
        sul.add(labelQtdPendentes);
        add(sul, BorderLayout.SOUTH);
    }

    public Tabela getTable() {
        if (table == null) {
            table = new Tabela(getTableModel());
            table.setFont(new Font("Tahoma", Font.PLAIN, 18));
            // Column 0 holds getDataReferencia values, so it uses the date renderer. Column 1, the
            // file, gets most of the width.
            table.getColumnModel().getColumn(0).setCellRenderer(new LocalDateCellRenderer());
            table.getColumnModel().getColumn(0).setPreferredWidth(110);
            table.getColumnModel().getColumn(1).setPreferredWidth(650);
            table.setRowHeight(24);
        }
        return table;
    }

    public TableModel getTableModel() {
        if (tableModel == null) {
            tableModel = new TableModel();
        }
        return tableModel;
    }

    private class TableModel extends AbstractTableModel {

        /**
         * These indices match the order of the colunas array.
         */
        private final int DATA = 0;
        private final int ARQUIVO = 1;

        String[] colunas = { "Data", "Arquivo" };

        @Override
        public int getRowCount() {
            return enviosPendentes.size();
        }

        @Override
        public int getColumnCount() {
            return colunas.length;
        }

        @Override
        public String getColumnName(int column) {
            return colunas[column];
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == DATA) {
                return enviosPendentes.get(rowIndex).getDataReferencia();
            } else if (columnIndex == ARQUIVO) {
                return enviosPendentes.get(rowIndex).getArquivo();
            }
            // Any column beyond the two defined ones yields an empty cell.
            return null;
        }

    }

    /**
     * The method is public so callers can refresh the panel after sends. For example, a fetch of 3
     * pending items sets the label to "Total de arquivos pendentes: 3", and fireTableDataChanged
     * makes the table re-read rows from the new list.
     */
    public void carregar() {
        enviosPendentes = EnvioBlocoXRN.getInstance().buscarListaPendentesEnvio(tipoArquivo);
        labelQtdPendentes.setText("Total de arquivos pendentes: " + enviosPendentes.size());
        getTableModel().fireTableDataChanged();
    }

}
